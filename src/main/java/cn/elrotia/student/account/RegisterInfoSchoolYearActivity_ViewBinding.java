/*
 * Binds the year screen's year row and title to the activity's fields. It routes taps on the year
 * row and on the submit button to onClickView, which tells them apart by view id. unbind clears
 * the fields, detaches both listeners and throws if called twice.
 */
package cn.elrotia.student.account;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;
import cn.elrotia.student.widget.CommonArrowItem;

public class RegisterInfoSchoolYearActivity_ViewBinding implements Unbinder {
  private RegisterInfoSchoolYearActivity target;

  private View postgraduateYearView;

  private View registerSuccessView;

  @UiThread
  public RegisterInfoSchoolYearActivity_ViewBinding(RegisterInfoSchoolYearActivity target) {
    // Uses the decor view as the root, so both ids must be in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterInfoSchoolYearActivity_ViewBinding(final RegisterInfoSchoolYearActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id throws with this description. The debouncing listener drops rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.postgraduate_year, "field 'mPostgraduateYear' and method 'onClickView'");
    target.mPostgraduateYear = Utils.castView(view, R.id.postgraduate_year, "field 'mPostgraduateYear'", CommonArrowItem.class);
    postgraduateYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleLayout'", TextView.class);
    // No field receives this view; it is stored only so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.register_success, "method 'onClickView'");
    registerSuccessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterInfoSchoolYearActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail at the check above.
    this.target = null;

    target.mPostgraduateYear = null;
    target.mTitleLayout = null;

    postgraduateYearView.setOnClickListener(null);
    postgraduateYearView = null;
    registerSuccessView.setOnClickListener(null);
    registerSuccessView = null;
  }
}
