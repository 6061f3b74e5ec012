/*
 * Drives ChatClient against the local test server and checks each group's state through
 * server.library. Before each test a token from LibServer is stored in AccountPreferences. A user
 * has to be registered with addUser before addMember can add them to a group. removeMembers
 * answers with one result object per requested id, in the order the ids were given.
 */
package cn.elrotia.common.api.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.elrotia.common.api.LibServer;
import cn.elrotia.common.api.account.AccountPreferences;
import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatClientTest {
    private StandInServer server;
    private ChatClient client;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The token is stored before the ChatClient is created, so each test runs as a logged-in
        // user.
        AccountPreferences.getInstance(app).setToken(LibServer.token());
        client = new ChatClient(app, "http://api.example/");
    }

    @Test
    public void usersJoinAndLeaveAGroup() {
        client.addUser("20001").blockingFirst();
        client.addUser("20002").blockingFirst();
        client.addMember("group-1", "20001").blockingFirst();
        client.addMember("group-1", "20002").blockingFirst();
        // Both registered users are now in the server's group-1.
        assertEquals(2, server.library.chatGroup("group-1").size());

        // "20009" was never added, so its result is false while "20001" is removed, leaving only
        // "20002" in the group.
        JSONArray removed = (JSONArray) client.removeMembers("group-1", Arrays.asList("20001", "20009")).blockingFirst();

        assertEquals(true, removed.getJSONObject(0).getBoolean("result"));
        assertEquals(false, removed.getJSONObject(1).getBoolean("result"));
        assertEquals("[20002]", server.library.chatGroup("group-1").toString());
    }

    @Test
    public void aUserNotRegisteredForChatCannotJoin() {
        // "29999" was never registered with addUser, so the server answers 400 and group-2 stays
        // empty.
        Throwable error = client.addMember("group-2", "29999").test().awaitDone(10, TimeUnit.SECONDS).errors().get(0);

        assertEquals(400, ((HttpException) error).code());
        assertTrue(server.library.chatGroup("group-2").isEmpty());
    }
}
