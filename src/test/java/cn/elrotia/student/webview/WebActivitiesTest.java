/*
 * Each web screen is launched through its static start method under Robolectric, and the tests
 * check what the screen loads, how its web view is set up, which links it keeps or hands out, and
 * how back and load errors behave. No page script runs, so each test plays the page's side itself:
 * it unwraps the system WebView with the support helpers and calls that view's client, download
 * listener and bridge callbacks directly. setUp silences X5 before any screen builds a view and
 * reports the network as up, so pages load unless a test switches it off.
 */
package cn.elrotia.student.webview;

import static cn.elrotia.student.AppRunner.click;
import static cn.elrotia.student.AppRunner.launch;
import static cn.elrotia.student.AppRunner.network;
import static cn.elrotia.student.AppRunner.nextStartedName;
import static cn.elrotia.student.AppRunner.waitUntil;
import static cn.elrotia.student.webview.WebTestSupport.call;
import static cn.elrotia.student.webview.WebTestSupport.lastMessage;
import static cn.elrotia.student.webview.WebTestSupport.lastUrl;
import static cn.elrotia.student.webview.WebTestSupport.navigate;
import static cn.elrotia.student.webview.WebTestSupport.pageFinished;
import static cn.elrotia.student.webview.WebTestSupport.system;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.account.LoginSelectActivity;
import cn.elrotia.student.common.MyApplication;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web screens opened by their start methods: their pages, settings, links and back. */
@RunWith(RobolectricTestRunner.class)
public class WebActivitiesTest {
    /**
     * The same address is passed to start and then expected back as the last loaded URL, so the
     * screens are expected to load it unchanged.
     */
    private static final String PAGE = "https://m.example.com/page.html";

    @Before
    public void setUp() {
        // Runs before any launch, so the X5 views the screens create fall back to the system
        // WebView that Robolectric shadows and the helpers unwrap.
        WebTestSupport.quietX5();
        // Tests that check offline behaviour turn this off themselves; resetting it here keeps
        // every test starting online.
        network(true);
    }

    /**
     * Finds R.id.web_view and unwraps it to the android.webkit.WebView whose shadow records loads,
     * clients and back calls; every load assertion below reads through it.
     */
    private static WebView web(android.app.Activity activity) {
        return system(activity.findViewById(R.id.web_view));
    }

    /**
     * With FROM_NORMAL, the caller's title is shown as given; the later USER_PRIVATE_AGREEMENT
     * start shows that this constant replaces any title with a string resource.
     */
    @Test
    public void baseWebLoadsTheUrlUnderTheTitleItsCallerPicks() {
        BaseWebActivity activity = launch(BaseWebActivity.class,
                c -> BaseWebActivity.start(c, PAGE, "春季活动", BaseWebActivity.FROM_NORMAL));
        WebView web = web(activity);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals("春季活动", activity.getTitleView().getText().toString());
        WebSettings settings = web.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        // The default agent is kept and only gains the suffix, so the check uses endsWith rather
        // than equality.
        assertTrue(settings.getUserAgentString().endsWith(" elrotia"));
        // other schemes stay out of the page; downloads go to the browser
        assertTrue(navigate(web, "weixin://dl/chat"));
        // Robolectric never fires the listener, so it is called by hand; an apk link must leave
        // the app as an ACTION_VIEW intent carrying the same URI.
        shadowOf(web).getDownloadListener().onDownloadStart("https://m.example.com/a.apk", "", "", "", 1);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("https://m.example.com/a.apk"), download.getData());

        BaseWebActivity privacy = launch(BaseWebActivity.class,
                c -> BaseWebActivity.start(c, PAGE, BaseWebActivity.USER_PRIVATE_AGREEMENT));
        assertEquals(privacy.getString(R.string.user_private_agreement_title_1), privacy.getTitleView().getText().toString());
    }

    /**
     * Function number 8 given to start ends up as the query ?type=8 on the introduction page.
     */
    @Test
    public void functionWebLoadsTheIntroductionWithItsFunctionNumber() throws Exception {
        AppRunner.startServer();
        FunctionWebActivity activity = launch(FunctionWebActivity.class, c -> FunctionWebActivity.start(c, 8));
        assertEquals(activity.getString(R.string.app_description_1), activity.getTitleView().getText().toString());
        // The URL is set asynchronously, so the test polls until a load is recorded instead of
        // reading it right after launch.
        waitUntil(() -> lastUrl(web(activity)) != null);
        // The URL doubles as the failure message, so a mismatch shows what was actually loaded.
        assertTrue(lastUrl(web(activity)), lastUrl(web(activity)).endsWith("/pages/dataissue-home-introduction.html?type=8"));
        assertEquals(View.GONE, activity.appErrorBody.getVisibility());
        // an http link is loaded once, by the app: the web view is told not to load it again
        assertTrue("the web view would load the link a second time", navigate(web(activity), "https://m.example.com/next.html"));
        // The app's own load shows up as the last URL, so the true returned above means the app
        // took over the link rather than dropping it.
        assertEquals("https://m.example.com/next.html", lastUrl(web(activity)));

        // a page that fails for want of network shows the error body
        network(false);
        WebView web = web(activity);
        // The error callback is called by hand with a main-frame GET request for PAGE and a
        // disconnected description, as an offline load would report it.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(PAGE), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_INTERNET_DISCONNECTED";
            }
        });
        // The check runs right after the callback, so the screen must show the error body at once,
        // not later.
        assertEquals(View.VISIBLE, activity.appErrorBody.getVisibility());
    }

    /**
     * Unlike the live screen, this one swallows a non-http scheme: navigate returns true, yet no
     * activity is started.
     */
    @Test
    public void thirdPartyWebLoadsTheUrlWithoutScript() {
        ThirdPartyWebActivity activity = launch(ThirdPartyWebActivity.class, c -> ThirdPartyWebActivity.start(c, PAGE));
        WebView web = web(activity);
        assertEquals(PAGE, lastUrl(web));
        assertFalse(web.getSettings().getJavaScriptEnabled());
        assertTrue(navigate(web, "alipays://platformapi"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void liveWebShowsThePageWhenLoadedAndHandsOtherSchemesOut() throws Exception {
        LiveWebActivity activity = launch(LiveWebActivity.class, c -> LiveWebActivity.start(c, PAGE));
        WebView web = web(activity);
        assertEquals(PAGE, lastUrl(web));
        assertEquals(activity.getString(R.string.course_live_youzan), activity.getTitleView().getText().toString());
        // Automatic image loading starts off under the configurators, so it is this finish that
        // must turn images on.
        pageFinished(web, PAGE);
        assertTrue(web.getSettings().getLoadsImagesAutomatically());
        // The progress bar hides asynchronously; once it is gone, it is expected to read 100.
        waitUntil(() -> activity.mProgressBar.getVisibility() == View.GONE);
        assertEquals(100, activity.mProgressBar.getProgress());

        // A non-http scheme is handed out as an intent with the same URI, while an https link
        // returns false and stays in the web view.
        assertTrue(navigate(web, "youzan://goods/1"));
        assertEquals(Uri.parse("youzan://goods/1"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(navigate(web, "https://m.example.com/next.html"));

        // the title bar's own back arrow (the hidden toolbar has another)
        View back = activity.constraintLayout.findViewById(R.id.back_img);
        // With history present, back steps back once and keeps the activity open; with none, the
        // same click finishes it.
        shadowOf(web).setCanGoBack(true);
        assertTrue(click(back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        assertTrue(click(back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subjectWebNeedsALogin() throws Exception {
        AppRunner.startServer();
        MyApplication.getApp().clear();
        SubjectWebActivity activity = launch(SubjectWebActivity.class, c -> SubjectWebActivity.start(c, "42"));
        // peek does not consume the started intent, so nextStartedName can still read it
        // afterwards.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginSelectActivity.class.getName(),
                nextStartedName(activity));
        assertNull(lastUrl(web(activity)));
    }

    /**
     * Subject id "42" becomes the query ?subjectId=42; a logged-in user is needed for the page to
     * load at all.
     */
    @Test
    public void subjectWebLoadsTheSubjectAndAnswersItsPage() throws Exception {
        AppRunner.login();
        SubjectWebActivity activity = launch(SubjectWebActivity.class, c -> SubjectWebActivity.start(c, "42"));
        WebView web = web(activity);
        waitUntil(() -> lastUrl(web) != null);
        String url = lastUrl(web);
        assertTrue(url, url.endsWith("/pages/dataissue-career-subject.html?subjectId=42"));

        pageFinished(web, url);
        // Finishing the page makes the app send a getCookie message to the page, seen as the last
        // bridge message it loaded.
        assertEquals("getCookie", lastMessage(web).getString("handlerName"));
        assertEquals(cn.elrotia.common.net.TokenSync.getToken(),
                JSON.parseObject(call(web, "getCookie", "")).getString("t"));
        // The network is reported up in setUp, so getNetWork answers WIFI.
        assertEquals("WIFI", call(web, "getNetWork", ""));
        // Data that is not JSON must get no answer for its callback id, so call returns null.
        assertNull(call(web, "favorite", "not json"));

        // goBack with empty data steps back in history; with isGoBack, it finishes the activity
        // instead.
        shadowOf(web).setCanGoBack(true);
        call(web, "goBack", "");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        call(web, "goBack", "isGoBack");
        assertTrue(activity.isFinishing());
    }

    /**
     * A minimal main-frame GET request for the error callback; only getUrl carries data, and the
     * headers are null.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
