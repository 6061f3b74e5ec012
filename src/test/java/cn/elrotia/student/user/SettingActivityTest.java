/*
 * Checks SettingActivity: where each row leads, the version shown, the update toast, and a
 * confirmed logout. The logout test counts the server's token DELETE and refresh requests before
 * acting, so its assertions use differences and do not depend on requests made by earlier tests.
 * Logging out must finish the activity, send one DELETE, leave the user signed out, and clear the
 * cached user info.
 */
package cn.elrotia.student.user;

import static cn.elrotia.student.AppRunner.click;
import static cn.elrotia.student.AppRunner.nextStarted;
import static cn.elrotia.student.AppRunner.nextStartedName;
import static cn.elrotia.student.AppRunner.requests;
import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.Agreement1Activity;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.account.AgreementActivity;
import cn.elrotia.student.user.image.ImageLoader;
import cn.elrotia.student.widget.CommonArrowItem;
import cn.elrotia.student.widget.ConfirmDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void rowsOpenAgreementsSdkListDialerAndUpdateToast() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The update row shows the app version as its content.
        assertEquals("1.0.0", ((CommonArrowItem) activity.findViewById(R.id.check_update)).getContent());

        click(activity.findViewById(R.id.user_agreement));
        assertEquals(AgreementActivity.class.getName(), nextStartedName(activity));
        click(activity.findViewById(R.id.user_private_agreement));
        assertEquals(Agreement1Activity.class.getName(), nextStartedName(activity));
        click(activity.findViewById(R.id.user_private_sdk));
        assertEquals(SdkListActivity.class.getName(), nextStartedName(activity));

        click(activity.findViewById(R.id.user_elrotia_service));
        // The service row opens the dialer with ACTION_DIAL and a tel: URI; it does not place the
        // call.
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        click(activity.findViewById(R.id.check_update));
        // The update check answers with a toast saying the app is up to date.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedLogoutClearsTheSessionAndTellsTheServer() throws Exception {
        StandInServer server = AppRunner.startServer();
        AppRunner.login();
        // The request counts taken before logout are the baseline for the checks below.
        int before = requests(server, "DELETE v1/account/token");
        int refreshes = requests(server, "POST v1/account/refresh/token");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        click(activity.findViewById(R.id.user_logout));
        // The confirm dialog is looked up by the empty tag it was shown with; its title must be
        // the exit_logout string.
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(activity.getString(R.string.exit_logout),
                ((TextView) dialog.getView().findViewById(R.id.dialog_title)).getText().toString());
        click(dialog.getView().findViewById(R.id.ok));

        assertTrue(activity.isFinishing());
        // The session clears after the request rather than at the tap, so the test waits for
        // exactly one more DELETE and a signed-out state together.
        waitUntil(() -> requests(server, "DELETE v1/account/token") == before + 1 && !UserPrefs.isLoggedIn());
        assertNull(ImageLoader.getInstance().getUserInfo());
        // the DELETE went out with the session's token: no 401, so no refresh was tried
        assertEquals(refreshes, requests(server, "POST v1/account/refresh/token"));
    }
}
