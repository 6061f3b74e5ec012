/*
 * Checks that BaseApplication's lifecycle callbacks keep ActivityStack in step with the activities
 * Robolectric creates, stops and destroys, and that the application tracks foreground and
 * background. The most recently set-up activity is current, and the one before it is previous.
 * finishActivitiesOf finishes only instances of the given class and drops them from the stack.
 */
package cn.elrotia.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class ActivityStackTest {

    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    @Test
    public void applicationCallbacksKeepTheStackInStep() {
        // the stack is static: start from an empty one
        ActivityStack.finishAllActivities();
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        BaseApplication app = BaseApplication.getInstance();
        assertTrue(app.isForeground());

        // Both activities were pushed as they were created: SecondActivity last, so it is current.
        assertEquals(2, ActivityStack.getStackSize());
        assertSame(second.get(), ActivityStack.getCurrentActivity());
        assertSame(first.get(), ActivityStack.getPreviousActivity());

        // SecondActivity leaves the stack as soon as it is finished, without being destroyed.
        ActivityStack.finishActivitiesOf(SecondActivity.class);
        assertTrue(second.get().isFinishing());
        assertFalse(first.get().isFinishing());
        assertEquals(1, ActivityStack.getStackSize());

        // Once both activities are stopped the app counts as background; destroying first then
        // removes the last entry, leaving 0.
        first.pause().stop();
        second.pause().stop();
        assertTrue(app.isBackground());
        first.destroy();
        assertEquals(0, ActivityStack.getStackSize());
    }
}
