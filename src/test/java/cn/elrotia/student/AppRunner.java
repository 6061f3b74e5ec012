package cn.elrotia.student;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.user.bean.StudentInfo;

/**
 * Test helper: runs the app under Robolectric against the stand-in server, the way a user would reach each screen.
 */
public final class AppRunner {
    /** The stand-in server's seeded account. */
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc123";

    private AppRunner() {
    }

    private static StandInServer server;

    /**
     * Starts the stand-in server once and points the app's base URLs at it: the app's services keep the base URL
     * they are first built with, so the tests of one run share one server.
     */
    public static synchronized StandInServer startServer() throws IOException {
        if (server == null) {
            server = StandInServer.start();
        }
        // each Robolectric sandbox has its own app and server: the app built next uses this sandbox's server
        System.setProperty("student.api.url", server.url());
        return server;
    }

    /** Signs in with the seeded account the way the password login does and caches the student record. */
    public static StudentInfo login() throws IOException {
        startServer();
        return new AccountFacade().loginByPassword(PHONE, PASSWORD).blockingFirst();
    }

    /** The stand-in server's seed data, to compare the screens with. */
    public static JSONObject seed() throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
    }

    /** Counts the requests the server has seen so far with the given request line. */
    public static int requests(StandInServer server, String line) {
        synchronized (server.requests) {
            return Collections.frequency(server.requests, line);
        }
    }

    /** Runs the main looper (and its delayed messages) until the condition holds, letting Rx io threads finish. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                idle();
                Thread.sleep(20);
            }
            idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Posts the event on RxBus until the condition holds: screens subscribe on the io scheduler, so
     * a post right after onCreate may come before their subscription.
     */
    public static void postUntil(Object event, Callable<Boolean> condition) {
        waitUntil(() -> {
            RxBus.getInstance().post(event);
            idle();
            return condition.call();
        });
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock, running what falls due. */
    public static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Clicks and lets the main looper run (ButterKnife's debouncing re-enables clicks through it); true if a
     * listener took the click.
     */
    public static boolean click(View view) {
        boolean handled = view.performClick();
        idle();
        return handled;
    }

    /** Lets the main looper run, then measures and lays the view out at the given size. */
    public static void layout(View view, int width, int height) {
        idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The application under test. */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** On Wi-Fi, named as a real device names it, or (false) offline. */
    public static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (wifi) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        }
        Shadows.shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** A plain screen to start the screens from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A screen's start method, called with the screen to start from. */
    public interface Starter {
        void start(Context context);
    }

    /** Opens a screen as the app does: its start method from a plain screen, then the activity it asked for. */
    public static <T extends Activity> T launch(Class<T> type, Starter starter) {
        Activity host = host();
        starter.start(host);
        Intent intent = nextStarted(host);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app started last from the given one, or null. */
    public static Intent nextStarted(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** The class name of the activity the app started last from the given one, or null. */
    public static String nextStartedName(Activity from) {
        Intent next = nextStarted(from);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The popup window shown last, or null. */
    public static PopupWindow popup() {
        return Shadows.shadowOf(app()).getLatestPopupWindow();
    }

    /** The root view of the dialog shown last, or null. */
    public static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** The first shown view under root whose text is the given text. */
    public static View findByText(View root, CharSequence text) {
        if (root instanceof TextView && root.isShown() && text.toString().equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the view into target/screens/NAME.png. */
    public static File screenshot(View root, String name) throws IOException {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
