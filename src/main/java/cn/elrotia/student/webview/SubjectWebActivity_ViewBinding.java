/*
 * Assigns SubjectWebActivity.mBridgeWebView from the view with id web_view, found under the
 * window's decor view or under a supplied root, and clears it on unbind. findRequiredViewAsType
 * fails when that view is missing or has another type.
 */
package cn.elrotia.student.webview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class SubjectWebActivity_ViewBinding implements Unbinder {
    private SubjectWebActivity target;

    @UiThread
    public SubjectWebActivity_ViewBinding(SubjectWebActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SubjectWebActivity_ViewBinding(SubjectWebActivity target, View source) {
        this.target = target;

        target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SubjectWebActivity target = this.target;
        // A second unbind throws, because the target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBridgeWebView = null;
    }
}
