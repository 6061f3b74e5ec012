/*
 * Binds WorldTopicActivity's tab layout, pager and error body to their views and sends clicks on
 * the retry view to retryLoad(). The two-argument constructor does every lookup in the given root,
 * and the one-argument form uses the window's decor view. unbind() clears those fields and the
 * click listener; a second call throws, because target is already null.
 */
package cn.elrotia.student.worldtopic;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

import com.google.android.material.tabs.TabLayout;

public class WorldTopicActivity_ViewBinding implements Unbinder {
  private WorldTopicActivity target;

  private View loadRetryView;

  @UiThread
  public WorldTopicActivity_ViewBinding(WorldTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorldTopicActivity_ViewBinding(final WorldTopicActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.world_topic_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
    View view;
    view = Utils.findRequiredView(source, R.id.load_retry, "method 'retryLoad'");
    loadRetryView = view;
    // ButterKnife's debouncing listener drops a second tap that comes before the main thread runs
    // again, so a quick double tap starts one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.retryLoad();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorldTopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.appErrorBody = null;

    loadRetryView.setOnClickListener(null);
    loadRetryView = null;
  }
}
