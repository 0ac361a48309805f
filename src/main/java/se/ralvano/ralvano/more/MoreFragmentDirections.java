/*
 * Builds the single navigation direction from the more screen to the web view destination. It
 * carries a url plus an optional attraction name and virtual queue id, all nullable strings. The
 * static factory creates the action with a url, chained setters add the other values to a map
 * keyed by argument name, and getArguments turns the present keys into a Bundle when navigation
 * happens. Equality and hashing combine the stored strings with this action's id.
 */
package se.ralvano.ralvano.more;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import se.ralvano.ralvano.R;

public class MoreFragmentDirections {
  /**
   * Cannot be instantiated; it only holds the static factory.
   */
  private MoreFragmentDirections() {
  }

  @NonNull
  public static ActionMoreFragmentToWebViewFragment actionMoreFragmentToWebViewFragment(
      @Nullable String url) {
    // The url key is stored even when the value is null, so every Bundle built from this action
    // contains a url entry.
    return new ActionMoreFragmentToWebViewFragment(url);
  }

  public static class ActionMoreFragmentToWebViewFragment implements NavDirections {
    /**
     * A key is absent until its setter runs. Absent keys are skipped by getArguments and compared
     * separately by equals.
     */
    private final HashMap arguments = new HashMap();

    private ActionMoreFragmentToWebViewFragment(@Nullable String url) {
      this.arguments.put("url", url);
    }

    @NonNull
    public ActionMoreFragmentToWebViewFragment setUrl(@Nullable String url) {
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public ActionMoreFragmentToWebViewFragment setAttractionName(@Nullable String attractionName) {
      this.arguments.put("attractionName", attractionName);
      return this;
    }

    @NonNull
    public ActionMoreFragmentToWebViewFragment setVirtualQueueId(@Nullable String virtualQueueId) {
      this.arguments.put("virtualQueueId", virtualQueueId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Copies only present keys, so a destination that reads attractionName sees it only if
      // setAttractionName was called, even with null.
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

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMoreFragmentToWebViewFragment that = (ActionMoreFragmentToWebViewFragment) object;
      // Checked before the values because the getters return null for both an absent key and a
      // null value.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With all three strings null this gives 31, 961 and then 29791, and the next line adds the
      // action id to 923521.
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + (getAttractionName() != null ? getAttractionName().hashCode() : 0);
      result = 31 * result + (getVirtualQueueId() != null ? getVirtualQueueId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMoreFragmentToWebViewFragment(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + ", attractionName=" + getAttractionName()
          + ", virtualQueueId=" + getVirtualQueueId()
          + "}";
    }

    @Override
    public int getActionId() {
      // Included in equals and hashCode, so two actions with the same strings compare equal only
      // if this id also matches.
      return R.id.action_moreFragment_to_webViewFragment;
    }
  }
}
