/*
 * Checks ModifyPwdActivity: the submit button's enabled state, the order of local checks, the
 * server's answer to a wrong old password, and a successful change. submit fills all three fields
 * and then taps the button, so each call shows the result for one input set. The successful change
 * replaces the stored token, and the test then restores the seeded password on the shared server.
 */
package cn.elrotia.student.user;

import static cn.elrotia.student.AppRunner.click;
import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.account.login.AccountRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {

    private ModifyPwdActivity activity;

    /**
     * Each test starts signed in with a fresh activity.
     */
    @Before
    public void open() throws Exception {
        AppRunner.login();
        activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
    }

    /**
     * Fills the old, new and confirm fields in that order and taps submit; the result shows as a
     * toast or as the activity finishing.
     */
    private void submit(String old, String pwd, String confirm) {
        ((EditText) activity.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.confirm_new_pwd)).setText(confirm);
        click(activity.findViewById(R.id.modify_pwd));
    }

    @Test
    public void rulesAreCheckedInOrderAndTheButtonWaitsForAllThreeFields() {
        ((EditText) activity.findViewById(R.id.et_old_pwd)).setText("abc123");
        // With only the old field filled, the button stays disabled.
        assertFalse(activity.findViewById(R.id.modify_pwd).isEnabled());

        // The three submits give the check order. "abcdef" is refused with error_invalid_pwd
        // although the new fields match, so the old password is checked first. "new_12" against
        // "new123" gives the mismatch message rather than a rule error, so the match check comes
        // before the new-password rule. Matching "123456" then fails that rule.
        submit("abcdef", "new123", "new123");
        assertEquals(activity.getString(R.string.error_invalid_pwd), ShadowToast.getTextOfLatestToast());
        submit("abc123", "new_12", "new123");
        assertEquals("确认密码与新密码不一致", ShadowToast.getTextOfLatestToast());
        submit("abc123", "123456", "123456");
        assertEquals(activity.getString(R.string.error_invalid_pwd), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongOldPasswordShowsOldPwdError() throws Exception {
        // "wrong1" passes the local checks, so the error toast must come from the server's answer;
        // waitUntil covers the request time.
        submit("wrong1", "new123", "new123");
        String expected = activity.getString(R.string.old_pwd_error);
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changeReplacesTheStoredSessionAndTheNewPasswordSignsIn() throws Exception {
        // The old token is saved so the test can show that a successful change stores a different
        // session.
        String oldToken = UserPrefs.getAccountToken();
        submit(AppRunner.PASSWORD, "new123", "new123");
        waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, activity.isFinishing());
        assertNotEquals(oldToken, UserPrefs.getAccountToken());
        // A status of 200 with the new token shows that the server accepts the replacement
        // session.
        assertEquals(200, UserTestSupport.statusWithToken(UserPrefs.getAccountToken()));

        // Signing in with "new123" proves the server holds the new password.
        AccountRepository.getInstance().loginByPassword(AppRunner.PHONE, "new123").blockingFirst();
        // put the seeded password back for the other tests sharing the server
        new AccountFacade().changePassword(AppRunner.PHONE, "new123", AppRunner.PASSWORD).blockingFirst();
    }
}
