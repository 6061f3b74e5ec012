package cn.elrotia.student.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.QbSdk;

import java.net.URLEncoder;

/**
 * The web screens' helpers: X5 kept quiet, BACK, and the page's side of the JsBridge yy:// protocol, as
 * Robolectric's WebView runs no page script: the page rings with yy://__QUEUE_MESSAGE__/, the app fetches its queue
 * with _fetchQueue(), the page returns it as yy://return/_fetchQueue/[...], and the app answers with
 * _handleMessageFromNative('...'), read here from the last URL the web view loaded.
 */
public final class WebTestSupport {

    private WebTestSupport() {
    }

    /** X5 falls back to the system web view here; keep its core download and reports off the network. */
    public static void quietX5() {
        QbSdk.forceSysWebView();
        QbSdk.disAllowThirdAppDownload();
    }

    /** Presses and releases BACK as the window would: the release reaches the activity only if the press was tracked. */
    public static void pressBack(Activity activity) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        if ((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
            activity.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeFlags(
                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_TRACKING));
        }
    }

    /** The system web view doing the work: the X5 view's inner one, or the JsBridge view itself. */
    public static WebView system(Object webView) {
        if (webView instanceof com.tencent.smtt.sdk.WebView) {
            return (WebView) ((com.tencent.smtt.sdk.WebView) webView).getView();
        }
        return (WebView) webView;
    }

    public static String lastUrl(Object webView) {
        return shadowOf(system(webView)).getLastLoadedUrl();
    }

    public static void pageFinished(Object webView, String url) {
        WebView web = system(webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    public static boolean navigate(Object webView, String url) {
        WebView web = system(webView);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** The message the app last sent to the page, or null when its last load was no bridge message. */
    public static JSONObject lastMessage(Object webView) {
        String url = lastUrl(webView);
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        String literal = url.substring(prefix.length(), url.length() - "');".length());
        return JSON.parseObject(literal.replace("%25", "%").replace("\\'", "'").replace("\\\\", "\\"));
    }

    /** The page sends its queue (a JSON array text) to the app; returns the app's answer to callbackId cb, if any. */
    public static String sendQueue(Object webView, String queue, String cb) throws Exception {
        navigate(webView, "yy://__QUEUE_MESSAGE__/");
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", lastUrl(webView));
        navigate(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20"));
        JSONObject answer = lastMessage(webView);
        return answer != null && cb.equals(answer.getString("responseId")) ? answer.getString("responseData") : null;
    }

    /** The page calls the app's handler with data, asking for an answer. */
    public static String call(Object webView, String handler, String data) throws Exception {
        JSONObject m = new JSONObject();
        m.put("handlerName", handler);
        m.put("data", data);
        m.put("callbackId", "cb_" + handler);
        return sendQueue(webView, "[" + m.toJSONString() + "]", "cb_" + handler);
    }
}
