/*
 * Binds and unbinds the activity's BridgeWebView field. Construction finds the view with id
 * web_view under the given root, the decor view by default, throwing if it is missing or of
 * another type. unbind clears the field; calling it a second time throws.
 */
package cn.elrotia.student.webview;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.student.R;
import cn.elrotia.student.webview.bridge.BridgeWebView;

public class EnergyWebActivity_ViewBinding implements Unbinder {
  private EnergyWebActivity target;

  @UiThread
  public EnergyWebActivity_ViewBinding(EnergyWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnergyWebActivity_ViewBinding(EnergyWebActivity target, View source) {
    this.target = target;

    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnergyWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeWebView = null;
  }
}
