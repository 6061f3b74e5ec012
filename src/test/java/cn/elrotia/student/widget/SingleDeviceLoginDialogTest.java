package cn.elrotia.student.widget;

import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.account.AccountTestSupport;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.home.MineActivity;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.api.UserRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Forced logout: a session the server ended shows this dialog on the screen in front and logs out. */
@RunWith(RobolectricTestRunner.class)
public class SingleDeviceLoginDialogTest {
    private StandInServer server;
    private String uid;
    private MineActivity screen;

    @Before
    public void setUp() throws Exception {
        // App state is cleared before signing in, so no earlier account is in play.
        server = AppRunner.startServer();
        MyApplication.getApp().clear();
        uid = AccountTestSupport.signInNewStudent(server);
        screen = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The screen subscribes to the session events on the io scheduler.
        Thread.sleep(300);
    }

    /**
     * The student request makes the server answer with the ended session, and await makes sure
     * that answer has arrived before polling for the dialog.
     */
    private void assertLoggedOutWith(int text) throws Exception {
        UserRepository.getInstance().getStudent(uid).test().await();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SingleDeviceLoginDialog
                && ShadowDialog.getLatestDialog().isShowing() && !MyApplication.getApp().isLogined());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(text), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        // Tapping ok must close the dialog, and the stored account id is then expected to be
        // empty.
        assertTrue(UserPrefs.getAccountId().isEmpty());
    }

    @Test
    public void signInOnAnotherDeviceEndsThisSession() throws Exception {
        server.loginElsewhere(uid);
        assertLoggedOutWith(R.string.dialog_single_device_login_content);
    }

    @Test
    public void failedRefreshEndsTheSession() throws Exception {
        // A refresh token the server does not know, so once tokens expire the refresh fails as
        // well.
        UserPrefs.setAccountRefreshToken("no-longer-valid");
        server.expireTokens();
        assertLoggedOutWith(R.string.dialog_token_expire_content);
    }
}
