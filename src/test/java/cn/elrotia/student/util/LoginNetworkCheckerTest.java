/*
 * Checks LoginNetworkChecker.checkLoginAndNetwork on a host activity. Login is checked first and
 * network second. Logged-in status needs both the login flag and a cached student record; each
 * failure returns false with its own response.
 */
package cn.elrotia.student.util;

import static cn.elrotia.student.AppRunner.host;
import static cn.elrotia.student.AppRunner.network;
import static cn.elrotia.student.AppRunner.nextStarted;
import static cn.elrotia.student.AppRunner.nextStartedName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.elrotia.student.R;
import cn.elrotia.student.account.LoginSelectActivity;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.user.image.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The gate before the home shortcuts: logged out opens the login choice, offline shows a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginNetworkCheckerTest {

    @Test
    public void loginThenNetworkAreRequired() {
        Activity activity = host();
        // The flag is cleared and the cached record dropped, so the user counts as logged out.
        UserPrefs.setLoginStatus(false);
        ImageLoader.getInstance().clearUserInfo();

        assertFalse(LoginNetworkChecker.checkLoginAndNetwork(activity));
        // The login choice screen is started.
        assertEquals(LoginSelectActivity.class.getName(), nextStartedName(activity));

        UserPrefs.setLoginStatus(true);
        ImageLoader.getInstance().setUserInfo(new StudentInfo());
        // With the flag and any record in place, and the network up, the check passes.
        assertTrue(LoginNetworkChecker.checkLoginAndNetwork(activity));

        network(false);
        // Offline while logged in gives false with the network toast, and no screen is started.
        assertFalse(LoginNetworkChecker.checkLoginAndNetwork(activity));
        assertEquals(activity.getString(R.string.api_error_network_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }
}
