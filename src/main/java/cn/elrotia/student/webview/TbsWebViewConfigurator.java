/*
 * Makes the same setter calls as SystemWebViewConfigurator, in the same order, on the project's
 * bridge BridgeWebView built on the com.tencent.smtt.sdk types. The mixed-content and cache modes
 * are passed as raw integers instead of named constants.
 */
package cn.elrotia.student.webview;

import android.text.TextUtils;
import android.view.View;

import cn.elrotia.student.webview.bridge.BridgeWebView;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class TbsWebViewConfigurator {
    public void configure(BridgeWebView bwv) {
        WebSettings settings = bwv.getSettings();

        settings.setMixedContentMode(2);

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(-1);

        // Nothing in this class turns image loading back on; a view client has to.
        settings.setLoadsImagesAutomatically(false);
        // An empty agent becomes " elrotia", and any other agent gets " elrotia" appended.
        if (TextUtils.isEmpty(settings.getUserAgentString())) {
            settings.setUserAgentString(" elrotia");
        } else {
            settings.setUserAgentString(settings.getUserAgentString().concat(" elrotia"));
        }

        bwv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bwv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Replaces any chrome client set earlier, and onJsAlert keeps the default handling.
        bwv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView wb, String u, String m, final JsResult r) {
                return super.onJsAlert(wb, u, m, r);
            }
        });
    }
}
