/*
 * Stores app settings in three SharedPreferences files: the user file holds the first-launch flag
 * and the privacy agreement state (agreed flag, local and remote version, URL), the update file
 * holds two timestamps, and a third file holds the practice-page flag. Every method opens its file
 * by name on each call, so callers need no setup and any Context of the app works. Setters save
 * with apply(), which updates the in-memory values at once and writes to disk in the background,
 * so a read right after a set sees the new value.
 */
package cn.elrotia.student.widget;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private final static String USER_PREFS = "user_file";
    private final static String APP_UPDATE_PREFS = "app_update_time";

    private final static String UPDATE_ACTIVITY_TIME_KEY = "update_activity_time";
    private final static String UPDATE_TIME_KEY = "update_time_key";
    private final static String PRACTICE_SHOW_PAGE_PREF = "practice_is_show_page";

    private final static String PRIVACY_FIRST_KEY = "user_privacy_agreement_is_first_key";
    private final static String PRIVACY_LOCAL_VERSION_KEY = "user_privacy_agreement_lpcal_version_key";
    private final static String PRIVACY_REMOTE_VERSION_KEY = "user_privacy_agreement_remote_version_key";
    private final static String PRIVACY_URL_KEY = "user_privacy_agreement_url";
    private final static String PRIVACY_AGREEMENT_KEY = "user_privacy_agreement_key";

    /**
     * Compares the remote version saved by setPrivacyRemoteVersion with the local one saved by
     * setPrivacyLocalVersion. A remote value of 0 is also the default when none was saved, and it
     * never asks for an update. For example, remote 3 with local 2 returns true, while remote 3
     * with local 3 returns false.
     */
    public static boolean isPrivacyUpdateNeeded(Context context) {
        if (AppPrefs.getPrivacyRemoteVersion(context) == 0) {
            return false;
        }
        return AppPrefs.getPrivacyRemoteVersion(context) > AppPrefs.getPrivacyLocalVersion(context);
    }

    /**
     * 清理整个用户相关的参数
     *
     * @param context
     */
    public static void clearUserPrefs(Context context) {
        try {
            // Only the user file is cleared. Afterwards isFirstLaunch returns true,
            // isPrivacyAgreed returns false, both privacy versions read 0 and the URL reads empty.
            // The timestamps and the practice-page flag live in other files and stay.
            context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getUpdateActivityTime(Context context) {
        return context.getSharedPreferences(APP_UPDATE_PREFS, Context.MODE_PRIVATE).getLong(UPDATE_ACTIVITY_TIME_KEY, 0);
    }

    public static long getUpdateTime(Context context) {
        return context.getSharedPreferences(APP_UPDATE_PREFS, Context.MODE_PRIVATE).getLong(UPDATE_TIME_KEY, 0);
    }

    /**
     * Defaults to true when nothing was saved. The flag is stored under UPDATE_TIME_KEY, the same
     * key setPracticePageShown writes, but in its own file, so it never collides with the
     * timestamp of that name.
     */
    public static boolean isPracticePageShown(Context context) {
        return context.getSharedPreferences(PRACTICE_SHOW_PAGE_PREF, Context.MODE_PRIVATE).getBoolean(UPDATE_TIME_KEY, true);
    }

    public static boolean isFirstLaunch(Context context) {
        return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getBoolean(PRIVACY_FIRST_KEY, true);
    }

    public static long getPrivacyLocalVersion(Context context) {
        return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getLong(PRIVACY_LOCAL_VERSION_KEY, 0);
    }

    public static long getPrivacyRemoteVersion(Context context) {
        return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getLong(PRIVACY_REMOTE_VERSION_KEY, 0);
    }

    public static boolean isPrivacyAgreed(Context context) {
        return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getBoolean(PRIVACY_AGREEMENT_KEY, false);
    }

    public static String getPrivacyUrl(Context context) {
        return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getString(PRIVACY_URL_KEY, "");
    }

    public static void setUpdateActivityTime(Context context, long timestamp) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_UPDATE_PREFS, Context.MODE_PRIVATE).edit();
        editor.putLong(UPDATE_ACTIVITY_TIME_KEY, timestamp);
        editor.apply();
    }

    public static void setUpdateTime(Context context, long timestamp) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_UPDATE_PREFS, Context.MODE_PRIVATE).edit();
        editor.putLong(UPDATE_TIME_KEY, timestamp);
        editor.apply();
    }

    public static void setPracticePageShown(Context context, boolean isPracticePagePref) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PRACTICE_SHOW_PAGE_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(UPDATE_TIME_KEY, isPracticePagePref);
        editor.apply();
    }

    public static void setFirstLaunch(Context context, boolean first) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PRIVACY_FIRST_KEY, first);
        editor.apply();
    }

    public static void setPrivacyLocalVersion(Context context, long version) {
        // The local version never goes down: with 5 stored, a call with 3 returns without writing,
        // while a call with 5 or more writes the new value.
        long localVersion = getPrivacyLocalVersion(context);
        if (localVersion > version) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit();
        editor.putLong(PRIVACY_LOCAL_VERSION_KEY, version);
        editor.apply();
    }

    public static void setPrivacyRemoteVersion(Context context, long version) {
        // Written as given with no ordering check, so saving 0 turns off isPrivacyUpdateNeeded.
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit();
        editor.putLong(PRIVACY_REMOTE_VERSION_KEY, version);
        editor.apply();
    }

    public static void setPrivacyAgreed(Context context, boolean agree) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PRIVACY_AGREEMENT_KEY, agree);
        editor.apply();
    }

    public static void setPrivacyUrl(Context context, String url) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(PRIVACY_URL_KEY, url);
        editor.apply();
    }
}
