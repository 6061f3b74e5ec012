/*
 * Shows a course live page, whose URL start passes in, inside a bridge web view, with a simulated
 * progress bar while it loads. onCreate pads the title row for the status bar and installs the
 * page client, settings and chrome client. It then starts a slow progress run capped near 85,
 * schedules a faster run after four seconds, and loads the page. onPageFinished also starts the
 * faster run, which shows the web view and dismisses the loading dialog once the bar reaches 100.
 * Fullscreen video is moved into a black holder on the decor view in landscape and restored on
 * hide or back. progressDisposable and timerDisposable are shared across these paths and disposed
 * on back exit and destroy.
 */
package cn.elrotia.student.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.util.StatusBarUtil;
import cn.elrotia.student.widget.LoadingDialogHelper;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LiveWebActivity extends NavBaseActivity {
    /**
     * Intent key that start writes and readUrlFromIntent reads for the page URL.
     */
    private static final String INTENT_COURSE_LIVE_URL = "intent_course_live_url";

    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.course_live_title)
    ConstraintLayout constraintLayout;

    private String courseLiveUrl;
    //全屏时视频加载view
    private View customView;
    /**
     * Set together with customView while video is fullscreen; exitFullscreen clears both.
     */
    private FullscreenHolder fullscreenHolder;
    /**
     * Kept after exit; enterFullscreen overwrites it with the callback of the next video.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Base of the progress curve: the bar shows this value squared. 1.0 shows 1, and a loaded run
     * adding 10 to, say, 5.3 gives 15.3, about 234, which the bar clamps to 100.
     */
    double progress = 1.0;
    /**
     * Handle of the running 20 ms interval. There is at most one, because startProgress disposes
     * the old one before subscribing a new one.
     */
    Disposable progressDisposable;
    /**
     * Handle of the four-second timer started by scheduleProgressStart.
     */
    Disposable timerDisposable;

    private void readUrlFromIntent() {
        courseLiveUrl = getIntent().getStringExtra(INTENT_COURSE_LIVE_URL);
    }

    /**
     * Undoes enterFullscreen. It returns at once when no video is fullscreen, so the back key and
     * the chrome client can both call it.
     */
    private void exitFullscreen() {
        try {
            if (customView == null) {
                return;
            }
            // true clears FLAG_FULLSCREEN; see setFullscreenFlag for the mapping.
            setFullscreenFlag(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            if (customViewCallback != null) {
                // The engine is told the video view is gone only after the holder has left the
                // decor view.
                customViewCallback.onCustomViewHidden();
            }
            mBridgeWebView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPage() {
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl(courseLiveUrl);
        }
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, LiveWebActivity.class);
        intent.putExtra(INTENT_COURSE_LIVE_URL, url);
        context.startActivity(intent);
    }

    /**
     * After four seconds the loaded run starts even if the page has not finished, so the bar
     * completes and the web view is shown regardless. Errors and completion are ignored.
     */
    private void scheduleProgressStart() {
        Observable.timer(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        startProgress(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The null check makes repeated calls do nothing, so the tick, error, completion and restart
     * paths can all call it.
     */
    private void disposeProgressTimer() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }


    /**
     * enable true passes 0 under the FLAG_FULLSCREEN mask, clearing the flag. false sets the flag
     * and hides the status bar.
     */
    private void setFullscreenFlag(boolean enable) {
        int flag = enable ? 0 :
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        try {
            getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the web view, switches to landscape and puts the page's video view, wrapped in a black
     * holder, over the whole decor view. Exceptions are only logged.
     */
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            // A second video request while one is already shown is declined by hiding the new view
            // at once through its own callback.
            if (customView != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }
            setFullscreenFlag(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mBridgeWebView.setVisibility(View.INVISIBLE);
            final FrameLayout decor = (FrameLayout) getWindow()
                    .getDecorView();
            fullscreenHolder = new FullscreenHolder(this);
            // Match parent in both directions, so both the video and the holder fill the screen.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT);
            fullscreenHolder.addView(view, layoutParams);
            decor.addView(fullscreenHolder, layoutParams);
            customView = view;
            customViewCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With isLoaded false, each 20 ms tick sets the bar to progress squared and adds a random 0 to
     * 1. It stops once the bar passes 85, about 17 ticks from 1.0 on average. With true, progress
     * first jumps by 10, and the run ends when the bar reaches 100.
     */
    private void startProgress(final boolean isLoaded) {
        if (isLoaded) {
            progress += 10;
        }
        disposeProgressTimer();
        Observable.interval(0, 20, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (isLoaded) {
                            // The check runs before the update, so the tick after the bar hits 100
                            // reveals the page, hides the bar and closes the dialog.
                            if (mProgressBar != null && mProgressBar.getProgress() >= 100) {
                                if (mBridgeWebView != null) {
                                    mBridgeWebView.setVisibility(View.VISIBLE);
                                }
                                if (mProgressBar != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                }

                                LoadingDialogHelper.dismissDialog();
                                disposeProgressTimer();
                                return;
                            }
                        } else {
                            // The slow run stops above 85 but keeps progress, so a later loaded
                            // run continues from that value plus 10.
                            if (mProgressBar != null && mProgressBar.getProgress() > 85) {
                                disposeProgressTimer();
                                return;
                            }
                        }
                        double v = Math.pow(progress, 2);

                        if (mProgressBar != null) {
                            // The cast drops the fraction, and the bar clamps values above its
                            // maximum.
                            mProgressBar.setProgress((int) v);

                        }
                        progress += Math.random();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        disposeProgressTimer();
                    }

                    @Override
                    public void onComplete() {
                        disposeProgressTimer();
                    }
                });
    }

    @Override
    public void finish() {
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl("about:blank");
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Top padding equal to the status bar height keeps the custom title row below the status
        // bar.
        if (constraintLayout != null) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            constraintLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        StatusBarUtil.setContentPadding(findViewById(android.R.id.content));
        LightStatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The setting is static, so it turns off web content debugging for every web view in
            // the process.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        readUrlFromIntent();
        setTitle(getString(R.string.course_live_youzan));
        mBridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LiveWebViewClient webViewClient = new LiveWebViewClient(mBridgeWebView);
        mBridgeWebView.setWebViewClient(webViewClient);
        new SystemWebViewConfigurator().configure(mBridgeWebView);
        // Routes the page's fullscreen video requests to enterFullscreen and exitFullscreen. An
        // empty frame is returned as the video loading view.
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }

            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(LiveWebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

        });
        // Order: slow run, four-second fallback, then the load. If the page finishes first, its
        // loaded run replaces the slow one because startProgress disposes the previous interval.
        startProgress(false);
        scheduleProgressStart();
        loadPage();
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are disposed before the view is torn down, so no tick or timer runs
        // against a destroyed screen.
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (null != mBridgeWebView) {
            mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = mBridgeWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mBridgeWebView);
            }
            mBridgeWebView.stopLoading();
            mBridgeWebView.clearHistory();
            mBridgeWebView.clearView();
            mBridgeWebView.removeAllViews();

            try {
                mBridgeWebView.destroyDrawingCache();
                mBridgeWebView.destroy();

            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            mBridgeWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //按返回键时先退出全屏
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (customView != null) {
                exitFullscreen();
                return true;
            }
            // Outside fullscreen, back walks the page history first. Only at the first page are
            // the progress subscriptions disposed and default back handling used.
            if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
                return true;
            } else {
                if (progressDisposable != null) {
                    progressDisposable.dispose();
                }
                if (timerDisposable != null) {
                    timerDisposable.dispose();
                }
                return super.onKeyDown(keyCode, event);
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused and resumed with the activity.
        if (null != mBridgeWebView) {
            mBridgeWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (null != mBridgeWebView) {
            mBridgeWebView.onResume();
        }
        super.onResume();
    }


    /**
     * Page client on top of the bridge client; the super calls keep the bridge's own handling.
     */
    class LiveWebViewClient extends BridgeWebViewClient {

        public LiveWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView socketViews, String s) {
            super.onPageFinished(socketViews, s);
            if (!socketViews.getSettings().getLoadsImagesAutomatically()) {
                socketViews.getSettings().setLoadsImagesAutomatically(true);
            }
            // Each finished page starts a loaded run, adding another 10 to progress.
            startProgress(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Schemes other than http and https are handed to other apps via ACTION_VIEW, and a
            // failure is only logged. true stops the web view from loading them itself; false lets
            // it load http and https normally.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView socketViews, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(socketViews, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every SSL error cancels the load, so a page with a certificate problem does not
            // load.
            sslErrorHandler.cancel();
        }

    }


    /**
     * Black backdrop for fullscreen video. It consumes every touch, so touches do not reach the
     * views beneath it.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            this.setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    @Override
    protected boolean isToolbarEnabled() {
        // The layout's own title row with back_img takes the place of the base toolbar.
        return false;
    }

    /**
     * Back arrow: goes back in page history when possible, otherwise finishes the activity.
     */
    @OnClick(R.id.back_img)
    void onClickBack() {
        if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected int getContentLayoutRes() {
        // This layout must contain web_view, progressBar, course_live_title and back_img, which
        // the binder requires.
        return R.layout.activity_live_web;
    }

}
