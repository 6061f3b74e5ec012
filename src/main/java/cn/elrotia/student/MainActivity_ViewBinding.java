/*
 * Binds MainActivity's views: the constructor puts main_top into the activity's field and wires
 * main_mine to onClickMine through a debouncing listener; unbind undoes both.
 */
package cn.elrotia.student;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View mineView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // This form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.mMainTopLayout = Utils.findRequiredViewAsType(source, R.id.main_top, "field 'mMainTopLayout'", ConstraintLayout.class);
    mineView = Utils.findRequiredView(source, R.id.main_mine, "method 'onClickMine'");
    mineView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMine();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainTopLayout = null;

    // Removing the listener drops its hold on the activity.
    mineView.setOnClickListener(null);
    mineView = null;
  }
}
