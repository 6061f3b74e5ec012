/*
 * WebViewActivity is launched with a source number, and the tests check how often it loads the
 * page, which links it keeps, the back button, and the offline error body with its retry. Page
 * loads are driven by calling onPageFinished directly, and the network state is set through
 * AppRunner before each step that depends on it.
 */
package cn.elrotia.student.worldtopic;

import static cn.elrotia.student.AppRunner.click;
import static cn.elrotia.student.AppRunner.launch;
import static cn.elrotia.student.AppRunner.network;
import static cn.elrotia.student.AppRunner.waitUntil;
import static cn.elrotia.student.webview.WebTestSupport.lastUrl;
import static cn.elrotia.student.webview.WebTestSupport.navigate;
import static cn.elrotia.student.webview.WebTestSupport.pageFinished;
import static cn.elrotia.student.webview.WebTestSupport.system;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import cn.elrotia.student.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The plain web page screen of the world headlines. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String PAGE = "https://news.example.com/topic.html";

    @Before
    public void setUp() {
        // Reset to online, so the offline test's switch does not leak into the others.
        network(true);
    }

    /**
     * With source 0, the first finish reloads PAGE (the last URL is still PAGE) and the second
     * loads something else, so PAGE is loaded twice in all.
     */
    @Test
    public void fromZeroLoadsThePageOnceMoreAfterItFinishes() throws Exception {
        WebViewActivity activity = launch(WebViewActivity.class, c -> WebViewActivity.start(c, PAGE, 0));
        assertEquals(PAGE, lastUrl(activity.webView));
        pageFinished(activity.webView, PAGE);
        assertEquals(PAGE, lastUrl(activity.webView));
        pageFinished(activity.webView, PAGE);
        assertNotEquals(PAGE, lastUrl(activity.webView));
        // The progress bar hides asynchronously; after that, the web view itself must be visible.
        waitUntil(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());

        // only http(s) links navigate
        assertTrue(navigate(activity.webView, "mailto:news@example.com"));
        // The mailto link is consumed, and no activity is started for it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Returning false leaves the https link to the web view.
        assertFalse(navigate(activity.webView, "https://news.example.com/other.html"));

        // Here back finishes the screen directly, with no history check.
        assertTrue(click(activity.findViewById(R.id.back_img)));
        assertTrue(activity.isFinishing());
    }

    /**
     * With source 1, the first finish already loads something other than PAGE, so there is no
     * reload.
     */
    @Test
    public void otherSourcesLoadOnce() {
        WebViewActivity activity = launch(WebViewActivity.class, c -> WebViewActivity.start(c, PAGE, 1));
        pageFinished(activity.webView, PAGE);
        assertNotEquals(PAGE, lastUrl(activity.webView));
    }

    @Test
    public void offlineShowsTheErrorBodyAndRetryLoads() {
        // Offline at launch: the error body shows under the head_detail title, and nothing is
        // loaded.
        network(false);
        WebViewActivity activity = launch(WebViewActivity.class, c -> WebViewActivity.start(c, PAGE, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_error_body).getVisibility());
        assertEquals(activity.getString(R.string.head_detail),
                ((TextView) activity.findViewById(R.id.error_title_top)).getText().toString());
        assertNull(lastUrl(activity.webView));

        network(true);
        // Retry after the network returns loads PAGE itself.
        assertTrue(click(activity.findViewById(R.id.load_retry)));
        assertEquals(PAGE, lastUrl(activity.webView));

        // a load that fails offline shows the error body again, not only a toast
        pageFinished(activity.webView, PAGE);
        assertEquals(View.GONE, activity.findViewById(R.id.app_error_body).getVisibility());
        network(false);
        WebView web = system(activity.webView);
        // The same hand-made offline error as in the other web tests, sent to the client after the
        // page has loaded.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(PAGE), new WebResourceError() {
            @Override public int getErrorCode() { return -2; }
            @Override public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
        });
        assertEquals("error body after an offline load error", View.VISIBLE, activity.findViewById(R.id.app_error_body).getVisibility());
    }

    /**
     * A minimal main-frame GET request, used only for the error callback above.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
