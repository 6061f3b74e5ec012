/*
 * Reports connectivity in two encodings. getNetworkType returns one of the NETWORK_TYPE_* values
 * for the active network. The deprecated getNetworkState combines mobile and Wi-Fi states into an
 * int of bit flags, which isMobileConnected tests. Mobile links are split into WAP, 2G or 3G by
 * checking for a default proxy host and then the telephony network type. getNetworkTypeName maps
 * the single-value codes to labels.
 */
package cn.elrotia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkStateUtils {
  /**
   * The state constants are distinct powers of two so that a mobile state and a Wi-Fi state can be
   * ORed into one int.
   */
  public static final int MOBILE_DISCONNECTED = 1;
  public static final int WIFI_DISCONNECTED = 2;
  public static final int WIFI_CONNECTED_FLAG = 4;
  public static final int WIFI_DISCONNECTING = 8;
  public static final int MOBILE_CONNECTING = 16;
  public static final int WIFI_CONNECTING = 32;
  public static final int MOBILE_CONNECTED = 64;
  public static final int UNKNOWN_STATE = 128;

  public static final int NETWORK_TYPE_NONE = 0;
  public static final int NETWORK_TYPE_WAP = 1;
  public static final int NETWORK_TYPE_2G = 2;
  public static final int NETWORK_TYPE_3G = 3;
  public static final int NETWORK_TYPE_WIFI = 4;

  public static int getNetworkType(Context context) {
    // A null context or a missing ConnectivityManager reports Wi-Fi rather than no network.
    if (context == null) {
      return NETWORK_TYPE_WIFI;
    }
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return NETWORK_TYPE_WIFI;
    }
    NetworkInfo info = cm.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      return NETWORK_TYPE_NONE;
    }
    // Type names are compared case-insensitively. Names other than WIFI and MOBILE, such as
    // ethernet, fall through to NETWORK_TYPE_NONE.
    String type = info.getTypeName();
    if (type.equalsIgnoreCase("WIFI")) {
     return NETWORK_TYPE_WIFI;
    } else if (type.equalsIgnoreCase("MOBILE")) {
      String proxyHost = android.net.Proxy.getDefaultHost();
      // With a non-empty default proxy host the link counts as WAP; without one, the telephony
      // network type chooses between 3G and 2G.
      if (TextUtils.isEmpty(proxyHost)) {
        return (isMobileDataFast(context)) ? NETWORK_TYPE_3G : NETWORK_TYPE_2G;
      } else {
        return NETWORK_TYPE_WAP;
      }
    } else {
      return NETWORK_TYPE_NONE;
    }
  }

  @Deprecated
  public static int getNetworkState(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return UNKNOWN_STATE;
    }

    NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    if (mobNetInfo == null) {
      // A missing mobile NetworkInfo returns UNKNOWN_STATE at once, without looking at Wi-Fi.
      return UNKNOWN_STATE;
    }
    NetworkInfo.State mobNet = mobNetInfo.getState();
    int retNetStat = UNKNOWN_STATE;
    if (mobNet == NetworkInfo.State.DISCONNECTED) {
      retNetStat = MOBILE_DISCONNECTED;
    } else if (mobNet == NetworkInfo.State.DISCONNECTING ||
        mobNet == NetworkInfo.State.CONNECTING) {
      retNetStat = MOBILE_CONNECTING;
    } else if (mobNet == NetworkInfo.State.CONNECTED) {
      retNetStat = MOBILE_CONNECTED;
    }
    NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if (wifiNetInfo == null) {
      return retNetStat;
    }
    // The Wi-Fi state is ORed onto the mobile result. Mobile connected with Wi-Fi disconnected
    // gives 64 | 2 = 66, and an unmatched mobile state with Wi-Fi connected gives 128 | 4 = 132.
    NetworkInfo.State wifiNet = wifiNetInfo.getState();
    if (wifiNet == NetworkInfo.State.DISCONNECTED) {
      retNetStat |= WIFI_DISCONNECTED;
    } else if (wifiNet == NetworkInfo.State.DISCONNECTING) {
      retNetStat |= WIFI_DISCONNECTING;
    } else if (wifiNet == NetworkInfo.State.CONNECTING) {
      retNetStat |= WIFI_CONNECTING;
    } else if (wifiNet == NetworkInfo.State.CONNECTED) {
      retNetStat |= WIFI_CONNECTED_FLAG;
    }
    return retNetStat;
  }

  /**
   * Only the listed telephony types count as fast, and every other value returns false, including
   * unknown ones. A missing TelephonyManager also gives false.
   */
  private static boolean isMobileDataFast(Context context) {
    TelephonyManager teleStatus = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (teleStatus == null) {
      return false;
    }
    switch (teleStatus.getNetworkType()) {
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
      case TelephonyManager.NETWORK_TYPE_LTE:
        return true;
      default:
        return false;
    }
  }

  public static boolean isMobileConnected(Context context) {
    // Tests only the MOBILE_CONNECTED bit, so the Wi-Fi state has no effect on the result.
    return (NetworkStateUtils.getNetworkState(context) & MOBILE_CONNECTED) != 0;
  }

  public static String getNetworkTypeName(int netType) {
    String netInfo = "NONE";
    // Codes outside the five NETWORK_TYPE_* values keep the default label "NONE".
    switch (netType) {
      case NetworkStateUtils.NETWORK_TYPE_NONE:
        netInfo = "NONE";
        break;
      case NetworkStateUtils.NETWORK_TYPE_2G:
        netInfo = "2G";
        break;
      case NetworkStateUtils.NETWORK_TYPE_3G:
        netInfo = "3G";
        break;
      case NetworkStateUtils.NETWORK_TYPE_WAP:
        netInfo = "WAP";
        break;
      case NetworkStateUtils.NETWORK_TYPE_WIFI:
        netInfo = "WIFI";
        break;
      default:
        break;
    }
    return netInfo;
  }

}
