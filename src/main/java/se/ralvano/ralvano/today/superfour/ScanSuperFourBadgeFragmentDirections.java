/*
 * Builds the navigation direction from the badge scanning screen to the share screen, carrying one
 * required badge object. The factory passes the badge to a private constructor that refuses null,
 * and setBadge enforces the same rule. getArguments packs the badge into a Bundle when navigation
 * happens. Whether it is stored as a Parcelable or a Serializable depends on which interface the
 * badge class implements, checked at run time on the class.
 */
package se.ralvano.ralvano.today.superfour;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import se.ralvano.ralvano.R;

public class ScanSuperFourBadgeFragmentDirections {
  private ScanSuperFourBadgeFragmentDirections() {
  }

  @NonNull
  public static ActionScanSuperFourBadgeFragmentToShareSuperFourFragment actionScanSuperFourBadgeFragmentToShareSuperFourFragment(
      @NonNull SuperfourBadge badge) {
    // A null badge fails here with IllegalArgumentException, before any navigation is attempted.
    return new ActionScanSuperFourBadgeFragmentToShareSuperFourFragment(badge);
  }

  public static class ActionScanSuperFourBadgeFragmentToShareSuperFourFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionScanSuperFourBadgeFragmentToShareSuperFourFragment(
        @NonNull SuperfourBadge badge) {
      // Null is rejected at run time as well as by annotation, so the map holds a non-null badge
      // from construction on.
      if (badge == null) {
        throw new IllegalArgumentException("Argument \"badge\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("badge", badge);
    }

    @NonNull
    public ActionScanSuperFourBadgeFragmentToShareSuperFourFragment setBadge(@NonNull SuperfourBadge badge) {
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
      if (arguments.containsKey("badge")) {
        SuperfourBadge badge = (SuperfourBadge) arguments.get("badge");
        // Parcelable is tried first, so a class implementing both interfaces is stored as a
        // Parcelable. If the class implements neither interface, building the arguments throws
        // UnsupportedOperationException instead of navigating without a badge.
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
      // Returns a non-null badge, because both the constructor and setBadge refuse null.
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
      ActionScanSuperFourBadgeFragmentToShareSuperFourFragment that = (ActionScanSuperFourBadgeFragmentToShareSuperFourFragment) object;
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
      // For a badge whose hash is h, the result is 31 times (31 + h) plus the action id, that is
      // 961 + 31h + actionId.
      result = 31 * result + (getBadge() != null ? getBadge().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionScanSuperFourBadgeFragmentToShareSuperFourFragment(actionId=" + getActionId() + "){"
          + "badge=" + getBadge()
          + "}";
    }

    @Override
    public int getActionId() {
      // The id takes part in equals and hashCode alongside the badge.
      return R.id.action_scanSuperFourBadgeFragment_to_shareSuperFourFragment;
    }
  }
}
