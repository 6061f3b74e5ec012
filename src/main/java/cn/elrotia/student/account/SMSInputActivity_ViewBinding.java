/*
 * Connects SMSInputActivity to its layout by looking up four views by id and storing them in the
 * activity's fields. It forwards taps on the resend text to onClickView and focus changes of the
 * code box to onFocusChange. unbind reverses this by nulling the fields and removing both
 * listeners, and it may run only once.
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
import cn.elrotia.student.widget.PasswordInputView;

public class SMSInputActivity_ViewBinding implements Unbinder {
  private SMSInputActivity target;

  private View viewCodeRetry;

  private View viewPasswordInput;

  @UiThread
  public SMSInputActivity_ViewBinding(SMSInputActivity target) {
    // Binding against the decor view searches the whole window for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SMSInputActivity_ViewBinding(final SMSInputActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the field and method in
    // its message.
    view = Utils.findRequiredView(source, R.id.code_retry, "field 'codeRetry' and method 'onClickView'");
    target.codeRetry = Utils.castView(view, R.id.code_retry, "field 'codeRetry'", TextView.class);
    viewCodeRetry = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after one it has already
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView();
      }
    });
    target.phoneHint = Utils.findRequiredViewAsType(source, R.id.phone_hint, "field 'phoneHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.passwordInputView, "field 'passwordInputView' and method 'onFocusChange'");
    target.passwordInputView = Utils.castView(view, R.id.passwordInputView, "field 'passwordInputView'", PasswordInputView.class);
    viewPasswordInput = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.onFocusChange(focused, hasFocus);
      }
    });
    target.errorHint = Utils.findRequiredViewAsType(source, R.id.error_hint, "field 'errorHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SMSInputActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeRetry = null;
    target.phoneHint = null;
    target.passwordInputView = null;
    target.errorHint = null;

    viewCodeRetry.setOnClickListener(null);
    viewCodeRetry = null;
    viewPasswordInput.setOnFocusChangeListener(null);
    viewPasswordInput = null;
  }
}
