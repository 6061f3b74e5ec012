/*
 * Binds the fragment's RecyclerView and SwipeRefreshLayout fields to views found by id in the
 * given source view, and unbind clears both fields. The fragment's ButterKnife.bind(this, view)
 * call supplies its inflated layout as that source.
 */
package cn.elrotia.student.worldtopic;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class WorldTopicFragment_ViewBinding implements Unbinder {
  private WorldTopicFragment target;

  @UiThread
  public WorldTopicFragment_ViewBinding(WorldTopicFragment target, View source) {
    this.target = target;

    target.mWorldTopicRv = Utils.findRequiredViewAsType(source, R.id.info_more_recycler, "field 'mWorldTopicRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorldTopicFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWorldTopicRv = null;
    target.mRefreshLayout = null;
  }
}
