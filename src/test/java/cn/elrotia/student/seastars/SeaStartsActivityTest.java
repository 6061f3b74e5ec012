package cn.elrotia.student.seastars;

import static cn.elrotia.student.home.ContentSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.elrotia.student.home.ContentSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeaStartsActivityTest {

    @Test
    public void opensTheConfiguredStudyCirclePage() throws Exception {
        ContentSupport.startServer();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SeaStartsActivity.startActivity(home);
        SeaStartsActivity activity = Robolectric.buildActivity(SeaStartsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> activity.mWebView.getUrl() != null);
        assertEquals(ContentSupport.startServer().url() + "/pages/dataissue-career-answernotice.html", activity.mWebView.getUrl());
    }
}
