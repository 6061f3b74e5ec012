/*
 * Checks server-time syncing against the local test server. fetchServerTime must call the
 * timestamp endpoint and return a time close to the local clock, and BasicPreferences must keep
 * the offset so that getServerTimeMillis follows server time afterwards. The second test gives
 * updateTimeDiff a hand-built TimeSyncResponse and reads the offset back with no network call.
 */
package cn.elrotia.common.api.basic;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerTimeProviderTest {

    @Test
    public void serverTimeIsFetchedAndItsOffsetKept() throws Exception {
        StandInServer server = AppRunner.startServer();
        Application app = RuntimeEnvironment.getApplication();

        long before = System.currentTimeMillis();
        // blockingFirst waits for the first emitted value, so the request is already in the
        // server's log when the next line reads it.
        long serverTime = new ServerTimeProvider(app, "http://api.example/").fetchServerTime().blockingFirst();

        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET v1/config/timestamp/")));
        // The server runs on this machine with the same clock, so the offset should be near zero;
        // 5000 ms leaves room for slow test runs.
        assertTrue(Math.abs(serverTime - before) < 5000);
        assertTrue(Math.abs(new BasicPreferences(app).getServerTimeMillis() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void aServerClockTwoHoursAheadGivesAServerTimeTwoHoursAhead() {
        BasicPreferences preferences = new BasicPreferences(RuntimeEnvironment.getApplication());
        TimeSyncResponse sync = new TimeSyncResponse();
        sync.clientTimestamp = System.currentTimeMillis();
        // Server clock 2 h ahead: 2 * 60 * 60 * 1000 = 7,200,000 ms, so getServerTimeMillis should
        // exceed System.currentTimeMillis by about that amount.
        sync.serverTimestamp = sync.clientTimestamp + 2 * 60 * 60 * 1000;

        preferences.updateTimeDiff(sync);

        long ahead = preferences.getServerTimeMillis() - System.currentTimeMillis();
        assertTrue("server time ahead by " + ahead + " ms", Math.abs(ahead - 2 * 60 * 60 * 1000) < 5000);
    }
}
