/*
 * Hosts one web page in a bridge-enabled WebView. onCreate runs initView, which reads the URL from
 * the intent, configures the view, installs the clients, registers the page-callable handlers and
 * loads the page. There is no login support and no reload timer. The goBack handler lets the page
 * choose between stepping back in history and closing, through goBackOrFinish. The back key steps
 * through history only while the device is connected. onDestroy releases the view first and the
 * chrome client after super.onDestroy.
 */
package cn.elrotia.student.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;

import cn.elrotia.common.util.ClickThrottle;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.util.ConnectivityUtil;
import cn.elrotia.student.util.DeviceInfo;
import cn.elrotia.student.util.StatusBarUtil;
import cn.elrotia.student.webview.bridge.BridgeWebView;
import cn.elrotia.student.webview.bridge.BridgeWebViewClient;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class EnergyWebActivity extends NavBaseActivity {

    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;

    private String mWebUrl;

    private MyWebChromeClient mChromeClient;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_custom_web;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * 拦截url跳转
     */

    static class EnergyWebViewClient extends BridgeWebViewClient {
        public EnergyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Turns automatic image loading back on after a page finishes if it was off.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            // Cancels the request on every certificate error before the parent handler runs.
            handler.cancel();
            super.onReceivedSslError(webView, handler, sslError);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                                    WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Records nothing, so the parent alone decides whether an intercepted link is
            // followed.
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    /**
     * Registers handlers before initView calls loadUrl; nothing is registered if the view is not
     * bound.
     */
    private void registerJsHandlers() {
        if (this.mBridgeWebView != null) {
            // Sends device info to the page's getCookie handler at once and ignores the reply.
            this.mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new DeviceInfo(true)),
                    new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });

            this.mBridgeWebView.registerHandler("getCookie", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    if (null != function) {
                        function.onCallBack(JSON.toJSONString(new DeviceInfo(true)));
                    }
                }
            });

            this.mBridgeWebView.registerHandler("getNetWork", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    if (null != function) {
                        // Replies with a plain string, not JSON.
                        String networkType = NetworkTypeHelper.getNetworkType(EnergyWebActivity.this);
                        function.onCallBack(networkType);
                    }
                }
            });
            this.mBridgeWebView.registerHandler("onSwitchOpen", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    // Turns light status bar mode off; onSwitchClose restores the state initView
                    // set. Neither sends a reply.
                    LightStatusBarUtils.setLightStatusBar(EnergyWebActivity.this, false);
                }
            });
            this.mBridgeWebView.registerHandler("onSwitchClose", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    LightStatusBarUtils.setLightStatusBar(EnergyWebActivity.this, true);
                }
            });
            this.mBridgeWebView.registerHandler("goBack", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    // Accepts a JSON object or bare text. {"isFinish":true} closes the page.
                    // {"isFinish":false} or a missing key goes back in history, closing only when
                    // there is none. Text that is not a JSON object reaches the catch: the string
                    // isGoBack passes true and closes, any other text passes false and goes back.
                    boolean isFinish = false;
                    try{
                        JSONObject jsonObject = new JSONObject(data);
                        isFinish = jsonObject.optBoolean("isFinish");
                        goBackOrFinish(isFinish);
                    }catch (Exception e){
                        e.printStackTrace();
                        goBackOrFinish("isGoBack".equals(data));
                    }
                }
            });
            this.mBridgeWebView.registerHandler("jumpToInformation", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    // Returns early on empty data, on a repeat tap inside the throttle window, and
                    // when offline, showing a long toast in the offline case.
                    if (TextUtils.isEmpty(data)) return;

                    if (ClickThrottle.isLongThrottled()) return;

                    if (!NetworkUtils.isNetworkConnectedAndAvailable(EnergyWebActivity.this)) {
                        Toaster.showLongText(EnergyWebActivity.this, getString(R.string.api_error_network_not_available));
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        jsonObject.optString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * true always closes. false steps back when the page has history and closes otherwise. Both
     * closing paths stop loading first, and finish then blanks the view.
     */
    private void goBackOrFinish(boolean isFinish){
        if (isFinish) {
            if (mBridgeWebView != null) {
                mBridgeWebView.stopLoading();
            }
            EnergyWebActivity.this.finish();
        } else {
            if (mBridgeWebView != null
                    && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
            } else {
                if (mBridgeWebView != null) {
                    mBridgeWebView.stopLoading();
                }
                EnergyWebActivity.this.finish();
            }
        }
    }

    /**
     * The extra key must match the one initView reads back.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, EnergyWebActivity.class);
        intent.putExtra("intent_web_url", url);
        context.startActivity(intent);
    }

    /**
     * Replaces the page with about:blank before closing.
     */
    @Override
    public void finish() {
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl("about:blank");
        }
        super.finish();
    }

    /**
     * Runs from onCreate after super.onCreate. Settings set after the configurator override its
     * values for the same options. The clients and handlers are in place before loadUrl, so the
     * first page already goes through them.
     */
    protected void initView(){
        StatusBarUtil.fitContentView(findViewById(android.R.id.content));
        LightStatusBarUtils.setLightStatusBar(this, true);

        // Null when the extra is absent.
        mWebUrl = getIntent().getStringExtra("intent_web_url");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        TbsWebViewConfigurator configurator = new TbsWebViewConfigurator();
        configurator.configure(mBridgeWebView);

        mBridgeWebView.getSettings().setLoadWithOverviewMode(true);
        mBridgeWebView.getSettings().setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBridgeWebView.getSettings().setMixedContentMode(0);
        }

        mBridgeWebView.setWebViewClient(new EnergyWebViewClient(mBridgeWebView));
        mChromeClient = new MyWebChromeClient(this, mBridgeWebView);
        mBridgeWebView.setWebChromeClient(mChromeClient);
        mBridgeWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mBridgeWebView.setBackgroundResource(R.color.white);
        registerJsHandlers();
        mBridgeWebView.loadUrl(mWebUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Teardown order: blank content, detach, stop, clear, destroy, then null the field, so late
     * bridge callbacks see null. The inner catch keeps a failing destroy from skipping the
     * nulling. The outer catch keeps super.onDestroy and the chrome client release from being
     * skipped.
     */
    @Override
    protected void onDestroy() {
        try {
            if (this.mBridgeWebView != null) {
                this.mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                ViewParent parent = this.mBridgeWebView.getParent();
                if (null != parent) {
                    ((ViewGroup) parent).removeView(this.mBridgeWebView);
                }
                this.mBridgeWebView.stopLoading();
                this.mBridgeWebView.clearHistory();
                this.mBridgeWebView.clearView();
                this.mBridgeWebView.removeAllViews();

                try {
                    this.mBridgeWebView.destroyDrawingCache();
                    this.mBridgeWebView.destroy();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                this.mBridgeWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // The chrome client is released after super.onDestroy; a failure is only printed.
        try {
            if (mChromeClient != null) {
                mChromeClient.release();
                mChromeClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves fullscreen first. Steps back in history only when there is history and
     * ConnectivityUtil reports a connection; offline, the key falls to the default handling even
     * with history. A goBack failure is printed, and the key still counts as handled.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mChromeClient != null && mChromeClient.exitFullscreenIfActive()) {
                return true;
            }
            if (mBridgeWebView != null && mBridgeWebView.canGoBack() && ConnectivityUtil.isConnected(this)) {
                try {
                    mBridgeWebView.goBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
