package cn.elrotia.student.webview;

import android.content.Context;

import cn.elrotia.common.util.NetworkStateUtils;

/**
 * The network type the pages ask for with their getNetWork bridge call: NONE, 2G, 3G, WAP or WIFI.
 */
public class NetworkTypeHelper {

    public static String getNetworkType(Context context) {
        return NetworkStateUtils.getNetworkTypeName(NetworkStateUtils.getNetworkType(context));
    }

    public static String getNetworkInfo(Context context) {
        return getNetworkType(context);
    }
}
