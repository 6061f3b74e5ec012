/*
 * Drives SplashActivity under Robolectric to check the privacy consent dialogs and the route into
 * MainActivity. Each test builds the activity and fetches the shown CustomDialogFragment through
 * dialog(), which reads the fragment tagged "mdf". It presses buttons through click(), then checks
 * the next started intent and the AppPrefs flags. One server, started in startServer, serves all
 * tests. Several tests first set the first-launch, agreed and version values in AppPrefs, because
 * those values decide which dialog, if any, the splash shows.
 */
package cn.elrotia.student.account;

import static cn.elrotia.student.AppRunner.app;
import static cn.elrotia.student.AppRunner.idle;
import static cn.elrotia.student.AppRunner.idleFor;
import static cn.elrotia.student.AppRunner.nextStarted;
import static cn.elrotia.student.AppRunner.nextStartedName;
import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.elrotia.common.api.ApiConstants;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.MainActivity;
import cn.elrotia.student.R;
import cn.elrotia.student.common.ServerConfig;
import cn.elrotia.student.common.UserPreferences;
import cn.elrotia.student.home.HomeFragment;
import cn.elrotia.student.webview.BaseWebActivity;
import cn.elrotia.student.widget.AppPrefs;
import cn.elrotia.student.widget.CustomDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The start: the privacy dialogs of the splash, the entry into MainActivity and the start-up sync with the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Lets 50 ms pass after the entry check starts, so the time shown is never zero (zero enters at once). */
    public static class TimedSplashActivity extends SplashActivity {
        /**
         * SystemClock.sleep moves Robolectric's simulated uptime forward and Thread.sleep lets
         * real time pass, so 50 ms have elapsed on both clocks once the superclass's check has
         * run.
         */
        @Override
        protected void proceedAfterCheck(boolean directEnter) {
            super.proceedAfterCheck(directEnter);
            SystemClock.sleep(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of quietly cutting the delay short.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the server once for the whole class; the network calls the splash makes at start-up
     * go to it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    /**
     * idle() first runs pending main-looper work, so a dialog shown by a posted step or by the
     * last click is attached before the lookup; the result is null when no fragment carries the
     * tag, which the second-launch test relies on.
     */
    private static CustomDialogFragment dialog(SplashActivity splash) {
        idle();
        return (CustomDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("mdf");
    }

    /**
     * Looks inside the dialog's own layout, so the dialog must be shown; before that getView()
     * returns null.
     */
    private static TextView view(CustomDialogFragment dialog, int id) {
        return dialog.getView().findViewById(id);
    }

    /**
     * The idle after the click lets the listener's follow-up run before the caller asserts: a
     * dismiss, the next dialog or an activity start.
     */
    private static void click(CustomDialogFragment dialog, int id) {
        view(dialog, id).performClick();
        idle();
    }

    @Test
    public void firstLaunchAcceptEntersMainWithHome() {
        // turned while the dialog shows, the screen keeps one dialog, whole
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().recreate().get();
        CustomDialogFragment dialog = dialog(splash);
        // recreate() above rebuilt the activity as on rotation, so a count of 1 shows the restored
        // dialog was not joined by a second new one.
        assertEquals(1, splash.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CustomDialogFragment).count());
        assertEquals(app().getString(R.string.user_private_agreement_title), view(dialog, R.id.custom_dialog_title).getText().toString());

        click(dialog, R.id.custom_dialog_submit);

        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(AppPrefs.isPrivacyAgreed(app()));
        assertFalse(AppPrefs.isFirstLaunch(app()));
        // Building MainActivity from the captured intent checks that entry lands on the home tab,
        // with HomeFragment in main_frame.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeFragment);
    }

    /**
     * Path traced: cancel on the agreement opens the second chance (content_3), whose submit
     * reopens the agreement; cancel there and cancel on the second chance finish the splash, start
     * nothing and leave the agreement unset.
     */
    @Test
    public void declineOffersSecondChanceWhereGoReturnsAndExitFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(dialog(splash), R.id.custom_dialog_cancel);

        CustomDialogFragment second = dialog(splash);
        assertEquals(app().getString(R.string.user_private_agreement_content_3), view(second, R.id.custom_dialog_content).getText().toString());
        click(second, R.id.custom_dialog_submit);

        CustomDialogFragment again = dialog(splash);
        assertEquals(app().getString(R.string.user_private_agreement_title), view(again, R.id.custom_dialog_title).getText().toString());
        click(again, R.id.custom_dialog_cancel);
        click(dialog(splash), R.id.custom_dialog_cancel);

        assertTrue(splash.isFinishing());
        assertNull(nextStartedName(splash));
        assertFalse(AppPrefs.isPrivacyAgreed(app()));
    }

    @Test
    public void dialogLinksOpenTheAgreementPages() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The privacy URL reaches AppPrefs from the server asynchronously; the second link is
        // clicked only after it is stored.
        waitUntil(() -> !AppPrefs.getPrivacyUrl(app()).isEmpty());
        TextView links = view(dialog(splash), R.id.custom_dialog_content_2);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // Each linked title is six characters with its brackets, at offsets 6–12 and 13–19, one
        // character apart; the first span opens the user agreement and the second the privacy
        // page.
        assertEquals("《用户协议》", links.getText().subSequence(6, 12).toString());
        assertEquals("《隐私政策》", links.getText().subSequence(13, 19).toString());

        spans[0].onClick(links);
        Intent agreement = nextStarted(splash);
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
        assertEquals("示例应用用户协议", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());

        spans[1].onClick(links);
        Intent privacy = nextStarted(splash);
        assertEquals(BaseWebActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy link opens a plain web page that carries the stored privacy URL as its "url"
        // extra.
        assertEquals(AppPrefs.getPrivacyUrl(app()), privacy.getStringExtra("url"));
    }

    @Test
    public void secondLaunchEntersMainAfterTheMinimumSplashTime() {
        AppPrefs.setFirstLaunch(app(), false);
        // Both flags set means no consent dialog, so only the minimum splash time delays entry.
        AppPrefs.setPrivacyAgreed(app(), true);

        TimedSplashActivity splash = Robolectric.buildActivity(TimedSplashActivity.class).setup().get();
        assertNull(dialog(splash));
        // About 50 ms have passed when the entry check runs, so about 2950 ms remain of the 3 s.
        idleFor(2700);
        // Worked times: 50 + 2700 = about 2750 of 3000 ms, so nothing has started yet; 300 more
        // makes about 3050, past the minimum, so MainActivity starts.
        assertNull(nextStartedName(splash));
        idleFor(300);
        assertEquals(MainActivity.class.getName(), nextStartedName(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updatedPolicyAsksAgainAndSubmitsOnlyWhileTicked() {
        AppPrefs.setFirstLaunch(app(), false);
        AppPrefs.setPrivacyAgreed(app(), true);
        AppPrefs.setPrivacyLocalVersion(app(), 1);
        // A local version of 1 below the remote 2 marks the policy as updated, so a user who
        // agreed before is asked again.
        AppPrefs.setPrivacyRemoteVersion(app(), 2);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CustomDialogFragment update = dialog(splash);
        assertEquals(app().getString(R.string.user_private_agreement_update_title), view(update, R.id.custom_dialog_title).getText().toString());
        TextView submit = view(update, R.id.custom_dialog_submit);
        TextView check = view(update, R.id.custom_dialog_check);
        assertFalse(submit.isEnabled());
        check.performClick();
        assertTrue(submit.isEnabled());
        check.performClick();
        assertFalse(submit.isEnabled());
        // The clicks toggle the tick off, on, off, on; this third one leaves it ticked, so the
        // submit below is enabled.
        check.performClick();

        click(update, R.id.custom_dialog_submit);

        assertEquals(MainActivity.class.getName(), nextStartedName(splash));
        // Accepting the update raises the local version to the remote 2, which clears the
        // update-needed state.
        assertEquals(2, AppPrefs.getPrivacyLocalVersion(app()));
        assertFalse(AppPrefs.isPrivacyUpdateNeeded(app()));
    }

    @Test
    public void declinedUpdateOffersSecondChanceThatReturnsToTheUpdate() {
        AppPrefs.setFirstLaunch(app(), false);
        // Only the remote version is set, yet the update dialog appears, so the stored local
        // version is below 2 here.
        AppPrefs.setPrivacyRemoteVersion(app(), 2);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(dialog(splash), R.id.custom_dialog_cancel);
        assertEquals(app().getString(R.string.user_private_agreement_update_content_3),
                view(dialog(splash), R.id.custom_dialog_content).getText().toString());
        // The update's second chance works like the first-launch one: its submit returns to the
        // update dialog.
        click(dialog(splash), R.id.custom_dialog_submit);
        assertEquals(app().getString(R.string.user_private_agreement_update_title),
                view(dialog(splash), R.id.custom_dialog_title).getText().toString());
    }

    @Test
    public void startupSyncStoresServerTimeOffsetAndDataIssueUrls() throws Exception {
        AppPrefs.setFirstLaunch(app(), false);
        AppPrefs.setPrivacyAgreed(app(), true);
        String base = System.getProperty(ApiConstants.API_URL_PROPERTY);
        // As in a fresh process: nothing stored, no offset cached.
        UserPreferences.getInstance().preferences.edit().clear().commit();
        Field cachedDiff = ServerConfig.class.getDeclaredField("cachedTimeDiff");
        cachedDiff.setAccessible(true);
        cachedDiff.setInt(null, -1);

        // No reference is kept; the results are read from ServerConfig and the preferences.
        Robolectric.buildActivity(SplashActivity.class).setup();

        // Polls until all three sync results are present before any of them is asserted.
        waitUntil(() -> ServerConfig.getInfoUrl() != null && AppPrefs.getPrivacyRemoteVersion(app()) == 2
                && UserPreferences.getInstance().preferences.contains("common_server_time_diff"));
        // The data-issue page URLs are the API base from the system property plus fixed page
        // paths.
        assertEquals(base + "/pages/dataissue-career-essence.html", ServerConfig.getInfoUrl());
        assertEquals(base + "/pages/dataissue-career-headlines.html", ServerConfig.getWorldInfoUrl());
        assertNotEquals(-1, UserPreferences.getInstance().getInt("common_server_time_diff"));
        assertEquals(2, AppPrefs.getPrivacyRemoteVersion(app()));
    }
}
