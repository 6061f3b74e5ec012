/*
 * Tests the phone-entry screen in code-login and register modes. setUp starts the server and signs
 * out, and open builds the screen with the mode in TYPEKEYS. The first test walks the checks in
 * order: the agreement tick, then the number, then one state request for a valid new phone. That
 * request sends a code and opens SMSInputActivity with the phone, and an immediate second request
 * is refused. The other tests show the guard also starts from a login_resend_sms event, and that
 * register mode stops at a registered phone without sending a code.
 */
package cn.elrotia.student.account;

import static cn.elrotia.student.AppRunner.nextStarted;
import static cn.elrotia.student.AppRunner.postUntil;
import static cn.elrotia.student.AppRunner.requests;
import static cn.elrotia.student.AppRunner.waitUntil;
import static cn.elrotia.student.account.AccountTestSupport.click;
import static cn.elrotia.student.account.AccountTestSupport.text;
import static cn.elrotia.student.account.AccountTestSupport.type;
import static cn.elrotia.student.account.AccountTestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.common.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneInputActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        MyApplication.getApp().clear();
    }

    /**
     * Builds the screen fresh each time, with type as its mode extra.
     */
    private PhoneInputActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneInputActivity.class);
        intent.putExtra(PhoneInputActivity.TYPEKEYS, type);
        return Robolectric.buildActivity(PhoneInputActivity.class, intent).setup().get();
    }

    @Test
    public void codeRequestNeedsTickAndChinaMobileThenChecksStateAndOpensCodeScreen() throws Exception {
        PhoneInputActivity activity = open(PhoneInputActivity.MOBILE_CODE_LOGIN);
        String phone = AccountTestSupport.newPhone();
        int states = requests(server, "GET v1/account/state");

        type(activity, R.id.et_phone, "12345678901");
        click(activity, R.id.tv_code);
        // Without the tick, only the agreement prompt shows; the invalid number is reported after
        // ticking.
        assertTrue(visible(activity, R.id.login_show_agreement));
        click(activity, R.id.login_agreement_check_body);
        click(activity, R.id.tv_code);
        assertEquals(activity.getString(R.string.error_invalid_phone), text(activity, R.id.error_hint));
        // No state request is made for the invalid number.
        assertEquals(states, requests(server, "GET v1/account/state"));

        type(activity, R.id.et_phone, phone);
        click(activity, R.id.tv_code);
        // The state check and code send finish after the click returns, so the test waits for the
        // started intent.
        Intent sms = AccountTestSupport.awaitStarted(activity);
        assertNotNull(server.lastSmsCode(phone, 3));
        assertEquals(SMSInputActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals(phone, sms.getStringExtra(SMSInputActivity.PHONE_NUMBER));
        // A valid phone costs exactly one state request.
        assertEquals(states + 1, requests(server, "GET v1/account/state"));

        // 60 s guard: a second request right away is refused.
        click(activity, R.id.tv_code);
        assertEquals(activity.getString(R.string.login_sms_error), text(activity, R.id.error_hint));

        click(activity, R.id.login_pwd);
        // The password link opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void resendOnTheCodeScreenRestartsTheGuardAndLoginClosesTheScreen() throws Exception {
        PhoneInputActivity activity = open(PhoneInputActivity.MOBILE_CODE_LOGIN);
        // A login_resend_sms event disables the code button, and the click after it gets
        // login_sms_error instead of a code.
        postUntil("login_resend_sms", () -> !activity.findViewById(R.id.tv_code).isEnabled());
        type(activity, R.id.et_phone, AccountTestSupport.newPhone());
        click(activity, R.id.login_agreement_check_body);
        click(activity, R.id.tv_code);
        assertEquals(activity.getString(R.string.login_sms_error), text(activity, R.id.error_hint));

        // login_success closes the screen.
        postUntil("login_success", activity::isFinishing);
    }

    @Test
    public void registerFlowWithRegisteredPhoneShowsHint() throws Exception {
        PhoneInputActivity activity = open(PhoneInputActivity.MOBILE_CODE_REGISTER);
        type(activity, R.id.et_phone, AppRunner.PHONE);
        click(activity, R.id.login_agreement_check_body);
        click(activity, R.id.tv_code);
        // Register mode answers the registered PHONE with error_phone_registed.
        waitUntil(() -> activity.getString(R.string.error_phone_registed).equals(text(activity, R.id.error_hint)));
        // No register code (kind 1) was sent and no screen was opened.
        assertNull(server.lastSmsCode(AppRunner.PHONE, 1));
        assertNull(nextStarted(activity));
    }
}
