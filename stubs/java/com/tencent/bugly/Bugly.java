/*
 * Stand-in for Tencent Bugly's com.tencent.bugly.Bugly (crash reporting and upgrade service). The served SDK
 * (crashreport_upgrade) can't run under Robolectric: it reads /proc of a process that isn't there, fails inside its
 * own code and tries to reach its servers, which this machine has no route to. Only the members the app calls;
 * it keeps what it is told and reports nothing.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    public static String appId;
    public static String appChannel;
    public static String userId;
    public static boolean developmentDevice;

    public static void init(Context context, String id, boolean debug) {
        appId = id;
        Log.i("Bugly", "crash reporting stand-in, app id " + id);
    }

    public static void setIsDevelopmentDevice(Context context, boolean development) {
        developmentDevice = development;
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }
}
