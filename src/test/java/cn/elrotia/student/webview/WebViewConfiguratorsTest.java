/*
 * These tests check the settings that SystemWebViewConfigurator and TbsWebViewConfigurator give a
 * bridge view, and how MyWebChromeClient handles full screen. Both configurator tests read the
 * user agent before configure runs and then compare all settings through one shared assertion, so
 * the two views must end up the same. The system configurator's client is also driven by hand, to
 * show that images come on at page finish and that a bad certificate is cancelled. The chrome
 * client test walks one full-screen session from show, through a rejected second video and exit,
 * to release.
 */
package cn.elrotia.student.webview;

import static cn.elrotia.student.webview.WebTestSupport.system;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import cn.elrotia.student.webview.bridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings the two configurators give the web screens' views, and the X5 chrome client's full-screen holder. */
@RunWith(RobolectricTestRunner.class)
public class WebViewConfiguratorsTest {
    /**
     * A plain host activity, built again before each test, so the orientation that full screen
     * changes does not carry over into the next test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * userAgentBefore must be read before configure, because the expected agent is that value plus
     * the suffix.
     */
    private static void assertConfigured(WebSettings settings, String userAgentBefore) {
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, settings.getMixedContentMode());
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getAllowFileAccess());
        assertTrue(settings.getBuiltInZoomControls());
        assertTrue(settings.getDatabaseEnabled());
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        // images wait for the page to finish
        assertFalse(settings.getLoadsImagesAutomatically());
        assertEquals(userAgentBefore + " elrotia", settings.getUserAgentString());
    }

    @Test
    public void systemConfiguratorSetsUpTheBridgeView() {
        com.github.lzyzsd.jsbridge.BridgeWebView web = new com.github.lzyzsd.jsbridge.BridgeWebView(activity, null);
        String agent = web.getSettings().getUserAgentString();
        new SystemWebViewConfigurator().configure(web);
        assertConfigured(web.getSettings(), agent);
        // Hardware layering is checked on the bridge view itself, not through the shared settings
        // assertion.
        assertEquals(View.LAYER_TYPE_HARDWARE, web.getLayerType());
        assertNotNull(web.getWebChromeClient());

        // its client turns images on once the page is done and refuses a bad certificate
        SystemWebViewConfigurator.ConfigWebViewClient client = new SystemWebViewConfigurator().new ConfigWebViewClient(web);
        client.onPageFinished(web, "https://m.example.com/");
        assertTrue(web.getSettings().getLoadsImagesAutomatically());
        boolean[] cancelled = {false};
        // The handler records a cancel and fails the test on proceed; the SslError argument is
        // passed as null.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }

            @Override
            public void proceed() {
                throw new AssertionError("proceeded on a bad certificate");
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void tbsConfiguratorSetsUpTheX5BridgeView() {
        BridgeWebView web = new BridgeWebView(activity, null);
        String agent = web.getSettings().getUserAgentString();
        new TbsWebViewConfigurator().configure(web);
        // The X5 view's settings are read from its inner system view, which is the type the shared
        // assertion takes.
        assertConfigured(system(web).getSettings(), agent);
        assertEquals(View.LAYER_TYPE_HARDWARE, web.getLayerType());
        assertNotNull(web.getWebChromeClient());
    }

    @Test
    public void chromeClientKeepsOneFullscreenViewAndReleasesTheWebView() {
        // The web view gets a parent so that release can be seen detaching it.
        FrameLayout parent = new FrameLayout(activity);
        BridgeWebView web = new BridgeWebView(activity, null);
        parent.addView(web);
        MyWebChromeClient client = new MyWebChromeClient(activity, web);
        // Before any custom view has been shown, exit has nothing to leave and returns false.
        assertFalse(client.exitFullscreenIfActive());

        View video = new View(activity);
        boolean[] hidden = {false, false};
        // Each lambda records when the client calls that video's hide callback; the first show
        // enters full screen.
        client.onShowCustomView(video, () -> hidden[0] = true);
        // a second video while one is full screen is sent back at once
        View other = new View(activity);
        client.onShowCustomView(other, () -> hidden[1] = true);
        assertTrue(hidden[1]);
        assertNull(other.getParent());
        assertFalse(hidden[0]);

        // Exit hides the first video, puts the screen back in portrait and shows the web view
        // again; a second exit returns false because full screen is already over.
        assertTrue(client.exitFullscreenIfActive());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(client.exitFullscreenIfActive());

        client.release();
        assertNull(web.getParent());
    }
}
