/*
 * Tests ReportHelper end to end against the local server, whose library records each uploaded
 * event. When nothing has been reported before, an event is sent at once and "last_time" in the
 * "report" shared preferences is set. Events reported soon after wait until flushReports sends
 * them. The second test points the API URL at a port with no listener. The first upload fails
 * there, and EventHelper then holds the event.
 */
package cn.elrotia.common.api.report;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.elrotia.student.AppRunner;
import cn.elrotia.stub.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportHelperTest {

    @Test
    public void eventsAreStoredAndUploadedByPolicyAndOnFlush() throws Exception {
        StandInServer server = AppRunner.startServer();
        Application app = RuntimeEnvironment.getApplication();

        // never reported before: the first event goes up at once
        ReportHelper.reportLogin(app, "13800138000");
        ReportHelper.reportEvent(app, "open_book");
        // last_time becomes non-zero once the first upload is done, so the test waits on it before
        // reading the server's events.
        AppRunner.waitUntil(() -> app.getSharedPreferences("report", Context.MODE_PRIVATE).getLong("last_time", 0) > 0);
        assertEquals(1, server.library.events().size());
        JSONObject first = server.library.events().get(0);
        assertEquals("open_book", first.getString("key"));
        assertEquals("13800138000", first.getString("user_name"));
        assertEquals(app.getPackageName(), first.getString("a"));

        // reported just now: these wait in the database until a flush; a duration event repeated
        // within its duration is kept once
        ReportHelper.reportEventDuration(app, "stay", 60000);
        ReportHelper.reportEventDuration(app, "stay", 60000);
        ReportHelper.reportValue(app, "read", "chapter-101");
        // Leaves time for an upload to arrive, if one were sent, before checking that the count is
        // still 1.
        Thread.sleep(200);
        assertEquals(1, server.library.events().size());
        ReportHelper.flushReports(app);

        AppRunner.waitUntil(() -> server.library.events().size() >= 3);
        List<String> keys = new ArrayList<>();
        for (JSONObject event : server.library.events()) {
            keys.add(event.getString("key") + "=" + event.getString("value"));
        }
        // Events arrive in the order reported. The two "stay" reports appear once, and events
        // reported without a value read null.
        assertEquals("[open_book=null, stay=null, read=chapter-101]", keys.toString());
    }

    @Test
    public void eventsWaitForTheNextReportWhenTheUploadFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port;
        // Binding port 0 takes a free port from the system. Closing the socket at once leaves
        // nothing listening there, so connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Starts the usual server to learn its URL, so the property can be restored in finally.
        String server = AppRunner.startServer().url();
        // Points "student.api.url" at the closed port so the immediate send fails.
        System.setProperty("student.api.url", "http://127.0.0.1:" + port);
        try {
            Event event = new Event();
            event.setTime(new Date());
            event.setName("open_book");
            event.setType(Event.TYPE_EVENT);
            // never reported before: sent at once, to a port that refuses it
            new EventSubscriber(app).accept(event);
        } finally {
            System.setProperty("student.api.url", server);
        }

        EventHelper stored = new EventHelper(app);
        // The failed event is stored: one event, named open_book.
        AppRunner.waitUntil(() -> stored.countEvents() == 1);
        assertEquals("open_book", stored.getEventDao().loadAll().get(0).getName());
    }
}
