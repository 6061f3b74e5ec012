/*
 * View binding for EssenceDetailActivity: the constructors look up the four views and assign them
 * to the activity's fields, and the error layout's back button is wired to onClickBack. unbind
 * reverses all of this and can run only once.
 */
package cn.elrotia.student.info;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class EssenceDetailActivity_ViewBinding implements Unbinder {
    private EssenceDetailActivity target;

    private View errorTitleBackView;

    @UiThread
    public EssenceDetailActivity_ViewBinding(EssenceDetailActivity target) {
        // Without a source view, lookups run against the activity's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EssenceDetailActivity_ViewBinding(final EssenceDetailActivity target, View source) {
        this.target = target;

        View view;
        target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
        target.errorTitleBody = Utils.findRequiredViewAsType(source, R.id.error_title_body, "field 'errorTitleBody'", RelativeLayout.class);
        target.errorTitleTop = Utils.findRequiredViewAsType(source, R.id.error_title_top, "field 'errorTitleTop'", TextView.class);
        target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
        // The back button is kept in a field so unbind can detach its listener;
        // DebouncingOnClickListener filters out repeated taps.
        view = Utils.findRequiredView(source, R.id.error_title_back, "method 'onClickBack'");
        errorTitleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EssenceDetailActivity target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appErrorBody = null;
        target.errorTitleBody = null;
        target.errorTitleTop = null;
        target.mBridgeWebView = null;

        errorTitleBackView.setOnClickListener(null);
        errorTitleBackView = null;
    }
}
