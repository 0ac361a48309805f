/*
 * Holds the single required badge argument a share screen receives and converts it to and from a
 * Bundle. fromBundle checks three things in order: that the badge key exists, that the badge class
 * can be carried in a Bundle, and that the stored value is non-null. It throws a different
 * exception for each failure. toBundle writes the badge back as a Parcelable or, failing that, as
 * a Serializable. The Builder copies an existing instance or starts from a badge and rejects null,
 * so every instance it builds holds a badge.
 */
package se.ralvano.ralvano.today.superfour;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class ShareSuperFourFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private ShareSuperFourFragmentArgs() {
  }

  /**
   * Takes a copy of the Builder's map, so later Builder changes do not reach the built instance.
   */
  private ShareSuperFourFragmentArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static ShareSuperFourFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ShareSuperFourFragmentArgs __result = new ShareSuperFourFragmentArgs();
    // The badge is a custom class, so the Bundle needs the app's class loader to rebuild it when
    // unparcelling.
    bundle.setClassLoader(ShareSuperFourFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("badge")) {
      // The type check runs before the read. A class implementing neither interface could not have
      // been stored, so reading stops with UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(SuperfourBadge.class)
          || Serializable.class.isAssignableFrom(SuperfourBadge.class)) {
        // bundle.get returns whichever form was stored, Parcelable or Serializable, and the cast
        // restores the badge type for both.
        SuperfourBadge badge = (SuperfourBadge) bundle.get("badge");
        if (badge == null) {
          throw new IllegalArgumentException("Argument \"badge\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("badge", badge);
      } else {
        throw new UnsupportedOperationException(SuperfourBadge.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // A missing key throws IllegalArgumentException, like a key that holds null does above.
      throw new IllegalArgumentException("Required argument \"badge\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SuperfourBadge getBadge() {
    return (SuperfourBadge) arguments.get("badge");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("badge")) {
      SuperfourBadge badge = (SuperfourBadge) arguments.get("badge");
      // Parcelable is tried first when the class implements both interfaces; fromBundle accepts
      // either form, so a round trip works for both.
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

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ShareSuperFourFragmentArgs that = (ShareSuperFourFragmentArgs) object;
    // Presence is compared first, then the badges are compared with their own equals.
    if (arguments.containsKey("badge") != that.arguments.containsKey("badge")) {
      return false;
    }
    if (getBadge() != null ? !getBadge().equals(that.getBadge()) : that.getBadge() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For a badge whose hash is h, the result is 31 + h.
    result = 31 * result + (getBadge() != null ? getBadge().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ShareSuperFourFragmentArgs{"
        + "badge=" + getBadge()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(@NonNull ShareSuperFourFragmentArgs original) {
      // Copies the original's map, so setBadge on this Builder leaves the original unchanged.
      this.arguments.putAll(original.arguments);
    }

    /**
     * Refuses null here and in setBadge, so build never receives a map without a badge.
     */
    public Builder(@NonNull SuperfourBadge badge) {
      if (badge == null) {
        throw new IllegalArgumentException("Argument \"badge\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("badge", badge);
    }

    @NonNull
    public ShareSuperFourFragmentArgs build() {
      ShareSuperFourFragmentArgs result = new ShareSuperFourFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setBadge(@NonNull SuperfourBadge badge) {
      if (badge == null) {
        throw new IllegalArgumentException("Argument \"badge\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("badge", badge);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SuperfourBadge getBadge() {
      return (SuperfourBadge) arguments.get("badge");
    }
  }
}
