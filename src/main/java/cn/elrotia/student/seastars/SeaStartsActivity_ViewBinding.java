/*
 * Binds the web_view view of a SeaStartsActivity into its mWebView field and clears that field
 * again on unbind.
 */
package cn.elrotia.student.seastars;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

import com.tencent.smtt.sdk.WebView;

public class SeaStartsActivity_ViewBinding implements Unbinder {
  private SeaStartsActivity target;

  @UiThread
  public SeaStartsActivity_ViewBinding(SeaStartsActivity target) {
    // When no root is given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeaStartsActivity_ViewBinding(SeaStartsActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeaStartsActivity target = this.target;
    // A second unbind throws here, since target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
