/*
 * Holds the single required string argument, the card number, in a map under the key "cardNumber".
 * fromBundle reads it from a navigation Bundle and toBundle writes it back under the same key, so
 * the two round-trip. The Builder creates instances in code, either from a card number or by
 * copying existing arguments. equals and hashCode depend only on that one value.
 */
package se.ralvano.ralvano.card.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the owner age selection: the card number to register.
 */
public class SelectCardOwnerAgeFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; only "cardNumber" is ever put in it, and nothing changes it
     * once an instance is returned.
     */
    private final HashMap arguments = new HashMap();

    private SelectCardOwnerAgeFragmentArgs() {
    }

    /**
     * Copies the builder's entries, so later builder calls leave the built instance unchanged.
     */
    private SelectCardOwnerAgeFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static SelectCardOwnerAgeFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SelectCardOwnerAgeFragmentArgs __result = new SelectCardOwnerAgeFragmentArgs();
        // Sets the class loader so any parceled values in the bundle unmarshal with this app's
        // classes.
        bundle.setClassLoader(SelectCardOwnerAgeFragmentArgs.class.getClassLoader());
        // A missing key and a key mapped to null both throw; a bundle from putString("cardNumber",
        // null) holds the key but fails at the null check.
        if (bundle.containsKey("cardNumber")) {
            String cardNumber;
            cardNumber = bundle.getString("cardNumber");
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("cardNumber", cardNumber);
        } else {
            throw new IllegalArgumentException("Required argument \"cardNumber\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCardNumber() {
        // The unchecked cast holds because only strings are stored under this key.
        return (String) arguments.get("cardNumber");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Every instance made through fromBundle or the Builder holds the key, so the bundle gets
        // it and fromBundle can read it back.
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
        SelectCardOwnerAgeFragmentArgs that = (SelectCardOwnerAgeFragmentArgs) object;
        // Key presence is compared first, then the values with a null-safe equals.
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
        // With a card number whose hash is h, the result is 31 + h, so equal arguments give equal
        // hashes.
        result = 31 * result + (getCardNumber() != null ? getCardNumber().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SelectCardOwnerAgeFragmentArgs{"
                + "cardNumber=" + getCardNumber()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Starts from a copy of existing arguments, so setCardNumber can change one value without
         * touching the original.
         */
        public Builder(SelectCardOwnerAgeFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull String cardNumber) {
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
        }

        @NonNull
        public SelectCardOwnerAgeFragmentArgs build() {
            // build copies the map, so the builder can be changed and built again.
            SelectCardOwnerAgeFragmentArgs result = new SelectCardOwnerAgeFragmentArgs(arguments);
            return result;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setCardNumber(@NonNull String cardNumber) {
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getCardNumber() {
            return (String) arguments.get("cardNumber");
        }
    }
}
