/*
 * Checks ThirdPartyWebVIew, which opens an article's external link in a bridge web view. The first
 * test covers the initial load and hiding the progress overlay. It also covers link handling: http
 * links stay in the web view, while any other scheme becomes an ACTION_VIEW intent. The second
 * test covers the back order: leave a fullscreen custom view first, then step back through web
 * history, and finish only when there is no history.
 */
package cn.elrotia.student.thirdParty;

import static cn.elrotia.student.AppRunner.click;
import static cn.elrotia.student.AppRunner.launch;
import static cn.elrotia.student.webview.WebTestSupport.lastUrl;
import static cn.elrotia.student.webview.WebTestSupport.navigate;
import static cn.elrotia.student.webview.WebTestSupport.pageFinished;
import static cn.elrotia.student.webview.WebTestSupport.pressBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.elrotia.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The external links of an essence article, opened in ThirdPartyWebVIew. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyWebVIewTest {
    /**
     * The one page every test launches with; lastUrl is compared against it.
     */
    private static final String PAGE = "https://news.example.com/story.html";

    @Test
    public void loadsTheLinkAndHandsOtherSchemesToTheirApps() {
        ThirdPartyWebVIew activity = launch(ThirdPartyWebVIew.class, c -> ThirdPartyWebVIew.start(c, PAGE));
        assertEquals(PAGE, lastUrl(activity.mBridgeWebView));
        // The progress overlay shows while the page loads and must hide once pageFinished is
        // reported.
        assertEquals(View.VISIBLE, activity.progressBar_fl.getVisibility());
        pageFinished(activity.mBridgeWebView, PAGE);
        assertEquals(View.GONE, activity.progressBar_fl.getVisibility());

        // navigate returns whether the client overrode the load. An http link returns false, so
        // the web view loads it and no activity starts.
        assertFalse(navigate(activity.mBridgeWebView, "http://news.example.com/next.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A non-http scheme is overridden and handed to other apps as an ACTION_VIEW intent whose
        // data is the same URI.
        assertTrue(navigate(activity.mBridgeWebView, "snssdk://detail/1"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(Uri.parse("snssdk://detail/1"), external.getData());
    }

    @Test
    public void backLeavesFullscreenThenWalksHistoryThenCloses() {
        ThirdPartyWebVIew activity = launch(ThirdPartyWebVIew.class, c -> ThirdPartyWebVIew.start(c, PAGE));
        View video = new View(activity);
        boolean[] hidden = {false};
        // The callback records whether the activity ends the custom view; onShowCustomView must
        // hide the web view and attach the video under the window's decor view.
        shadowOf(activity.mBridgeWebView).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.INVISIBLE, activity.mBridgeWebView.getVisibility());
        assertEquals(activity.getWindow().getDecorView(), ((View) video.getParent()).getParent());

        // The first back press only leaves fullscreen: the callback runs and the web view becomes
        // visible again.
        pressBack(activity);
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, activity.mBridgeWebView.getVisibility());
        // With web history available, back must call goBack exactly once and leave the activity
        // running.
        shadowOf(activity.mBridgeWebView).setCanGoBack(true);
        pressBack(activity);
        assertEquals(1, shadowOf(activity.mBridgeWebView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history left, the back image finishes the activity.
        shadowOf(activity.mBridgeWebView).setCanGoBack(false);
        assertTrue(click(activity.constraintLayout.findViewById(R.id.back_img)));
        assertTrue(activity.isFinishing());
    }
}
