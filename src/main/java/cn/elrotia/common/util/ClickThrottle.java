/*
 * Debounces repeated actions with one shared static timestamp. A call is let through only when
 * more than 500 ms (short) or 1000 ms (long) have passed since the last call that either method
 * let through.
 */
package cn.elrotia.common.util;

public class ClickThrottle {
  private static long lastClickTime;

  public static final int SHORT_INTERVAL_MS = 500;
  public static final int LONG_INTERVAL_MS = 1000;

  public static boolean isShortThrottled() {
    long currentTime = System.currentTimeMillis();
    if (currentTime - lastClickTime > SHORT_INTERVAL_MS) {
      lastClickTime = currentTime;
      return false;
    }
    return true;
  }

  public static boolean isLongThrottled() {
    long currentTime = System.currentTimeMillis();
    if (currentTime - lastClickTime > LONG_INTERVAL_MS) {
      lastClickTime = currentTime;
      return false;
    }
    return true;
  }
}
