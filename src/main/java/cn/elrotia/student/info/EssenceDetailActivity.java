/*
 * Shows an article page in a JS-bridge WebView. onCreate checks connectivity, sets up the WebView
 * and its clients, registers the handlers the page can call, and then loadPageUrl fetches the base
 * URL and loads it with user and article query parameters. The article id comes from one of two
 * launch paths: start passes a parcelable Info, and startFromShare passes a source id and a title.
 * The page's favorite handler sets isFavorite, which onDestroy reads to post an unfavorite event
 * on RxBus. For video fullscreen, a black holder is put over the decor view, and customView shows
 * whether fullscreen is active.
 */
package cn.elrotia.student.info;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.util.ClickThrottle;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.common.banner.BannerRepository;
import cn.elrotia.student.info.api.Info;
import cn.elrotia.student.info.bean.SelectableItem;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.network.ConfigRepository;
import cn.elrotia.student.thirdParty.ThirdPartyWebVIew;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.user.image.ImageLoader;
import cn.elrotia.student.util.DeviceInfo;
import cn.elrotia.student.util.StatusBarUtil;
import cn.elrotia.student.util.TextFormatUtil;
import cn.elrotia.student.webview.NetworkTypeHelper;
import cn.elrotia.student.webview.SystemWebViewConfigurator;
import cn.elrotia.common.util.StatusBarUtils;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class EssenceDetailActivity extends NavBaseActivity {
    private static final String EXTRA_INFO = "extra_info";
    private static final String EXTRA_FROM = "extra_from";
    /**
     * Only startFromShare writes this key; when it is absent, the article id comes from the
     * EXTRA_INFO parcel instead.
     */
    private static final String EXTRA_SOURCE_ID = "extra_source_id";
    /**
     * These error views are shown only on the offline path of onCreate; the back button in that
     * layout calls onClickBack.
     */
    @BindView(R.id.app_error_body)
    View appErrorBody;
    @BindView(R.id.error_title_body)
    RelativeLayout errorTitleBody;
    @BindView(R.id.error_title_top)
    TextView errorTitleTop;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_company_info_detail;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Set by the view binding and set to null at the end of onDestroy, so every later caller
     * checks it for null first.
     */
    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;

    private String title;
    /**
     * Non-null only while a video is shown fullscreen; enterFullscreen, exitFullscreen and
     * onKeyDown all treat it as the fullscreen state.
     */
    private View customView;
    private FullscreenHolder fullscreenHolder;
    /**
     * Kept from onShowCustomView so that exitFullscreen can tell the WebView its custom view has
     * been hidden.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private String sourceId;


    /**
     * Requests the "info_url" base on the io scheduler and builds the page URL on the main thread.
     * The student snapshot is taken before the request starts, not when the result arrives.
     */
    private void loadPageUrl() {
        final StudentInfo student = ImageLoader.getInstance().getUserInfo();
        ConfigRepository.getInstance().getUrl("info_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<String>() {
                    @Override
                    public void onNext(String baseUrl) {
                        // The Info parcel is read only when the URL arrives; when it is present,
                        // its articleId is used in place of sourceId.
                        Info extra = getIntent().getParcelableExtra(EXTRA_INFO);

                        String avatar = null;
                        String userName = null;
                        // With no student profile, both avatar and userName stay null.
                        if (student != null) {
                            avatar = student.uid;
                            // Falls back to the stored account id when the profile has no uid.
                            if (avatar == null) {
                                avatar = UserPrefs.getAccountId();
                            }
                            // Turns the id into an avatar path, adds thumbnail parameters,
                            // converts the result to an image URL and then appends "&t=" followed
                            // by the profile's updateTime.
                            avatar = BannerRepository.toImageUrl(TextFormatUtil.appendThumbnailParams(TextFormatUtil.createAvatarPath(avatar))) + "&t=" + student.updateTime;
                            userName = student.name;
                        }

                        final String url;

                        // Both branches send the same four parameters, each URI-encoded. Only the
                        // source of sourceId differs: the shared id when no Info was passed,
                        // otherwise Info.articleId.
                        if (extra == null)          //未传递列表消息过来
                            url = baseUrl + "?uid=" + Uri.encode(UserPrefs.getAccountId()) + "&sourceId=" + Uri.encode(sourceId) + "&userName=" + Uri.encode(userName) + "&imgurl=" + Uri.encode(avatar);
                        else                        //存在列表消息
                            url = baseUrl + "?uid=" + Uri.encode(UserPrefs.getAccountId()) + "&sourceId=" + Uri.encode(extra.articleId) + "&userName=" + Uri.encode(userName) + "&imgurl=" + Uri.encode(avatar);

                        // The async result can arrive after onDestroy has already set the view to
                        // null.
                        if (mBridgeWebView != null) {
                            mBridgeWebView.loadUrl(url);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(findViewById(android.R.id.content));
        sourceId = getIntent().getStringExtra(EXTRA_SOURCE_ID);
        title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        // Starts with light status bar mode on; the page's onSwitchOpen and onSwitchClose handlers
        // turn it off and back on.
        LightStatusBarUtils.setLightStatusBar(this, true);

        // Turns off remote debugging of the WebView contents; the call only exists from KitKat
        // onward, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // When offline, shows the error layout with its top margin set to the status bar height,
        // so it sits below the bar, and gives it its own title. It then returns before the WebView
        // is configured or any URL is loaded.
        if (!NetworkUtils.isNetworkConnectedAndAvailable(EssenceDetailActivity.this)) {
            if (appErrorBody != null) {
                int statusHeight = StatusBarUtils.getStatusBarHeight(EssenceDetailActivity.this);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) appErrorBody.getLayoutParams();
                layoutParams.topMargin = statusHeight;
                appErrorBody.setLayoutParams(layoutParams);
                appErrorBody.setVisibility(View.VISIBLE);
                errorTitleBody.setVisibility(View.VISIBLE);
                errorTitleTop.setText(getString(R.string.article_detail));
            }
            return;
        } else {
            appErrorBody.setVisibility(View.GONE);
        }
        if (mBridgeWebView == null) {
            return;
        }

        mBridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // PageWebViewClient extends BridgeWebViewClient, so the bridge keeps routing messages
        // while SSL errors and image loading get custom handling.
        mBridgeWebView.setWebViewClient(new PageWebViewClient(mBridgeWebView));
        new SystemWebViewConfigurator().configure(mBridgeWebView);
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {

            // Supplies an empty frame that fills its parent as the progress view while a video
            // loads.
            @Override
            public View getVideoLoadingProgressView() {

                FrameLayout frameLayout = new FrameLayout(EssenceDetailActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            // Video fullscreen requests from the page go to enterFullscreen and exitFullscreen.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }
        });

        // Handlers are registered before the first loadUrl, so they already exist when the page
        // starts calling them.
        registerHandlers();
        loadPageUrl();
    }

    private void registerHandlers() {
        if (mBridgeWebView == null) {
            return;
        }

        // Calls the page's own getCookie handler with DeviceInfo serialized to JSON; the reply is
        // ignored.
        mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new DeviceInfo(true, "1")), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });

        // Expects a payload like {"url": ...} and opens that address in ThirdPartyWebVIew, or
        // shows a network-unavailable toast when offline. A malformed payload or a missing url key
        // throws inside the try, and the exception is printed.
        mBridgeWebView.registerHandler("onExternalLink", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    if (NetworkUtils.isNetworkConnectedAndAvailable(EssenceDetailActivity.this)) {
                        JSONObject json = new JSONObject(data);
                        String url = json.getString("url");
                        ThirdPartyWebVIew.start(EssenceDetailActivity.this, url);
                    } else {
                        Toaster.showShortText(EssenceDetailActivity.this, getResources().getString(R.string.api_error_network_not_available));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Answers the page with a DeviceInfo built with the one-argument constructor, unlike the
        // two-argument call above, serialized by fastjson.
        mBridgeWebView.registerHandler("getCookie", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (function != null) {
                    function.onCallBack(JSON.toJSONString(new DeviceInfo(true)));
                }
            }
        });

        // Replies with whatever NetworkTypeHelper reports for the current connection.
        mBridgeWebView.registerHandler("getNetWork", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (function != null) {
                    function.onCallBack(NetworkTypeHelper.getNetworkInfo(EssenceDetailActivity.this));
                }
            }
        });

        // onSwitchOpen turns light status bar mode off and onSwitchClose turns it back on; both
        // ignore the payload.
        mBridgeWebView.registerHandler("onSwitchOpen", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LightStatusBarUtils.setLightStatusBar(EssenceDetailActivity.this, false);
            }
        });
        mBridgeWebView.registerHandler("onSwitchClose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LightStatusBarUtils.setLightStatusBar(EssenceDetailActivity.this, true);
            }
        });

        // {"type":1} marks the article as favorited. Any other type, including a missing one
        // (optInt gives 0), marks it as unfavorited. If the JSON fails to parse, isFavorite keeps
        // its previous value.
        mBridgeWebView.registerHandler("favorite", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int type = jsonObject.optInt("type");
                    if (type == 1) {                    //收藏
                        isFavorite = true;
                    } else {                            //取消收藏
                        isFavorite = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // With the data "isGoBack", loading stops and the activity closes at once. Otherwise the
        // WebView steps back in its history, and the activity closes only when there is no history
        // left.
        mBridgeWebView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if ("isGoBack".equals(data)) {
                    if (mBridgeWebView != null)
                        mBridgeWebView.stopLoading();
                    EssenceDetailActivity.this.finish();
                } else {
                    if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                        mBridgeWebView.goBack();
                    } else {
                        if (mBridgeWebView != null)
                            mBridgeWebView.stopLoading();
                        EssenceDetailActivity.this.finish();
                    }
                }
            }
        });
        mBridgeWebView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (ClickThrottle.isLongThrottled()) {
                    return;
                }
            }
        });

        mBridgeWebView.registerHandler("clickUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (ClickThrottle.isLongThrottled()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(data);
                    String uid = json.optString("uid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Starts as true, so onDestroy posts nothing unless the favorite handler has received a type
     * other than 1.
     */
    private boolean isFavorite = true;

    /**
     * Passing false sets FLAG_FULLSCREEN and passing true clears it. The mask limits the change to
     * that one flag, so other window flags stay as they are.
     */
    private void setFullscreenFlag(boolean enabled) {
        int flag = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        try {
            getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If a custom view is already shown, the new one is refused by telling its callback right away
     * that it is hidden.
     */
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Hides the status bar, forces landscape, and makes the WebView INVISIBLE, so it keeps
            // its layout space.
            setFullscreenFlag(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            if (mBridgeWebView != null) {
                mBridgeWebView.setVisibility(View.INVISIBLE);
            }

            // The holder is added to the decor view and covers the whole window; it is black and
            // consumes touches.
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();

            fullscreenHolder = new FullscreenHolder(this);
            // The arguments -1 and -1 are MATCH_PARENT for width and height.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(-1, -1);
            fullscreenHolder.addView(view, lp);
            decorView.addView(fullscreenHolder, lp);

            // Recorded last, so fullscreen counts as entered only once the holder is attached.
            this.customView = view;
            this.customViewCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a custom view is shown. Otherwise it undoes enterFullscreen in reverse:
     * it restores the window flag and portrait orientation, detaches the holder, clears the state,
     * notifies the WebView and shows it again.
     */
    private void exitFullscreen() {
        try {
            if (customView == null) {
                return;
            }

            setFullscreenFlag(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();

            decorView.removeView(fullscreenHolder);

            fullscreenHolder = null;
            customView = null;
            // customViewCallback itself is not cleared here; the next enterFullscreen overwrites
            // it.
            customViewCallback.onCustomViewHidden();

            if (mBridgeWebView != null) {
                mBridgeWebView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches with the Info parcel; its articleId is used both for the page URL and for the
     * unfavorite event.
     */
    public static void start(Context context, Info info) {
        Intent intent = new Intent(context, EssenceDetailActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        context.startActivity(intent);
    }

    /**
     * Launches by id instead of by parcel; title goes into Intent.EXTRA_TITLE, and onCreate reads
     * it into the title field.
     */
    public static void startFromShare(Context context, int from, String sourceId, String title) {
        Intent intent = new Intent(context, EssenceDetailActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_SOURCE_ID, sourceId);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Replaces the page content with a blank page before the activity closes.
     */
    @Override
    public void finish() {
        if (mBridgeWebView != null)
            mBridgeWebView.loadUrl("about:blank");
        super.finish();
    }

    @OnClick(R.id.error_title_back)
    void onClickBack() {
        finish();
    }

    /**
     * Clears the content, detaches the WebView from its parent, stops loading, clears history and
     * child views, and then destroys it. Errors from destroy are caught so the rest of onDestroy
     * still runs.
     */
    @Override
    protected void onDestroy() {
        if (mBridgeWebView != null) {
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
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mBridgeWebView = null;
        }

        // Posts SelectableItem(id, false, 1) only if the last favorite message unfavorited the
        // article. The id is sourceId for launches from startFromShare, otherwise Info.articleId.
        if (!isFavorite) {
            String id = sourceId == null ? ((Info) getIntent().getParcelableExtra(EXTRA_INFO)).articleId : sourceId;
            RxBus.getInstance().post(new SelectableItem(id, false, 1));        //取消收藏时的操作
        }
        super.onDestroy();
    }

    /**
     * Back first leaves video fullscreen, then goes back in page history; only when neither
     * applies does it fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                exitFullscreen();
                return true;
            }

            if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes the activity's pause and resume on to the WebView.
     */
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

    /**
     * Bridge client that cancels every SSL error and turns automatic image loading on once a page
     * has finished.
     */
    static class PageWebViewClient extends BridgeWebViewClient {

        public PageWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        /**
         * Any certificate error cancels the request instead of proceeding.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }

    /**
     * Black container for the fullscreen video view; returning true from onTouchEvent consumes the
     * touches that reach it.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
