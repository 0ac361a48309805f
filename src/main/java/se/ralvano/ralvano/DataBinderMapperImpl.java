/*
 * Turns an inflated layout's root view into its binding object. getDataBinder first maps the
 * resource layout id to a small internal number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks
 * the root view's tag against the expected tag string before constructing the binding. getLayoutId
 * goes the other way, from tag to layout id, and convertBrIdToString names BR ids.
 * collectDependencies adds the base adapters mapper, so a merging mapper also consults it.
 */
package se.ralvano.ralvano;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.ralvano.ralvano.databinding.FragmentRegisterAdultCardOwnerBindingImpl;
import se.ralvano.ralvano.databinding.FragmentRegisterMinorCardOwnerBindingImpl;

/**
 * Maps the app's two data-binding layouts to their bindings, by layout id and by the root view's
 * tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout does not belong to this mapper.
   */
  private static final int LAYOUT_FRAGMENTREGISTERADULTCARDOWNER = 1;

  private static final int LAYOUT_FRAGMENTREGISTERMINORCARDOWNER = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(se.ralvano.ralvano.R.layout.fragment_register_adult_card_owner, LAYOUT_FRAGMENTREGISTERADULTCARDOWNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(se.ralvano.ralvano.R.layout.fragment_register_minor_card_owner, LAYOUT_FRAGMENTREGISTERMINORCARDOWNER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id gives 0 and falls through to the null return, leaving it to another
    // mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root with no tag cannot be matched to a binding; this is treated as an error, not a
      // miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTREGISTERADULTCARDOWNER: {
          // Only the _0 tag is accepted; any other tag on this layout's root throws instead of
          // returning null.
          if ("layout/fragment_register_adult_card_owner_0".equals(tag)) {
            return new FragmentRegisterAdultCardOwnerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register_adult_card_owner is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTERMINORCARDOWNER: {
          if ("layout/fragment_register_minor_card_owner_0".equals(tag)) {
            return new FragmentRegisterMinorCardOwnerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register_minor_card_owner is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Neither layout has a merge root, so no binding spans several views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both yield 0, the same value getDataBinder treats as no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id not in the table, e.g. 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder classes delay each table's static initialisation until the method that reads it first
   * runs.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/fragment_register_adult_card_owner_0", se.ralvano.ralvano.R.layout.fragment_register_adult_card_owner);
      sKeys.put("layout/fragment_register_minor_card_owner_0", se.ralvano.ralvano.R.layout.fragment_register_minor_card_owner);
    }
  }
}
