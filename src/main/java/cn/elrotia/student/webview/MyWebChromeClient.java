/*
 * Handles a web page's fullscreen video requests for the project's bridge BridgeWebView.
 * onShowCustomView wraps the supplied view in a black FullscreenHolder that swallows touches, adds
 * it to the activity's decor view, hides the web view, sets FLAG_FULLSCREEN and forces landscape.
 * onHideCustomView undoes those steps and reports back through the stored callback. customView,
 * fullscreenHolder and customViewCallback together hold the fullscreen state, and customView being
 * non-null means fullscreen is active. release tears the web view down and drops it, and each step
 * prints and swallows its exceptions.
 */
package cn.elrotia.student.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.student.webview.bridge.BridgeWebView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {

    /**
     * Set to null by release, after which the client holds no web view.
     */
    private BridgeWebView webView;
    /**
     * Non-null exactly while a custom view is on screen, and tested by exitFullscreen,
     * enterFullscreen and exitFullscreenIfActive.
     */
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private FullscreenHolder fullscreenHolder;
    /**
     * When this is null, enterFullscreen, exitFullscreen and setFullscreenFlag return at once, and
     * getVideoLoadingProgressView returns null.
     */
    private Activity activity;


    public MyWebChromeClient(Activity activity, BridgeWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * No-op unless fullscreen is active. customView is cleared before the callback runs, so a
     * repeated call during or after it returns at the first check.
     */
    private void exitFullscreen() {
        try {
            if (null == customView) {
                return;
            }
            if (null == activity) {
                return;
            }

            // Passing true clears FLAG_FULLSCREEN, which is the opposite of what enterFullscreen
            // requests with false.
            setFullscreenFlag(true);

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            if (null != customViewCallback) {
                customViewCallback.onCustomViewHidden();
            }
            webView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The enable argument is inverted relative to the flag. true writes 0 and clears
     * FLAG_FULLSCREEN, false writes the flag and sets it. The mask restricts the change to that
     * single bit, leaving other window flags untouched.
     */
    private void setFullscreenFlag(boolean enable) {
        try {
            if (null == activity) {
                return;
            }
            int flag;
            if (enable) {
                flag = 0;
            } else {
                flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enterFullscreen(View view, IX5WebChromeClient.CustomViewCallback callback) {
        try {
            // When a custom view is already showing, a new request that comes with a callback is
            // refused at once through that callback, so the current holder stays in place.
            if (null != customView && null != callback) {
                callback.onCustomViewHidden();
                return;
            }
            if (null == activity) {
                return;
            }

            setFullscreenFlag(false);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // INVISIBLE rather than GONE keeps the web view's layout space, so the page does not
            // reflow while the video covers it.
            webView.setVisibility(View.INVISIBLE);

            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            fullscreenHolder = new FullscreenHolder(activity);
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
     * Returns true only when fullscreen was active and has just been left. This lets a back-key
     * handler consume the press.
     */
    public boolean exitFullscreenIfActive() {
        try {
            if (null != customView) {
                exitFullscreen();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 释放
     */
    public void release() {
        try {
            if (null != webView) {
                // Loading an empty document first unloads the current page. The view is then
                // detached from its parent before destroy(), which is expected to run on a view no
                // longer in a window.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                ViewParent parent = webView.getParent();
                if (null != parent) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                // destroy gets its own try block that catches Throwable, so webView is still set
                // to null if it fails.
                try {
                    webView.destroyDrawingCache();
                    webView.destroy();
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Returns an empty full-size frame while video loads, or null when no activity is set.
        FrameLayout frameLayout = null;
        if (null != activity) {
            frameLayout = new FrameLayout(activity);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return frameLayout;
    }

    @Override
    public void onHideCustomView() {
        exitFullscreen();
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        enterFullscreen(view, callback);
    }

    /**
     * Fills with black behind the video. onTouchEvent returns true, so touches the video does not
     * handle stop here instead of reaching the hidden page beneath.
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
}
