/*
 * Runs the app's cold start under Robolectric with native drawing, so screenshots are real pixels.
 * The launcher is found from the package manager, not named in code. Each later screen is reached
 * from the one before it: the dialog is looked for only after the splash is set up, and
 * MainActivity is built from the intent the splash started. All three screens go through show,
 * which prints and draws them the same way.
 */
package cn.elrotia.student;

import static cn.elrotia.student.AppRunner.dialogView;
import static cn.elrotia.student.AppRunner.findByText;
import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * The start, as README's start command runs it: the stand-in server, the manifest's launcher activity with its
 * Application class, the first-launch privacy dialog answered, then the home list from the server. Each screen's
 * activity and texts are printed and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        // Runs before the test method, so the server is up before the launch makes any request and
        // before the home list loads.
        AppRunner.startServer();
    }

    @Test
    public void launcherToPrivacyDialogToHomeList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names whatever activity the manifest marks as launcher, so the test
        // follows the manifest instead of hard-coding a class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the splash is fully shown before its
        // screenshot.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        show(splash.getClass().getSimpleName(), splash.getWindow().getDecorView(), "1-splash");

        // The dialog does not exist the moment setup returns, so the test polls until dialogView
        // gives one.
        waitUntil(() -> dialogView() != null);
        show("privacy dialog", dialogView(), "2-privacy-dialog");
        // The button is found by its string resource text, not by id, so the test presses whatever
        // the dialog labels as accept.
        View accept = findByText(dialogView(), context.getString(R.string.user_private_agreement_ok));
        assertNotNull(accept);
        accept.performClick();

        // Accepting must start MainActivity, read from the splash's started intents rather than
        // launched by the test.
        Intent next = AppRunner.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waiting for a fixed list title shows the server's data reached the home list, not just
        // that the layout inflated.
        waitUntil(() -> findByText(main.getWindow().getDecorView(), "职业规划（第1篇）") != null);
        show(main.getClass().getSimpleName(), main.getWindow().getDecorView(), "3-home");
    }

    /**
     * Prints the screen label with the path screenshot returns, then one indented line per text
     * found under root.
     */
    private static void show(String screen, View root, String png) throws Exception {
        System.out.println("== " + screen + " -> " + AppRunner.screenshot(root, png));
        for (String text : AppRunner.texts(root)) {
            System.out.println("   " + text);
        }
    }
}
