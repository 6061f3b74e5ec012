package cn.elrotia.student.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

/**
 * Binds the inputs LoginBaseActivity shares with its subclasses. The password and code inputs are
 * optional, since each screen has only some of them; the subclass bindings extend this one.
 */
public class LoginBaseActivity_ViewBinding implements Unbinder {
  private LoginBaseActivity target;

  @UiThread
  public LoginBaseActivity_ViewBinding(LoginBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginBaseActivity_ViewBinding(LoginBaseActivity target, View source) {
    this.target = target;

    target.mPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhone'", EditText.class);
    target.mPwd = Utils.findOptionalViewAsType(source, R.id.et_pwd, "field 'mPwd'", EditText.class);
    target.mCode = Utils.findOptionalViewAsType(source, R.id.et_code, "field 'mCode'", EditText.class);
    target.mErrorHint = Utils.findRequiredViewAsType(source, R.id.error_hint, "field 'mErrorHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhone = null;
    target.mPwd = null;
    target.mCode = null;
    target.mErrorHint = null;
  }
}
