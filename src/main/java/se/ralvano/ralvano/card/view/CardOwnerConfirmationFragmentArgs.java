/*
 * Holds the single nullable cardNumber argument of a destination and moves it between a navigation
 * Bundle and a typed object. fromBundle reads it from the Bundle that navigation delivered, and
 * toBundle writes it back. Builder creates or copies an instance, and build() copies the builder's
 * map into a new one.
 */
package se.ralvano.ralvano.card.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the confirmation screen: the scanned card number, or null when the user types it.
 */
public class CardOwnerConfirmationFragmentArgs implements NavArgs {
    /**
     * The key must be present even when its value is null; equals tells a missing key apart from a
     * null one.
     */
    private final HashMap arguments = new HashMap();

    private CardOwnerConfirmationFragmentArgs() {
    }

    private CardOwnerConfirmationFragmentArgs(HashMap argumentsMap) {
        // Copies the builder's map, so later builder changes do not affect an already built
        // instance.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static CardOwnerConfirmationFragmentArgs fromBundle(@NonNull Bundle bundle) {
        CardOwnerConfirmationFragmentArgs __result = new CardOwnerConfirmationFragmentArgs();
        // Sets the class loader before any read, so the Bundle can unparcel values with this app's
        // classes.
        bundle.setClassLoader(CardOwnerConfirmationFragmentArgs.class.getClassLoader());
        // A key holding null passes this check, so null is a valid card number, but a Bundle
        // without the key throws.
        if (bundle.containsKey("cardNumber")) {
            String cardNumber;
            cardNumber = bundle.getString("cardNumber");
            __result.arguments.put("cardNumber", cardNumber);
        } else {
            throw new IllegalArgumentException("Required argument \"cardNumber\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getCardNumber() {
        return (String) arguments.get("cardNumber");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The key is written whenever it is set, including a null value, so fromBundle on the
        // result succeeds.
        if (arguments.containsKey("cardNumber")) {
            String cardNumber = (String) arguments.get("cardNumber");
            __result.putString("cardNumber", cardNumber);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        CardOwnerConfirmationFragmentArgs that = (CardOwnerConfirmationFragmentArgs) object;
        if (arguments.containsKey("cardNumber") != that.arguments.containsKey("cardNumber")) {
            return false;
        }
        if (getCardNumber() != null ? !getCardNumber().equals(that.getCardNumber()) : that.getCardNumber() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Null hashes as 0, e.g. null gives 31 * 1 + 0 = 31.
        result = 31 * result + (getCardNumber() != null ? getCardNumber().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CardOwnerConfirmationFragmentArgs{"
                + "cardNumber=" + getCardNumber()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(CardOwnerConfirmationFragmentArgs original) {
            // Copies the original's map, so editing the builder leaves the original unchanged.
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings("unchecked")
        public Builder(@Nullable String cardNumber) {
            this.arguments.put("cardNumber", cardNumber);
        }

        @NonNull
        public CardOwnerConfirmationFragmentArgs build() {
            CardOwnerConfirmationFragmentArgs result = new CardOwnerConfirmationFragmentArgs(arguments);
            return result;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setCardNumber(@Nullable String cardNumber) {
            this.arguments.put("cardNumber", cardNumber);
            return this;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getCardNumber() {
            return (String) arguments.get("cardNumber");
        }
    }
}
