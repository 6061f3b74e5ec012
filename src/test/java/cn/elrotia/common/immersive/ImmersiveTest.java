/*
 * Covers three immersive helpers in a bare activity. FullScreenHelper sets and clears system-bar
 * flags on the decor view and reports visibility to a listener. StatusBarUtils either sets a
 * status bar colour or falls back to the translucent flag. BitSetUtils converts bit sets to bytes,
 * longs and text. After each bar change the test itself passes the decor view's current flags to
 * its visibility-change callback.
 */
package cn.elrotia.common.immersive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImmersiveTest {

    @Test
    public void fullScreenHelperHidesAndShowsTheSystemBars() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> reported = new ArrayList<>();
        // The listener only appends each reported visibility, so the list ends as false then true.
        FullScreenHelper helper = new FullScreenHelper(activity, FullScreenHelper.MODE_FULL,
                FullScreenHelper.FLAG_NAVIGATION_BAR, reported::add);
        View decor = activity.getWindow().getDecorView();

        helper.hide();
        int flags = decor.getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertTrue((flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        // Hands the current flags to the decor view's change callback, as the system would after a
        // change, before isVisible is read.
        decor.dispatchSystemUiVisibilityChanged(flags);
        assertFalse(helper.isVisible());

        helper.show();
        decor.dispatchSystemUiVisibilityChanged(decor.getSystemUiVisibility());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertTrue(helper.isVisible());
        assertEquals(Arrays.asList(false, true), reported);
    }

    @Test
    public void statusBarColorIsAppliedOnlyForNonNegativeColors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 0x40FF0000 has alpha 0x40, so as an int it is positive and is applied directly as the
        // status bar colour.
        StatusBarUtils.setStatusBarColor(activity.getWindow(), 0x40FF0000);
        assertEquals(0x40FF0000, activity.getWindow().getStatusBarColor());

        // Color.BLACK is 0xFF000000, which is negative as an int. No colour is set, and the window
        // gets the translucent status flag instead.
        StatusBarUtils.setStatusBarColor(activity.getWindow(), Color.BLACK);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    @Test
    public void bitSetsConvertToAndFromBytesLongsAndText() {
        BitSet bits = new BitSet();
        // Bits 0 and 9 give the long 1 + 512 = 513. The text form starts from the highest set bit,
        // which yields "1000000001".
        bits.set(0);
        bits.set(9);
        assertEquals(bits, BitSetUtils.fromByteArray(BitSetUtils.toByteArray(bits)));
        assertEquals(bits, BitSetUtils.fromLongArray(BitSetUtils.toLongArray(bits)));
        assertEquals(513L, BitSetUtils.toLongArray(bits)[0]);
        assertEquals("1000000001", BitSetUtils.toBinaryString(bits));
    }
}
