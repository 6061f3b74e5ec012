package cn.elrotia.student.info;

import android.view.View;

import androidx.annotation.a1;
import androidx.annotation.i_2;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.c.c_2;
import butterknife.c.g_2;

import cn.elrotia.student.R;

import com.google.android.material.tabs.TabLayout;

public class EssenceActivity_ViewBinding implements Unbinder {
  private EssenceActivity target;

  private View retryView;

  @a1
  public EssenceActivity_ViewBinding(EssenceActivity target) {
    // Ids are looked up in the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @a1
  public EssenceActivity_ViewBinding(final EssenceActivity target, View source) {
    this.target = target;

    target.mTabLayout = g_2.f(source, R.id.world_topic_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = g_2.f(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.appErrorBody = g_2.e(source, R.id.app_error_body, "field 'appErrorBody'");
    View view;
    view = g_2.e(source, R.id.load_retry, "method 'retryLoad'");
    retryView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.retryLoad();
      }
    });
  }

  @Override
  @i_2
  public void unbind() {
    EssenceActivity target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.appErrorBody = null;

    // The listener is cleared so the retry view no longer refers to the activity.
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
