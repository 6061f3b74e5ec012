/*
 * Maps layouts and binding variable names for the data binding library in this module. Its layout
 * table is empty, so both getDataBinder overloads return null, and real bindings come from the two
 * mappers that collectDependencies returns. Variable names come from a two-entry table keyed by
 * id. The reverse lookup from name to id uses an empty map.
 */
package cn.elrotia.student;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Created empty with no puts, so get returns the default 0 for every layout id and the tag
   * checks below are never reached.
   */
  private static final SparseIntArray sLayoutId = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(2);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new cn.elrotia.common.DataBinderMapperImpl());
    return mappers;
  }

  @Override
  public String convertBrIdToString(int variableId) {
    // SparseArray.get returns null for any id other than 0 and 1.
    return VariableNameHolder.variableNames.get(variableId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    int localizedLayoutId = sLayoutId.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = view.getTag();
      if (tag == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component,
      View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) return null;
    int localizedLayoutId = sLayoutId.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if (tag == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String variable) {
    if (variable == null) {
      return 0;
    }
    Integer tmpVal = VariableIdHolder.variableIds.get(variable);
    // Unknown names map to 0, the same result as a null name.
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class VariableNameHolder {
    final static SparseArray<String> variableNames;
    static {
      variableNames = new SparseArray<String>(2);
      variableNames.put(0, "_all");
      variableNames.put(1, "title");
    }
  }

  private static class VariableIdHolder {
    final static HashMap<String, Integer> variableIds;
    static {
      variableIds = new HashMap<String, Integer>(0);
    }
  }
}
