/*
 * Checks the home screen's double-back exit. A TestScheduler stands in for the computation
 * scheduler, so the two-second window moves only when the test advances it. The first back only
 * toasts a warning. A second back exactly 2 s later counts as a new first press. A third back 1900
 * ms later finishes the activity.
 */
package cn.elrotia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Leaving the app from the home screen: back twice within 2 s.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built, so the services it creates use this
        // sandbox's base URL.
        AppRunner.startServer();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void back(MainActivity main) {
        // Sends both down and up so the activity sees a complete back press. The idle then shows
        // the toast.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRunner.idle();
    }

    @Test
    public void singleBackOnlyWarnsAndSecondWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String warning = RuntimeEnvironment.getApplication().getString(R.string.exit_app_by_2_click);

        back(main);
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        // Clears the last toast so the next assertion sees only a newly shown warning.
        ShadowToast.reset();
        back(main);
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // 1900 ms is inside the 2 s window opened by the previous press, so this press exits.
        clock.advanceTimeBy(1900, TimeUnit.MILLISECONDS);
        back(main);
        assertTrue(main.isFinishing());
    }
}
