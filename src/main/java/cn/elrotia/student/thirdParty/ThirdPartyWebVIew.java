/*
 * Shows a web page whose URL arrives in the intent_course_live_url extra, in a bridge WebView
 * under its own title bar. start builds that intent, and onCreate reads the URL, installs a page
 * client and a chrome client, then loads the page. When the page asks for fullscreen video,
 * enterFullscreen moves the video view in landscape into a black holder on the decor view, and
 * exitFullscreen undoes this. The back key leaves fullscreen first, then steps through page
 * history, and only then closes the activity; onDestroy tears the WebView down.
 */
package cn.elrotia.student.thirdParty;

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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.util.StatusBarUtil;
import cn.elrotia.student.webview.SystemWebViewConfigurator;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import io.reactivex.disposables.Disposable;

public class ThirdPartyWebVIew extends NavBaseActivity {

    private String liveUrl;
    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;
    @BindView(R.id.progressBar_fl)
    FrameLayout progressBar_fl;
    @BindView(R.id.course_live_title)
    ConstraintLayout constraintLayout;
    @BindView(R.id.title_tv)
    TextView title_tv;
    double scale = 1.0;
    /**
     * fullscreenHolder, customView and customViewCallback are set together by enterFullscreen and
     * cleared by exitFullscreen. A non-null customView means fullscreen video is showing.
     */
    private FullscreenHolder fullscreenHolder;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    Disposable refreshSubscription;
    Disposable subscription;


    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_third_party_web;
    }

    private void readLiveUrl() {
        liveUrl = getIntent().getStringExtra("intent_course_live_url");
    }

    private void exitFullscreen() {
        try {
            // Returns at once unless enterFullscreen has stored a view, so a repeated hide call
            // does nothing.
            if (customView == null) {
                return;
            }
            // Passing true clears FLAG_FULLSCREEN, and then the activity goes back to portrait.
            setFullscreenFlag(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            mBridgeWebView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadLiveUrl() {
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl(liveUrl);
        }
    }

    /**
     * setFlags changes only the bits in the mask, so this touches FLAG_FULLSCREEN alone. Passing
     * true sends 0 and clears the flag; passing false sends the flag and sets it, which is what
     * enterFullscreen does to hide the status bar.
     */
    private void setFullscreenFlag(boolean fullscreen) {
        int flagNotFull = fullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        try {
            getWindow().setFlags(flagNotFull, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            // Only one custom view is shown at a time: a second request is refused by telling its
            // callback to hide at once.
            if (this.customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            setFullscreenFlag(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // INVISIBLE, unlike GONE, keeps the WebView's layout space while the video covers the
            // window.
            mBridgeWebView.setVisibility(View.INVISIBLE);
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            fullscreenHolder = new FullscreenHolder(this);
            // -1 is MATCH_PARENT for both width and height, so the holder and the video fill the
            // decor view.
            ConstraintLayout.LayoutParams flp = new ConstraintLayout.LayoutParams(-1, -1);
            fullscreenHolder.addView(view, flp);
            decor.addView(fullscreenHolder, flp);
            this.customView = view;
            this.customViewCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        // Swallows touches so they never reach the views underneath.
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    public static void start(Context context, String liveUrl) {
        Intent intent = new Intent(context, ThirdPartyWebVIew.class);
        intent.putExtra("intent_course_live_url", liveUrl);
        context.startActivity(intent);
    }

    @OnClick(R.id.back_img)
    void onClickBack() {
        if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (constraintLayout != null) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            constraintLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        StatusBarUtil.applyTo(findViewById(android.R.id.content));
        LightStatusBarUtils.setLightStatusBar(this, true);
        // This static switch applies to every WebView in the process and exists only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        // The URL must be read before loadLiveUrl runs at the end. Both clients are installed
        // before loading, so the first page already uses them.
        readLiveUrl();
        title_tv.setText("");
        mBridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mBridgeWebView.setWebViewClient(new ThirdPartyWebVIew.BridgeClient(mBridgeWebView));
        new SystemWebViewConfigurator().configure(mBridgeWebView);
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(ThirdPartyWebVIew.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }
        });
        loadLiveUrl();
    }

    @Override
    protected void onDestroy() {

        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }

        // Teardown order: replace the page with empty HTML, detach from the parent, stop and
        // clear, then destroy. destroy runs inside a try, so any Throwable is printed instead of
        // propagating. Setting the field to null makes the null checks in finish, onPause and
        // onResume skip the WebView afterwards.
        if (mBridgeWebView != null) {
            mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent viewParent = mBridgeWebView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mBridgeWebView);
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
    protected void onPause() {
        if (mBridgeWebView != null) {
            mBridgeWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mBridgeWebView != null) {
            mBridgeWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key order: leave fullscreen video, else step back in page history, else dispose the
        // subscriptions and let the default handling close the activity. The first two cases
        // consume the key by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                exitFullscreen();
                return true;
            } else if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
                return true;
            } else {
                if (subscription != null) {
                    subscription.dispose();
                }
                if (refreshSubscription != null) {
                    refreshSubscription.dispose();
                }

                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Loads about:blank so the current page is replaced before the activity closes; onDestroy
        // later does the full teardown.
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl("about:blank");
        }
        super.finish();
    }


    /**
     * An inner, non-static class, so it can reach the activity's progress overlay and call
     * startActivity.
     */
    class BridgeClient extends BridgeWebViewClient {
        public BridgeClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar_fl.setVisibility(View.GONE);
            // If automatic image loading was off while the page loaded, it is turned on once the
            // page has finished.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            progressBar_fl.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, final SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load without a prompt, and the overlay is hidden as for
            // other failures.
            handler.cancel();
            progressBar_fl.setVisibility(View.GONE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            // http and https URLs return false and load inside the WebView. Any other scheme, such
            // as a tel: link, is offered to the system as an ACTION_VIEW intent. The URL is
            // consumed by returning true even when no app can open it and the exception is only
            // printed.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
