package cn.elrotia.student.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.api.ApiConstants;
import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.account.login.AccountRepository;
import cn.elrotia.student.account.login.LoginResult;
import cn.elrotia.student.user.api.UserRepository;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;

/** Content tests: one stand-in server per JVM (the app's services keep their first base URL), the seeded login, waits. */
public final class ContentSupport {
    private static StandInServer server;

    private ContentSupport() {
    }

    public static synchronized StandInServer startServer() throws IOException {
        if (server == null) {
            server = StandInServer.start();
            System.setProperty(ApiConstants.API_URL_PROPERTY, server.url());
        }
        return server;
    }

    /** Signs in with the seeded account the way the password login does and caches the student record. */
    public static void login() throws IOException {
        startServer();
        LoginResult result = AccountRepository.getInstance().loginByPassword("13800138000", "abc123").blockingFirst();
        UserRepository.getInstance().createStudent(result.uid).blockingFirst();
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds: requests go out on the io scheduler. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Lays the list out at a phone's size so its rows are bound. */
    public static void layout(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
    }
}
