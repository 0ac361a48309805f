/*
 * Holds the arguments a web view destination receives: a url key that must be present, plus an
 * optional attraction name and virtual queue id, all nullable strings. fromBundle reads them from
 * an incoming Bundle and toBundle writes them back. Both keep absent keys absent, so a round trip
 * preserves which arguments were supplied. The Builder starts from an existing instance or from a
 * url, takes chained setters, and hands its map to the private constructor in build. Equality and
 * hashing compare the stored values only, with no action id.
 */
package se.ralvano.ralvano.main;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class WebViewFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name. An absent key means the argument was not supplied, which differs from
   * a key mapped to null.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Only fromBundle uses this constructor, and it then fills the map itself.
   */
  private WebViewFragmentArgs() {
  }

  private WebViewFragmentArgs(@NonNull HashMap argumentsMap) {
    // Copies the entries into this instance's own map, so setter calls made on the Builder after
    // build do not change this instance.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static WebViewFragmentArgs fromBundle(@NonNull Bundle bundle) {
    WebViewFragmentArgs __result = new WebViewFragmentArgs();
    // Sets the loader the Bundle uses if it still has to unparcel its contents before the reads
    // below.
    bundle.setClassLoader(WebViewFragmentArgs.class.getClassLoader());
    // Only the presence of url is required. A url key mapped to null passes this check and is
    // stored as null. A missing key throws before the optional arguments are read.
    if (bundle.containsKey("url")) {
      String url;
      url = bundle.getString("url");
      __result.arguments.put("url", url);
    } else {
      throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }
    // When the Bundle lacks an optional argument it stays absent from the map, so its getter
    // returns null and toBundle omits it.
    if (bundle.containsKey("attractionName")) {
      String attractionName;
      attractionName = bundle.getString("attractionName");
      __result.arguments.put("attractionName", attractionName);
    }
    if (bundle.containsKey("virtualQueueId")) {
      String virtualQueueId;
      virtualQueueId = bundle.getString("virtualQueueId");
      __result.arguments.put("virtualQueueId", virtualQueueId);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getUrl() {
    return (String) arguments.get("url");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getAttractionName() {
    return (String) arguments.get("attractionName");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getVirtualQueueId() {
    return (String) arguments.get("virtualQueueId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes only keys present in the map. Calling fromBundle and then toBundle therefore yields
    // the same set of keys the input had.
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __result.putString("url", url);
    }
    if (arguments.containsKey("attractionName")) {
      String attractionName = (String) arguments.get("attractionName");
      __result.putString("attractionName", attractionName);
    }
    if (arguments.containsKey("virtualQueueId")) {
      String virtualQueueId = (String) arguments.get("virtualQueueId");
      __result.putString("virtualQueueId", virtualQueueId);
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
    WebViewFragmentArgs that = (WebViewFragmentArgs) object;
    // Presence must match before values are compared, since a getter cannot tell an absent key
    // from a null one.
    if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
      return false;
    }
    if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
      return false;
    }
    if (arguments.containsKey("attractionName") != that.arguments.containsKey("attractionName")) {
      return false;
    }
    if (getAttractionName() != null ? !getAttractionName().equals(that.getAttractionName()) : that.getAttractionName() != null) {
      return false;
    }
    if (arguments.containsKey("virtualQueueId") != that.arguments.containsKey("virtualQueueId")) {
      return false;
    }
    if (getVirtualQueueId() != null ? !getVirtualQueueId().equals(that.getVirtualQueueId()) : that.getVirtualQueueId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With all three null the result runs 31, 961, then 29791; overflow on large string hashes
    // wraps.
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    result = 31 * result + (getAttractionName() != null ? getAttractionName().hashCode() : 0);
    result = 31 * result + (getVirtualQueueId() != null ? getVirtualQueueId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "WebViewFragmentArgs{"
        + "url=" + getUrl()
        + ", attractionName=" + getAttractionName()
        + ", virtualQueueId=" + getVirtualQueueId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the original's map, so changes made through this Builder leave the original
     * untouched.
     */
    public Builder(@NonNull WebViewFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Starts with url only; the optional keys stay absent until their setters run.
     */
    public Builder(@Nullable String url) {
      this.arguments.put("url", url);
    }

    @NonNull
    public WebViewFragmentArgs build() {
      // Each call creates a new instance from a copy of the current map, so one Builder can
      // produce several differing results.
      WebViewFragmentArgs result = new WebViewFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setUrl(@Nullable String url) {
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public Builder setAttractionName(@Nullable String attractionName) {
      this.arguments.put("attractionName", attractionName);
      return this;
    }

    @NonNull
    public Builder setVirtualQueueId(@Nullable String virtualQueueId) {
      this.arguments.put("virtualQueueId", virtualQueueId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getUrl() {
      return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getAttractionName() {
      return (String) arguments.get("attractionName");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getVirtualQueueId() {
      return (String) arguments.get("virtualQueueId");
    }
  }
}
