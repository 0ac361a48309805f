/*
 * Moves the single "filter" argument of the attractions screen between an Android Bundle and typed
 * access. fromBundle reads it out of a Bundle and rejects a present-but-null value, toBundle
 * writes it back as a Parcelable or Serializable, and Builder assembles a new instance or copies
 * an existing one. All state lives in one HashMap keyed by argument name, so a missing key and a
 * stored null stay distinct, and equals checks key presence as well as value.
 */
package se.ralvano.ralvano.today.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import se.ralvano.ralvano.today.AttractionsFilter;

public class AttractionsFragmentArgs implements NavArgs {
  /**
   * Holding no "filter" key means the argument was never supplied, which getFilter reports as
   * null.
   */
  private final HashMap arguments = new HashMap();

  private AttractionsFragmentArgs() {
  }

  private AttractionsFragmentArgs(HashMap argumentsMap) {
    // Entries are copied rather than the caller's map kept, so a Builder that keeps changing after
    // build leaves the built instance as it was.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static AttractionsFragmentArgs fromBundle(Bundle bundle) {
    AttractionsFragmentArgs __result = new AttractionsFragmentArgs();
    // The class loader is set before reading so the Bundle can rebuild an AttractionsFilter, a
    // class of this app, when the value is unparceled.
    bundle.setClassLoader(AttractionsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("filter")) {
      // This test depends only on the type, not on the value, so it gives the same answer on every
      // call; the UnsupportedOperationException branch is reached only if AttractionsFilter
      // implements neither interface.
      if (Parcelable.class.isAssignableFrom(AttractionsFilter.class) || Serializable.class.isAssignableFrom(AttractionsFilter.class)) {
        AttractionsFilter filter = (AttractionsFilter) bundle.get("filter");
        if (filter != null) {
          __result.arguments.put("filter", filter);
        } else {
          throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
        }
      } else {
        throw new UnsupportedOperationException(AttractionsFilter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public AttractionsFilter getFilter() {
    return (AttractionsFilter) arguments.get("filter");
  }

  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("filter")) {
      AttractionsFilter filter = (AttractionsFilter) arguments.get("filter");
      // A null value takes the Parcelable branch because casting null never fails; otherwise
      // Parcelable is preferred whenever the type implements it, and Serializable is the fallback.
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
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AttractionsFragmentArgs that = (AttractionsFragmentArgs) object;
    if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
      return false;
    }
    // Two nulls count as equal here, while a null against a value does not.
    if (getFilter() != null ? !getFilter().equals(that.getFilter()) : that.getFilter() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With one field this yields 31 plus the filter's hash, e.g. 31 when no filter is held, and
    // equal instances get equal results since equals compares that same value.
    result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AttractionsFragmentArgs{"
        + "filter=" + getFilter()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    /**
     * The original's map is copied, so edits on this Builder leave the original unchanged.
     */
    public Builder(AttractionsFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public AttractionsFragmentArgs build() {
      AttractionsFragmentArgs result = new AttractionsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setFilter(@NonNull AttractionsFilter filter) {
      // The explicit check matters because @NonNull does not stop a null at run time; a stored
      // null would be written by toBundle and then rejected by fromBundle with
      // IllegalArgumentException.
      if (filter == null) {
        throw new IllegalArgumentException("Argument \"filter\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filter", filter);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public AttractionsFilter getFilter() {
      return (AttractionsFilter) arguments.get("filter");
    }
  }
}
