/*
 * Connects ModifyPwdActivity's views and listeners to the activity instance and later undoes that.
 * The constructor finds each view by id under the source view and assigns it to the matching
 * activity field. It attaches a TextWatcher that calls textChange to each of the three edit
 * fields, and a debounced click listener that calls modifyPwd to the submit view. Each listened-to
 * view and its watcher are kept in their own fields, so unbind can detach exactly those listeners
 * and drop every reference to the activity.
 */
package cn.elrotia.student.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class ModifyPwdActivity_ViewBinding implements Unbinder {
  private ModifyPwdActivity target;

  private View oldPwdView;

  private TextWatcher oldPwdTextWatcher;

  private View newPwdView;

  private TextWatcher newPwdTextWatcher;

  private View confirmNewPwdView;

  private TextWatcher confirmNewPwdTextWatcher;

  private View modifyPwdView;

  @UiThread
  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target) {
    // The window's decor view is the search root, so each id only has to exist somewhere in the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPwdActivity_ViewBinding(final ModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw; the description string names the field and method
    // involved, so the error points at them.
    target.mOldPwdTitle = Utils.findRequiredViewAsType(source, R.id.old_pwd_title, "field 'mOldPwdTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_old_pwd, "field 'mOldPwd' and method 'textChange'");
    target.mOldPwd = Utils.castView(view, R.id.et_old_pwd, "field 'mOldPwd'", EditText.class);
    oldPwdView = view;
    // Only onTextChanged does work, matching the TEXT_CHANGED callback the activity asked for; the
    // field already holds its new text when textChange reads it.
    oldPwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(oldPwdTextWatcher);
    target.mNewPwdTitle = Utils.findRequiredViewAsType(source, R.id.new_pwd_title, "field 'mNewPwdTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_new_pwd, "field 'mNewPwd' and method 'textChange'");
    target.mNewPwd = Utils.castView(view, R.id.et_new_pwd, "field 'mNewPwd'", EditText.class);
    newPwdView = view;
    newPwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(newPwdTextWatcher);
    target.mConfirmNewPwdTitle = Utils.findRequiredViewAsType(source, R.id.confirm_new_pwd_title, "field 'mConfirmNewPwdTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_new_pwd, "field 'mConfirmNewPwd' and method 'textChange'");
    target.mConfirmNewPwd = Utils.castView(view, R.id.confirm_new_pwd, "field 'mConfirmNewPwd'", EditText.class);
    confirmNewPwdView = view;
    confirmNewPwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(confirmNewPwdTextWatcher);
    view = Utils.findRequiredView(source, R.id.modify_pwd, "field 'mModifyPwd' and method 'modifyPwd'");
    target.mModifyPwd = Utils.castView(view, R.id.modify_pwd, "field 'mModifyPwd'", TextView.class);
    modifyPwdView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread re-enables it
    // after the previous one, so a fast double tap calls modifyPwd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyPwd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    ModifyPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that touches these fields sees null rather than a detached view.
    target.mOldPwdTitle = null;
    target.mOldPwd = null;
    target.mNewPwdTitle = null;
    target.mNewPwd = null;
    target.mConfirmNewPwdTitle = null;
    target.mConfirmNewPwd = null;
    target.mModifyPwd = null;

    ((TextView) oldPwdView).removeTextChangedListener(oldPwdTextWatcher);
    // Each watcher is removed from the same view it was added to before both references are
    // dropped, so later edits no longer reach textChange.
    oldPwdTextWatcher = null;
    oldPwdView = null;
    ((TextView) newPwdView).removeTextChangedListener(newPwdTextWatcher);
    newPwdTextWatcher = null;
    newPwdView = null;
    ((TextView) confirmNewPwdView).removeTextChangedListener(confirmNewPwdTextWatcher);
    confirmNewPwdTextWatcher = null;
    confirmNewPwdView = null;

    // Clearing the listener stops taps reaching modifyPwd after unbind.
    modifyPwdView.setOnClickListener(null);
    modifyPwdView = null;
  }
}
