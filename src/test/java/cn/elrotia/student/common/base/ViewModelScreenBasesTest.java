/*
 * Tests the screen base classes through minimal subclasses. ModelActivity gives
 * BaseViewModelActivity a real view model, so the test can push states into its StateLiveData and
 * watch the progress dialog tagged "progress". ModelFragment and PlainLazyFragment count calls to
 * enableLazyLoad, onVisible and onInvisible. visibilityCounts adds one of them to a plain
 * FragmentActivity, pauses and resumes the activity, hides the fragment and returns the three
 * counts.
 */
package cn.elrotia.student.common.base;

import static cn.elrotia.student.AppRunner.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.elrotia.arch.base.livedata.StateLiveData;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.student.common.BaseActivity;
import cn.elrotia.student.common.LazyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The screen bases: a view model's load state drives the progress dialog, and fragments load lazily once and
 * report each visibility change once.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewModelScreenBasesTest {

    public static class ModelActivity extends BaseViewModelActivity<BasicAndroidViewModel> {
        @Override
        public BasicAndroidViewModel createViewModel() {
            return new BasicAndroidViewModel(getApplication());
        }
    }

    public static class ModelFragment extends BaseViewModelFragment<BasicAndroidViewModel> {
        int lazyLoads;
        int shown;
        int hidden;

        @Override
        public BasicAndroidViewModel createViewModel() {
            // Returns null: the fragment tests use only the lazy-load and visibility callbacks,
            // not a view model.
            return null;
        }

        @Override
        protected boolean enableLazyLoad() {
            // Each call is counted, so the tests see how often the base asks whether to load
            // lazily; returning true turns lazy loading on.
            lazyLoads++;
            return true;
        }

        @Override
        protected void onVisible() {
            shown++;
        }

        @Override
        protected void onInvisible() {
            hidden++;
        }
    }

    public static class PlainLazyFragment extends LazyFragment {
        int lazyLoads;
        int shown;
        int hidden;

        @Override
        protected boolean enableLazyLoad() {
            lazyLoads++;
            return true;
        }

        @Override
        protected void onVisible() {
            shown++;
        }

        @Override
        protected void onInvisible() {
            hidden++;
        }
    }

    /**
     * idle() first lets the show or dismiss caused by the state change run; a missing fragment
     * counts as not showing.
     */
    private static boolean progressShowing(BaseActivity activity) {
        idle();
        BaseActivity.ProgressDialogFragment progress = (BaseActivity.ProgressDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("progress");
        return progress != null && progress.isShowing();
    }

    @Test
    public void loadStateShowsAndHidesTheProgressDialog() {
        ModelActivity activity = Robolectric.buildActivity(ModelActivity.class).setup().get();
        StateLiveData state = activity.getViewModel().getStateLiveData();

        state.setLoading();
        assertTrue(progressShowing(activity));
        state.setSuccess();
        assertFalse(progressShowing(activity));
        state.setLoading();
        // An error after loading also hides the dialog, and a failed state finishes the activity.
        state.setError();
        assertFalse(progressShowing(activity));
        state.setFailed();
        assertTrue(activity.isFinishing());
    }

    /** Returns {lazyLoads, shown, hidden} after: first show, pause, resume, hide. */
    private static int[] visibilityCounts(Fragment fragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment at once, so its first onVisible comes before the pause.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        controller.pause().resume();
        controller.get().getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        if (fragment instanceof ModelFragment) {
            ModelFragment f = (ModelFragment) fragment;
            return new int[]{f.lazyLoads, f.shown, f.hidden};
        }
        PlainLazyFragment f = (PlainLazyFragment) fragment;
        return new int[]{f.lazyLoads, f.shown, f.hidden};
    }

    @Test
    public void viewModelFragmentLoadsOnceAndReportsEachChangeOnce() {
        // Trace: adding gives shown 1, pause gives hidden 1, resume gives shown 2, hide gives
        // hidden 2, and the lazy check runs only once across all four steps.
        int[] counts = visibilityCounts(new ModelFragment());
        assertEquals(1, counts[0]);
        assertEquals(2, counts[1]);
        assertEquals(2, counts[2]);
    }

    @Test
    public void lazyFragmentLoadsOnceAndReportsEachChangeOnce() {
        // A LazyFragment without a view model gives the same counts as the view model fragment.
        int[] counts = visibilityCounts(new PlainLazyFragment());
        assertEquals(1, counts[0]);
        assertEquals(2, counts[1]);
        assertEquals(2, counts[2]);
    }
}
