/*
 * Tests password login reached as a user reaches it, through the phone-entry screen's password
 * link. setUp builds PhoneInputActivity in code-login mode, clicks the link and builds
 * LoginActivity from the intent that link started. The tests take request counts by method and
 * path before acting and compare afterwards. In that way they show which clicks reach the server
 * and which stop at local checks: the agreement tick, the password rule and an unregistered phone.
 * The second test also covers the show-password eye, the clear button and the links out.
 */
package cn.elrotia.student.account;

import static cn.elrotia.student.AppRunner.PASSWORD;
import static cn.elrotia.student.AppRunner.PHONE;
import static cn.elrotia.student.AppRunner.nextStarted;
import static cn.elrotia.student.AppRunner.requests;
import static cn.elrotia.student.AppRunner.waitUntil;
import static cn.elrotia.student.account.AccountTestSupport.click;
import static cn.elrotia.student.account.AccountTestSupport.text;
import static cn.elrotia.student.account.AccountTestSupport.type;
import static cn.elrotia.student.account.AccountTestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.image.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        // Opened from phone entry's "password login" link.
        Intent phoneInput = new Intent(RuntimeEnvironment.getApplication(), PhoneInputActivity.class)
                .putExtra(PhoneInputActivity.TYPEKEYS, PhoneInputActivity.MOBILE_CODE_LOGIN);
        PhoneInputActivity from = Robolectric.buildActivity(PhoneInputActivity.class, phoneInput).setup().get();
        click(from, R.id.login_pwd);
        // Built from the link's own intent, so whatever extras the link passes arrive as on a
        // device.
        activity = Robolectric.buildActivity(LoginActivity.class, nextStarted(from)).setup().get();
    }

    @Test
    public void passwordLoginNeedsTheTickTellsUnregisteredPhonesAndSignsIn() throws Exception {
        // Baseline of token requests, so only this test's logins are counted.
        int logins = requests(server, "POST v1/account/token");
        type(activity, R.id.et_phone, AccountTestSupport.newPhone());
        type(activity, R.id.et_pwd, PASSWORD);
        // Both fields filled enables login even before the agreement is ticked.
        assertTrue(activity.findViewById(R.id.login).isEnabled());
        click(activity, R.id.login);
        // Without the tick, the click shows the agreement prompt instead of logging in.
        assertTrue(visible(activity, R.id.login_show_agreement));

        click(activity, R.id.login_agreement_check_body);
        click(activity, R.id.login);
        // The unregistered phone gets login_error_1 and the token count stays at the baseline, so
        // no token request is made for it.
        waitUntil(() -> activity.getString(R.string.login_error_1).equals(text(activity, R.id.error_hint)));
        assertEquals(logins, requests(server, "POST v1/account/token"));

        type(activity, R.id.et_phone, PHONE);
        click(activity, R.id.login);
        waitUntil(activity::isFinishing);
        // The registered phone costs exactly one token request.
        assertEquals(logins + 1, requests(server, "POST v1/account/token"));
        assertTrue(MyApplication.getApp().isLogined());
        assertEquals(server.uidOf(PHONE), UserPrefs.getAccountId());
        // The name ImageLoader holds matches the server's student record, so the login also loaded
        // the profile.
        assertEquals(server.student(server.uidOf(PHONE)).getString("name"), ImageLoader.getInstance().getUserInfo().name);
    }

    @Test
    public void passwordRulesEyeClearAndLinks() throws Exception {
        // Baseline of state requests for the check below.
        int states = requests(server, "GET v1/account/state");
        type(activity, R.id.et_phone, PHONE);
        type(activity, R.id.et_pwd, "abc");
        click(activity, R.id.login_agreement_check_body);
        click(activity, R.id.login);
        // The short password gets error_invalid_pwd_2 and the state count is unchanged, so the
        // rule is checked before the server is asked.
        assertEquals(activity.getString(R.string.error_invalid_pwd_2), text(activity, R.id.error_hint));
        assertEquals(states, requests(server, "GET v1/account/state"));

        EditText pwd = activity.findViewById(R.id.et_pwd);
        click(activity, R.id.eye_select);
        // The eye switches the field to plain text, seen as HideReturnsTransformationMethod.
        assertSame(HideReturnsTransformationMethod.getInstance(), pwd.getTransformationMethod());
        click(activity, R.id.delete);
        assertEquals("", pwd.getText().toString());
        // Emptying the password disables login again.
        assertFalse(activity.findViewById(R.id.login).isEnabled());

        click(activity, R.id.forget_pwd);
        Intent forget = nextStarted(activity);
        assertEquals(ForgetPwdActivity.class.getName(), forget.getComponent().getClassName());
        // The forget link passes type 2, the same type ForgetPwdActivityTest launches with.
        assertEquals(2, forget.getIntExtra(ForgetPwdActivity.TYPEKEYS, 0));
        click(activity, R.id.sms_login);
        // The SMS-login link only finishes this screen, returning to the phone entry that opened
        // it in setUp.
        assertTrue(activity.isFinishing());
    }
}
