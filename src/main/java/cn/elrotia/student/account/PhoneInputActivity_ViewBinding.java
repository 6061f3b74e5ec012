/*
 * Wires the views of the PhoneInputActivity layout to that activity's fields and forwards their
 * events to its handler methods. The constructor looks up each required ID in the source view,
 * casts it onto the matching target field, and attaches listeners. The phone input gets focus and
 * text-change forwarding. The code, password, delete and two agreement views get debounced clicks.
 * The agreement box gets a checked-change callback, and its body forwards clicks to onClickCheck.
 * Views that carry listeners are also kept in this object's fields, so unbind() can detach every
 * listener it installed and null the target's fields; unbind may run only once per binding.
 */
package cn.elrotia.student.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class PhoneInputActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind clears it; a null value is how a second unbind call is detected.
   */
  private PhoneInputActivity target;

  private View phoneView;

  /**
   * Kept because removeTextChangedListener needs the exact watcher instance that was added.
   */
  private TextWatcher phoneTextWatcher;

  private View codeView;

  private View loginPwdView;

  private View deleteView;

  private View agreementCheckView;

  private View agreement1View;

  private View agreement2View;

  private View agreementCheckBodyView;

  @UiThread
  public PhoneInputActivity_ViewBinding(PhoneInputActivity target) {
    // This form binds against the window's decor view, so every ID is searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneInputActivity_ViewBinding(final PhoneInputActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the ID is absent from source; the description string names the
    // field and methods in that error.
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'mPhone', method 'onFocusChange', and method 'afterTextChanged'");
    target.mPhone = Utils.castView(view, R.id.et_phone, "field 'mPhone'", EditText.class);
    phoneView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // Only afterTextChanged is forwarded to the activity; the other two callbacks are deliberately
    // empty.
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onClick'");
    target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
    codeView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap reaches
    // target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no handler are bound straight onto the target and keep no reference here, since
    // unbind has no listener to remove from them.
    target.smsTitle = Utils.findRequiredViewAsType(source, R.id.sms_title, "field 'smsTitle'", TextView.class);
    target.smsHint = Utils.findRequiredViewAsType(source, R.id.sms_hint, "field 'smsHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_pwd, "field 'loginPwd' and method 'onClick'");
    target.loginPwd = Utils.castView(view, R.id.login_pwd, "field 'loginPwd'", TextView.class);
    loginPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.pwdHint = Utils.findRequiredViewAsType(source, R.id.pwd_hint, "field 'pwdHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pwdResetTitle = Utils.findRequiredViewAsType(source, R.id.pwd_reset_title, "field 'pwdResetTitle'", TextView.class);
    target.errorHint = Utils.findRequiredViewAsType(source, R.id.error_hint, "field 'errorHint'", TextView.class);
    target.mLoginShowAgreement = Utils.findRequiredViewAsType(source, R.id.login_show_agreement, "field 'mLoginShowAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_agreement_check, "field 'mLoginAgreementCheck' and method 'onCheckedChanged'");
    target.mLoginAgreementCheck = Utils.castView(view, R.id.login_agreement_check, "field 'mLoginAgreementCheck'", CheckBox.class);
    agreementCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam casts the button to AppCompatCheckBox before the call and throws, naming
        // onCheckedChanged, if the view is another type.
        target.onCheckedChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckedChanged", 0, AppCompatCheckBox.class), p1);
      }
    });
    // The two agreement links are bound only for clicks; no target field receives them.
    view = Utils.findRequiredView(source, R.id.login_agreement_1, "method 'onClick'");
    agreement1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_agreement_2, "method 'onClick'");
    agreement2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_agreement_check_body, "method 'onClickCheck'");
    agreementCheckBodyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickCheck takes no arguments, so the clicked view is not passed on.
        target.onClickCheck();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneInputActivity target = this.target;
    // A repeated call stops here instead of reaching the listener fields below, which were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references once bindings are released.
    target.mPhone = null;
    target.tvCode = null;
    target.smsTitle = null;
    target.smsHint = null;
    target.loginPwd = null;
    target.title = null;
    target.pwdHint = null;
    target.delete = null;
    target.pwdResetTitle = null;
    target.errorHint = null;
    target.mLoginShowAgreement = null;
    target.mLoginAgreementCheck = null;

    // Removing the listeners breaks the link from each view to the anonymous listeners, which hold
    // the target activity.
    phoneView.setOnFocusChangeListener(null);
    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    loginPwdView.setOnClickListener(null);
    loginPwdView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    ((CompoundButton) agreementCheckView).setOnCheckedChangeListener(null);
    agreementCheckView = null;
    agreement1View.setOnClickListener(null);
    agreement1View = null;
    agreement2View.setOnClickListener(null);
    agreement2View = null;
    agreementCheckBodyView.setOnClickListener(null);
    agreementCheckBodyView = null;
  }
}
