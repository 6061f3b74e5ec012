package cn.elrotia.student.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.account.login.AccountRepository;
import cn.elrotia.student.user.api.UserRepository;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * One stand-in server for the JVM: the app's services keep the base URL they were first built with,
 * so every test talks to the server started first (AppRunner's, also kept in the system properties
 * where the other areas' helpers look for it).
 */
public final class AccountTestSupport {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc123";

    private AccountTestSupport() {
    }

    public static StandInServer server() throws IOException {
        return AppRunner.startServer();
    }

    /** A phone no test has used yet, so its account does not exist. */
    public static String newPhone() {
        return "139" + String.format("%08d", new java.util.Random().nextInt(100000000));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks and lets the main looper run (ButterKnife's debouncing re-enables clicks through it). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Signs a new phone in by SMS code and creates its student record, as the code screen does;
     * returns the uid.
     */
    public static String signInNewStudent(StandInServer server) {
        String phone = newPhone();
        new AccountFacade().sendPasswordResetCode(phone).blockingFirst();
        String uid = AccountRepository.getInstance().loginByPhoneCode(phone, server.lastSmsCode(phone, 3)).blockingFirst().uid;
        UserRepository.getInstance().createStudent(uid).blockingFirst();
        return uid;
    }

    /** A plain screen to start the account screens from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits for the next activity the given one starts. */
    public static Intent awaitStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = next(activity)) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds: requests go out on the io scheduler. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Posts the event on RxBus until the condition holds: screens subscribe on the io scheduler, so
     * a post right after onCreate may come before their subscription.
     */
    public static void postUntil(final Object event, final Callable<Boolean> condition) throws Exception {
        await(() -> {
            RxBus.getInstance().post(event);
            idle();
            return condition.call();
        });
    }

    /** Counts the requests the server has seen so far with the given request line. */
    public static int requests(StandInServer server, String line) {
        int count = 0;
        synchronized (server.requests) {
            for (String r : server.requests) {
                if (r.equals(line)) {
                    count++;
                }
            }
        }
        return count;
    }
}
