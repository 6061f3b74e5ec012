/*
 * Tests the forgotten-password screen, opened with type 2, in two cases: a phone registered with a
 * password, and a phone that signed in by code with no student record made. Each test builds its
 * account directly through AccountFacade or AccountRepository and then signs out with clear().
 * After that it types into the screen's fields and clicks, reading each SMS code from the server.
 * The first case also checks the screen's own phone and password rules; the second listens on
 * RxBus for the event that ends the flow.
 */
package cn.elrotia.student.account;

import static cn.elrotia.student.AppRunner.launch;
import static cn.elrotia.student.AppRunner.waitUntil;
import static cn.elrotia.student.account.AccountTestSupport.click;
import static cn.elrotia.student.account.AccountTestSupport.text;
import static cn.elrotia.student.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.account.login.AccountRepository;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.user.UserPrefs;

import io.reactivex.observers.TestObserver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Test
    public void registeredPhoneResetsItsPasswordWithTheSmsCode() throws Exception {
        StandInServer server = AppRunner.startServer();
        String phone = AccountTestSupport.newPhone();
        AccountFacade facade = new AccountFacade();
        facade.sendRegisterCode(phone).blockingFirst();
        // Register codes are read back under kind 1, while the reset screen's codes below are read
        // under kind 3.
        facade.createAccount(phone, "abc123", server.lastSmsCode(phone, 1)).blockingFirst();
        // Signs the app out so the isLogined check at the end reflects the reset, not the account
        // creation.
        MyApplication.getApp().clear();

        ForgetPwdActivity activity = launch(ForgetPwdActivity.class, c -> ForgetPwdActivity.start(c, 2));
        // This number is rejected with error_invalid_phone, asserted with no wait, so the check is
        // made on the spot.
        type(activity, R.id.et_phone, "12345678901");
        click(activity, R.id.tv_code);
        assertEquals(activity.getString(R.string.error_invalid_phone), text(activity, R.id.reset_pwd_error_hint));

        type(activity, R.id.et_phone, phone);
        click(activity, R.id.tv_code);
        waitUntil(() -> server.lastSmsCode(phone, 3) != null);
        // After a code goes out, the code button stays disabled.
        assertFalse(activity.findViewById(R.id.tv_code).isEnabled());

        type(activity, R.id.et_code, server.lastSmsCode(phone, 3));
        // A letters-only password breaks the screen's rule, so submit shows error_invalid_pwd_2
        // and nothing is reset.
        type(activity, R.id.et_pwd, "abcdefg");
        click(activity, R.id.tv_submit);
        assertEquals(activity.getString(R.string.error_invalid_pwd_2), text(activity, R.id.reset_pwd_error_hint));

        type(activity, R.id.et_pwd, "newpass1");
        click(activity, R.id.tv_submit);
        // The screen finishing marks the reset done; a fresh password login then proves the server
        // took the new password.
        waitUntil(activity::isFinishing);
        assertTrue(MyApplication.getApp().isLogined());
        assertEquals(server.uidOf(phone), AccountRepository.getInstance().loginByPassword(phone, "newpass1").blockingFirst().uid);
    }

    @Test
    public void resetOfAnAccountWithoutAStudentRecordCreatesItAndSignsIn() throws Exception {
        StandInServer server = AppRunner.startServer();
        String phone = AccountTestSupport.newPhone();
        AccountFacade facade = new AccountFacade();
        facade.sendPasswordResetCode(phone).blockingFirst();
        // The account comes from a code login with no createStudent call, unlike signInNewStudent,
        // so it has a uid but no student record.
        String uid = AccountRepository.getInstance().loginByPhoneCode(phone, server.lastSmsCode(phone, 3)).blockingFirst().uid;
        MyApplication.getApp().clear();

        ForgetPwdActivity activity = launch(ForgetPwdActivity.class, c -> ForgetPwdActivity.start(c, 2));
        type(activity, R.id.et_phone, phone);
        click(activity, R.id.tv_code);
        waitUntil(() -> server.lastSmsCode(phone, 3) != null);
        type(activity, R.id.et_code, server.lastSmsCode(phone, 3));
        type(activity, R.id.et_pwd, "newpass1");
        // Subscribed before the click so the string event posted during submit is captured.
        TestObserver<String> events = RxBus.getInstance().toTypedObservable(String.class).test();
        click(activity, R.id.tv_submit);
        waitUntil(activity::isFinishing);
        // the phone had an account, so the school step passes straight to login_success
        assertTrue(events.values().contains("login_success"));
        // The record exists now, so the reset path created it.
        assertNotNull(server.student(uid));
        assertTrue(MyApplication.getApp().isLogined());
        assertEquals(uid, UserPrefs.getAccountId());
    }
}
