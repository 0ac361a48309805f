/*
 * Builds the navigation action from the calendar screen to the web view, carrying a url given at
 * creation and optional attractionName and virtualQueueId Strings added by chained setters. All
 * three live in one HashMap; getArguments copies only the keys that were put into a new Bundle,
 * and the navigation component pairs that Bundle with the route id from getActionId. equals,
 * hashCode and toString all read the same three values plus the route id, so two actions with
 * matching arguments compare equal.
 */
package se.ralvano.ralvano.today.view;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import se.ralvano.ralvano.R;

public class CalendarFragmentDirections {

  /**
   * The private constructor means callers reach the action only through the static factory below.
   */
  private CalendarFragmentDirections() {
  }

  @NonNull
  public static ActionCalendarFragmentToWebViewFragment actionCalendarFragmentToWebViewFragment(
      String url) {
    // The factory is the only way in, so "url" is put into every instance before any setter can
    // run.
    return new ActionCalendarFragmentToWebViewFragment(url);
  }

  public static class ActionCalendarFragmentToWebViewFragment implements NavDirections {
    /**
     * Shared store for all three arguments; setters overwrite an existing key, so calling setUrl
     * twice keeps only the last value.
     */
    private final HashMap arguments = new HashMap();

    private ActionCalendarFragmentToWebViewFragment(String url) {
      this.arguments.put("url", url);
    }

    @NonNull
    public ActionCalendarFragmentToWebViewFragment setUrl(String url) {
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public ActionCalendarFragmentToWebViewFragment setAttractionName(String attractionName) {
      this.arguments.put("attractionName", attractionName);
      return this;
    }

    @NonNull
    public ActionCalendarFragmentToWebViewFragment setVirtualQueueId(String virtualQueueId) {
      this.arguments.put("virtualQueueId", virtualQueueId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Only keys that were put are copied, so calling setVirtualQueueId with null still writes a
      // "virtualQueueId" entry holding null, while never calling it leaves the key out entirely.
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
      // Route id in the navigation graph; it differs from the attractions route even though the
      // destination and arguments look the same.
      return R.id.action_calendarFragment_to_webViewFragment;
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
      ActionCalendarFragmentToWebViewFragment that = (ActionCalendarFragmentToWebViewFragment) object;
      // Key presence is checked before the value for each argument, so a key explicitly set to
      // null and a key never set make the actions unequal.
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
      // Both operands come from the same constant, so this check cannot fail once the class test
      // above has passed.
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
      // The hash does not tell a null-valued key from an absent one; that stays consistent with
      // equals, which only adds conditions, e.g. url "a" with nothing else gives ((31 +
      // "a".hashCode()) × 961) plus the id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCalendarFragmentToWebViewFragment(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + ", attractionName=" + getAttractionName()
          + ", virtualQueueId=" + getVirtualQueueId()
          + "}";
    }
  }
}
