/*
 * Tests the code-entry screen for code login. setUp signs out, picks a new phone and asks
 * AccountFacade for a code, so each test reads that code from the server under kind 3. open builds
 * the screen with that phone and MOBILE_CODE_LOGIN. One test enters the right code and follows the
 * new-phone path to the school step. The other enters a wrong code, runs the looper clock until
 * resend is offered and checks that resend sends a fresh code.
 */
package cn.elrotia.student.account;

import static cn.elrotia.student.AppRunner.idleFor;
import static cn.elrotia.student.AppRunner.requests;
import static cn.elrotia.student.AppRunner.waitUntil;
import static cn.elrotia.student.account.AccountTestSupport.click;
import static cn.elrotia.student.account.AccountTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.elrotia.common.net.TokenSync;
import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.widget.PasswordInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SMSInputActivityTest {
    private StandInServer server;
    private String phone;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        MyApplication.getApp().clear();
        phone = AccountTestSupport.newPhone();
        // The code PhoneInputActivity requests for a code login.
        new AccountFacade().sendPasswordResetCode(phone).blockingFirst();
    }

    private SMSInputActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMSInputActivity.class);
        intent.putExtra(SMSInputActivity.TYPEKEYS, PhoneInputActivity.MOBILE_CODE_LOGIN);
        intent.putExtra(SMSInputActivity.PHONE_NUMBER, phone);
        return Robolectric.buildActivity(SMSInputActivity.class, intent).setup().get();
    }

    @Test
    public void codeOfANewPhoneSignsInCreatesTheStudentAndGoesOnToRegistration() throws Exception {
        SMSInputActivity activity = open();
        // The hint names the phone the code went to.
        assertTrue(text(activity, R.id.phone_hint).contains(phone));
        PasswordInputView code = activity.findViewById(R.id.passwordInputView);
        // Filling the code view is enough to submit; no button is clicked.
        code.setText(server.lastSmsCode(phone, 3));

        Intent next = AccountTestSupport.awaitStarted(activity);
        assertEquals(RegisterInputSchoolActivity.class.getName(), next.getComponent().getClassName());
        waitUntil(activity::isFinishing);
        String uid = server.uidOf(phone);
        assertEquals(uid, UserPrefs.getAccountId());
        // The token saved in UserPrefs is the same one TokenSync holds.
        assertEquals(UserPrefs.getAccountToken(), TokenSync.getToken());
        assertTrue(MyApplication.getApp().isLogined());
        // x40000 (no student yet) makes the app create the record before going on.
        assertEquals(1, requests(server, "POST v1/student/" + uid));
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndResendWaitsSixtySeconds() throws Exception {
        SMSInputActivity activity = open();
        PasswordInputView code = activity.findViewById(R.id.passwordInputView);
        String sent = server.lastSmsCode(phone, 3);
        // Picks whichever of two codes differs from the one sent, so the entry is sure to be
        // wrong.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        waitUntil(() -> AccountTestSupport.visible(activity, R.id.error_hint));
        // The hint shows the server's own error message text.
        assertEquals("验证码错误", text(activity, R.id.error_hint));
        assertFalse(MyApplication.getApp().isLogined());

        // Retry starts disabled, and an early click sends nothing: the server still holds the
        // first code.
        assertFalse(activity.findViewById(R.id.code_retry).isEnabled());
        click(activity, R.id.code_retry);
        assertEquals(sent, server.lastSmsCode(phone, 3));
        // Rx's interval plans each tick from the wall clock, which stands still here, so the
        // looper's clock has to run well past 60 s for the 60 ticks.
        for (int i = 0; i < 20 && !activity.findViewById(R.id.code_retry).isEnabled(); i++) {
            // Each pass moves the looper 300 s ahead, for up to 20 passes, stopping once retry is
            // enabled.
            idleFor(300_000);
        }
        // Once enabled, retry shows account_send_code_4.
        assertEquals(activity.getString(R.string.account_send_code_4), text(activity, R.id.code_retry));
        click(activity, R.id.code_retry);
        // A code different from the first shows that resend reached the server.
        waitUntil(() -> !sent.equals(server.lastSmsCode(phone, 3)));
        assertNotEquals(sent, server.lastSmsCode(phone, 3));
    }
}
