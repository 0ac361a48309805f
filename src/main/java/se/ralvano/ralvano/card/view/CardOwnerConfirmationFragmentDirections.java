/*
 * Builds the navigation request that leaves the confirmation screen for the owner age screen,
 * carrying a card number that must not be null. The action object stores the number in a map that
 * getArguments turns into a Bundle. getActionId supplies the navigation graph action that the
 * navigator follows, and equals and hashCode cover both the argument and the action id.
 */
package se.ralvano.ralvano.card.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import se.ralvano.ralvano.R;

/**
 * Navigation action that leaves the confirmation screen for the owner age selection, with the card number.
 */
public class CardOwnerConfirmationFragmentDirections {
    private CardOwnerConfirmationFragmentDirections() {
    }

    /**
     * Here the card number is required, so a null number fails when the request is created rather
     * than at the destination.
     */
    @NonNull
    public static ActionCardOwnerConfirmationFragmentToSelectCardOwnerAgeFragment actionCardOwnerConfirmationFragmentToSelectCardOwnerAgeFragment(
            @NonNull String cardNumber) {
        return new ActionCardOwnerConfirmationFragmentToSelectCardOwnerAgeFragment(cardNumber);
    }

    public static class ActionCardOwnerConfirmationFragmentToSelectCardOwnerAgeFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionCardOwnerConfirmationFragmentToSelectCardOwnerAgeFragment(
                @NonNull String cardNumber) {
            // @NonNull is only a hint to tools, so the check is repeated at run time; passing null
            // throws IllegalArgumentException.
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionCardOwnerConfirmationFragmentToSelectCardOwnerAgeFragment setCardNumber(@NonNull String cardNumber) {
            // The setter keeps the same rule, so the map never holds null for cardNumber.
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The constructor always puts the key, so the Bundle always contains a non-null
            // cardNumber.
            if (arguments.containsKey("cardNumber")) {
                String cardNumber = (String) arguments.get("cardNumber");
                __result.putString("cardNumber", cardNumber);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_cardOwnerConfirmationFragment_to_selectCardOwnerAgeFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getCardNumber() {
            // Never null, since both writers reject null.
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
            ActionCardOwnerConfirmationFragmentToSelectCardOwnerAgeFragment that = (ActionCardOwnerConfirmationFragmentToSelectCardOwnerAgeFragment) object;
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
            // For example, card number "1" has hashCode 49, so result becomes 31 * 1 + 49 = 80,
            // then 31 * 80 plus the action id.
            result = 31 * result + (getCardNumber() != null ? getCardNumber().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCardOwnerConfirmationFragmentToSelectCardOwnerAgeFragment(actionId=" + getActionId() + "){"
                    + "cardNumber=" + getCardNumber()
                    + "}";
        }
    }
}
