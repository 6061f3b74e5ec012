/*
 * Checks that an expired token is refreshed once and the failed call retried. A new student signs
 * in against the server. The refresh count is read before the server expires its tokens, so
 * earlier refreshes do not count. getStudent must still return that student after exactly one more
 * refresh request. The stored account token must then differ from the old one and equal
 * TokenSync's copy.
 */
package cn.elrotia.student.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import cn.elrotia.common.net.TokenSync;
import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.account.AccountTestSupport;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.api.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountRepositoryTest {

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        StandInServer server = AppRunner.startServer();
        MyApplication.getApp().clear();
        String uid = AccountTestSupport.signInNewStudent(server);
        String oldToken = UserPrefs.getAccountToken();
        int refreshes = AppRunner.requests(server, "POST v1/account/refresh/token");

        server.expireTokens();
        assertEquals(uid, UserRepository.getInstance().getStudent(uid).blockingFirst().uid);
        assertEquals(refreshes + 1, AppRunner.requests(server, "POST v1/account/refresh/token"));
        assertNotEquals(oldToken, UserPrefs.getAccountToken());
        assertEquals(UserPrefs.getAccountToken(), TokenSync.getToken());
    }
}
