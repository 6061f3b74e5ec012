package cn.elrotia.student.account;

import static cn.elrotia.student.AppRunner.idle;
import static cn.elrotia.student.AppRunner.nextStarted;
import static cn.elrotia.student.AppRunner.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.account.login.AccountRepository;
import cn.elrotia.student.user.api.UserRepository;

/** The account screens' helpers: new phones, their fields by id, and a new student signed in by SMS code. */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** A phone no test has used yet, so its account does not exist. */
    public static String newPhone() {
        return "139" + String.format("%08d", new java.util.Random().nextInt(100000000));
    }

    public static void click(Activity activity, int id) {
        AppRunner.click(activity.findViewById(id));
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

    /** Waits for the next activity the given one starts. */
    public static Intent awaitStarted(final Activity activity) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }
}
