/*
 * Measures screen, status bar and navigation bar sizes in pixels and converts dp or sp using the
 * system display metrics. Navigation bar height is reported only when three things hold: a
 * framework dimension resource exists, hasNavigationBar says a bar exists, and
 * isNavigationBarShown says it is visible. Real screen sizes come from getRealMetrics on API 17
 * and above, and through reflection on older releases. The context-only height variant skips the
 * presence checks.
 */
package cn.elrotia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;

import java.lang.reflect.Method;

public class DisplayUtils {

  private DisplayUtils() {
  }

  /**
   * Checks whether the device has a navigation bar.
   */
  private static boolean hasNavigationBar(Activity ctx) {
    // On API 17 and above, real metrics cover the whole panel while getMetrics excludes system
    // decorations. Any shortfall in width or height is therefore taken as a navigation bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      Display d = ctx.getWindowManager().getDefaultDisplay();

      DisplayMetrics realDisplayMetrics = new DisplayMetrics();
      d.getRealMetrics(realDisplayMetrics);

      int realHeight = realDisplayMetrics.heightPixels;
      int realWidth = realDisplayMetrics.widthPixels;

      DisplayMetrics displayMetrics = new DisplayMetrics();
      d.getMetrics(displayMetrics);

      int displayHeight = displayMetrics.heightPixels;
      int displayWidth = displayMetrics.widthPixels;

      return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    } else {
      // Older releases start from the framework bool config_showNavigationBar, and a
      // qemu.hw.mainkeys system property read by reflection can override it.
      boolean hasNavigationBar = false;
      Resources rs = ctx.getResources();
      int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
      if (id > 0) {
        hasNavigationBar = rs.getBoolean(id);
      }
      try {
        Class systemPropertiesClass =
            Class.forName("android.os.SystemProperties");
        Method m =
            systemPropertiesClass.getMethod("get", String.class);
        String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
        // The value "1" forces no bar and "0" forces a bar. Any other value, or a reflection
        // failure, keeps the resource value.
        if ("1".equals(navBarOverride)) {
          hasNavigationBar = false;
        } else if ("0".equals(navBarOverride)) {
          hasNavigationBar = true;
        }
      } catch (Exception ignored) {
      }
      return hasNavigationBar;
    }
  }

  /**
   * Converts dp to Pixel.
   */
  public static int dpToPx(float dpValue) {
    // The result is truncated by the int cast. At density 2.75, 10 dp gives 27.5 and returns 27.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
        Resources.getSystem().getDisplayMetrics());
  }

  /**
   * The real panel height minus the navigation bar height, which is 0 when no bar is shown. For
   * example, 2340 minus 126 gives 2214.
   */
  public static int getAvailableHeight(Activity ctx) {
    int screenHeight = getRealScreenHeight(ctx);
    int navigationHeight = getNavigationBarHeight(ctx);
    return screenHeight - navigationHeight;
  }

  /**
   * Uses Resources.getSystem() metrics, which are not tied to any activity window.
   */
  public static int getScreenHeight() {
    return Resources.getSystem().getDisplayMetrics().heightPixels;
  }

  /**
   * Gets the height of navigation bar.
   */
  public static int getNavigationBarHeight(Activity ctx) {
    int result = 0;
    Resources resources = ctx.getResources();
    // Landscape and portrait use different framework dimension names, so the lookup follows the
    // current orientation.
    int resourceId = resources.getIdentifier(
        isPortrait(ctx) ? "navigation_bar_height" : "navigation_bar_height_landscape",
        "dimen", "android"
    );
    // Before API 17, isNavigationBarShown always returns false, so this method returns 0 there.
    if (resourceId > 0 && hasNavigationBar(ctx) && isNavigationBarShown(ctx)) {
      result = resources.getDimensionPixelSize(resourceId);
    }
    return result;
  }

  /**
   * Gets the height of navigation bar,with Context param.
   */
  public static int getNavigationBarHeightByContext(Context ctx) {
    int result = 0;
    Resources resources = ctx.getResources();
    int resourceId = resources.getIdentifier(
        isPortrait(ctx) ? "navigation_bar_height" : "navigation_bar_height_landscape",
        "dimen", "android"
    );
    // Unlike getNavigationBarHeight, this does not check whether a bar exists or is shown, so it
    // returns the framework dimension whenever the resource is found.
    if (resourceId > 0) {
      result = resources.getDimensionPixelSize(resourceId);
    }
    return result;
  }

  public static int getRealScreenHeight(Activity ctx) {
    // A null activity yields 0, and so does a failed reflective call on old releases.
    if (ctx == null) {
      return 0;
    }
    Display display = ctx.getWindowManager().getDefaultDisplay();
    int realHeight = 0;
    if (Build.VERSION.SDK_INT >= 17) {
      DisplayMetrics realDisplayMetrics = new DisplayMetrics();
      display.getRealMetrics(realDisplayMetrics);
      realHeight = realDisplayMetrics.heightPixels;
    } else {
      // Before API 17, the height is read through the Display.getRawHeight method by reflection.
      try {
        Method mGetRawH = Display.class.getMethod("getRawHeight");
        realHeight = (Integer) mGetRawH.invoke(display);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return realHeight;
  }

  public static int getScreenWidth() {
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }

  public static int getRealScreenWidth(Activity ctx) {
    if (ctx == null) {
      return 0;
    }
    Display display = ctx.getWindowManager().getDefaultDisplay();
    int realWidth = 0;
    if (Build.VERSION.SDK_INT >= 17) {
      DisplayMetrics realDisplayMetrics = new DisplayMetrics();
      display.getRealMetrics(realDisplayMetrics);
      realWidth = realDisplayMetrics.widthPixels;
    } else {
      // Before API 17, the width is read through the Display.getRawWidth method by reflection.
      try {
        Method mGetRawW = Display.class.getMethod("getRawWidth");
        realWidth = (Integer) mGetRawW.invoke(display);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return realWidth;
  }

  /**
   * Gets status bar height.
   */
  public static int getStatusBarHeight(Activity ctx) {
    // Looks up the framework status_bar_height dimension by name and returns it in pixels.
    int statusBarHeightId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return ctx.getResources().getDimensionPixelSize(statusBarHeightId);
  }

  /**
   * Return whether is there a bar on the bottom of the screen and if it is shown.
   */
  private static boolean isNavigationBarShown(Activity ctx) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      View v = null;
      Display display = ctx.getWindow().getWindowManager().getDefaultDisplay();
      Point realDisplayPoint = new Point();
      display.getRealSize(realDisplayPoint);
      v = ctx.getWindow().getDecorView();

      int orientation = ctx.getResources().getConfiguration().orientation;
      // In landscape the bar sits at the side, so a content view narrower than the real panel
      // width means a bar is visible.
      if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
        View content = v.findViewById(android.R.id.content);
        int contentWidth = content.getWidth();
        if (realDisplayPoint.x != contentWidth) {
          return true;
        }
      } else {
        // In portrait, the visible frame's bottom edge is compared with the real panel height.
        Rect frame = new Rect();
        v.getWindowVisibleDisplayFrame(frame);
        // 虚拟键显示
        if (frame.bottom != realDisplayPoint.y) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns false for landscape and for any other orientation value.
   */
  public static boolean isPortrait(Context ctx) {
    Configuration mConfiguration = ctx.getResources().getConfiguration();
    return mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * Scales by the system font scale as well as density, then truncates with the int cast.
   */
  public static int spToPx(float spValue) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
        Resources.getSystem().getDisplayMetrics());
  }
}
