package cn.elrotia.student.worldtopic;

import static cn.elrotia.student.AppRunner.click;
import static cn.elrotia.student.AppRunner.launch;
import static cn.elrotia.student.AppRunner.network;
import static cn.elrotia.student.AppRunner.waitUntil;
import static cn.elrotia.student.webview.WebTestSupport.lastUrl;
import static cn.elrotia.student.webview.WebTestSupport.navigate;
import static cn.elrotia.student.webview.WebTestSupport.pageFinished;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import cn.elrotia.student.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plain web page screen of the world headlines. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String PAGE = "https://news.example.com/topic.html";

    @Before
    public void setUp() {
        network(true);
    }

    @Test
    public void fromZeroLoadsThePageOnceMoreAfterItFinishes() throws Exception {
        WebViewActivity activity = launch(WebViewActivity.class, c -> WebViewActivity.start(c, PAGE, 0));
        assertEquals(PAGE, lastUrl(activity.webView));
        pageFinished(activity.webView, PAGE);
        assertEquals(PAGE, lastUrl(activity.webView));
        pageFinished(activity.webView, PAGE);
        assertNotEquals(PAGE, lastUrl(activity.webView));
        waitUntil(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());

        // only http(s) links navigate
        assertTrue(navigate(activity.webView, "mailto:news@example.com"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(navigate(activity.webView, "https://news.example.com/other.html"));

        assertTrue(click(activity.findViewById(R.id.back_img)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherSourcesLoadOnce() {
        WebViewActivity activity = launch(WebViewActivity.class, c -> WebViewActivity.start(c, PAGE, 1));
        pageFinished(activity.webView, PAGE);
        assertNotEquals(PAGE, lastUrl(activity.webView));
    }

    @Test
    public void offlineShowsTheErrorBodyAndRetryLoads() {
        network(false);
        WebViewActivity activity = launch(WebViewActivity.class, c -> WebViewActivity.start(c, PAGE, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_error_body).getVisibility());
        assertEquals(activity.getString(R.string.head_detail),
                ((TextView) activity.findViewById(R.id.error_title_top)).getText().toString());
        assertNull(lastUrl(activity.webView));

        network(true);
        assertTrue(click(activity.findViewById(R.id.load_retry)));
        assertEquals(PAGE, lastUrl(activity.webView));
    }
}
