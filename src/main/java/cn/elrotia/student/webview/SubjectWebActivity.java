/*
 * Shows a subject page in a jsbridge BridgeWebView. onCreate calls initWebView, which reads the
 * "id" extra, registers the page-callable handlers, installs SubjectWebViewClient and the shared
 * settings, and adds a chrome client for fullscreen video. It then calls loadSubject, which
 * fetches a base URL off the main thread and loads it with the subject id as a query parameter.
 * customView, fullscreenHolder and customViewCallback hold the fullscreen state, which the back
 * key and the chrome client share. Back navigation, from the key or from the page's goBack
 * handler, walks the web history before finishing. onDestroy tears the view down and sets the
 * field to null, and the handlers check for that null.
 */
package cn.elrotia.student.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import cn.elrotia.student.R;
import cn.elrotia.student.account.LoginSelectActivity;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.network.ConfigRepository;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.util.DeviceInfo;
import cn.elrotia.student.util.StatusBarUtil;
import cn.elrotia.student.widget.LoadingDialogHelper;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import org.json.JSONObject;

public class SubjectWebActivity extends NavBaseActivity {

    /**
     * Assigned by SubjectWebActivity_ViewBinding from R.id.web_view. It is set to null in
     * onDestroy, which is why the callbacks check it.
     */
    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;

    /**
     * Non-null exactly while a page video is shown fullscreen.
     */
    private View customView;
    private FullscreenHolder fullscreenHolder;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Taken from the "id" extra. If it is absent, string concatenation in loadSubject produces
     * "subjectId=null".
     */
    private String subjectId;

    // 由网页的 favorite 接口设置
    private boolean isFavorite = true;

    /**
     * The order matters. SystemWebViewConfigurator.configure installs its own chrome client, so
     * the fullscreen chrome client must be set afterwards or it would be replaced. loadSubject
     * runs last, so the first page load sees the handlers and both clients.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        subjectId = getIntent().getStringExtra("id");

        /***
         * 注册js调用
         */
        registerHandlers();

        SubjectWebViewClient bridgeWebViewClient = new SubjectWebViewClient(mBridgeWebView);
        mBridgeWebView.setWebViewClient(bridgeWebViewClient);


        new SystemWebViewConfigurator().configure(mBridgeWebView);

        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame is shown while a video is loading.
                FrameLayout frameLayout = new FrameLayout(SubjectWebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }
        });


        loadSubject();
    }

    /**
     * Undoes enterFullscreen. Fields are cleared before the callback runs, so a repeated call
     * returns at the null check.
     */
    private void exitFullscreen() {
        try {
            if (null == customView) {
                return;
            }

            // true clears FLAG_FULLSCREEN, as setFullscreenFlag inverts its argument.
            setFullscreenFlag(true);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            decorView.removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            mBridgeWebView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the URL stored under "dataissue_career_subject". The lookup runs on the io
     * scheduler, and the result is delivered on the main thread, where loadUrl must run.
     */
    private void loadSubject() {
        ConfigRepository.getInstance().getUrl("dataissue_career_subject")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<String>() {
                    @Override
                    public void onNext(String url) {
                        // The dialog is dismissed on every outcome, including the early returns
                        // below.
                        LoadingDialogHelper.dismissDialog();
                        if (null == mBridgeWebView) {
                            return;
                        }
                        // When not logged in, the login screen opens and no page loads, but this
                        // activity stays open.
                        if (!MyApplication.getApp().isLogined()) {
                            LoginSelectActivity.start(SubjectWebActivity.this);
                            return;
                        }

                        if (TextUtils.isEmpty(UserPrefs.getAccountId())) {
                            return;
                        }
                        // For example, base "B" and id "42" give "B?subjectId=42".
                        String targetUrl = url + "?subjectId=" + subjectId;
                        mBridgeWebView.loadUrl(targetUrl);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs first, then the loading dialog
                        // is dismissed.
                        super.onError(e);
                        LoadingDialogHelper.dismissDialog();
                    }
                });
    }

    /**
     * js 交互
     */
    private void registerHandlers() {
        // Nothing is registered if the view was never bound.
        if (null == this.mBridgeWebView) {
            return;
        }

        // Pushes the DeviceInfo(true) JSON to the page-side "getCookie" handler and discards the
        // reply.
        mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new DeviceInfo(true)), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });

        // 网页调用Android，提供cookie信息
        mBridgeWebView.registerHandler("getCookie", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Answers only when the page supplied a callback, with the same JSON that was
                // pushed above.
                if (function != null) {
                    function.onCallBack(JSON.toJSONString(new DeviceInfo(true)));
                }
            }
        });

        // 网页调用Android，提供网络类型
        mBridgeWebView.registerHandler("getNetWork", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (function != null) {
                    // Replies with the string NetworkTypeHelper computes for this activity.
                    function.onCallBack(NetworkTypeHelper.getNetworkType(SubjectWebActivity.this));
                }
            }
        });

        // 网页调用Android，设置状态栏样式
        mBridgeWebView.registerHandler("onSwitchOpen", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Ignores the data and passes false, while onSwitchClose passes true, so the two
                // handlers switch the light status-bar mode off and on.
                LightStatusBarUtils.setLightStatusBar(SubjectWebActivity.this, false);

            }
        });

        // 网页调用Android，设置状态栏样式
        mBridgeWebView.registerHandler("onSwitchClose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LightStatusBarUtils.setLightStatusBar(SubjectWebActivity.this, true);
            }
        });

        /**
         * 收藏
         */
        mBridgeWebView.registerHandler("favorite", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The type value decides the field: {"type":1} sets isFavorite true. Any other
                    // number, or a missing type, which optInt reads as 0, sets it false. Data that
                    // is not a JSON object throws and leaves the field unchanged.
                    JSONObject jsonObject = new JSONObject(data);
                    int type = jsonObject.optInt("type");
                    if (type == 1) {
                        isFavorite = true;
                    } else {
                        isFavorite = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        /**
         * 网页返回事件
         */
        mBridgeWebView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The exact string "isGoBack" closes the screen immediately. Any other data steps
                // back one page in the web history, or finishes when there is no history left.
                if ("isGoBack".equals(data)) {
                    if (null != mBridgeWebView) {
                        mBridgeWebView.stopLoading();
                    }
                    // Goes through the overridden finish, which blanks the page first.
                    SubjectWebActivity.this.finish();
                } else {
                    if (null != mBridgeWebView && mBridgeWebView.canGoBack()) {
                        mBridgeWebView.goBack();
                    } else {
                        if (null != mBridgeWebView) {
                            mBridgeWebView.stopLoading();
                        }
                        SubjectWebActivity.this.finish();
                    }
                }
            }
        });

    }


    /**
     * Stores the id under "id", the key initWebView reads.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, SubjectWebActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * true writes 0 and clears FLAG_FULLSCREEN, false sets it. The mask limits the change to that
     * bit, so enterFullscreen's false gives a fullscreen window.
     */
    private void setFullscreenFlag(boolean enable) {
        int flag;
        if (enable) {
            flag = 0;
        } else {
            flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        try {
            getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A second request while one video is showing is refused through its callback. Otherwise the
     * window goes fullscreen and landscape, the web view is hidden, and the video is wrapped in a
     * black holder over the decor view. The view and callback are remembered for exitFullscreen.
     */
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            if (null != customView) {
                callback.onCustomViewHidden();
                return;
            }

            setFullscreenFlag(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // INVISIBLE keeps the web view's layout space, so the page does not reflow underneath.
            mBridgeWebView.setVisibility(View.INVISIBLE);

            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            fullscreenHolder = new FullscreenHolder(this);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            fullscreenHolder.addView(view, layoutParams);
            decorView.addView(fullscreenHolder, layoutParams);

            customView = view;
            customViewCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loading about:blank unloads the current page before the activity finishes.
     */
    @Override
    public void finish() {
        if (null != mBridgeWebView) {
            mBridgeWebView.loadUrl("about:blank");
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyTo(findViewById(android.R.id.content));

        // initWebView calls mBridgeWebView directly without a null check, so the view must already
        // be bound when this runs.
        initWebView();
    }

    @Override
    protected void onDestroy() {
        // Blanks the page and detaches the view before destroy(). destroy gets its own try block
        // so that failures there still let the field become null. Bridge callbacks that arrive
        // later then see null and return.
        if (null != mBridgeWebView) {
            mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = mBridgeWebView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(mBridgeWebView);
            }
            mBridgeWebView.stopLoading();
            mBridgeWebView.clearHistory();
            mBridgeWebView.clearView();
            mBridgeWebView.removeAllViews();
            try {
                mBridgeWebView.destroyDrawingCache();
                mBridgeWebView.destroy();
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
            mBridgeWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves fullscreen video, then steps back in the web history, and only after
        // that falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != customView) {
                exitFullscreen();
                return true;
            }
            if (null != mBridgeWebView && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        // Every other key passes through unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_master_matrix_web;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Black backdrop for the video. onTouchEvent returns true, so touches the video does not
     * handle stop here instead of reaching the hidden page.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    static class SubjectWebViewClient extends BridgeWebViewClient {

        public SubjectWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Image loading is switched off in SystemWebViewConfigurator and turned back on once
            // the first page finishes. After that it stays on for later pages.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            handler.cancel();
        }
    }

}
