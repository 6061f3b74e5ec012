package cn.elrotia.student.util;

import android.content.Context;

import cn.elrotia.common.util.NetworkUtils;

/**
 * Network check used by the web screens; the work is done by NetworkUtils.
 */
public class ConnectivityUtil {

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
