/*
 * Resolves data-binding classes for two layouts: a layout resource id maps to a local code, the
 * view's tag is checked against that layout's expected tag, and the matching binding is built. Two
 * static tables map tags and BR ids back the other way.
 */
package cn.elrotia.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import cn.elrotia.common.databinding.AppbarBaseBinding;
import cn.elrotia.common.databinding.BaseNavContentBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an unknown layout id, which
   * the > 0 checks treat as not handled here.
   */
  private static final int LAYOUT_APPBARBASE = 1;

  private static final int LAYOUT_BASENAVCONTENT = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appbar_base_bind, LAYOUT_APPBARBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_nav_bind_content, LAYOUT_BASENAVCONTENT);
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lets the binding library also search the baseAdapters mapper for layouts not listed here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_APPBARBASE: {
          // The tag must equal this exact string: a view from appbar_base_bind tagged
          // layout/appbar_base_bind_0 yields AppbarBaseBinding, and any other tag throws.
          if ("layout/appbar_base_bind_0".equals(tag)) {
            return new AppbarBaseBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for appbar_base_bind is invalid. Received: " + tag);
        }
        case  LAYOUT_BASENAVCONTENT: {
          if ("layout/base_nav_bind_content_0".equals(tag)) {
            return new BaseNavContentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for base_nav_bind_content is invalid. Received: " + tag);
        }
      }
    }
    // Unknown layout ids reach this point and return null instead of throwing.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Neither layout has a case here, so a tagged array for either known layout falls through to
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both yield 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  @Override
  public String convertBrIdToString(int localId) {
    // Ids other than 0 and 1 return null from the SparseArray.
    return InnerBrLookup.sKeys.get(localId);
  }
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);
    static {
      sKeys.put("layout/appbar_base_bind_0", R.layout.appbar_base_bind);
      sKeys.put("layout/base_nav_bind_content_0", R.layout.base_nav_bind_content);
    }
  }
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);
    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "title");
    }
  }
}
