/*
 * Shows one web page whose URL arrives as an intent extra, with a progress bar that creeps up
 * while the page loads and jumps to full once it finishes. init() wires the views, checks
 * connectivity, sets PageClient on the BridgeWebView, loads the URL and starts two RxJava timers:
 * a 20 ms progress ticker and a 4 second fallback that forces the finished state. PageClient's
 * onPageFinished takes the same finished path, cancels the fallback and, for launch source 0,
 * loads the page once more. The loadFinished flag and the shared Disposable fields keep only one
 * ticker running, and the back key and onDestroy dispose both timers.
 */
package cn.elrotia.student.worldtopic;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.common.BaseActivity;
import cn.elrotia.student.webview.SystemWebViewConfigurator;
import cn.elrotia.student.widget.LoadingDialogHelper;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class WebViewActivity extends BaseActivity {
    BridgeWebView webView;
    ProgressBar progressBar;
    Disposable progressDisposable;
    Disposable timeoutDisposable;
    /**
     * Set when a finished-mode progress run starts; from then on startProgress ignores every call
     * until the retry button clears it.
     */
    boolean loadFinished;
    /**
     * Base of the shown progress, which is this value squared: 1 gives 1, about 9.2 gives the 85
     * pause point, and 10 gives 100.
     */
    double progressValue = 1;

    private static final String EXTRA_INFO = "extra_info";
    private static final String EXTRA_FROM = "extra_from";
    private int fromType = -1;

    /**
     * Overwritten in init from the launch source, where only source 0 sets it true, and cleared by
     * PageClient after its first finished load; onDestroy sets it back to true.
     */
    private boolean reloadPending = true;

    private View errorBodyView;
    private RelativeLayout errorTitleLayout;
    private TextView errorTitleText;
    private ImageView errorTitleBack;
    private TextView loadRetryView;

    /**
     * The retry button calls this again, so every step here, including reading the extras and
     * resetting reloadPending, repeats on each retry. With an empty URL it returns before any view
     * is looked up, which leaves webView null, so finish and onDestroy skip it.
     */
    private void init() {
        String params = getIntent().getStringExtra(EXTRA_INFO);
        fromType = getIntent().getIntExtra(EXTRA_FROM, -1);
        if (fromType == 0){
            reloadPending = true;
        }else{
            reloadPending = false;
        }
        if (TextUtils.isEmpty(params)) {
            return;
        }
        StatusBarUtils.setStatusBarDarkMode(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.gray_50));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progressBar);
        errorBodyView =  findViewById(R.id.app_error_body);
        loadRetryView =  findViewById(R.id.load_retry);
        errorTitleLayout =  findViewById(R.id.error_title_body);
        errorTitleText =  findViewById(R.id.error_title_top);
        errorTitleBack =  findViewById(R.id.error_title_back);

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry clears loadFinished so the new load's progress runs can start; the dialog
                // is closed later by the offline branch or by PageClient.
                LoadingDialogHelper.showWithMessage(WebViewActivity.this, false, "加载中...");
                    loadFinished = false;
                    init();
            }
        });

        errorTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Offline: show the error body and its own title bar instead of loading; the retry view is
        // the way back into init.
        if (!NetworkUtils.isNetworkConnectedAndAvailable(this)) {
            LoadingDialogHelper.dismissDialog();
            if (errorBodyView != null){
                errorBodyView.setVisibility(View.VISIBLE);
                errorTitleLayout.setVisibility(View.VISIBLE);
                errorTitleText.setText(getString(R.string.head_detail));
            }
            return;
        }

        if(webView==null){
            finish();
            return;
        }
        // The client is set before loadUrl so that the finish and error callbacks of this first
        // load reach PageClient.
        webView.setWebViewClient(new PageClient(webView));
        new SystemWebViewConfigurator().configure(webView);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // This lets an https page load http subresources; the test is greater than LOLLIPOP,
            // so API 21 itself keeps the default mode.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl(params);
        // Starts the slow climb that pauses above 85; the jump to full comes from onPageFinished
        // or from the timeout, whichever happens first.
        startProgress(false);
        startTimeoutTimer();
    }

    // 4 秒后无论页面是否加载完成都按完成推进进度
    private void startTimeoutTimer() {
        // The Disposable is kept so onPageFinished, the back key and onDestroy can cancel it; if
        // the page already finished, startProgress returns at once because loadFinished is true.
        Observable.timer(4,TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timeoutDisposable = d;
                    }

                    @Override
                    public void onNext(Long i) {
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

    private void disposeProgressTimer() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    /**
     * Each run disposes any earlier ticker first, so at most one interval updates the bar. In
     * finished mode 10 is added before ticking so the square overshoots: a base of 5 becomes 15,
     * the first tick sets 225, which ProgressBar clamps to its maximum (100 by default), and the
     * next tick sees 100 or more, shows the page, hides the bar and stops.
     */
    private void startProgress(final boolean finished) {
        if (loadFinished) {
            return;
        }
        if (finished) {
            progressValue += 10;
        }
        loadFinished = finished;
        disposeProgressTimer();

        // An initial delay of 0 makes the first tick run right away.
        Observable.interval(0, 20, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long interval) {
                        if (finished) {
                            // 加载完毕
                            if (progressBar != null && progressBar.getProgress() >= 100) {
                                // 当加载完把内容展示出来
                                if (webView != null) {
                                    webView.setVisibility(View.VISIBLE);
                                }
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                LoadingDialogHelper.dismissDialog();

                                // 停止计时器
                                disposeProgressTimer();
                                return;
                            }
                        } else {
                            // The unfinished climb stops just above 85 so the bar never looks full
                            // before the page is; progressValue keeps its value for the later
                            // finished run.
                            if (progressBar != null && progressBar.getProgress() > 85) {
                                // 停止计时器
                                disposeProgressTimer();
                                return;
                            }
                        }
                        // Squaring makes the bar move faster as it goes: a base going from 9 to
                        // 9.5 adds about 9 points, while 1 to 1.5 adds about 1.
                        double pow = Math.pow(progressValue, 2);
                        if(progressBar!=null)
                            progressBar.setProgress((int) pow);
                        // Math.random() is in [0, 1), so the base grows by 0.5 per tick on
                        // average; from 1 the 85 pause comes after about 17 ticks, roughly a third
                        // of a second.
                        progressValue += Math.random();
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

    /**
     * info is the URL to load; a from value of 0 makes PageClient load the page a second time
     * after its first finish.
     */
    public static void start(Context context, String info, int from) {
        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra(EXTRA_INFO, info);
        starter.putExtra(EXTRA_FROM, from);
        context.startActivity(starter);
    }

    @Override
    public void finish() {
        if (webView != null) {
            // Blanks the page before the activity closes so the loaded page stops running.
            webView.loadUrl("about:blank");
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity_custom_detail);
        init();
    }

    @Override
    protected void onDestroy() {
        reloadPending = true;
        // Both timers are disposed so no tick reaches the views after teardown.
        if (progressDisposable  != null) {
            progressDisposable.dispose();
        }
        if(timeoutDisposable!=null){
            timeoutDisposable.dispose();
        }
        if (webView != null) {
            // The WebView is emptied and detached from its parent before destroy(), since WebView
            // must be out of the view hierarchy when it is destroyed; the try block keeps a
            // failure there from skipping super.onDestroy().
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroyDrawingCache();
                webView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page's own history; only when none is left are the timers and
        // loading stopped and the key passed to the default handling, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (progressDisposable  != null) {
                    progressDisposable.dispose();
                }
                if(timeoutDisposable!=null){
                    timeoutDisposable.dispose();
                }
                if (webView != null) {
                    webView.stopLoading();
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Page callbacks for this screen, built on BridgeWebViewClient and sharing the activity's
     * views, timers and flags.
     */
    class PageClient extends BridgeWebViewClient {

        public PageClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // 来源为 0 时首次加载完成后再重新加载一次
            if (reloadPending){
                // The flag is cleared right after starting the second load, so that load's
                // onPageFinished goes through without loading again.
                view.loadUrl(url);
                reloadPending = false;
            }

            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }

            LoadingDialogHelper.dismissDialog();
            if (errorBodyView  != null){
                errorBodyView.setVisibility(View.GONE);
            }
            // A no-op when the 4 second fallback already finished the bar; later finishes, such as
            // the second load above, are ignored too while loadFinished stays true.
            startProgress(true);
            // Cancelling the fallback keeps it from taking the finished path a second time.
            if(timeoutDisposable!=null){
                timeoutDisposable.dispose();
            }
        }

        /**
         * This overload is only called on API 23 and up, so on older devices none of these error
         * steps run.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // When offline, a toast is shown. Errors other than ERR_INTERNET_DISCONNECTED
            // leave the page as it is.
            if(!NetworkUtils.isNetworkConnectedAndAvailable(getApplicationContext())){
                Toaster.showLongText(getApplicationContext(),getString(R.string.api_error_network_not_available));
            }

            // The match is on the description text, so it depends on WebView's error name and not
            // on the error code.
            if (error != null && error.getDescription().toString().contains("ERR_INTERNET_DISCONNECTED")){
                LoadingDialogHelper.dismissDialog();
                if (errorBodyView != null){
                    errorBodyView.setVisibility(View.VISIBLE);
                    errorTitleLayout.setVisibility(View.VISIBLE);
                    errorTitleText.setText(getString(R.string.head_detail));
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the request, so a page or resource whose certificate fails
            // does not load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true stops WebView from navigating, so empty URLs and any scheme not
            // starting with http are dropped; since "https" also starts with "http", the second
            // test alone decides, and http(s) links load in place.
            if (TextUtils.isEmpty(url) || (!url.startsWith("https") && !url.startsWith("http"))) {
                return true;
            }
            return false;
        }

    }
}
