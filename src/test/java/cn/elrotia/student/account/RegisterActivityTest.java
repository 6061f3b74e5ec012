/*
 * Covers the two ways a new account starts: RegisterActivity with code and password, and
 * SMSLoginActivity with a code alone. Both run against a fresh server with the app signed out.
 * They read codes from the server and check where the screen goes next and what the server then
 * holds.
 */
package cn.elrotia.student.account;

import static cn.elrotia.student.AppRunner.launch;
import static cn.elrotia.student.AppRunner.waitUntil;
import static cn.elrotia.student.account.AccountTestSupport.awaitStarted;
import static cn.elrotia.student.account.AccountTestSupport.click;
import static cn.elrotia.student.account.AccountTestSupport.text;
import static cn.elrotia.student.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.account.login.AccountRepository;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.user.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        MyApplication.getApp().clear();
    }

    @Test
    public void registerWithCodeAndPasswordThenCompleteTheProfile() throws Exception {
        RegisterActivity activity = launch(RegisterActivity.class, RegisterActivity::start);
        type(activity, R.id.et_phone, AppRunner.PHONE);
        click(activity, R.id.tv_code);
        // A registered phone gets error_phone_registed, and the code button stays enabled for
        // another try.
        waitUntil(() -> activity.getString(R.string.error_phone_registed).equals(text(activity, R.id.error_hint)));
        assertTrue(activity.findViewById(R.id.tv_code).isEnabled());

        String phone = AccountTestSupport.newPhone();
        type(activity, R.id.et_phone, phone);
        click(activity, R.id.tv_code);
        // Register codes are read under kind 1, the same kind ForgetPwdActivityTest uses after
        // sendRegisterCode.
        waitUntil(() -> server.lastSmsCode(phone, 1) != null);
        type(activity, R.id.et_code, server.lastSmsCode(phone, 1));
        type(activity, R.id.et_pwd, "abc123");
        // Phone, code and password together enable register.
        assertTrue(activity.findViewById(R.id.register).isEnabled());
        click(activity, R.id.register);

        assertEquals(UserInfoActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // A password login returns the phone's uid, so the account was created with that password.
        assertEquals(server.uidOf(phone), AccountRepository.getInstance().loginByPassword(phone, "abc123").blockingFirst().uid);
    }

    @Test
    public void smsLoginSignsInANewPhoneAndGoesOnToRegistration() throws Exception {
        SMSLoginActivity activity = launch(SMSLoginActivity.class, c -> SMSLoginActivity.start(c, SMSLoginActivity.TYPE_ZERO, null));
        String phone = AccountTestSupport.newPhone();
        type(activity, R.id.et_phone, phone);
        // A phone alone leaves login disabled.
        assertFalse(activity.findViewById(R.id.login).isEnabled());
        click(activity, R.id.tv_code);
        waitUntil(() -> server.lastSmsCode(phone, 3) != null);
        type(activity, R.id.et_code, server.lastSmsCode(phone, 3));
        click(activity, R.id.login);

        // A new phone goes on to the school step.
        assertEquals(RegisterInputSchoolActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        waitUntil(activity::isFinishing);
        assertTrue(MyApplication.getApp().isLogined());
        // The server returns no code for the phone after the login, so the code was used up.
        assertNull(server.lastSmsCode(phone, 3));
    }
}
