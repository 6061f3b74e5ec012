/*
 * Moves a lazy fragment through add, hide and show inside a BaseActivity host and counts which
 * visibility hooks fire. It then drives the fragment's view model through loading and error states
 * and checks the host's progress dialog, which is read through a helper on BaseActivityTest. A
 * second fragment class checks that the view model type comes from the subclass's generic
 * argument.
 */
package cn.elrotia.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class BaseLazyFragmentTest {

    /**
     * An empty subclass, so the fragments sit in a BaseActivity whose progress dialog the load
     * states can show and hide.
     */
    public static class HostActivity extends BaseActivity {
    }

    /**
     * Each hook only increments its counter, so the test can assert exactly how many times each
     * one fired.
     */
    public static class CountingFragment extends BaseLazyFragment<BasicAndroidViewModel> {
        int first, visible, invisible;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }

        @Override
        protected boolean onFirstVisible() {
            first++;
            return true;
        }

        @Override
        protected void onVisible() {
            visible++;
        }

        @Override
        protected void onInvisible() {
            invisible++;
        }
    }

    public static class OwnModel extends BasicAndroidViewModel {
        public OwnModel(Application application) {
            super(application);
        }
    }

    /**
     * Declares no members, so OwnModel reaches the base class only through the type argument.
     */
    public static class OwnModelFragment extends BaseLazyFragment<OwnModel> {
    }

    @Test
    public void visibilityChangesBecomeHooksAndLoadStatesDriveTheHostDialog() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        CountingFragment fragment = new CountingFragment();
        // commitNow runs the transaction synchronously, so the hooks have already fired when the
        // asserts run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(1, fragment.first);
        assertEquals(1, fragment.visible);

        // Hiding fires onInvisible once. Showing again fires onVisible a second time but leaves
        // onFirstVisible at 1, so first-time work runs once per fragment instance.
        host.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        assertEquals(1, fragment.invisible);
        host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        assertEquals(2, fragment.visible);
        assertEquals(1, fragment.first);

        BasicAndroidViewModel viewModel = (BasicAndroidViewModel) fragment.getViewModel();
        // A loading state on the fragment's view model shows the host's progress dialog, and a
        // later error state dismisses it.
        viewModel.getStateLiveData().setLoading();
        assertTrue(BaseActivityTest.progressShowing(host));
        viewModel.getStateLiveData().setError();
        assertFalse(BaseActivityTest.progressShowing(host));

        // a subclass that names its own view model gets that one
        OwnModelFragment own = new OwnModelFragment();
        // Added with a tag and no container, so this fragment has no view on screen, yet its view
        // model is still the subclass type.
        host.getSupportFragmentManager().beginTransaction().add(own, "own").commitNow();
        assertTrue(own.getViewModel() instanceof OwnModel);
    }
}
