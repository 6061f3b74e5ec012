/*
 * Tests swipe-to-close on SlideQuitBaseActivity by sending synthetic touch sequences to its slide
 * view in a visible, laid-out activity. A drag that starts at the left edge closes the screen only
 * when it travels far enough. A drag that starts away from the edge is ignored.
 */
package cn.elrotia.common.base;

import static cn.elrotia.student.AppRunner.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.elrotia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class SlideQuitBaseActivityTest {

    public static class SlideActivity extends SlideQuitBaseActivity {
    }

    /**
     * Sends a down, ten evenly spaced moves and an up along the vertical middle of the view, then
     * idles the main looper so any spring-back or close can run. For example, fromX 2 and toX 102
     * give moves at x = 12, 22, ... 102.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    @Test
    public void dragFromTheLeftEdgePastAThirdClosesTheScreen() {
        // visible() attaches the window, so the slide view is measured and its width is above
        // zero.
        SlideActivity activity = Robolectric.buildActivity(SlideActivity.class).setup().visible().get();
        View slideView = activity.findViewById(R.id.base_slide_quit_view);
        assertTrue(slideView instanceof SlideQuitView);
        int width = slideView.getWidth();
        assertTrue(width > 0);

        // a short drag springs back and leaves the screen open
        drag(slideView, 2, width / 5f);
        assertFalse(activity.isFinishing());

        // Eighty percent of the width is well past a third, so releasing here finishes the
        // activity.
        drag(slideView, 2, width * 0.8f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dragStartedAwayFromTheEdgeDoesNothing() {
        SlideActivity activity = Robolectric.buildActivity(SlideActivity.class).setup().visible().get();
        View slideView = activity.findViewById(R.id.base_slide_quit_view);
        // Starting at a third of the width is outside the edge zone, so even a drag across the
        // full width leaves the activity open.
        drag(slideView, slideView.getWidth() / 3f, slideView.getWidth());
        assertFalse(activity.isFinishing());
    }
}
