/*
 * Builds navigation directions that leave the find screen. One action carries only its id and no
 * arguments. The other carries up to three nullable strings to the web view destination. The
 * static factories are the entry points. The argument-carrying action keeps its values in a map
 * keyed by argument name, and its setters chain on that map. When the navigator asks, getArguments
 * copies every key that is present into a Bundle. Equality and hashing combine the stored strings
 * with the action id.
 */
package se.ralvano.ralvano.find.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import se.ralvano.ralvano.R;

/**
 * Cannot be instantiated; it only holds the static factories.
 */
public class FindFragmentDirections {
  private FindFragmentDirections() {
  }

  @NonNull
  public static ActionFindFragmentToWebViewFragment actionFindFragmentToWebViewFragment(
      @Nullable String url) {
    // The url is stored even when it is null, so the url key is present from construction on and
    // getArguments writes a url entry in every case.
    return new ActionFindFragmentToWebViewFragment(url);
  }

  @NonNull
  public static NavDirections actionFindFragmentToFiltersFragment() {
    // No arguments travel with this action, so the destination receives an empty argument Bundle.
    return new ActionOnlyNavDirections(R.id.action_findFragment_to_filtersFragment);
  }

  public static class ActionFindFragmentToWebViewFragment implements NavDirections {
    /**
     * Keys are argument names. A key that was never set is absent, which is not the same as a key
     * set to null, and getArguments and equals both test for that difference.
     */
    private final HashMap arguments = new HashMap();

    private ActionFindFragmentToWebViewFragment(@Nullable String url) {
      this.arguments.put("url", url);
    }

    @NonNull
    public ActionFindFragmentToWebViewFragment setUrl(@Nullable String url) {
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public ActionFindFragmentToWebViewFragment setAttractionName(@Nullable String attractionName) {
      this.arguments.put("attractionName", attractionName);
      return this;
    }

    @NonNull
    public ActionFindFragmentToWebViewFragment setVirtualQueueId(@Nullable String virtualQueueId) {
      this.arguments.put("virtualQueueId", virtualQueueId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Only keys that were put are copied. attractionName and virtualQueueId are left out of the
      // Bundle unless their setters ran, but a null passed to a setter is still written as a null
      // entry.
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
      ActionFindFragmentToWebViewFragment that = (ActionFindFragmentToWebViewFragment) object;
      // Presence is compared before value because the getters return null both for an absent key
      // and for a key set to null; without this step those two cases would count as equal.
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
      // With all three strings null the steps give 31, 961 and 29791, and the final line yields
      // 923521 plus the action id; int overflow simply wraps.
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + (getAttractionName() != null ? getAttractionName().hashCode() : 0);
      result = 31 * result + (getVirtualQueueId() != null ? getVirtualQueueId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionFindFragmentToWebViewFragment(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + ", attractionName=" + getAttractionName()
          + ", virtualQueueId=" + getVirtualQueueId()
          + "}";
    }

    @Override
    public int getActionId() {
      // The action id is part of equals and hashCode, so it must stay stable for equal directions
      // to hash alike.
      return R.id.action_findFragment_to_webViewFragment;
    }
  }
}
