/*
 * Binds the register-screen views on top of those bound by LoginBaseActivity_ViewBinding. Clicks
 * on the register button, the code button and the agreement link all go to
 * RegisterActivity.viewClick. The superclass constructor runs first, so inherited fields are bound
 * before these. unbind releases this class's fields and listeners, then calls super.unbind() for
 * the inherited ones.
 */
package cn.elrotia.student.account;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class RegisterActivity_ViewBinding extends LoginBaseActivity_ViewBinding {
  /**
   * Kept separately from the superclass's reference so this class can check for a repeated unbind
   * on its own.
   */
  private RegisterActivity target;

  private View registerView;

  private View codeView;

  private View userAgreementView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.mPhoneTitle = Utils.findRequiredViewAsType(source, R.id.phone_title, "field 'mPhoneTitle'", TextView.class);
    target.mCodeTitle = Utils.findRequiredViewAsType(source, R.id.code_title, "field 'mCodeTitle'", TextView.class);
    target.mPwdTitle = Utils.findRequiredViewAsType(source, R.id.pwd_title, "field 'mPwdTitle'", TextView.class);
    target.mPwdHint = Utils.findRequiredViewAsType(source, R.id.pwd_hint, "field 'mPwdHint'", TextView.class);
    // mRegister is both stored on the target and listened to, while tv_code and user_agreement
    // below only get click listeners.
    view = Utils.findRequiredView(source, R.id.register, "field 'mRegister' and method 'viewClick'");
    target.mRegister = Utils.castView(view, R.id.register, "field 'mRegister'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // viewClick tells the three views apart by id, so all of them share this one forwarding
        // call.
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_code, "method 'viewClick'");
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_agreement, "method 'viewClick'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A repeated call throws here before super.unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneTitle = null;
    target.mCodeTitle = null;
    target.mPwdTitle = null;
    target.mPwdHint = null;
    target.mRegister = null;

    registerView.setOnClickListener(null);
    registerView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;

    // Called last, after this class's own listeners are removed.
    super.unbind();
  }
}
