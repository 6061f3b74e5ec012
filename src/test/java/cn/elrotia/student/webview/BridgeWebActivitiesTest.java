/*
 * Drives the two web screens through WebTestSupport. The helpers finish a page load, call a bridge
 * handler and read its answer, read the last message sent to the page, and press back. Each test
 * starts online with the token tok-1. The handlers answer with the token, the network type and the
 * page config, toggle the status bar, go back or close. A page-initiated login is answered only
 * after the login completes. Back leaves fullscreen video first, then walks the web history.
 */
package cn.elrotia.student.webview;

import static cn.elrotia.student.AppRunner.launch;
import static cn.elrotia.student.AppRunner.network;
import static cn.elrotia.student.AppRunner.nextStartedName;
import static cn.elrotia.student.AppRunner.postUntil;
import static cn.elrotia.student.webview.WebTestSupport.call;
import static cn.elrotia.student.webview.WebTestSupport.lastMessage;
import static cn.elrotia.student.webview.WebTestSupport.lastUrl;
import static cn.elrotia.student.webview.WebTestSupport.pageFinished;
import static cn.elrotia.student.webview.WebTestSupport.pressBack;
import static cn.elrotia.student.webview.WebTestSupport.sendQueue;
import static cn.elrotia.student.webview.WebTestSupport.system;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import cn.elrotia.common.net.TokenSync;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.account.LoginSelectActivity;
import cn.elrotia.student.common.MyApplication;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The X5 screens with the app's own bridge: CustomWebActivity (banner type 3) and EnergyWebActivity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebActivitiesTest {
    /**
     * The URL only has to come back unchanged from the loader; no request is made to it.
     */
    private static final String PAGE = "https://m.example.com/activity.html";

    @Before
    public void setUp() {
        WebTestSupport.quietX5();
        network(true);
        TokenSync.setToken("tok-1");
    }

    /**
     * True when the decor view's system UI flags include the light status bar bit, meaning dark
     * status bar icons.
     */
    private static boolean lightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        return (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void customWebLoadsItsPageAndAnswersEachHandler() throws Exception {
        // The page loads from start with JavaScript on and the " elrotia" user agent suffix. Image
        // loading stays off until the page finishes.
        CustomWebActivity activity = launch(CustomWebActivity.class, c -> CustomWebActivity.start(c, PAGE));
        Object web = activity.mBridgeWebView;
        assertEquals(PAGE, lastUrl(web));
        WebSettings settings = system(web).getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getUserAgentString().endsWith(" elrotia"));
        assertFalse(settings.getLoadsImagesAutomatically());

        // once the page has loaded the bridge, it gets the cookie the app sent before the load
        pageFinished(web, PAGE);
        // Finishing the page turns image loading on and pushes a getCookie message to the page,
        // whose data carries the token tok-1.
        assertTrue(settings.getLoadsImagesAutomatically());
        assertEquals("getCookie", lastMessage(web).getString("handlerName"));
        assertEquals("tok-1", JSON.parseObject(lastMessage(web).getString("data")).getString("t"));

        // getCookie answers with the token as JSON. getNetWork reports WIFI, and NONE once
        // offline. config reports a bottom value of "0".
        assertEquals("tok-1", JSON.parseObject(call(web, "getCookie", "")).getString("t"));
        assertEquals("WIFI", call(web, "getNetWork", ""));
        assertEquals("0", JSON.parseObject(call(web, "config", "")).getString("bottom"));
        network(false);
        assertEquals("NONE", call(web, "getNetWork", ""));
        // a broken queue and an unknown handler get no answer
        assertNull(sendQueue(web, "{not a queue", "cb_x"));
        assertNull(call(web, "noSuchHandler", "{}"));

        // onSwitchOpen clears the light status bar flag, and onSwitchClose sets it again.
        call(web, "onSwitchOpen", "");
        assertFalse(lightStatusBar(activity));
        call(web, "onSwitchClose", "");
        assertTrue(lightStatusBar(activity));

        // goBack with no data closes the screen.
        call(web, "goBack", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customWebCallLoginAnswersAfterTheLogin() throws Exception {
        // A real login is needed here, so the test server is started and the app state cleared,
        // leaving the user logged out.
        AppRunner.startServer();
        MyApplication.getApp().clear();
        CustomWebActivity activity = launch(CustomWebActivity.class, c -> CustomWebActivity.start(c, PAGE));
        Object web = activity.mBridgeWebView;
        pageFinished(web, PAGE);

        // logged out: the login screen opens and the page waits
        assertNull(call(web, "callLogin", ""));
        assertEquals(LoginSelectActivity.class.getName(),
                nextStartedName(activity));
        AppRunner.login();
        // The pending callLogin is answered after the login, with the responseId cb_callLogin. Its
        // token must equal the token TokenSync now holds.
        postUntil("login_success", () -> lastMessage(web) != null && "cb_callLogin".equals(lastMessage(web).getString("responseId")));
        String token = JSON.parseObject(lastMessage(web).getString("responseData")).getString("t");
        assertEquals(TokenSync.getToken(), token);

        // logged in: answered at once
        assertEquals(token, JSON.parseObject(call(web, "callLogin", "")).getString("t"));
    }

    @Test
    public void customWebTellsThePageOfALoginItDidNotAskFor() throws Exception {
        CustomWebActivity activity = launch(CustomWebActivity.class, c -> CustomWebActivity.start(c, PAGE));
        Object web = activity.mBridgeWebView;
        pageFinished(web, PAGE);
        // No callLogin is made here, yet the page still receives a callLoginSuccess handler
        // message whose data carries tok-1.
        postUntil("login_success", () -> lastMessage(web) != null && "callLoginSuccess".equals(lastMessage(web).getString("handlerName")));
        assertEquals("tok-1", JSON.parseObject(lastMessage(web).getString("data")).getString("t"));
    }

    @Test
    public void fullscreenVideoThenBackLeavesFullscreenThenWalksHistory() {
        CustomWebActivity activity = launch(CustomWebActivity.class, c -> CustomWebActivity.start(c, PAGE));
        View video = new View(activity);
        boolean[] hidden = {false};
        ((MyWebChromeClient) activity.mBridgeWebView.getWebChromeClient())
                .onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.INVISIBLE, activity.mBridgeWebView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        ViewGroup holder = (ViewGroup) video.getParent();
        assertSame(activity.getWindow().getDecorView(), holder.getParent());

        // The first back press only leaves fullscreen: the hide callback runs, the holder is
        // detached, the web view shows again and the screen stays open.
        pressBack(activity);
        assertTrue(hidden[0]);
        assertNull(holder.getParent());
        assertEquals(View.VISIBLE, activity.mBridgeWebView.getVisibility());
        assertFalse(activity.isFinishing());

        // Once fullscreen is gone, back with history calls the web view's goBack exactly once and
        // keeps the screen open.
        shadowOf(system(activity.mBridgeWebView)).setCanGoBack(true);
        pressBack(activity);
        assertEquals(1, shadowOf(system(activity.mBridgeWebView)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void energyWebGoBackAndJumpHandlers() throws Exception {
        EnergyWebActivity activity = launch(EnergyWebActivity.class, c -> EnergyWebActivity.start(c, PAGE));
        Object web = activity.mBridgeWebView;
        assertEquals(PAGE, lastUrl(web));
        pageFinished(web, PAGE);
        // The energy screen also pushes getCookie to the page once loading finishes.
        assertEquals("getCookie", lastMessage(web).getString("handlerName"));
        assertEquals("WIFI", call(web, "getNetWork", ""));

        network(false);
        // Offline, jumpToInformation only shows the network toast.
        call(web, "jumpToInformation", "{\"id\":\"7\"}");
        assertEquals(activity.getString(cn.elrotia.student.R.string.api_error_network_not_available),
                ShadowToast.getTextOfLatestToast());

        shadowOf(system(web)).setCanGoBack(true);
        // The isFinish false payload with history walks back in the web view. The plain "isGoBack"
        // payload closes the screen instead.
        call(web, "goBack", "{\"isFinish\":false}");
        assertEquals(1, shadowOf(system(web)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        call(web, "goBack", "isGoBack");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void energyWebBackKeyClosesTheScreenWhenOffline() {
        EnergyWebActivity activity = launch(EnergyWebActivity.class, c -> EnergyWebActivity.start(c, PAGE));
        shadowOf(system(activity.mBridgeWebView)).setCanGoBack(true);
        // Online with history, back walks the web history.
        pressBack(activity);
        assertEquals(1, shadowOf(system(activity.mBridgeWebView)).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        network(false);
        // Offline, back closes the screen without another goBack, so the count stays at 1.
        pressBack(activity);
        assertEquals(1, shadowOf(system(activity.mBridgeWebView)).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
