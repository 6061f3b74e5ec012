package cn.elrotia.common.util;

import static cn.elrotia.student.AppRunner.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    private static NetworkInfo info(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    @Test
    public void bitmapIsSavedAsJpegAndAnUnwritablePathIsReported() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        File target = new File(app().getCacheDir(), "shot.jpg");
        assertTrue(BitmapSaver.saveBitmapAsJpeg(bitmap, target.getPath()));
        assertTrue(target.length() > 0);
        assertFalse(BitmapSaver.saveBitmapAsJpeg(bitmap, new File(target, "no/dir.jpg").getPath()));
    }

    @Test
    public void datesFormatParseAndTellToday() {
        Date midnight = DateUtils.truncateToDay(new Date());
        assertTrue(DateUtils.isToday(new Date()));
        assertFalse(DateUtils.isToday(new Date(midnight.getTime() - 60 * 60 * 1000L)));
        assertEquals("2024-03-05", DateUtils.formatYmd(DateUtils.parseYmd("2024-03-05")));
        assertEquals(2, DateUtils.getTimeSpan(DateUtils.parseYmd("2024-03-05"), DateUtils.parseYmd("2024-03-07"),
                DateUtils.MILLIS_PER_DAY));
    }

    @Test
    public void displayAndStatusBarMetricsComeFromTheSystem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
        assertEquals((int) (10 * density), DisplayUtils.dpToPx(10));
        assertTrue(StatusBarUtils.getStatusBarHeight(activity) > 0);

        assertEquals(3, StatusBarUtils.setStatusBarDarkMode(activity, true));
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void intentsCarryTheirTargetAndExtras() {
        Bundle extras = new Bundle();
        extras.putString("id", "7");
        Intent view = IntentUtils.createViewIntent("cn.elrotia.student", "cn.elrotia.student.MainActivity", extras);
        assertEquals("cn.elrotia.student.MainActivity", view.getComponent().getClassName());
        assertEquals("7", view.getStringExtra("id"));
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent capture = IntentUtils.createImageCaptureIntent(app(), "cn.elrotia.student.fileprovider", null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertFalse(capture.hasExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void onlyErrorsReachLogcatTaggedWithTheCaller() {
        ShadowLog.clear();
        LogUtils.logDebug("quiet");
        LogUtils.logErrorFormat("failed %d", 3);
        assertEquals(1, ShadowLog.getLogs().size());
        ShadowLog.LogItem item = ShadowLog.getLogs().get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("failed 3", item.msg);
        assertTrue(item.tag, item.tag.startsWith("UtilsTest.onlyErrorsReachLogcatTaggedWithTheCaller(L:"));
    }

    @Test
    public void networkStateFollowsTheActiveConnection() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, "WIFI", true);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                info(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));

        assertTrue(NetworkUtils.isNetworkConnectedAndAvailable(app()));
        assertFalse(NetworkUtils.isMobileNetwork(app()));
        assertEquals(NetworkStateUtils.NETWORK_TYPE_WIFI, NetworkStateUtils.getNetworkType(app()));
        assertEquals(NetworkStateUtils.MOBILE_DISCONNECTED | NetworkStateUtils.WIFI_CONNECTED_FLAG,
                NetworkStateUtils.getNetworkState(app()));
        assertFalse(NetworkStateUtils.isMobileConnected(app()));

        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnectedAndAvailable(app()));
        assertEquals("NONE", NetworkStateUtils.getNetworkTypeName(NetworkStateUtils.getNetworkType(app())));
    }

    @Test
    public void storageDirsAndStringChecks() {
        assertEquals(app().getFilesDir(), StorageUtils.getInternalFilesDir(app()));
        assertEquals("/sdcard/", StorageUtils.appendSeparator("/sdcard"));

        assertTrue(StringUtils.isChinaMobile("13800138000"));
        assertFalse(StringUtils.isChinaMobile("11112345678"));
        assertTrue(StringUtils.isMobileWithTestPrefix("11112345678"));
        assertTrue(StringUtils.isEmail("a.b@example.com"));
        assertEquals("3.0KB", StringUtils.formatBytes(3072));
        assertEquals("512B", StringUtils.formatBytes(512));
        assertEquals(Integer.valueOf(12), StringUtils.parseIntOrNull("12"));
        // NUL is outside XML's legal characters, like the other control characters
        assertEquals("ab", StringUtils.removeIllegalChars("a\u0000b"));
    }
}
