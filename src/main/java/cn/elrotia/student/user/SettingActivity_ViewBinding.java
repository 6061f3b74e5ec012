/*
 * Connects SettingActivity's update row to its field and turns taps on seven views into calls to
 * the activity's click handlers. The two-argument constructor finds each view by id under the
 * given root and throws an exception naming the field or method if one is missing. It stores each
 * view so unbind can remove exactly the listeners it set. Only one activity field is assigned; the
 * other six views are click targets only. unbind clears that field and all seven listeners, and
 * throws if it is called a second time.
 */
package cn.elrotia.student.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;
import cn.elrotia.student.widget.CommonArrowItem;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View checkUpdateView;

  private View logoutView;

  private View userPrivateAgreementView;

  private View userAgreementView;

  private View userLogoutView;

  private View userPrivateSdkView;

  private View userElrotiaServiceView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The decor view is the lookup root, so the layout has to be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The description string is what the exception reports if the id is missing, and it names both
    // the field and the method bound to this view.
    view = Utils.findRequiredView(source, R.id.check_update, "field 'commonArrowItem' and method 'onClickUpdate'");
    // Throws if the view found is not a CommonArrowItem.
    target.commonArrowItem = Utils.castView(view, R.id.check_update, "field 'commonArrowItem'", CommonArrowItem.class);
    checkUpdateView = view;
    // Debounced, so two quick taps lead to one onClickUpdate call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_private_agreement, "method 'onClickUserPrivate'");
    userPrivateAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUserPrivate();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_elrotia_service, "method 'onClickElroTiaService'");
    userElrotiaServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickElroTiaService();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_agreement, "method 'onClickUserAgreement'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUserAgreement();
      }
    });
    // Two ids look alike: logout calls the activity's logout(), while user_logout calls
    // onClickUserLogout.
    view = Utils.findRequiredView(source, R.id.logout, "method 'logout'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_logout, "method 'onClickUserLogout'");
    userLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUserLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_private_sdk, "method 'onClickSdkList'");
    userPrivateSdkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSdkList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Stops a repeated unbind from dereferencing views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The only activity field this class sets, so it is the only one cleared.
    target.commonArrowItem = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // listeners that reach back to the activity.
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    userPrivateAgreementView.setOnClickListener(null);
    userPrivateAgreementView = null;
    userElrotiaServiceView.setOnClickListener(null);
    userElrotiaServiceView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    userLogoutView.setOnClickListener(null);
    userLogoutView = null;
    userPrivateSdkView.setOnClickListener(null);
    userPrivateSdkView = null;
  }
}
