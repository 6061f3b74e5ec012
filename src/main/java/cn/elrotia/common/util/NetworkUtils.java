/*
 * Queries connectivity through ConnectivityManager and TelephonyManager, and opens HTTP
 * connections that route through the system proxy on mobile networks. Most queries read the active
 * NetworkInfo and swallow exceptions from that read. getNetworkClass maps type and subtype to a
 * generation code, while getSimpleNetworkType only separates Wi-Fi-like from mobile.
 * openHttpConnection combines getProxyHost and getProxyPort, and falls back to a direct
 * connection. Unknown results use the literal -1, which equals NETWORK_UNKNOWN.
 */
package cn.elrotia.common.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

public class NetworkUtils {
  private static final boolean IS_DEBUG = false;

  /**
   * Public classification constants are mixed with private aliases of framework type and subtype
   * codes. The aliases are what the switch statements below compare against.
   */
  public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;
  public static final int TYPE_MOBILE = 2;
  public static final int SUBTYPE_4G_CODE = 5;
  private static final int TYPE_WIMAX = ConnectivityManager.TYPE_WIMAX;
  private static final int TYPE_ETHERNET = ConnectivityManager.TYPE_ETHERNET;
  private static final int TYPE_MOBILE_MMS = ConnectivityManager.TYPE_MOBILE_MMS;
  private static final int TYPE_BLUETOOTH = ConnectivityManager.TYPE_BLUETOOTH;

  private static final int SUBTYPE_EVDO_B = TelephonyManager.NETWORK_TYPE_EVDO_B;
  private static final int SUBTYPE_LTE = TelephonyManager.NETWORK_TYPE_LTE;
  private static final int SUBTYPE_EHRPD = TelephonyManager.NETWORK_TYPE_EHRPD;
  private static final int SUBTYPE_HSPAP = TelephonyManager.NETWORK_TYPE_HSPAP;
  private static final int SUBTYPE_NR = 20;

  /**
   * Result codes of getNetworkClass and getSimpleNetworkType. The NETWORK_TYPE_WIFI value here is
   * 1, unlike NetworkStateUtils, where it is 4.
   */
  public static final int NETWORK_UNKNOWN = -1;
  public static final int NETWORK_TYPE_WIFI = 1;
  public static final int NETWORK_TYPE_2G = 2;
  public static final int NETWORK_TYPE_3G = 3;
  public static final int NETWORK_TYPE_MOBILE = 4;
  public static final int NETWORK_TYPE_4G = 5;
  public static final int NETWORK_TYPE_5G = 6;

  /**
   * Checks if there is any connectivity and network is available.
   */
  public static boolean isNetworkConnectedAndAvailable(Context context) {
    // A null context returns false before any lookup. Each of the two checks then reads the active
    // network again on its own.
    if (context == null) {
      return false;
    }
    return isNetworkConnected(context) && isNetworkAvailable(context);
  }

  /**
   * Disables HTTP keep-alive before Android 2.2.
   */
  @SuppressLint("ObsoleteSdkInt")
  public static void disableKeepAlive() {
    // Only releases before FROYO get the JVM-wide http.keepAlive property, which affects every
    // later HttpURLConnection in the process.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
      System.setProperty("http.keepAlive", "false");
    }
  }

  public static Integer getActiveNetworkType(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    // Returns null, not a type code, when there is no active network or the lookup failed.
    return info == null ? null : info.getType();
  }

  private static ConnectivityManager getConnectivityManager(Context context) {
    return (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public static String getLocalIpAddress(Context context) {
    ConnectivityManager connectivityManager = getConnectivityManager(context);
    if (connectivityManager == null) {
      return null;
    }

    NetworkInfo network = null;
    try {
      network = connectivityManager.getActiveNetworkInfo();
    } catch (Exception ex) {
    }
    // An IP is returned only while the active network is connected.
    if (network == null || !network.isConnected()) {
      return null;
    }
    try {
      // Returns the first non-loopback address with non-empty text from any interface, in
      // enumeration order. It may be IPv6 and need not belong to the active network. A
      // SocketException is logged and gives null.
      Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
      while (en.hasMoreElements()) {
        NetworkInterface nif = en.nextElement();
        Enumeration<InetAddress> inet = nif.getInetAddresses();
        while (inet.hasMoreElements()) {
          InetAddress ip = inet.nextElement();
          String hostIP = ip.getHostAddress();
          if (!ip.isLoopbackAddress() && !TextUtils.isEmpty(hostIP)) {
            return hostIP;
          }
        }
      }
    } catch (SocketException ex) {
      LogUtils.logInfo("Failed to get network IP with exception: " + ex);
    }
    return null;
  }

  private static NetworkInfo getActiveNetworkInfo(Context context) {
    ConnectivityManager connectivityManager = getConnectivityManager(context);
    if (connectivityManager == null) {
      return null;
    }

    NetworkInfo network = null;
    try {
      // Any exception from the framework call is swallowed and reported as null, the same as
      // having no active network.
      network = connectivityManager.getActiveNetworkInfo();
    } catch (Exception ex) {
    }
    return network;
  }

  /**
   * Gets network type class.
   */
  public static int getNetworkClass(Context context) {
    ConnectivityManager connectivityManager = getConnectivityManager(context);
    if (connectivityManager == null) {
      return -1;
    }

    NetworkInfo network = null;
    try {
      network = connectivityManager.getActiveNetworkInfo();
    } catch (Exception ex) {
    }
    if (network != null) {
      int netType = network.getType();
      int netSubType = network.getSubtype();
      // Wi-Fi, WiMAX and Ethernet all count as the Wi-Fi class.
      if (netType == TYPE_WIFI || netType == TYPE_WIMAX || netType == TYPE_ETHERNET) {
        return NETWORK_TYPE_WIFI;
      } else if (netType == ConnectivityManager.TYPE_MOBILE
          || (netType == TYPE_BLUETOOTH && netSubType > 0)) {
        switch (netSubType) {
          case TelephonyManager.NETWORK_TYPE_UMTS:
          case TelephonyManager.NETWORK_TYPE_EVDO_0:
          case TelephonyManager.NETWORK_TYPE_EVDO_A:
          case TelephonyManager.NETWORK_TYPE_HSDPA:
          case TelephonyManager.NETWORK_TYPE_HSUPA:
          case TelephonyManager.NETWORK_TYPE_HSPA:
          case SUBTYPE_EVDO_B:
          case SUBTYPE_EHRPD:
          case SUBTYPE_HSPAP:
            return NETWORK_TYPE_3G;
          case SUBTYPE_LTE:
            return NETWORK_TYPE_4G;
          case SUBTYPE_NR:
            return NETWORK_TYPE_5G;
          default:
            return NETWORK_TYPE_2G;
        }

      } else {
        // Any other type gives 2G, except MMS and subtype-less Bluetooth, which give -1.
        return (netType == TYPE_MOBILE_MMS || netType == TYPE_BLUETOOTH)
            ? -1 : NETWORK_TYPE_2G;
      }
    }
    // No active network, or a failed lookup, gives -1.
    return -1;
  }

  @SuppressLint("ObsoleteSdkInt")
  private static String getProxyHost(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // A proxy host is returned only for a mobile active network; otherwise the result is null,
    // which makes openHttpConnection connect directly.
    NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
    if (netinfo != null) {
      int netType = netinfo.getType();
      if (netType == ConnectivityManager.TYPE_MOBILE) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          return android.net.Proxy.getDefaultHost();
        } else {
          return android.net.Proxy.getHost(context);
        }
      }
    }
    return null;
  }

  @SuppressLint("ObsoleteSdkInt")
  private static int getProxyPort(Context context) {
    // From API 17 on the system-wide default proxy port is used; older releases use the
    // per-context call. Returns -1 when no proxy port is set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return android.net.Proxy.getDefaultPort();
    } else {
      return android.net.Proxy.getPort(context);
    }
  }

  public static int getSimpleNetworkType(Context context) {
    ConnectivityManager connectivityManager = getConnectivityManager(context);
    if (connectivityManager == null) {
      return -1;
    }

    NetworkInfo network = null;
    try {
      network = connectivityManager.getActiveNetworkInfo();
    } catch (Exception ex) {
    }
    if (network != null) {
      int netType = network.getType();
      // Coarser than getNetworkClass: Wi-Fi-like types give NETWORK_TYPE_WIFI, and MMS or
      // Bluetooth give -1.
      if (netType == TYPE_WIFI || netType == TYPE_WIMAX || netType == TYPE_ETHERNET) {
        return NETWORK_TYPE_WIFI;
      } else if (netType == ConnectivityManager.TYPE_MOBILE) {
        return NETWORK_TYPE_MOBILE;
      } else if (netType == TYPE_MOBILE_MMS || netType == TYPE_BLUETOOTH) {
        return -1;
      }
      // Types not named above are treated as mobile.
      return NETWORK_TYPE_MOBILE;
    }

    return -1;
  }

  /**
   * Checks if the network data is available(connected, not blocked, etc).
   */
  public static boolean isNetworkAvailable(Context context) {
    NetworkInfo network = getActiveNetworkInfo(context);
    // isAvailable is checked separately from isConnected; isNetworkConnectedAndAvailable requires
    // both.
    return network != null && network.isAvailable();
  }

  /**
   * Checks if there is any connectivity.
   */
  public static boolean isNetworkConnected(Context context) {
    NetworkInfo network = getActiveNetworkInfo(context);
    return network != null && network.isConnected();
  }

  /**
   * Checks if mobile network is used to connect network, 2G or 3G or 4G or GPRS e.g..
   */
  public static boolean isMobileNetwork(Context context) {
    // True for the mobile type and for any unrecognised type, since getSimpleNetworkType maps both
    // to NETWORK_TYPE_MOBILE.
    int simpleNetworkType = getSimpleNetworkType(context);
    return NETWORK_TYPE_MOBILE == simpleNetworkType;
  }

  /**
   * Checks if the device is roaming.
   */
  public static boolean isRoaming(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.isNetworkRoaming();
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static boolean isDataRoamingDisabled(Context context) {
    try {
      // Reads the secure setting "data_roaming", where 1 means roaming data is enabled.
      int dataRoamingStatus = Settings.Secure.getInt(context.getContentResolver(),
          "data_roaming");
      // Any value other than 1 means disabled, so 0 returns true. A missing setting is printed and
      // also returns true.
      return (dataRoamingStatus == 1) ? false : true;
    } catch (Settings.SettingNotFoundException ex) {
      ex.printStackTrace();
    }
    return true;
  }

  /**
   * Opens a http connection.
   *
   * @return HttpURLConnection
   * @throws java.io.IOException
   */
  public static HttpURLConnection openHttpConnection(Context context, String httpUrl)
      throws IOException {
    String proxyHost = getProxyHost(context);
    int port = getProxyPort(context);
    // The proxy is used only when there is a host and a port other than -1. An
    // IllegalArgumentException from building the proxy, such as an out-of-range port, is logged
    // and falls through to a direct connection.
    if (proxyHost != null && port != -1) {
      try {
        java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
            new InetSocketAddress(proxyHost, port));
        URL url = new URL(httpUrl);
        return (HttpURLConnection) url.openConnection(proxy);
      } catch (IllegalArgumentException ex) {
        LogUtils.logInfoException("Unexpected exception: ", ex);
      }
    }

    // A malformed URL throws MalformedURLException, which is an IOException and so reaches the
    // caller.
    URL url = new URL(httpUrl);
    return (HttpURLConnection) url.openConnection();
  }

}
