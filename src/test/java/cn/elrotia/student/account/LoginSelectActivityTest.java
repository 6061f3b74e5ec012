/*
 * Follows a signed-out user from the login check into the login chooser and out through its links.
 * LoginNetworkChecker, run on a host activity, starts the chooser. The chooser then reacts to
 * values sent with AppRunner.postUntil: a CheckedState for its tick and the string login_success
 * to close. Each link is checked by the intent it starts, and the two agreement pages are built to
 * confirm they show their text resources.
 */
package cn.elrotia.student.account;

import static cn.elrotia.student.AppRunner.findByText;
import static cn.elrotia.student.AppRunner.host;
import static cn.elrotia.student.AppRunner.nextStarted;
import static cn.elrotia.student.AppRunner.postUntil;
import static cn.elrotia.student.account.AccountTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import cn.elrotia.student.Agreement1Activity;
import cn.elrotia.student.R;
import cn.elrotia.student.account.model.CheckedState;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.util.LoginNetworkChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginSelectActivityTest {

    @Test
    public void loggedOutTileOpensChooserThatLeadsToPhoneLoginAndClosesOnLogin() throws Exception {
        // Signs out first so the checker finds no login.
        MyApplication.getApp().clear();
        Activity home = host();
        // With no login the checker returns false and starts the chooser itself; its intent is
        // read back next.
        assertFalse(LoginNetworkChecker.checkLoginAndNetwork(home));
        Intent intent = nextStarted(home);
        assertEquals(LoginSelectActivity.class.getName(), intent.getComponent().getClassName());
        LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class, intent).setup().get();

        // The tick follows the CheckedState another login screen posts.
        CheckBox check = select.findViewById(R.id.login_agreement_check);
        postUntil(new CheckedState(true), check::isChecked);

        click(select, R.id.login_phone);
        Intent phone = nextStarted(select);
        assertEquals(PhoneInputActivity.class.getName(), phone.getComponent().getClassName());
        // The phone button opens phone entry in code-login mode, the same mode LoginActivityTest
        // starts from.
        assertEquals(PhoneInputActivity.MOBILE_CODE_LOGIN, phone.getIntExtra(PhoneInputActivity.TYPEKEYS, 0));
        click(select, R.id.login_agreement_1);
        Intent policy = nextStarted(select);
        assertEquals(Agreement1Activity.class.getName(), policy.getComponent().getClassName());
        Activity policyPage = Robolectric.buildActivity(Agreement1Activity.class, policy).setup().get();
        // Building the page and finding its text shows the link opens the privacy text, not just
        // some intent.
        assertNotNull(findByText(policyPage.getWindow().getDecorView(), policyPage.getString(R.string.account_privacy_text)));
        click(select, R.id.login_agreement_2);
        Intent agreement = nextStarted(select);
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        Activity agreementPage = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
        assertNotNull(findByText(agreementPage.getWindow().getDecorView(), agreementPage.getString(R.string.account_agreement_text)));

        // Posting login_success closes the chooser.
        postUntil("login_success", select::isFinishing);
    }
}
