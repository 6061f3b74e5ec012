/*
 * Opens EssenceDetailActivity for one article and checks the page URL it loads and its answers to
 * calls from the page's JS bridge. A student name containing a space and '&' checks that query
 * values are encoded. It also checks that the imgurl value keeps its own '&t=' inside it rather
 * than adding a top-level t parameter. Bridge messages are fed in through
 * WebTestSupport.sendQueue, and each handler name is checked for one visible effect: a callback
 * URL, an external-link activity, a bus event or finishing.
 */
package cn.elrotia.student.info;

import static cn.elrotia.student.AppRunner.host;
import static cn.elrotia.student.AppRunner.network;
import static cn.elrotia.student.AppRunner.nextStarted;
import static cn.elrotia.student.AppRunner.nextStartedName;
import static cn.elrotia.student.AppRunner.waitUntil;
import static cn.elrotia.student.webview.WebTestSupport.pageFinished;
import static cn.elrotia.student.webview.WebTestSupport.sendQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.info.api.Info;
import cn.elrotia.student.info.bean.SelectableItem;
import cn.elrotia.student.thirdParty.ThirdPartyWebVIew;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.StudentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EssenceDetailActivityTest {

    @Test
    public void loadsTheEncodedPageUrlAndAnswersBridgeCalls() throws Exception {
        network(true);
        StudentInfo student = AppRunner.login();
        // An unescaped '&' would split userName into two parameters, and the space tests encoding
        // too; the query must decode back to the exact name.
        student.name = "小 明&";
        UserRepository.getInstance().updateStudent(student.uid, student).blockingFirst();
        Info info = new Info();
        info.articleId = "1003";
        Activity list = host();
        // start is called on a host activity, and the intent it started is built into the real
        // activity, so the extras set by start are covered.
        EssenceDetailActivity.start(list, info);
        ActivityController<EssenceDetailActivity> controller =
                Robolectric.buildActivity(EssenceDetailActivity.class, nextStarted(list)).setup();
        EssenceDetailActivity activity = controller.get();
        BridgeWebView web = activity.findViewById(R.id.web_view);
        // The page URL is loaded after setup, so the test polls until the shadow web view records
        // one.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);

        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(page.getPath().endsWith("dataissue-career-essence.html"));
        assertEquals("1003", page.getQueryParameter("sourceId"));
        assertEquals("小 明&", page.getQueryParameter("userName"));
        assertTrue(page.getQueryParameter("imgurl").contains("&t="));
        assertNull(page.getQueryParameter("t"));

        pageFinished(web, page.toString());
        // A call carrying a callbackId is answered by loading a URL back into the web view that
        // contains that id, here "cb_net".
        sendQueue(web, "[{\"handlerName\":\"getNetWork\",\"callbackId\":\"cb_net\",\"data\":\"\"}]", "cb_net");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("cb_net"));

        sendQueue(web, "[{\"handlerName\":\"onExternalLink\",\"data\":\"{\\\"url\\\":\\\"https://example.org/a\\\"}\"}]", "");
        assertEquals(ThirdPartyWebVIew.class.getName(),
                nextStartedName(activity));

        List<SelectableItem> posted = new ArrayList<>();
        // The subscription is made before the favorite message is sent, so the event it posts
        // cannot be missed.
        RxBus.getInstance().toTypedObservable(SelectableItem.class).subscribe(posted::add);
        sendQueue(web, "[{\"handlerName\":\"favorite\",\"data\":\"{\\\"type\\\":0}\"}]", "");
        sendQueue(web, "[{\"handlerName\":\"goBack\",\"data\":\"isGoBack\"}]", "");
        assertTrue(activity.isFinishing());
        // The assertion runs after destroy, so an event posted at any point up to destruction is
        // counted; its text must be the article id "1003".
        controller.pause().stop().destroy();
        assertEquals("1003", posted.get(0).getText());
    }
}
