/*
 * Wires the registration info screen's views to its fields and handlers, and undoes that wiring on
 * unbind. The constructor looks up each view by id under a root view and stores it in the
 * activity's fields. It attaches listeners that forward clicks, editor actions and text edits to
 * the activity. The bound views and the text watcher are also kept here, so unbind can detach
 * exactly those listeners. Construct it on the UI thread after the layout is set, and call unbind
 * at most once.
 */
package cn.elrotia.student.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class RegisterInfoActivity_ViewBinding implements Unbinder {
  private RegisterInfoActivity target;

  private View registerSuccessView;

  private View registerJumpView;

  private TextWatcher inputSchoolTextWatcher;

  private View inputSchoolView;

  private View searchView;

  @UiThread
  public RegisterInfoActivity_ViewBinding(RegisterInfoActivity target) {
    // The single-argument form uses the window's decor view as the root, so every id below must
    // exist somewhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterInfoActivity_ViewBinding(final RegisterInfoActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws an exception naming this description if the id is absent. The debouncing
    // listener drops rapid repeat taps before calling onClickView.
    view = Utils.findRequiredView(source, R.id.register_success, "field 'registerSuccess' and method 'onClickView'");
    target.registerSuccess = Utils.castView(view, R.id.register_success, "field 'registerSuccess'", TextView.class);
    registerSuccessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_jump, "field 'registerJump' and method 'onClickView'");
    target.registerJump = Utils.castView(view, R.id.register_jump, "field 'registerJump'", TextView.class);
    registerJumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_school, "field 'inputSchool', method 'onEditorAction', and method 'textChange'");
    target.inputSchool = Utils.castView(view, R.id.input_school, "field 'inputSchool'", EditText.class);
    inputSchoolView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Whatever the activity returns decides whether the editor action is reported as handled.
        return target.onEditorAction(textView, actionId, event);
      }
    });
    // Kept in a field because removal in unbind needs the same watcher instance. Only
    // onTextChanged forwards, so textChange runs once per edit.
    inputSchoolTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.textChange();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(inputSchoolTextWatcher);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.register_school_recycle, "field 'mRecyclerView'", RecyclerView.class);
    // The search button is needed only for its click, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.search, "method 'onClickView'");
    searchView = view;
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
    RegisterInfoActivity target = this.target;
    // A second call throws here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerSuccess = null;
    target.registerJump = null;
    target.inputSchool = null;
    target.mRecyclerView = null;

    // Detaching listeners stops these views from calling back into the activity after unbinding.
    registerSuccessView.setOnClickListener(null);
    registerSuccessView = null;
    registerJumpView.setOnClickListener(null);
    registerJumpView = null;
    ((TextView) inputSchoolView).setOnEditorActionListener(null);
    ((TextView) inputSchoolView).removeTextChangedListener(inputSchoolTextWatcher);
    inputSchoolTextWatcher = null;
    inputSchoolView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
