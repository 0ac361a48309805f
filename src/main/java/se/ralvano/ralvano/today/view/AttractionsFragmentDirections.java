/*
 * Builds the navigation action from the attractions screen to the web view, holding up to three
 * String arguments in a map. A caller gets the action from the static factory, which sets url,
 * then may chain setAttractionName and setVirtualQueueId; each setter returns the same object. The
 * navigation component reads getActionId for the route and getArguments for a fresh Bundle built
 * only from the keys present. Setters accept null, so a key can be present with a null value, and
 * equals treats that differently from an absent key.
 */
package se.ralvano.ralvano.today.view;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import se.ralvano.ralvano.R;

public class AttractionsFragmentDirections {

  /**
   * The private constructor leaves this class only as a holder for the static factory and the
   * nested action type.
   */
  private AttractionsFragmentDirections() {
  }

  @NonNull
  public static ActionAttractionsFragmentToWebViewFragment actionAttractionsFragmentToWebViewFragment(
      String url) {
    // Because the factory takes url, every action made here carries a "url" key, even when the
    // value passed is null.
    return new ActionAttractionsFragmentToWebViewFragment(url);
  }

  public static class ActionAttractionsFragmentToWebViewFragment implements NavDirections {
    /**
     * Maps argument name to String value; a key's presence, not its value, decides whether
     * getArguments emits it.
     */
    private final HashMap arguments = new HashMap();

    private ActionAttractionsFragmentToWebViewFragment(String url) {
      this.arguments.put("url", url);
    }

    @NonNull
    public ActionAttractionsFragmentToWebViewFragment setUrl(String url) {
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public ActionAttractionsFragmentToWebViewFragment setAttractionName(
        String attractionName) {
      this.arguments.put("attractionName", attractionName);
      return this;
    }

    @NonNull
    public ActionAttractionsFragmentToWebViewFragment setVirtualQueueId(
        String virtualQueueId) {
      this.arguments.put("virtualQueueId", virtualQueueId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is made on each call, so changes to a returned Bundle never reach this
      // action; e.g. after only the factory call with "x", the Bundle holds just url = "x".
      Bundle __result = new Bundle();
      if (arguments.containsKey("url")) {
        __result.putString("url", (String) arguments.get("url"));
      }
      if (arguments.containsKey("attractionName")) {
        __result.putString("attractionName", (String) arguments.get("attractionName"));
      }
      if (arguments.containsKey("virtualQueueId")) {
        __result.putString("virtualQueueId", (String) arguments.get("virtualQueueId"));
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Resource id naming this route in the navigation graph; equals and hashCode include it.
      return R.id.action_attractionsFragment_to_webViewFragment;
    }

    @SuppressWarnings("unchecked")
    public String getUrl() {
      return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    public String getAttractionName() {
      return (String) arguments.get("attractionName");
    }

    @SuppressWarnings("unchecked")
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
      ActionAttractionsFragmentToWebViewFragment that = (ActionAttractionsFragmentToWebViewFragment) object;
      // Key presence is compared before values, so an action whose attractionName was set to null
      // differs from one where it was never set, though both getters return null.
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
      // Both objects are the same class and getActionId returns a constant, so this comparison
      // never fails once the arguments match.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + (getAttractionName() != null ? getAttractionName().hashCode() : 0);
      result = 31 * result + (getVirtualQueueId() != null ? getVirtualQueueId().hashCode() : 0);
      // Each field folds in as 31 times the running total plus its hash; with all three values
      // null the total before this line is 29791, giving 923521 plus the action id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAttractionsFragmentToWebViewFragment(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + ", attractionName=" + getAttractionName()
          + ", virtualQueueId=" + getVirtualQueueId()
          + "}";
    }
  }
}
