/*
 * Builds navigation directions that leave the superfour screen. Two actions carry only their id,
 * and one carries a required badge to the share screen. The badge action keeps its value in a map
 * and rejects null both at construction and in setBadge. At navigation time, getArguments packs
 * the badge as a Parcelable or a Serializable, depending on which interface its class implements.
 * Equality and hashing combine the badge with the action id.
 */
package se.ralvano.ralvano.today.superfour;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import se.ralvano.ralvano.R;

public class SuperfourFragmentDirections {
  /**
   * Cannot be instantiated; it only holds the static factories.
   */
  private SuperfourFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSuperFourFragmentToScanSuperFourBadgeFragment() {
    // Id-only: the scan screen receives an empty argument Bundle.
    return new ActionOnlyNavDirections(R.id.action_superFourFragment_to_scanSuperFourBadgeFragment);
  }

  @NonNull
  public static ActionSuperFourFragmentToShareSuperFourFragment actionSuperFourFragmentToShareSuperFourFragment(
      @NonNull SuperfourBadge badge) {
    // A null badge fails here with IllegalArgumentException, before any navigation is attempted.
    return new ActionSuperFourFragmentToShareSuperFourFragment(badge);
  }

  @NonNull
  public static NavDirections actionSuperfourFragmentToSuperfourCompletedFragment() {
    // Also id-only; no badge or other value reaches the completed screen through this action.
    return new ActionOnlyNavDirections(R.id.action_superfourFragment_to_superfourCompletedFragment);
  }

  public static class ActionSuperFourFragmentToShareSuperFourFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Runs the same null check as setBadge, so the map holds a non-null badge from construction
     * on.
     */
    private ActionSuperFourFragmentToShareSuperFourFragment(@NonNull SuperfourBadge badge) {
      if (badge == null) {
        throw new IllegalArgumentException("Argument \"badge\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("badge", badge);
    }

    @NonNull
    public ActionSuperFourFragmentToShareSuperFourFragment setBadge(@NonNull SuperfourBadge badge) {
      if (badge == null) {
        throw new IllegalArgumentException("Argument \"badge\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("badge", badge);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key is present in every instance because the constructor puts it. The branch order
      // below prefers Parcelable when the class implements both interfaces, and throws if it
      // implements neither.
      if (arguments.containsKey("badge")) {
        SuperfourBadge badge = (SuperfourBadge) arguments.get("badge");
        if (Parcelable.class.isAssignableFrom(SuperfourBadge.class) || badge == null) {
          __result.putParcelable("badge", (Parcelable) Parcelable.class.cast(badge));
        } else if (Serializable.class.isAssignableFrom(SuperfourBadge.class)) {
          __result.putSerializable("badge", (Serializable) Serializable.class.cast(badge));
        } else {
          throw new UnsupportedOperationException(SuperfourBadge.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SuperfourBadge getBadge() {
      // Returns a non-null badge, since both ways of storing it refuse null.
      return (SuperfourBadge) arguments.get("badge");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSuperFourFragmentToShareSuperFourFragment that = (ActionSuperFourFragmentToShareSuperFourFragment) object;
      // The presence check comes before the value comparison, which uses the badge's own equals.
      if (arguments.containsKey("badge") != that.arguments.containsKey("badge")) {
        return false;
      }
      if (getBadge() != null ? !getBadge().equals(that.getBadge()) : that.getBadge() != null) {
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
      // For a badge whose hash is h, this becomes 31 + h, and the next line makes it 961 + 31h +
      // actionId.
      result = 31 * result + (getBadge() != null ? getBadge().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSuperFourFragmentToShareSuperFourFragment(actionId=" + getActionId() + "){"
          + "badge=" + getBadge()
          + "}";
    }

    @Override
    public int getActionId() {
      // Compared in equals, so a direction holding the same badge but a different action id is not
      // equal.
      return R.id.action_superFourFragment_to_shareSuperFourFragment;
    }
  }
}
