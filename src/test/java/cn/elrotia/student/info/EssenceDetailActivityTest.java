package cn.elrotia.student.info;

import static cn.elrotia.student.home.ContentSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.student.R;
import cn.elrotia.student.home.ContentSupport;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EssenceDetailActivityTest {

    /** The page sends one bridge message, the way its script does: a queue signal, then the queue. */
    private static void pageSends(WebViewClient client, BridgeWebView web, String message) throws Exception {
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode("[" + message + "]", "UTF-8"));
    }

    @Test
    public void loadsTheEncodedPageUrlAndAnswersBridgeCalls() throws Exception {
        ContentSupport.onWifi();
        StudentInfo student = ContentSupport.login();
        student.name = "小 明&";
        UserRepository.getInstance().updateStudent(student.uid, student).blockingFirst();
        Info info = new Info();
        info.articleId = "1003";
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EssenceDetailActivity.start(list, info);
        ActivityController<EssenceDetailActivity> controller =
                Robolectric.buildActivity(EssenceDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        EssenceDetailActivity activity = controller.get();
        BridgeWebView web = activity.findViewById(R.id.web_view);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);

        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(page.getPath().endsWith("dataissue-career-essence.html"));
        assertEquals("1003", page.getQueryParameter("sourceId"));
        assertEquals("小 明&", page.getQueryParameter("userName"));
        assertTrue(page.getQueryParameter("imgurl").contains("&t="));
        assertNull(page.getQueryParameter("t"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, page.toString());
        pageSends(client, web, "{\"handlerName\":\"getNetWork\",\"callbackId\":\"cb_net\",\"data\":\"\"}");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("cb_net"));

        pageSends(client, web, "{\"handlerName\":\"onExternalLink\",\"data\":\"{\\\"url\\\":\\\"https://example.org/a\\\"}\"}");
        assertEquals(ThirdPartyWebVIew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        List<SelectableItem> posted = new ArrayList<>();
        RxBus.getInstance().toTypedObservable(SelectableItem.class).subscribe(posted::add);
        pageSends(client, web, "{\"handlerName\":\"favorite\",\"data\":\"{\\\"type\\\":0}\"}");
        pageSends(client, web, "{\"handlerName\":\"goBack\",\"data\":\"isGoBack\"}");
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("1003", posted.get(0).getText());
    }
}
