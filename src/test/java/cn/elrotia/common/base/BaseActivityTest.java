/*
 * Tests BaseActivity with Robolectric. The StateLiveData of its BasicViewModel drives a progress
 * dialog fragment tagged "progress": loading shows it, error and success hide it, and failed
 * finishes the activity. startContainerActivity starts ContainerActivity with a fragment class
 * name and a Bundle. ContainerActivity places that fragment in android.R.id.content with the
 * Bundle as its arguments. With no parent declared, the Up item closes the screen.
 */
package cn.elrotia.common.base;

import static cn.elrotia.student.AppRunner.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.elrotia.arch.base.ContainerActivity;
import cn.elrotia.arch.base.livedata.StateLiveData;
import cn.elrotia.arch.base.viewmodel.BasicViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class BaseActivityTest {

    public static class PlainActivity extends BaseActivity {
    }

    public static class HostedFragment extends Fragment {
    }

    /**
     * Runs pending main-thread work first, so queued fragment and dialog changes are applied, then
     * reports whether the "progress" fragment exists and is showing.
     */
    static boolean progressShowing(BaseActivity activity) {
        idle();
        BaseActivity.ProgressDialogFragment progress = (BaseActivity.ProgressDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("progress");
        return progress != null && progress.isShowing();
    }

    @Test
    public void loadStatesShowAndHideTheProgressDialog() {
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        StateLiveData state = ((BasicViewModel) activity.getViewModel()).getStateLiveData();

        state.setLoading();
        assertTrue(progressShowing(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The shown dialog is a platform ProgressDialog with this message.
        assertEquals("加载中…", shadowOf((android.app.ProgressDialog) dialog).getMessage());

        state.setError();
        assertFalse(progressShowing(activity));

        // a dialog the user cancels (back) shows again on the next load
        state.setLoading();
        assertTrue(progressShowing(activity));
        // cancel() dismisses the dialog the way the back key would.
        ShadowDialog.getLatestDialog().cancel();
        assertFalse(progressShowing(activity));
        state.setLoading();
        // The next setLoading must show the dialog again, even though it was cancelled rather than
        // hidden by a state change.
        assertTrue("progress dialog shown again after a cancel", progressShowing(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        state.setError();

        // Success after loading hides the dialog without finishing the activity; only setFailed
        // below finishes it.
        state.setLoading();
        state.setSuccess();
        assertFalse(progressShowing(activity));
        assertFalse(activity.isFinishing());

        state.setFailed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void containerActivityHostsTheNamedFragmentWithItsBundle() {
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("topic", "math");

        // This only starts an Intent; the container is built from that Intent below.
        activity.startContainerActivity(HostedFragment.class.getName(), args);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());

        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, started).setup().get();
        // ContainerActivity put the named fragment in the root content view, with the Bundle as
        // its arguments.
        Fragment hosted = container.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(hosted instanceof HostedFragment);
        assertEquals("math", hosted.getArguments().getString("topic"));
    }

    @Test
    public void upWithoutParentClosesTheScreen() {
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        // android.R.id.home is the Up item. It is handled (true) and finishes the activity because
        // no parent is declared.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
