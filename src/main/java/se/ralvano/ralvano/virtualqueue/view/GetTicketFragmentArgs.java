/*
 * Carries the navigation arguments for a ticket screen: an attraction title, a required virtual
 * queue id and an attraction image. All three are strings kept in one untyped map keyed by the
 * argument names. Instances come either from fromBundle, which reads a Bundle received through
 * navigation, or from the nested Builder, which starts from a queue id or from an existing
 * instance. toBundle writes the same keys back out. equals and hashCode compare the three values,
 * and equals also compares which keys are present.
 */
package se.ralvano.ralvano.virtualqueue.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class GetTicketFragmentArgs implements NavArgs {
  /**
   * Holds only the keys that were set. A key stored with a null value and an absent key both read
   * back as null from the getters, but toBundle and equals treat them differently.
   */
  private final HashMap arguments = new HashMap();

  private GetTicketFragmentArgs() {
  }

  /**
   * Copies the builder's entries into this instance's own map, so later puts on the builder do not
   * reach the built instance.
   */
  private GetTicketFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static GetTicketFragmentArgs fromBundle(Bundle bundle) {
    GetTicketFragmentArgs __result = new GetTicketFragmentArgs();
    // Sets the class loader before any value is read, so unparcelling the bundle resolves classes
    // through this app's loader.
    bundle.setClassLoader(GetTicketFragmentArgs.class.getClassLoader());
    // The title is optional. When the key is absent it is left out of the map, and a present key
    // holding null is stored as null.
    if (bundle.containsKey("attractionTitle")) {
      String attractionTitle;
      attractionTitle = bundle.getString("attractionTitle");
      __result.arguments.put("attractionTitle", attractionTitle);
    }
    // The queue id is the only required argument. A missing key or a null value both throw
    // IllegalArgumentException, so every instance made here has a non-null id.
    if (bundle.containsKey("virtualQueueId")) {
      String virtualQueueId;
      virtualQueueId = bundle.getString("virtualQueueId");
      if (virtualQueueId == null) {
        throw new IllegalArgumentException("Argument \"virtualQueueId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("virtualQueueId", virtualQueueId);
    } else {
      throw new IllegalArgumentException("Required argument \"virtualQueueId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("attractionImage")) {
      String attractionImage;
      attractionImage = bundle.getString("attractionImage");
      __result.arguments.put("attractionImage", attractionImage);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getAttractionTitle() {
    return (String) arguments.get("attractionTitle");
  }

  @SuppressWarnings("unchecked")
  public String getVirtualQueueId() {
    return (String) arguments.get("virtualQueueId");
  }

  @SuppressWarnings("unchecked")
  public String getAttractionImage() {
    return (String) arguments.get("attractionImage");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes only the keys present in the map, so a round trip through fromBundle keeps absent
    // optional arguments absent.
    if (arguments.containsKey("attractionTitle")) {
      String attractionTitle = (String) arguments.get("attractionTitle");
      __result.putString("attractionTitle", attractionTitle);
    }
    if (arguments.containsKey("virtualQueueId")) {
      String virtualQueueId = (String) arguments.get("virtualQueueId");
      __result.putString("virtualQueueId", virtualQueueId);
    }
    if (arguments.containsKey("attractionImage")) {
      String attractionImage = (String) arguments.get("attractionImage");
      __result.putString("attractionImage", attractionImage);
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
    GetTicketFragmentArgs that = (GetTicketFragmentArgs) object;
    // Presence is checked before value, so an instance with the title explicitly set to null does
    // not equal one without the title key.
    if (arguments.containsKey("attractionTitle") != that.arguments.containsKey("attractionTitle")) {
      return false;
    }
    if (getAttractionTitle() != null ? !getAttractionTitle().equals(that.getAttractionTitle()) : that.getAttractionTitle() != null) {
      return false;
    }
    if (arguments.containsKey("virtualQueueId") != that.arguments.containsKey("virtualQueueId")) {
      return false;
    }
    if (getVirtualQueueId() != null ? !getVirtualQueueId().equals(that.getVirtualQueueId()) : that.getVirtualQueueId() != null) {
      return false;
    }
    if (arguments.containsKey("attractionImage") != that.arguments.containsKey("attractionImage")) {
      return false;
    }
    if (getAttractionImage() != null ? !getAttractionImage().equals(that.getAttractionImage()) : that.getAttractionImage() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the three values in fixed order with the multiplier 31. With all three null the
    // result is 31*31*31 = 29791. Equal instances hold equal values, so they hash alike.
    int result = 1;
    result = 31 * result + (getAttractionTitle() != null ? getAttractionTitle().hashCode() : 0);
    result = 31 * result + (getVirtualQueueId() != null ? getVirtualQueueId().hashCode() : 0);
    result = 31 * result + (getAttractionImage() != null ? getAttractionImage().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GetTicketFragmentArgs{"
        + "attractionTitle=" + getAttractionTitle()
        + ", virtualQueueId=" + getVirtualQueueId()
        + ", attractionImage=" + getAttractionImage()
        + "}";
  }

  /**
   * The queue id constructor enforces the required argument up front. The copy constructor takes
   * over whatever keys the original holds.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(String virtualQueueId) {
      if (virtualQueueId == null) {
        throw new IllegalArgumentException("Argument \"virtualQueueId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("virtualQueueId", virtualQueueId);
    }

    public Builder(GetTicketFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public GetTicketFragmentArgs build() {
      // Each call builds a new instance from a copy of the current map, so one builder can produce
      // several independent instances.
      GetTicketFragmentArgs result = new GetTicketFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setAttractionTitle(String attractionTitle) {
      // Accepts null and stores it as a present key. setVirtualQueueId, by contrast, rejects null.
      this.arguments.put("attractionTitle", attractionTitle);
      return this;
    }

    @NonNull
    public Builder setVirtualQueueId(@NonNull String virtualQueueId) {
      if (virtualQueueId == null) {
        throw new IllegalArgumentException("Argument \"virtualQueueId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("virtualQueueId", virtualQueueId);
      return this;
    }

    @NonNull
    public Builder setAttractionImage(String attractionImage) {
      this.arguments.put("attractionImage", attractionImage);
      return this;
    }

    @SuppressWarnings("unchecked")
    public String getAttractionTitle() {
      return (String) arguments.get("attractionTitle");
    }

    @SuppressWarnings("unchecked")
    public String getVirtualQueueId() {
      return (String) arguments.get("virtualQueueId");
    }

    @SuppressWarnings("unchecked")
    public String getAttractionImage() {
      return (String) arguments.get("attractionImage");
    }
  }
}
