/*
 * Hosts a page in a Tencent X5 WebView. A caller starts it with a URL, an origin type and an
 * optional title. onCreate runs initView, which configures the view, its download listener and its
 * clients, then initTitleAndLoadUrl, which picks the title from the origin type and loads the URL.
 * A page's fullscreen video request goes through enterFullscreen and ends in exitFullscreen; the
 * two share fullscreenHolder, customView and customViewCallback, and the back key also leaves
 * fullscreen. onDestroy blanks, detaches and destroys the WebView.
 */
package cn.elrotia.student.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * webView容器
 * 能传参数然后设置WebView的标题
 */

public class BaseWebActivity extends NavBaseActivity {

    /**
     * Key for the origin type read in initTitleAndLoadUrl; a value matching none of the constants
     * below leaves the title unset there.
     */
    public static final String EXTRA_FROM = "extra_from";

    public static final int FROM_NORMAL = 1;
    public static final int FROM_COURSE_AGREEMENT = 2;//课程详情页的协议
    public static final int FROM_INFO = 4;//信息中心
    public static final int FROM_MAIN_MASTER = 5;//我的大师
    public static final int FROM_MAIN_CLUB = 6;//圈子
    public static final int USER_PRIVATE_AGREEMENT = 9; // 用户隐私协议
    public static final int APP_DESCRIPTION = 10; // 应用介绍页

    /**
     * The title travels under the literal key "intent_web_title", used in start and
     * initTitleAndLoadUrl, so both places must change together.
     */
    private static final String EXTRA_URL = "url";
    private String url;
    private String webTitle;
    private int fromType;

    private WebView webView;

    /**
     * fullscreenHolder and customView are set together in enterFullscreen and cleared together in
     * exitFullscreen; a non-null customView is what marks fullscreen mode.
     */
    private LiveWebActivity.FullscreenHolder fullscreenHolder;
    private View customView;

    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * When true, onKeyDown steps back through web history before leaving the activity.
     */
    private boolean useWebHistory = false;

    class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links load in this same view; returning true tells the WebView not to
            // handle the navigation itself.
            if (!TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http"))) {

                view.loadUrl(url);

                return true;

            } else {

                // Other schemes are consumed without loading anything, so such links do nothing.
                return true;

            }
        }

        @Override
        public void onPageStarted(WebView paramWebView, String url, Bitmap icon) {
            super.onPageStarted(paramWebView, url, icon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

    }


    private void enterFullscreen(View view, IX5WebChromeClient.CustomViewCallback callback) {
        try {
            // Only one custom view at a time: a request arriving while one is shown is declined by
            // calling its callback's onCustomViewHidden at once.
            if (customView != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Passing false sets window flag bit 1024; see setFullscreenFlag.
            setFullscreenFlag(false);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            webView.setVisibility(View.INVISIBLE);

            // The holder goes on the window's decor view, so it covers the whole window, not only
            // the content area.
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();

            fullscreenHolder = new LiveWebActivity.FullscreenHolder(BaseWebActivity.this);

            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            fullscreenHolder.addView(view, lp);

            decor.addView(fullscreenHolder, lp);

            customView = view;

            customViewCallback = callback;

        } catch (Exception e) {
            // Failures are only printed, so a setup that stopped partway, such as a changed
            // orientation with no holder, can remain.
            e.printStackTrace();
        }

    }

    private void setFullscreenFlag(boolean enable) {
        int flag = 1024;
        // true clears bit 1024 and false sets it; setFlags changes only the bits in the mask and
        // leaves other window flags alone.
        int target = enable ? 0 : flag;
        try {
            getWindow().setFlags(target, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitFullscreen() {
        try {

            // Returns early unless enterFullscreen completed, so exitFullscreen can be reached
            // from both onHideCustomView and the back key.
            if (customView == null) {
                return;
            }

            setFullscreenFlag(true);
            // Orientation is forced to portrait, not restored to an earlier setting.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;

            if (customViewCallback != null) {
                // Tells the page the custom view was dismissed; the field keeps its last callback.
                customViewCallback.onCustomViewHidden();
            }

            webView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 下载链接交给系统打开
     */
    private class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            //跳到系统浏览器
            Uri uri = Uri.parse(url);
            // The URL goes to whatever app handles ACTION_VIEW for it. If no app does, the
            // exception is printed and the download is dropped.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch that reaches the holder, so touches do not fall through to
            // views beneath it.
            return true;
        }
    }

    public static void start(Context context, String url, int from) {
        Intent intent = new Intent(context, BaseWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, String title, int from) {
        Intent intent = new Intent(context, BaseWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra("intent_web_title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_baseweb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it assigns webView, which initTitleAndLoadUrl loads
        // into.
        initView();
        initTitleAndLoadUrl();
    }

    protected void initView() {
        webView = findViewById(R.id.web_view);
        //下载链接交给系统打开
        webView.setDownloadListener(new FileDownloadListener());
        WebSettings webSettings = webView.getSettings();
        // Enabled so pages can run scripts and reach the object registered as "Android" in
        // initTitleAndLoadUrl.
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //setDomStorageEnabled(true)并不是本地存储，而仅仅是WebView所要使用到的DOM storage的APIs,这个api默认是关闭的
        webSettings.setDomStorageEnabled(true);

        // " elrotia" is appended to the existing user agent, with a leading space as separator; an
        // empty agent becomes just that token.
        if (TextUtils.isEmpty(webSettings.getUserAgentString())) {
            webSettings.setUserAgentString(" elrotia");
        } else {
            webSettings.setUserAgentString(webSettings.getUserAgentString().concat(" elrotia"));
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);    //设置WebView推荐使用的窗口，使html界面自适应屏幕

        // On API 11 and above, zooming stays available by gesture while the on-screen zoom buttons
        // are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//支持缩放但隐藏缩放控件
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }
        // Requests the smallest initial scale, together with the wide viewport and overview mode
        // set above.
        webView.setInitialScale(1);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {

                // An empty full-size frame is shown while a video loads.
                FrameLayout frameLayout = new FrameLayout(BaseWebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, final IX5WebChromeClient.CustomViewCallback callback) {

                enterFullscreen(view, callback);

            }

            @Override
            public void onHideCustomView() {

                exitFullscreen();

            }

        });

        webView.setWebViewClient(new CustomWebViewClient());
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading empty HTML first replaces the current page before the view is torn down.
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

            try {
                // Any error from destroy is ignored, so super.onDestroy still runs.
                webView.destroy();
            } catch (Throwable ex) {

            }
            // Cleared so that onKeyDown's null check skips the destroyed view.
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // While a video is fullscreen, back leaves fullscreen and is consumed instead of closing
        // the activity.
        if (customView != null && keyCode == KeyEvent.KEYCODE_BACK) {

            exitFullscreen();
            return true;

        } else if (useWebHistory) {

            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                // Returns false after stepping back, which reports the key as not handled.
                return false;
            } else {
                return super.onKeyDown(keyCode, keyEvent);
            }
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    protected void initTitleAndLoadUrl() {
        //上个页面传过来的标题
        fromType = getIntent().getIntExtra(EXTRA_FROM, FROM_NORMAL);
        webTitle = getIntent().getStringExtra("intent_web_title");

        // FROM_NORMAL shows the passed title, or the app name when none was given. The course
        // agreement uses a bold title, and the other types use fixed string resources.
        if (fromType == FROM_NORMAL) {
            if (TextUtils.isEmpty(webTitle)) {
                setTitle(getResources().getString(R.string.app_name));
            } else {
                setTitle(webTitle);
            }
        } else if (fromType == FROM_COURSE_AGREEMENT) {
            setBoldTitle(getString(R.string.agreement_2));
        } else if (fromType == FROM_INFO) {
            setTitle(getString(R.string.web_page_title));
        } else if(fromType == FROM_MAIN_MASTER){
            setTitle(R.string.main_nav_tab_master);
        } else if (fromType == FROM_MAIN_CLUB) {
            setTitle(R.string.main_nav_tab_club);
        } else if (fromType == USER_PRIVATE_AGREEMENT) {
            setTitle(R.string.user_private_agreement_title_1);
        } else if (fromType == APP_DESCRIPTION) {
            setTitle(R.string.app_description);
        }

        url = getIntent().getStringExtra(EXTRA_URL);
        // The URL comes only from the intent extra. The activity itself is then registered as the
        // JavaScript object "Android" for pages in this view.
        webView.loadUrl(url);
        webView.addJavascriptInterface(this, "Android");
    }
}
