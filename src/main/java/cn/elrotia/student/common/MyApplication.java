/*
 * Application object with login helpers and process-wide values. getApp casts the base instance so
 * other classes can reach logout, clear, isLogined and getUUID; BaseActivity calls logout when a
 * forced-logout event arrives. logout asks the server first. Then clear() wipes local caches,
 * tokens and login flags, and logout_success is posted on RxBus. getResources here, like the one
 * in NavBaseActivity, pins fontScale to 1 so the system font-size setting does not change text
 * size.
 */
package cn.elrotia.student.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.net.TokenSync;
import cn.elrotia.common.util.DeviceInfo;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.account.AppVersionPrefs;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.common.model.LabeledValue;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.user.image.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom application class.
 *
 */
public class MyApplication extends BaseApplication {

    /**
     * Public mutable statics shared across the process; clear() does not reset them.
     */
    public static Map<String, LabeledValue> map = new HashMap<>();
    public static boolean isHideCourse = true;
    public static int freePosition = 1;
    public static String COURSEID = "";

    @Override
    public void onCreate() {
        super.onCreate();
        initModules();

        // Runs at every start, so WebView content cached in an earlier run is dropped.
        clearWebViewCache();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initModules() {
    }

    public static MyApplication getApp(){
        return (MyApplication) getInstance();
    }

    /**
     * @return 有没有登录
     */
    public boolean applyLogin(Context context) {
        // Shows a toast asking the user to log in and returns false, which callers use to stop the
        // action.
        if (!isLogined()) {
            Toaster.showLongText(context, "您还未登录，请登录后再操作.");
            return false;
        }
        return true;
    }

    @Override
    protected void initLibraries() {
        super.initLibraries();
    }

    public void clear() {
        clearWebViewCache();
        UserDataStore.getInstance().clearData();
        // User info is cleared both in the image package's UserPrefs and in ImageLoader's copy,
        // which isLogined reads.
        cn.elrotia.student.user.image.UserPrefs.saveUserInfo(null);
        ImageLoader.getInstance().clearUserInfo();
        cn.elrotia.student.user.UserPrefs.setAccountRefreshToken("");
        cn.elrotia.student.user.UserPrefs.setAccountId("");
        cn.elrotia.student.user.UserPrefs.setAccountAvatar("");
        TokenSync.setToken("");
        cn.elrotia.student.user.UserPrefs.setAccountToken("");
        // With the login status false, isLogined returns false whatever user info is still cached.
        cn.elrotia.student.user.UserPrefs.setLoginStatus(false);
        cn.elrotia.student.user.UserPrefs.setUploadTime(0);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        try {
            if (resources != null && resources.getConfiguration() != null) {
                // Example: a system font scale of 1.3 is reset to 1 and written back, so text
                // sized in sp renders at the default size.
                if (resources.getConfiguration().fontScale != 1.0f) {
                    Configuration configuration = resources.getConfiguration();
                    configuration.fontScale = 1;//设置默认字体大小
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }

    @NonNull
    public String getUUID() {
        String uuid = null;
        // Below API 29, reading the system id requires READ_PHONE_STATE; from 29 on it is called
        // without that check.
        if (Build.VERSION.SDK_INT < 29) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                uuid = DeviceInfo.getSystemUuid(this);
            }
        } else {
            uuid = DeviceInfo.getSystemUuid(this);
        }
        // A value that is found is stored under api_request_id, so a later call that cannot read
        // it, for example after the permission is revoked, falls back to the last stored value.
        if (uuid == null) {
            uuid = UserPreferences.getInstance().getRawString("api_request_id");
        } else {
            UserPreferences.getInstance().putString("api_request_id", uuid);
        }
        return uuid;
    }

    public boolean isLogined() {
        boolean flag = UserPrefs.isLoggedIn();
        StudentInfo userDetailModel = ImageLoader.getInstance().getUserInfo();
        // Requires both the login flag and a loaded user info object.
        return flag && userDetailModel != null;
    }

    /**
     * The server logout goes out with the session's token. Once it has answered, successfully or
     * not, local data is cleared and logout_success is posted.
     */
    public void logout() {
        // doFinally runs on the main thread after either success or error. The empty handlers keep
        // errors from reaching RxJava's global error handler.
        new AccountFacade().logout().observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            clear();
            RxBus.getInstance().post("logout_success");
        }).subscribe(result -> { }, error -> { });
    }

    private void clearWebViewCache() {
        try {
            // clearCache(true) also removes disk files, and the WebView cache is shared by the
            // whole application, so throwaway instances are enough. Failures are printed and
            // ignored.
            WebView webView = new WebView(getContext());
            webView.clearCache(true);
            WebView webView2 = new WebView(getContext());
            webView2.clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkAndUpdateVersion() {
        int localVersionCode = AppVersionPrefs.getVersionCode();
        int packageVersionCode = DeviceInfo.getVersionCode(getApplicationContext());
        boolean updated = localVersionCode < packageVersionCode;
        // just save new version code
        if (updated) {
            AppVersionPrefs.setVersionCode(packageVersionCode);
        }

        return updated;
    }
}
