/*
 * Static getters and setters that keep three integers in the shared UserPreferences singleton,
 * each under its own string key, so the values outlive a single launch.
 */
package cn.elrotia.student.account;

import cn.elrotia.student.common.UserPreferences;

public class AppVersionPrefs {
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_VERSION_CODE_REFRESH_URL = "version_code_refresh_url";
    private static final String KEY_APP_GUID = "app_guid";

    private static final String KEY_IS_LOGIN = "is_login";

    /**
     * SplashActivity.isVersionOutdated compares this value with the installed version code and
     * writes the installed code back when that code is larger.
     */
    public static int getRefreshVersionCode() {
        return UserPreferences.getInstance().getInt(KEY_VERSION_CODE_REFRESH_URL);
    }

    public static int getAppGuid() {
        return UserPreferences.getInstance().getInt(KEY_APP_GUID);
    }

    public static int getVersionCode() {
        return UserPreferences.getInstance().getInt(KEY_VERSION_CODE);
    }

    public static void setRefreshVersionCode(int versionCode) {
        UserPreferences.getInstance().putInt(KEY_VERSION_CODE_REFRESH_URL, versionCode);
    }

    public static void setAppGuid(int versionCode) {
        UserPreferences.getInstance().putInt(KEY_APP_GUID, versionCode);
    }

    public static void setVersionCode(int versionCode) {
        UserPreferences.getInstance().putInt(KEY_VERSION_CODE, versionCode);
    }
}
