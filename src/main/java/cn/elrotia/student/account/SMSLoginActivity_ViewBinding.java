/*
 * Binds the SMS login screen's views to fields of SMSLoginActivity and sends clicks on the code,
 * login and agreement views to the activity's onClick, after the base binding has bound its own
 * fields. Views are looked up by id under a source view. unbind later clears every field this
 * class set, detaches the three listeners and then unbinds the base, and it may run only once per
 * binding.
 */
package cn.elrotia.student.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class SMSLoginActivity_ViewBinding extends LoginBaseActivity_ViewBinding {
  /**
   * Kept until unbind; null afterwards marks the binding as already cleared.
   */
  private SMSLoginActivity target3;

  /**
   * The three clickable views are kept so unbind can remove their listeners, each of which holds
   * the target activity.
   */
  private View codeButton;

  private View loginButton;

  private View agreementView;

  @UiThread
  public SMSLoginActivity_ViewBinding(SMSLoginActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SMSLoginActivity_ViewBinding(final SMSLoginActivity target, View source) {
    super(target, source);

    this.target3 = target;

    target.mPhoneTitle = Utils.findRequiredViewAsType(source, R.id.phone_title, "field 'mPhoneTitle'", TextView.class);
    target.mCodeTitle = Utils.findRequiredViewAsType(source, R.id.code_title, "field 'mCodeTitle'", TextView.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mCode'", EditText.class);
    // Required lookup: the description string names the field and method in the error raised when
    // the id is missing from the layout.
    View codeView = Utils.findRequiredView(source, R.id.tv_code, "field 'mGetCode' and method 'onClick'");
    target.mGetCode = Utils.castView(codeView, R.id.tv_code, "field 'mGetCode'", TextView.class);
    codeButton = codeView;
    // The debouncing listener ignores repeat clicks in quick succession, so one burst of taps runs
    // onClick once.
    codeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View loginView = Utils.findRequiredView(source, R.id.login, "field 'mLogin' and method 'onClick'");
    target.mLogin = Utils.castView(loginView, R.id.login, "field 'mLogin'", TextView.class);
    loginButton = loginView;
    loginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPwdHint = Utils.findRequiredViewAsType(source, R.id.pwd_hint, "field 'mPwdHint'", TextView.class);
    View agreementViewInner = Utils.findRequiredView(source, R.id.user_agreement, "field 'mUserAgereeMent' and method 'onClick'");
    target.mUserAgereeMent = Utils.castView(agreementViewInner, R.id.user_agreement, "field 'mUserAgereeMent'", TextView.class);
    agreementView = agreementViewInner;
    agreementViewInner.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mAgeMentTitle = Utils.findRequiredViewAsType(source, R.id.user_agreement_, "field 'mAgeMentTitle'", TextView.class);
    target.mBindPhone = Utils.findRequiredViewAsType(source, R.id.bind_phone, "field 'mBindPhone'", TextView.class);
  }

  @Override
  public void unbind() {
    SMSLoginActivity target = this.target3;
    // A second unbind finds target3 null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target.mPhoneTitle = null;
    target.mCodeTitle = null;
    target.mCode = null;
    target.mGetCode = null;
    target.mLogin = null;
    target.mPwdHint = null;
    target.mUserAgereeMent = null;
    target.mTitle = null;
    target.mAgeMentTitle = null;
    target.mBindPhone = null;

    codeButton.setOnClickListener(null);
    codeButton = null;
    loginButton.setOnClickListener(null);
    loginButton = null;
    agreementView.setOnClickListener(null);
    agreementView = null;

    // Base bindings are cleared last, after this subclass has released its own views.
    super.unbind();
  }
}
