/*
 * Shows the study circle page in a web view: onCreate sets the title, turns on JavaScript and DOM
 * storage, fetches the page address from ConfigRepository on an IO thread and loads it on the main
 * thread. The back key walks the web history before it leaves the screen, and onDestroy releases
 * the web view before the base class's own teardown.
 */
package cn.elrotia.student.seastars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.BindView;

import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.common.ServerConfig;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.network.ConfigRepository;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Study circle: the configured question-and-answer page in an X5 web view.
 */
public class SeaStartsActivity extends NavBaseActivity {

    @BindView(R.id.web_view)
    WebView mWebView;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SeaStartsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sea_starts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.home_study_circle));

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a WebViewClient set, links the page opens are loaded inside this web view instead
        // of being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());

        ConfigRepository.getInstance().getUrl(ServerConfig.APP_QUESTION_ANSWERING)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<String>() {
                    @Override
                    public void onNext(String url) {
                        // The address arrives asynchronously, so loading is skipped if the view
                        // field is null by then.
                        if (mWebView != null) {
                            mWebView.loadUrl(url);
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps one page back while the web history has one; only on the first page does it
        // reach super and close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed first, while the field still refers to it, and only then does
        // the base class tear down.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
