/*
 * Hosts one web page in a bridge-enabled WebView. onCreate reads the URL from the intent,
 * configures the view, installs the clients and registers the page-callable handlers, then loads
 * the page and starts listening for login events. The page asks for device info, network type,
 * status bar style, closing or login through the handlers. The callLogin handler and the RxBus
 * subscriber share mLoginCallback, so a login that completes later can still answer the page's
 * request. A static flag set by the view client blocks the delayed reload; only finish and
 * onDestroy reset it.
 */
package cn.elrotia.student.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.RequiresApi;

import butterknife.BindView;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.util.DeviceInfo;
import cn.elrotia.student.util.LoginNetworkChecker;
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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CustomWebActivity extends NavBaseActivity {

    @BindView(R.id.web_view) BridgeWebView mBridgeWebView;

    private String mWebUrl;
    /**
     * Response function of the most recent callLogin request; kept so a later login_success event
     * can answer it, and cleared in onDestroy.
     */
    private CallBackFunction mLoginCallback = null;
    /**
     * Subscription to RxBus login events; disposed before resubscribing and again in onDestroy.
     */
    private Disposable mLoginDisposable;
    /**
     * Handle of the pending delayed reload; scheduling a new one disposes it, so at most one timer
     * is live.
     */
    private Disposable mReloadDisposable;
    private MyWebChromeClient mChromeClient;
    /**
     * Static, so every instance of this activity shares it: set when the view client intercepts a
     * navigation, it suppresses the delayed reload until finish or onDestroy resets it.
     */
    private static boolean urlOverridden;

    @Override protected int getContentLayoutRes() {
        return R.layout.activity_custom_web;
    }

    @Override protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Waits 200 ms, then reloads on the main thread unless an intercepted navigation set the flag;
     * a timer error reloads regardless of the flag. Cancelling the old timer first means calls 100
     * ms apart produce one reload, 200 ms after the last call.
     */
    private void scheduleReload() {
        if (mReloadDisposable != null) {
            mReloadDisposable.dispose();
        }

        Observable
                .timer(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override public void onSubscribe(Disposable d) {
                        // Kept so a later schedule or onDestroy can cancel this timer.
                        mReloadDisposable = d;
                    }

                    @Override public void onNext(Long aLong) {
                        // The null check covers a tick that arrives after onDestroy has cleared
                        // the view.
                        if (mBridgeWebView != null && !urlOverridden) {
                            mBridgeWebView.reload();
                        }
                    }

                    @Override public void onError(Throwable e) {
                        if (mBridgeWebView != null) {
                            mBridgeWebView.reload();
                        }
                    }

                    @Override public void onComplete() {
                    }
                });
    }

    /**
     * 拦截url跳转
     */

    static class CustomWebViewClient extends BridgeWebViewClient {
        public CustomWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Turns automatic image loading back on once a page finishes if the settings had it
            // off, so this and later pages fetch their images.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override public void onReceivedError(WebView webView, int i, String s, String s1) {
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
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Records the interception in the shared static flag; the parent's return value still
            // decides whether the view follows the link.
            urlOverridden = true;
            return super.shouldOverrideUrlLoading(webView, s);
        }
    }

    /**
     * Registers the handlers before onCreate calls loadUrl, so they are in place when the page
     * starts calling. Each handler answers through the response function it is given, with JSON or
     * a plain string. Nothing is registered if the view is not bound.
     */
    private void registerJsHandlers() {
        if (this.mBridgeWebView != null) {
            // Sends device info to the page's own getCookie handler at once; the page's reply is
            // ignored.
            this.mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new DeviceInfo(true)),
                    new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });

            this.mBridgeWebView.registerHandler("getCookie", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    // Replies only when the page supplied a response function.
                    if (null != function) {
                        function.onCallBack(JSON.toJSONString(new DeviceInfo(true)));
                    }
                }
            });

            this.mBridgeWebView.registerHandler("getNetWork", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    if (null != function) {
                        // Replies with the plain string from NetworkTypeHelper, not JSON.
                        String networkType = NetworkTypeHelper.getNetworkType(CustomWebActivity.this);
                        function.onCallBack(networkType);
                    }
                }
            });
            this.mBridgeWebView.registerHandler("onSwitchOpen", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    // Turns light status bar mode off; onSwitchClose turns it back on, the state
                    // onCreate set. Neither handler sends a reply.
                    LightStatusBarUtils.setLightStatusBar(CustomWebActivity.this, false);
                }
            });
            this.mBridgeWebView.registerHandler("onSwitchClose", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    LightStatusBarUtils.setLightStatusBar(CustomWebActivity.this, true);
                }
            });
            this.mBridgeWebView.registerHandler("goBack", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    if (mBridgeWebView != null) {
                        // Stops any load in progress; finish then blanks the view and resets the
                        // shared flag.
                        mBridgeWebView.stopLoading();
                    }
                    CustomWebActivity.this.finish();
                }
            });
            this.mBridgeWebView.registerHandler("callLogin", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    // Stored before the check, so if the check fails the request stays pending and
                    // the subscriber answers it on a later login_success event.
                    mLoginCallback = function;
                    if (!LoginNetworkChecker.checkLoginAndNetwork(CustomWebActivity.this)) {
                        return;
                    }
                    // When the check passes, this answers at once with the same payload a login
                    // event would send. The stored function is kept, so a later login_success
                    // answers it again.
                    if (mLoginCallback != null) {
                        mLoginCallback.onCallBack(JSON.toJSONString(new DeviceInfo(true)));
                    }
                }
            });
            this.mBridgeWebView.registerHandler("config", new BridgeHandler() {
                @Override public void handler(String data, CallBackFunction function) {
                    if (null != function) {
                        // Unlike the other handlers, config builds DeviceInfo with no argument.
                        function.onCallBack(JSON.toJSONString(new DeviceInfo()));
                    }
                }
            });
        }
    }

    /**
     * The extra key must match the one onCreate reads back.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CustomWebActivity.class);
        intent.putExtra("intent_web_url", url);
        context.startActivity(intent);
    }

    /**
     * Listens for String events on the RxBus and acts only on login_success. A pending callLogin
     * request gets the device info as its answer; with none pending, the page's callLoginSuccess
     * handler is called instead and its reply is ignored. Disposing any earlier subscription first
     * keeps one listener per activity.
     */
    private void subscribeLoginEvent() {
        if (mLoginDisposable != null) {
            mLoginDisposable.dispose();
        }

        RxBus
                .getInstance()
                .toTypedObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<String>() {

                    @Override
                    @RequiresApi(api = 17)
                    public void onNext(String event) {
                        // Skips events that arrive after destruction; isDestroyed needs API 17,
                        // hence the annotation.
                        if (event.equals("login_success")
                                && !CustomWebActivity.this.isDestroyed()) {
                            if (mLoginCallback != null) {
                                mLoginCallback.onCallBack(
                                        JSON.toJSONString(new DeviceInfo(true)));
                            } else {
                                if (mBridgeWebView != null) {
                                    mBridgeWebView.callHandler("callLoginSuccess",
                                            JSON.toJSONString(new DeviceInfo(true)),
                                            new CallBackFunction() {
                                                @Override
                                                public void onCallBack(String data) {

                                                }
                                            });
                                }
                            }
                        }
                    }

                    @Override public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // The parent observer gets the handle first; it is then kept so onDestroy
                        // and a resubscribe can dispose it.
                        mLoginDisposable = disposable;
                    }
                });
    }

    /**
     * Replaces the page with about:blank before closing. It also resets the shared static flag, so
     * the next instance starts with reloads allowed.
     */
    @Override public void finish() {
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl("about:blank");
        }
        urlOverridden = false;
        super.finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fits the content under the status bar, then turns on light status bar mode.
        StatusBarUtil.fitContentView(findViewById(android.R.id.content));
        LightStatusBarUtils.setLightStatusBar(this, true);

        // getStringExtra returns null when the extra is absent, for example when the activity is
        // started without start().
        mWebUrl = getIntent().getStringExtra("intent_web_url");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        TbsWebViewConfigurator configurator = new TbsWebViewConfigurator();
        configurator.configure(mBridgeWebView);

        // These settings come after the configurator, so they override any value it gave the same
        // options.
        mBridgeWebView.getSettings().setLoadWithOverviewMode(true);
        mBridgeWebView.getSettings().setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBridgeWebView.getSettings().setMixedContentMode(0);
        }

        // Both clients are installed and the handlers registered before loadUrl, so the first page
        // already goes through them.
        mBridgeWebView.setWebViewClient(new CustomWebViewClient(mBridgeWebView));
        mChromeClient = new MyWebChromeClient(this, mBridgeWebView);
        mBridgeWebView.setWebChromeClient(mChromeClient);
        mBridgeWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mBridgeWebView.setBackgroundResource(R.color.white);
        registerJsHandlers();
        mBridgeWebView.loadUrl(mWebUrl);
        subscribeLoginEvent();
    }

    /**
     * Tears the view down in order: blank content, detach from the layout, stop, clear history and
     * views, destroy, then null the field. Late bridge callbacks and timer ticks then see null and
     * do nothing. The inner catch keeps a failing destroy from skipping the nulling. The outer
     * catch keeps any failure from skipping the disposals and super.onDestroy below.
     */
    @Override protected void onDestroy() {
        try {
            // Reset here as well as in finish, because an activity can be destroyed without finish
            // being called.
            urlOverridden = false;
            if (this.mBridgeWebView != null) {
                this.mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                ViewParent parent = this.mBridgeWebView.getParent();
                // The parent is cast to ViewGroup so the view can be removed from the layout
                // before it is destroyed.
                if (parent != null) {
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
        if (mLoginDisposable != null) {
            mLoginDisposable.dispose();
        }
        super.onDestroy();
        try {
            // The chrome client is released after super.onDestroy; a failure is only printed.
            if (mChromeClient != null) {
                mChromeClient.release();
                mChromeClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mReloadDisposable != null) {
            mReloadDisposable.dispose();
        }
        // Drops the pending login request so the page's response function is not held past
        // destruction.
        mLoginCallback = null;
    }

    /**
     * Back key order: leave fullscreen if the chrome client reports it was active, else step back
     * in the page history, else the default handling. Other keys go straight to the default.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mChromeClient != null && mChromeClient.exitFullscreenIfActive()) {
                return true;
            }
            if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
