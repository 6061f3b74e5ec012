/*
 * Connects EssenceActivity's annotated fields and its retry click to views with ButterKnife. The
 * constructor looks up each required view and installs a debounced click handler that calls
 * retryLoad, and unbind reverses all of it and may run only once.
 */
package cn.elrotia.student.info;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

import com.google.android.material.tabs.TabLayout;

public class EssenceActivity_ViewBinding implements Unbinder {
  private EssenceActivity target;

  private View retryView;

  @UiThread
  public EssenceActivity_ViewBinding(EssenceActivity target) {
    // With no explicit root given, views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EssenceActivity_ViewBinding(final EssenceActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.world_topic_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
    View view;
    // The retry view is kept so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.load_retry, "method 'retryLoad'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retryLoad();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EssenceActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.appErrorBody = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}
