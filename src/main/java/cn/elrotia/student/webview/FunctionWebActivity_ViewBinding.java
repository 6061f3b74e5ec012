/*
 * Links the activity's appErrorBody field to the view with id app_error_body, searching the
 * window's decor view when no source view is given. findRequiredView fails if the id is absent
 * from the layout.
 */
package cn.elrotia.student.webview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class FunctionWebActivity_ViewBinding implements Unbinder {
  private FunctionWebActivity target;

  @UiThread
  public FunctionWebActivity_ViewBinding(FunctionWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FunctionWebActivity_ViewBinding(FunctionWebActivity target, View source) {
    this.target = target;

    target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FunctionWebActivity target = this.target;
    // unbind works once: it clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appErrorBody = null;
  }
}
