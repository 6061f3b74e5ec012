package cn.elrotia.student.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.elrotia.common.api.ApiConstants;
import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.account.login.AccountRepository;
import cn.elrotia.student.account.login.LoginResult;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.StudentInfo;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** One stand-in server for the JVM (the app's services keep the first base URL; the key is the account tests' too), and the seeded account's login. */
final class UserTestSupport {
    static final String PHONE = "13800138000";
    static final String PASSWORD = "abc123";

    private UserTestSupport() {
    }

    static StandInServer startServer() throws IOException {
        return cn.elrotia.student.AppRunner.startServer();
    }

    /** Signs in as the app's password login does and makes sure the student record exists and is cached. */
    static StudentInfo login() throws IOException {
        startServer();
        LoginResult result = AccountRepository.getInstance().loginByPassword(PHONE, PASSWORD).blockingFirst();
        return UserRepository.getInstance().createStudent(result.uid).blockingFirst();
    }

    /** The student record as the server holds it, read through the app's own API. */
    static StudentInfo serverStudent() {
        return UserRepository.getInstance().getStudent(UserPrefs.getAccountId()).blockingFirst();
    }

    /** HTTP status of an authenticated call made with the given token, outside the app's interceptors. */
    static int statusWithToken(String token) throws IOException {
        Request request = new Request.Builder()
                .url(System.getProperty(ApiConstants.API_URL_PROPERTY) + "/career/v1/student/" + UserPrefs.getAccountId())
                .header("t", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets the main looper run (ButterKnife's debouncing re-enables clicks through it). */
    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Runs the main looper until the condition holds: requests go out on the io scheduler. */
    static void await(Callable<Boolean> condition) throws Exception {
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
}
