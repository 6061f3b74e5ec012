/*
 * Applies common settings to a jsbridge BridgeWebView: JavaScript, DOM storage, file access, zoom
 * controls, app cache, database storage, default cache mode and mixed-content compatibility mode.
 * Image auto-loading is turned off here and is expected to be turned back on by a view client's
 * onPageFinished. " elrotia" is appended to the user agent. A pass-through chrome client is
 * installed, so a caller that needs its own must set it after calling configure.
 */
package cn.elrotia.student.webview;

import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class SystemWebViewConfigurator {
    public void configure(BridgeWebView bwv) {
        WebSettings settings = bwv.getSettings();

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // A view client turns image loading back on, as ConfigWebViewClient and
        // SubjectWebActivity's client do in onPageFinished.
        settings.setLoadsImagesAutomatically(false);
        // An empty agent becomes " elrotia" with its leading space. An agent "X" becomes "X
        // elrotia".
        if (TextUtils.isEmpty(settings.getUserAgentString())) {
            settings.setUserAgentString(" elrotia");
        } else {
            settings.setUserAgentString(settings.getUserAgentString().concat(" elrotia"));
        }

        bwv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bwv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Replaces any chrome client set earlier, and onJsAlert defers to the default behaviour.
        bwv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView wb, String u, String m, final JsResult r) {
                return super.onJsAlert(wb, u, m, r);
            }
        });
    }

    /**
     * A non-static inner class, so creating one needs an instance of the enclosing configurator.
     * It pairs the image re-enabling with cancelling on certificate errors.
     */
    class ConfigWebViewClient extends BridgeWebViewClient {

        public ConfigWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            handler.cancel();

        }
    }
}
