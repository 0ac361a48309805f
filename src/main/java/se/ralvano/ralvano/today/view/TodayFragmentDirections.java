/*
 * Supplies the four navigation actions that leave the today screen. Routes to the calendar and the
 * super-four screen carry no arguments and come back as plain action-id objects. The attractions
 * route can carry an optional AttractionsFilter, which is serialized the same way
 * AttractionsFragmentArgs.toBundle does, so AttractionsFragmentArgs.fromBundle on the receiving
 * side reads it back. The web-view route carries a required url and optional attractionName and
 * virtualQueueId Strings. Each argument-carrying action keeps its values in a HashMap, builds a
 * fresh Bundle on demand, and defines equality over its arguments and route id.
 */
package se.ralvano.ralvano.today.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import se.ralvano.ralvano.R;
import se.ralvano.ralvano.today.AttractionsFilter;

public class TodayFragmentDirections {

  /**
   * The private constructor leaves this class only as a holder for the static factories and the
   * nested action types.
   */
  private TodayFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionTodayFragmentToCalendarFragment() {
    // A route without arguments needs no custom class: ActionOnlyNavDirections carries only the
    // action id.
    return new ActionOnlyNavDirections(R.id.action_todayFragment_to_calendarFragment);
  }

  @NonNull
  public static ActionTodayFragmentToWebViewFragment actionTodayFragmentToWebViewFragment(
      String url) {
    return new ActionTodayFragmentToWebViewFragment(url);
  }

  @NonNull
  public static NavDirections actionTodayFragmentToSuperFourFragment() {
    return new ActionOnlyNavDirections(R.id.action_todayFragment_to_superFourFragment);
  }

  @NonNull
  public static ActionTodayFragmentToAttractionsFragment actionTodayFragmentToAttractionsFragment(
      ) {
    // No filter is needed to create the action; if setFilter is never called, the Bundle has no
    // "filter" key and AttractionsFragmentArgs.getFilter on the receiving side returns null.
    return new ActionTodayFragmentToAttractionsFragment();
  }

  public static class ActionTodayFragmentToAttractionsFragment implements NavDirections {
    /**
     * Holds at most the "filter" entry; an empty map stands for "no filter chosen".
     */
    private final HashMap arguments = new HashMap();

    private ActionTodayFragmentToAttractionsFragment() {
    }

    @NonNull
    public ActionTodayFragmentToAttractionsFragment setFilter(@NonNull AttractionsFilter filter) {
      // The null check keeps the map free of null filters; a null written into the Bundle would
      // make AttractionsFragmentArgs.fromBundle throw IllegalArgumentException.
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("filter")) {
        AttractionsFilter filter = (AttractionsFilter) arguments.get("filter");
        // Parcelable is preferred when AttractionsFilter implements it, Serializable is the
        // fallback, and a type implementing neither throws; this matches the branch order in
        // AttractionsFragmentArgs.toBundle.
        if (Parcelable.class.isAssignableFrom(AttractionsFilter.class) || filter == null) {
          __result.putParcelable("filter", (Parcelable) Parcelable.class.cast(filter));
        } else if (Serializable.class.isAssignableFrom(AttractionsFilter.class)) {
          __result.putSerializable("filter", (Serializable) Serializable.class.cast(filter));
        } else {
          throw new UnsupportedOperationException(AttractionsFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Route id the navigation controller resolves; equals and hashCode fold it in, so actions
      // with the same filter but different routes would not match.
      return R.id.action_todayFragment_to_attractionsFragment;
    }

    @SuppressWarnings("unchecked")
    public AttractionsFilter getFilter() {
      return (AttractionsFilter) arguments.get("filter");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionTodayFragmentToAttractionsFragment that = (ActionTodayFragmentToAttractionsFragment) object;
      // A set filter and an unset one differ here even before values are compared.
      if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
        return false;
      }
      if (getFilter() != null ? !getFilter().equals(that.getFilter()) : that.getFilter() != null) {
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
      result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
      // With no filter the result is 31 × 31 plus the action id, i.e. 961 plus the id; with a
      // filter, its hash is added to 31 before the multiplication.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionTodayFragmentToAttractionsFragment(actionId=" + getActionId() + "){"
          + "filter=" + getFilter()
          + "}";
    }
  }

  public static class ActionTodayFragmentToWebViewFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * The url key is always put, even for null, so getArguments always emits "url".
     */
    private ActionTodayFragmentToWebViewFragment(String url) {
      this.arguments.put("url", url);
    }

    @NonNull
    public ActionTodayFragmentToWebViewFragment setUrl(String url) {
      // Setters overwrite in place and return this, so calls can be chained after the factory in
      // any order.
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public ActionTodayFragmentToWebViewFragment setAttractionName(String attractionName) {
      this.arguments.put("attractionName", attractionName);
      return this;
    }

    @NonNull
    public ActionTodayFragmentToWebViewFragment setVirtualQueueId(String virtualQueueId) {
      this.arguments.put("virtualQueueId", virtualQueueId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle per call; only keys that were put are copied, so an unset attractionName or
      // virtualQueueId is absent rather than null.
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
      return R.id.action_todayFragment_to_webViewFragment;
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
      ActionTodayFragmentToWebViewFragment that = (ActionTodayFragmentToWebViewFragment) object;
      // For each argument, key presence is compared first and then the value null-safely, so
      // setting attractionName to null is not equal to never setting it.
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
      // getActionId returns a constant, so after the class check this comparison does not change
      // the outcome.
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
      // Fields fold in as 31 times the running total plus each hash; with all three values null
      // the total before this line is 29791, so the result is 923521 plus the action id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionTodayFragmentToWebViewFragment(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + ", attractionName=" + getAttractionName()
          + ", virtualQueueId=" + getVirtualQueueId()
          + "}";
    }
  }
}
