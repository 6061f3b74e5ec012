package cn.elrotia.student.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.elrotia.common.api.ApiConstants;
import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.account.login.AccountRepository;
import cn.elrotia.student.account.login.LoginResult;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.StudentInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Content tests: one stand-in server per JVM (the app's services keep their first base URL), the seeded login, waits. */
public final class ContentSupport {
    private ContentSupport() {
    }

    public static StandInServer startServer() throws IOException {
        return cn.elrotia.student.AppRunner.startServer();
    }

    /** Signs in with the seeded account the way the password login does and caches the student record. */
    public static StudentInfo login() throws IOException {
        startServer();
        LoginResult result = AccountRepository.getInstance().loginByPassword("13800138000", "abc123").blockingFirst();
        return UserRepository.getInstance().createStudent(result.uid).blockingFirst();
    }

    /** Drops the session as the app's own logout does locally. */
    public static void signedOut() {
        MyApplication.getApp().clear();
    }

    /** Clicks and lets the main looper run (ButterKnife's debouncing re-enables clicks through it). */
    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Takes the device off the network; returns the network it had, for {@link #online}. */
    public static NetworkInfo offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return was;
    }

    public static void online(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Puts the device on Wi-Fi, named as a real device names it. */
    public static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        online(wifi);
    }

    /** The stand-in server's seed data, to compare the screens with. */
    public static JSONObject seed() throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
    }

    /** Runs the main looper, its clock moving on, until the condition holds: requests go out on the io scheduler. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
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
