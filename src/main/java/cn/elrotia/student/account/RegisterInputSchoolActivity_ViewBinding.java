/*
 * Binds the title view to the activity field and routes taps on the go and skip buttons to
 * onClickView through debouncing listeners. The button views are kept only so unbind can detach
 * their listeners. unbind also clears the title field and throws if the bindings were already
 * cleared.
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

public class RegisterInputSchoolActivity_ViewBinding implements Unbinder {
  private RegisterInputSchoolActivity target;

  private View registerGoView;

  private View registerJumpView;

  @UiThread
  public RegisterInputSchoolActivity_ViewBinding(RegisterInputSchoolActivity target) {
    // The decor view serves as the root, so all three ids must be in the content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterInputSchoolActivity_ViewBinding(final RegisterInputSchoolActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the title id is missing or the view is not a TextView.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleLayout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.register_go, "method 'onClickView'");
    registerGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_jump, "method 'onClickView'");
    registerJumpView = view;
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
    RegisterInputSchoolActivity target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;

    registerGoView.setOnClickListener(null);
    registerGoView = null;
    registerJumpView.setOnClickListener(null);
    registerJumpView = null;
  }
}
