/*
 * Connects ForgetPwdActivity to its layout: the constructor looks up each view by id, stores it in
 * the activity's field, and attaches click, focus and text listeners that forward to the
 * activity's handler methods. The views and text watchers are also kept here so unbind can detach
 * exactly those listeners and clear the activity's view fields. Construction must happen after the
 * layout is set and before any handler runs; unbind may be called only once.
 */
package cn.elrotia.student.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ForgetPwdActivity target;

  /**
   * Views and watchers kept only so unbind can remove the same listener instances that were added.
   */
  private View etPwdView;
  private TextWatcher pwdWatcher;
  private View eyeSelectView;
  private View tvSubmitView;
  private View deleteView;
  private View deletePhoneView;
  private TextWatcher phoneWatcher;
  private View etPhoneView;
  private TextWatcher codeWatcher;
  private View etCodeView;
  private View tvCodeView;

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // Uses the window's decor view as the search root, so every bound id must exist somewhere in
    // the activity's current layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.resetPwdTitle = Utils.findRequiredViewAsType(source, R.id.reset_pwd_title, "field 'resetPwdTitle'", TextView.class);
    target.resetPwdHint = Utils.findRequiredViewAsType(source, R.id.reset_pwd_hint, "field 'resetPwdHint'", TextView.class);
    // findRequiredView throws if the id is absent, using the description string in the message;
    // castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.et_pwd, "field 'etPwd', method 'onFocusChange', and method 'afterTextChanged'");
    target.etPwd = Utils.castView(view, R.id.et_pwd, "field 'etPwd'", EditText.class);
    etPwdView = view;
    // Any focus change on the password field, gained or lost, reaches onFocusChange, which hides
    // the error and rechecks the submit button.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // Only afterTextChanged is forwarded; the other two callbacks are required by TextWatcher and
    // intentionally empty.
    pwdWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(pwdWatcher);
    view = Utils.findRequiredView(source, R.id.eye_select, "field 'eyeSelect', method 'onClickEye', and method 'onClickView'");
    target.eyeSelect = Utils.castView(view, R.id.eye_select, "field 'eyeSelect'", ImageView.class);
    eyeSelectView = view;
    // One listener calls both handlers in this order: onClickEye toggles visibility, then
    // onClickView hits its empty eye_select case.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEye();
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClickView'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    // DebouncingOnClickListener drops further clicks until the current one finishes, limiting
    // double submits from rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The error hint has no handlers, so only the field is set and no view reference is kept.
    target.resetPwdErrorHint = Utils.findRequiredViewAsType(source, R.id.reset_pwd_error_hint, "field 'resetPwdErrorHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClickView'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_phone, "field 'deletePhone' and method 'onClickView'");
    target.deletePhone = Utils.castView(view, R.id.delete_phone, "field 'deletePhone'", ImageView.class);
    deletePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'etPhone' and method 'afterPhoneTextChanged'");
    target.etPhone = Utils.castView(view, R.id.et_phone, "field 'etPhone'", EditText.class);
    etPhoneView = view;
    // Every phone edit runs afterPhoneTextChanged, toggling the clear icon and re-evaluating the
    // submit button.
    phoneWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterPhoneTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(phoneWatcher);
    view = Utils.findRequiredView(source, R.id.et_code, "field 'etCode' and method 'afterCodeTextChanged'");
    target.etCode = Utils.castView(view, R.id.et_code, "field 'etCode'", EditText.class);
    etCodeView = view;
    codeWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterCodeTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(codeWatcher);
    // The code button forwards to onClickView, which starts the reset-code request.
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onClickView'");
    target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
    tvCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // A second unbind throws instead of clearing views that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, so handler code running later must not
    // dereference them.
    target.resetPwdTitle = null;
    target.resetPwdHint = null;
    target.etPwd = null;
    target.eyeSelect = null;
    target.tvSubmit = null;
    target.resetPwdErrorHint = null;
    target.delete = null;
    target.deletePhone = null;
    target.etPhone = null;
    target.etCode = null;
    target.tvCode = null;

    // Listeners are removed from the saved views so they stop calling into the activity.
    etPwdView.setOnFocusChangeListener(null);
    ((TextView) etPwdView).removeTextChangedListener(pwdWatcher);
    pwdWatcher = null;
    etPwdView = null;
    eyeSelectView.setOnClickListener(null);
    eyeSelectView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    deletePhoneView.setOnClickListener(null);
    deletePhoneView = null;
    ((TextView) etPhoneView).removeTextChangedListener(phoneWatcher);
    phoneWatcher = null;
    etPhoneView = null;
    ((TextView) etCodeView).removeTextChangedListener(codeWatcher);
    codeWatcher = null;
    etCodeView = null;
    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
  }
}
