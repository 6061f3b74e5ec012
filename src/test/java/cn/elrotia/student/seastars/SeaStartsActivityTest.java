/*
 * Launches SeaStartsActivity through its startActivity helper and checks that its web view loads
 * the answer-notice page under the server's base URL.
 */
package cn.elrotia.student.seastars;

import static cn.elrotia.student.AppRunner.launch;
import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.elrotia.student.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeaStartsActivityTest {

    @Test
    public void opensTheConfiguredStudyCirclePage() throws Exception {
        AppRunner.startServer();
        SeaStartsActivity activity = launch(SeaStartsActivity.class, c -> SeaStartsActivity.startActivity((Activity) c));
        // getUrl stays null until the web view has been told to load a page, so it is polled.
        waitUntil(() -> activity.mWebView.getUrl() != null);
        // The expected URL is built from url() of the server returned by a second startServer
        // call.
        assertEquals(AppRunner.startServer().url() + "/pages/dataissue-career-answernotice.html", activity.mWebView.getUrl());
    }
}
