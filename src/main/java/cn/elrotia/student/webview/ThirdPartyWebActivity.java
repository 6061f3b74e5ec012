/*
 * Opens the URL from the "url" extra in a com.tencent.smtt.sdk WebView. onCreate runs initView,
 * which finds the view, routes downloads outward, sets zoom and layout, and installs the client.
 * It then runs loadContent, which loads the URL and wires the inherited right title image to
 * FunctionWebActivity. Downloads are handed to whichever app handles ACTION_VIEW, and in-page
 * links beginning "http" stay in this view. onDestroy tears the view down.
 */
package cn.elrotia.student.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 第三方网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class ThirdPartyWebActivity extends NavBaseActivity {

	/**
	 * The single key shared by start and loadContent.
	 */
	private static final String URL_EXTRA = "url";

	private com.tencent.smtt.sdk.WebView webView;

	private String url;

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, ThirdPartyWebActivity.class);
		intent.putExtra(URL_EXTRA, url);
		context.startActivity(intent);
	}

	/**
	 * Must run before loadContent, which uses webView.
	 */
	protected void initView() {
		webView = findViewById(R.id.web_view);
		/**
		 * 下载监听器
		 */
        webView.setDownloadListener(new ExternalDownloadListener());

		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		// 使用内置缩放控件
		settings.setBuiltInZoomControls(true);
		// 支持缩放
		settings.setSupportZoom(true);

		// Wide viewport with overview mode lays the page out at its own viewport width and then
		// fits it to the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// 启用DOM存储
		settings.setDomStorageEnabled(true);
		// 自适应屏幕
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Pinch zoom stays available while the on-screen zoom buttons are hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setBuiltInZoomControls(true);

			webView.getSettings().setDisplayZoomControls(false);

		}
		// The scale is in percent, and 1 asks for the smallest positive scale, so the page opens
		// as far zoomed out as the view allows.
		webView.setInitialScale(1);
		webView.setWebViewClient(new ThirdPartyWebViewClient());
	}

	protected void loadContent() {
		Intent intent = getIntent();
		url = intent.getStringExtra(URL_EXTRA);
		webView.loadUrl(url);
		// The inherited title image can be null, for example when the layout has none, so the
		// click wiring is skipped.
		if (null != titleRightImageView) {
			titleRightImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FunctionWebActivity.start(ThirdPartyWebActivity.this, 1);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		loadContent();
	}

	@Override
	protected void onDestroy() {
		// JavaScript is disabled before destroy, and failures in destroy are ignored silently so
		// the field is still set to null.
		if (null != webView) {
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			ViewParent parent = webView.getParent();
			if (null != parent) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.stopLoading();
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearHistory();
			webView.clearView();
			webView.removeAllViews();
			try {
				webView.destroy();
			} catch (Throwable ignored) {
			}
			webView = null;
		}

		super.onDestroy();
	}

	/**
	 * 网页内部下载监听
	 *
	 */
	private class ExternalDownloadListener implements
            DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
			// The userAgent, disposition, MIME type and length are ignored, and only the URL is
			// passed on. When no app can open it, the error is only logged.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	class ThirdPartyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {

			// Re-enables image loading if it was off. This client does not call super here.
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL beginning "https" also begins "http", so the second test decides. Matching
			// URLs load in this view, while other schemes and empty URLs return true without
			// loading.
			if (!TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http"))) {
					view.loadUrl(url);
					return true;
			}
			return true;
		}

	}

	@Override
	protected int getContentLayoutRes() {
		// The layout is expected to contain R.id.web_view for initView.
		return R.layout.activity_baseweb;
	}

	@Override
	protected boolean isToolbarEnabled() {
		// No toolbar is shown for this screen.
		return false;
	}
}
