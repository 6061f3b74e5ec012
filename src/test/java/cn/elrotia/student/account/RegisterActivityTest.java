package cn.elrotia.student.account;

import static cn.elrotia.student.account.AccountTestSupport.await;
import static cn.elrotia.student.account.AccountTestSupport.awaitStarted;
import static cn.elrotia.student.account.AccountTestSupport.click;
import static cn.elrotia.student.account.AccountTestSupport.next;
import static cn.elrotia.student.account.AccountTestSupport.text;
import static cn.elrotia.student.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.R;
import cn.elrotia.student.account.login.AccountRepository;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.user.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private StandInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.server();
        MyApplication.getApp().clear();
        host = AccountTestSupport.host();
    }

    @Test
    public void registerWithCodeAndPasswordThenCompleteTheProfile() throws Exception {
        RegisterActivity.start(host);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, next(host)).setup().get();
        type(activity, R.id.et_phone, AccountTestSupport.PHONE);
        click(activity, R.id.tv_code);
        await(() -> activity.getString(R.string.error_phone_registed).equals(text(activity, R.id.error_hint)));
        assertTrue(activity.findViewById(R.id.tv_code).isEnabled());

        String phone = AccountTestSupport.newPhone();
        type(activity, R.id.et_phone, phone);
        click(activity, R.id.tv_code);
        await(() -> server.lastSmsCode(phone, 1) != null);
        type(activity, R.id.et_code, server.lastSmsCode(phone, 1));
        type(activity, R.id.et_pwd, "abc123");
        assertTrue(activity.findViewById(R.id.register).isEnabled());
        click(activity, R.id.register);

        assertEquals(UserInfoActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertEquals(server.uidOf(phone), AccountRepository.getInstance().loginByPassword(phone, "abc123").blockingFirst().uid);
    }

    @Test
    public void smsLoginSignsInANewPhoneAndGoesOnToRegistration() throws Exception {
        SMSLoginActivity.start(host, SMSLoginActivity.TYPE_ZERO, null);
        SMSLoginActivity activity = Robolectric.buildActivity(SMSLoginActivity.class, next(host)).setup().get();
        String phone = AccountTestSupport.newPhone();
        type(activity, R.id.et_phone, phone);
        assertFalse(activity.findViewById(R.id.login).isEnabled());
        click(activity, R.id.tv_code);
        await(() -> server.lastSmsCode(phone, 3) != null);
        type(activity, R.id.et_code, server.lastSmsCode(phone, 3));
        click(activity, R.id.login);

        assertEquals(RegisterInputSchoolActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        await(activity::isFinishing);
        assertTrue(MyApplication.getApp().isLogined());
        assertNull(server.lastSmsCode(phone, 3));
    }
}
