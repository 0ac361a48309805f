/*
 * Builds navigation requests that carry a card number from the owner-age selection screen to
 * either the adult or the minor owner registration action. Each of the two static factories
 * constructs one of two NavDirections classes. Each class stores the card number in a raw map,
 * exposes it through a getter and a chainable setter, and copies it into a Bundle under the key
 * "cardNumber" when the navigation component calls getArguments. Each class pairs that bundle with
 * a fixed action id, and its equals, hashCode and toString all combine the card number with that
 * id.
 */
package se.ralvano.ralvano.card.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import se.ralvano.ralvano.R;

public class SelectCardOwnerAgeFragmentDirections {
    /**
     * The private constructor blocks instantiation, so callers can only use the static factories.
     */
    private SelectCardOwnerAgeFragmentDirections() {
    }

    /**
     * Returns a new direction object on every call; a null card number is rejected by the
     * constructor with IllegalArgumentException, because the annotation alone does not stop it.
     */
    @NonNull
    public static ToRegisterAdultCardOwner toRegisterAdultCardOwner(
            @NonNull String cardNumber) {
        return new ToRegisterAdultCardOwner(cardNumber);
    }

    @NonNull
    public static ToRegisterMinorCardOwner toRegisterMinorCardOwner(
            @NonNull String cardNumber) {
        return new ToRegisterMinorCardOwner(cardNumber);
    }

    /**
     * Direction to the minor-owner registration action; the adult class below has the same shape
     * and differs only in its name and action id.
     */
    public static class ToRegisterMinorCardOwner implements NavDirections {
        /**
         * Holds the arguments keyed by name. Because it is a raw HashMap, values come back as
         * Object and are cast to String on read, which is why the unchecked warnings are
         * suppressed.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ToRegisterMinorCardOwner(
                @NonNull String cardNumber) {
            // @NonNull is not enforced at runtime, so this explicit check turns a null into an
            // IllegalArgumentException before the value can reach the map.
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            arguments.put("cardNumber", cardNumber);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ToRegisterMinorCardOwner setCardNumber(@NonNull String cardNumber) {
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
            return this;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // A new Bundle is built on every call, so changes a caller makes to it do not flow
            // back into the map.
            Bundle __result = new Bundle();
            // The constructor always puts the key, so in practice every bundle carries
            // "cardNumber"; the check only matters if the map ever lacked it.
            if (arguments.containsKey("cardNumber")) {
                String cardNumber = (String) arguments.get("cardNumber");
                __result.putString("cardNumber", cardNumber);
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getCardNumber() {
            return (String) arguments.get("cardNumber");
        }

        @Override
        public int getActionId() {
            return R.id.to_registerMinorCardOwner;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToRegisterMinorCardOwner that = (ToRegisterMinorCardOwner) object;
            // Compares key presence first, then the value with null-safe equals, then the action
            // id; two minor directions both holding "123" are equal.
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
            // 31-multiplier hash: for card number c the first step gives 31 + c.hashCode() (31
            // when c is null), and the next gives 31 times that plus the action id.
            result = 31 * result + (getCardNumber() != null ? getCardNumber().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Produces text such as ToRegisterMinorCardOwner(actionId=<id>){cardNumber=123}, with
            // the resource id number in place of <id>.
            return "ToRegisterMinorCardOwner(actionId=" + getActionId() + "){"
                    + "cardNumber=" + getCardNumber()
                    + "}";
        }
    }

    /**
     * Targets the adult registration action but uses the same "cardNumber" bundle key, so both
     * destinations read the argument the same way.
     */
    public static class ToRegisterAdultCardOwner implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ToRegisterAdultCardOwner(
                @NonNull String cardNumber) {
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            arguments.put("cardNumber", cardNumber);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ToRegisterAdultCardOwner setCardNumber(@NonNull String cardNumber) {
            if (cardNumber == null) {
                throw new IllegalArgumentException("Argument \"cardNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cardNumber", cardNumber);
            return this;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("cardNumber")) {
                String cardNumber = (String) arguments.get("cardNumber");
                __result.putString("cardNumber", cardNumber);
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getCardNumber() {
            return (String) arguments.get("cardNumber");
        }

        @Override
        public int getActionId() {
            // Besides the class itself, this id is the only difference between the two directions;
            // equals also checks getClass, so an adult and a minor direction holding the same card
            // never compare equal.
            return R.id.to_registerAdultCardOwner;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToRegisterAdultCardOwner that = (ToRegisterAdultCardOwner) object;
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
            result = 31 * result + (getCardNumber() != null ? getCardNumber().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ToRegisterAdultCardOwner(actionId=" + getActionId() + "){"
                    + "cardNumber=" + getCardNumber()
                    + "}";
        }
    }
}
