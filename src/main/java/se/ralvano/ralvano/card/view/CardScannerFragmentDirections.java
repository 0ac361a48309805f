/*
 * Builds the navigation request from the scanner to the confirmation screen, whose cardNumber
 * argument may be null. The factory always stores the key, so getArguments always writes
 * cardNumber into the Bundle, as null or a string. The confirmation screen's fromBundle requires
 * the key but accepts a null value.
 */
package se.ralvano.ralvano.card.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import se.ralvano.ralvano.R;

/**
 * Navigation action that leaves the scanner for the confirmation screen. The card number is null when the user chose to type it.
 */
public class CardScannerFragmentDirections {
    /**
     * Only static factories; no instance is created.
     */
    private CardScannerFragmentDirections() {
    }

    @NonNull
    public static ActionScannerFragmentToCardOwnerConfirmationFragment actionScannerFragmentToCardOwnerConfirmationFragment(
            @Nullable String cardNumber) {
        return new ActionScannerFragmentToCardOwnerConfirmationFragment(cardNumber);
    }

    public static class ActionScannerFragmentToCardOwnerConfirmationFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionScannerFragmentToCardOwnerConfirmationFragment(
                @Nullable String cardNumber) {
            // Null is stored rather than skipped, which keeps the key present for the
            // destination's required-key check.
            this.arguments.put("cardNumber", cardNumber);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionScannerFragmentToCardOwnerConfirmationFragment setCardNumber(@Nullable String cardNumber) {
            // Replaces the stored number, null included, and returns this for chaining.
            this.arguments.put("cardNumber", cardNumber);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Always true after construction, since the constructor puts the key.
            if (arguments.containsKey("cardNumber")) {
                String cardNumber = (String) arguments.get("cardNumber");
                __result.putString("cardNumber", cardNumber);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // The action id names the graph edge the navigator follows; the Bundle from
            // getArguments travels with it.
            return R.id.action_scannerFragment_to_cardOwnerConfirmationFragment;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getCardNumber() {
            return (String) arguments.get("cardNumber");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionScannerFragmentToCardOwnerConfirmationFragment that = (ActionScannerFragmentToCardOwnerConfirmationFragment) object;
            // With the key present in both objects, this check passes and equality rests on the
            // number and the action id.
            if (arguments.containsKey("cardNumber") != that.arguments.containsKey("cardNumber")) {
                return false;
            }
            if (getCardNumber() != null ? !getCardNumber().equals(that.getCardNumber()) : that.getCardNumber() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // A null number contributes 0, e.g. the result is 31 * (31 * 1 + 0) + actionId.
            result = 31 * result + (getCardNumber() != null ? getCardNumber().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionScannerFragmentToCardOwnerConfirmationFragment(actionId=" + getActionId() + "){"
                    + "cardNumber=" + getCardNumber()
                    + "}";
        }
    }
}
