/*
 * Shows a web page whose address comes from the config repository, inside an in-app web view.
 * onCreate first sets up the view in initView. It then reads the integer passed to start, picks
 * one of two titles from it and calls loadAppDescription. That method fetches the URL on an io
 * thread and loads it on the main thread, with the integer appended as a type parameter. Fetch
 * failures and page errors go to showErrorBody, which reveals the error panel only while the
 * device reports no usable network. onDestroy empties, detaches and destroys the web view before
 * the superclass teardown.
 */
package cn.elrotia.student.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.ApiError;
import cn.elrotia.student.network.ApiManager;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.network.ConfigRepository;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;
import retrofit2.Response;

public class FunctionWebActivity extends NavBaseActivity {
    /**
     * Intent key under which start stores the function code; onCreate reads it back and uses 0
     * when the extra is missing.
     */
    private static final String EXTRA_FROM_FUNCTION = "extra_from_function";

    /**
     * Error panel filled in by the view binder. onNext hides it and only showErrorBody shows it.
     * Every use checks for null because unbind sets it to null.
     */
    @BindView(R.id.app_error_body)
    View appErrorBody;
    /**
     * Looked up by id in initView rather than bound. onDestroy sets it to null, and onNext checks
     * for null, so a URL that arrives after destroy is not loaded.
     */
    private WebView webView;
    /**
     * 0 selects the first title and any other value the second. The same value is sent to the page
     * as the type parameter.
     */
    private int fromFunction;

    /**
     * Packs the function code into the intent and starts the screen through the given context.
     */
    public static void start(Context context, int fromFunction) {
        Intent intent = new Intent(context, FunctionWebActivity.class);
        intent.putExtra(EXTRA_FROM_FUNCTION, fromFunction);
        context.startActivity(intent);
    }

    /**
     * Runs from onCreate before the URL is requested, so the download handler and page client are
     * in place before any page loads.
     */
    protected void initView() {
        webView = findViewById(R.id.web_view);
        // Downloads are not saved by the view; DownloadHandler hands each one to another app.
        webView.setDownloadListener(new DownloadHandler());
        final WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setDefaultTextEncodingName("UTF-8");// 设置字符编码
        set.setBuiltInZoomControls(true); // 启用内置缩放
        set.setSupportZoom(true); // 可以缩放
        set.setUseWideViewPort(true);// 支持 viewport 宽度设置

        set.setLoadWithOverviewMode(true); //  和setUseWideViewPort(true)一起解决网页自适应问题

        set.setDomStorageEnabled(true); // 开启 DOM storage
        // The marker " elrotia" is added to the user agent. If the default user agent is empty, the
        // marker alone is used, leading space included.
        if (TextUtils.isEmpty(set.getUserAgentString())) {
            set.setUserAgentString(" elrotia");
        } else {
            set.setUserAgentString(set.getUserAgentString().concat(" elrotia"));
        }

        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Zoom is enabled a second time on the same settings object. Hiding the display zoom
        // controls keeps pinch zoom without on-screen buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }
        // An initial scale of 1 percent, together with overview mode, opens the page zoomed out to
        // fit the view width.
        webView.setInitialScale(1);
        webView.setWebViewClient(new FunctionWebViewClient());
    }

    /**
     * Opens each download URL in whatever app handles ACTION_VIEW for it. If no such app exists,
     * the exception is only logged and the download does nothing.
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // 创建Uri对象，parse()是转换路径的方法
            Uri uri = Uri.parse(url);
            // 创建Intent，传入打开动作和要打开的uri
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // 开启意图
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Page events for this screen: load errors feed showErrorBody, and link clicks are kept inside
     * this view.
     */
    class FunctionWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView socketViews, String s) {
            // Turns automatic image loading on after each page finishes. Nothing shown turns it
            // off, so this only acts when the setting starts off.
            if (!socketViews.getSettings().getLoadsImagesAutomatically()) {
                socketViews.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedError(WebView webview, WebResourceRequest webResourceRequest, WebResourceError error) {
            super.onReceivedError(webview, webResourceRequest, error);
            if (error != null) {
                String description = error.getDescription().toString();
                // With no network the panel is requested at once. With a network, only
                // descriptions containing either of the two matched texts are passed on.
                // showErrorBody checks the network again, so a match while online shows nothing
                // unless the connection drops in between.
                if (!NetworkUtils.isNetworkConnectedAndAvailable(FunctionWebActivity.this)) {
                    showErrorBody();
                } else {
                    if (!TextUtils.isEmpty(description)) {
                        if (description.contains("ERR_INTERNET_DISCONNECTED")) {
                            showErrorBody();
                        } else if (description.contains("net::net::<unknown>")) {
                            showErrorBody();
                        }
                    }
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs starting with "http", which also covers "https", are loaded in this view.
            // An empty URL or any other scheme is dropped. Both return true.
            if (!TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http"))) {
                // Loading the URL here and returning true keeps the navigation inside this view
                // instead of leaving the engine to handle it.
                view.loadUrl(url);
                return true;
            } else {
                return true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Read before the title is chosen and before the fetch, because onNext appends it to the
        // URL.
        fromFunction = getIntent().getIntExtra(EXTRA_FROM_FUNCTION, 0);
        if (fromFunction == 0) {
            setTitle(R.string.app_description);
        } else {
            setTitle(R.string.app_description_1);
        }
        // Runs last, so that the web view and fromFunction are both ready when the URL arrives.
        loadAppDescription();
    }

    /**
     * The config key is fixed whatever the function code is; pages differ only by the type
     * parameter. The observer runs on the main thread so it can touch views.
     */
    private void loadAppDescription() {
        ConfigRepository.getInstance().getUrl("app_description_other")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<String>() {
                               @Override
                               public void onNext(String url) {
                                   if (appErrorBody != null) {
                                       appErrorBody.setVisibility(View.GONE);
                                   }
                                   if (webView != null && !TextUtils.isEmpty(url)) {
                                       // For example, a URL "u" with fromFunction 2 loads
                                       // "u?type=2".
                                       webView.loadUrl(url + "?type=" + fromFunction);
                                   } else {
                                       // An empty URL, or a web view already cleared by onDestroy,
                                       // gives a toast instead of a load.
                                       Toaster.showShortText(FunctionWebActivity.this, getString(R.string.app_description_url_error));
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // If an HTTP error body parses into an ApiError, the server did
                                   // answer, so only a toast appears. A missing or unparsable body
                                   // falls through to showErrorBody.
                                   if (e instanceof HttpException) {
                                       ApiError apiError = null;
                                       HttpException httpException = (HttpException) e;
                                       Response<?> response = httpException.response();
                                       if (response != null && response.errorBody() != null) {
                                           try {
                                               apiError = ApiManager.getInstance().parseResponse(response.errorBody());
                                           } catch (Exception e1) {
                                               e1.printStackTrace();
                                           }
                                       }
                                       if (apiError != null) {
                                           Toaster.showShortText(FunctionWebActivity.this, getString(R.string.app_description_url_error));
                                       } else {
                                           showErrorBody();
                                       }
                                   } else {
                                       // An error whose message is exactly "closed" is ignored;
                                       // every other non-HTTP error goes to showErrorBody.
                                       if ("closed".equals(e.getMessage())) {
                                       } else {
                                           showErrorBody();
                                       }
                                   }
                               }
                           }
                );
    }

    /**
     * The only path that shows the error panel, and it never hides it; hiding happens in onNext.
     */
    private void showErrorBody() {
        if (appErrorBody != null) {
            // 只有没有网络，才显示
            if (!NetworkUtils.isNetworkConnectedAndAvailable(FunctionWebActivity.this)) {
                appErrorBody.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != webView) {
            // Loading empty HTML first replaces the current page before the view is detached and
            // torn down.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

            ViewParent parent = webView.getParent();

            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            // Any throwable from destroy is swallowed, so the field is still cleared and
            // super.onDestroy still runs.
            try {
                webView.destroy();

            } catch (Throwable ex) {

            }
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutRes() {
        // This layout needs an app_error_body view, which the binder requires, and a web_view,
        // which initView looks up.
        return R.layout.activity_baseweb_error;
    }
}
