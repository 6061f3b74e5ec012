/*
 * ButterKnife binder for DreamLandActivity. The constructor finds the RecyclerView and
 * SwipeRefreshLayout by id in the given view, or by default in the window's decor view, and
 * assigns them to the activity's fields. unbind clears them again.
 */
package cn.elrotia.student.dreamland;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class DreamLandActivity_ViewBinding implements Unbinder {
  private DreamLandActivity target;

  @UiThread
  public DreamLandActivity_ViewBinding(DreamLandActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DreamLandActivity_ViewBinding(DreamLandActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, quoting the field name, when the id is absent or the view is
    // of another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_more_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DreamLandActivity target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
