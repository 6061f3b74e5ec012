/*
 * Static helpers that read device and app details from Build, PackageManager, Settings and
 * TelephonyManager, and show or hide the soft keyboard through InputMethodManager. Package lookups
 * use the app's own package name; on failure they print the stack trace and fall back to 0, an
 * empty string or the given default. Most telephony getters catch SecurityException and return
 * null, and each returns null when the telephony service is absent.
 */
package cn.elrotia.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

/**
 * 设备与应用信息：机型、系统版本、应用版本、渠道等meta-data、电话信息，以及软键盘的显示与隐藏。
 * 电话信息需要READ_PHONE_STATE权限，读取不到时返回null。
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Returns null on lookup failure so that each caller can choose its own default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Never returns null, which lets getShortVersionName call indexOf without a check.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 去掉"-"之后的后缀，如"1.2.0-debug"为"1.2.0"
     */
    public static String getShortVersionName(Context context) {
        String versionName = getVersionName(context);
        int index = versionName.indexOf('-');
        // Without "-" the whole name is returned; "-rc" gives "".
        return index < 0 ? versionName : versionName.substring(0, index);
    }

    /**
     * meta-data中的值，没有时返回defaultValue
     */
    public static String getMetaDataOrDefault(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Meta-data of any type is turned into text, so an integer 100 comes back as "100".
            // Only a missing or null value falls back to defaultValue.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * meta-data UMENG_CHANNEL，没有时为"debug"
     */
    public static String getUmengChannel(Context context) {
        return getMetaDataOrDefault(context, "UMENG_CHANNEL", "debug");
    }

    /**
     * meta-data WX_APP_ID，没有时为""
     */
    public static String getWxAppId(Context context) {
        return getMetaDataOrDefault(context, "WX_APP_ID", "");
    }

    /**
     * 由ANDROID_ID与设备号生成的UUID，两者都读取不到时返回null
     */
    @SuppressLint("HardwareIds")
    public static String getSystemUuid(Context context) {
        // ANDROID_ID can be null; String.valueOf turns null into "null", so the hashCode calls
        // below never meet a null.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = null;
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                // getDeviceId throws SecurityException without phone permission; the catch leaves
                // deviceId null.
                deviceId = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // 没有权限或系统不再开放设备号
        }
        // Each half comes from an int hash widened to long. For example, a negative hash fills the
        // upper 32 bits with ones. The same pair of inputs always gives the same UUID string, and
        // a missing value hashes as "null".
        return new UUID(String.valueOf(androidId).hashCode(), String.valueOf(deviceId).hashCode()).toString();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // Null when the device offers no telephony service.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint("HardwareIds")
    public static String getSubscriberId(Context context) {
        try {
            TelephonyManager tm = getTelephonyManager(context);
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        // Unlike the getters around it, this one catches no SecurityException.
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    @SuppressLint("HardwareIds")
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = getTelephonyManager(context);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getSimSerialNumber(Context context) {
        try {
            TelephonyManager tm = getTelephonyManager(context);
            return tm == null ? null : tm.getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 隐藏当前焦点所在的软键盘
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token is used, so the keyboard of this
            // window is still hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 让view获得焦点并弹出软键盘
     */
    public static void showSoftInput(View view) {
        view.setFocusable(true);
        // Focusable in touch mode is needed for requestFocus to succeed while the device is in
        // touch mode.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made explicitly by the user; the view must
            // hold focus first, hence the steps above.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
