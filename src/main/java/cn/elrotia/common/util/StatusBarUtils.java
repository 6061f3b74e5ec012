/*
 * Switches the status bar between dark-icon and light-icon modes. It tries vendor window flags
 * reached through reflection first, then the stock light-status-bar visibility flag.
 * setStatusBarDarkMode is the entry point: it tries setMiuiStatusBarDarkMode, then
 * setMeizuStatusBarDarkIcon, then the stock flag, and stops at the first that succeeds. It reports
 * the path taken as 1, 2 or 3, or 0 when none applied. getStatusBarHeight works on its own,
 * falling back from the framework resource to a reflected internal resource to a fixed 25 dp.
 */
package cn.elrotia.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏切换亮/暗色模式的工具类。
 *
 * 切换亮/暗色思路：
 * <ol>
 * <li>依次尝试MIUI、Flyme(魅族)的私有接口，通过反射调用。</li>
 * <li>MIUI设置成功后，在{@link Build.VERSION_CODES#M}及以上版本同时设置
 * {@link View#SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN}与{@link View#SYSTEM_UI_FLAG_LIGHT_STATUS_BAR}。</li>
 * <li>对于Android原生系统，{@link Build.VERSION_CODES#M}及以上版本切换{@link View#SYSTEM_UI_FLAG_LIGHT_STATUS_BAR}。</li>
 * </ol>
 */
public class StatusBarUtils {

    /**
     * Reads the bit value from the static field MEIZU_FLAG_DARK_STATUS_BAR_ICON and the current
     * mask from the instance field meizuFlags of the window's LayoutParams. It then sets or clears
     * that bit and writes the params back. On builds without these fields getDeclaredField throws,
     * the exception is swallowed and false is returned; a null window also gives false.
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Editing the field only changes the params object; setAttributes is what hands
                // the changed params to the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     * 设置MIUI状态栏的暗色模式。
     *
     * @param activity 活动Activity
     * @param dark     true：切换为暗色模式(黑色状态栏)；false：切换为亮色模式(白色状态栏)
     * @return true: MIUI状态栏暗色模式设置成功；false: 反之
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        boolean result = false;
        int darkModeFlag;

        Window window = activity.getWindow();
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                // Both the class and its flag constant exist only on some builds; elsewhere
                // forName or getField throws, and the early return below leaves the decor view
                // untouched.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, while
                // passing 0 with the flag as mask clears only that bit.
                Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    method.invoke(window, darkModeFlag, darkModeFlag);// 状态栏透明且黑色字体
                } else {
                    method.invoke(window, 0, darkModeFlag);// 清除黑色字体
                }
                result = true;
            } catch (Exception ignore) {
                return false;
            }

            try {
                // Runs only after the reflective call succeeded. Unlike the stock branch in
                // setStatusBarDarkMode, this replaces the whole visibility value. Dark mode leaves
                // exactly LAYOUT_FULLSCREEN and LIGHT_STATUS_BAR set, and light mode resets it to
                // SYSTEM_UI_FLAG_VISIBLE, which is 0, clearing any other flags. Exceptions here
                // are ignored and keep the true result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        // 状态栏透明且黑色字体
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        // 清除黑色字体
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            } catch (Exception e) {
            }

        }
        return result;
    }

    /**
     * 设置状态栏的暗色模式。
     *
     * @param activity 活动Activity
     * @param dark     true：切换为暗色模式(黑色状态栏)；false：切换为亮色模式(白色状态栏)
     * @return 返回当前手机状态栏的暗色模式挑选结果：0表示暗色模式设置失败；1表示小米暗色模式；
     * 2表示魅族暗色模式；3表示原生安卓{@link Build.VERSION_CODES#M}以上版本
     */
    public static int setStatusBarDarkMode(Activity activity, boolean dark) {
        int result = 0;
        // Below API 19 nothing is attempted and 0 is returned. A vendor path that succeeds keeps
        // the stock flag from being touched, and on API 19 to 22 without either vendor interface
        // the result stays 0.
        if (Build.VERSION.SDK_INT >= 19) {
            if (StatusBarUtils.setMiuiStatusBarDarkMode(activity, dark)) {
                result = 1;
            } else if (StatusBarUtils.setMeizuStatusBarDarkIcon(activity.getWindow(), dark)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The stock branch edits only the LIGHT_STATUS_BAR bit of the current visibility
                // and keeps the other bits; that flag gives dark icons, which is what dark means
                // here.
                View decorView = activity.getWindow().getDecorView();
                int visibility = decorView.getSystemUiVisibility();
                if (dark) {
                    visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(visibility);
                result = 3;
            }
        }
        return result;
    }

    /**
     * 获取状态栏的高度。
     *
     * @param context 当前Activity的context。
     * @return 状态栏的高度
     */
    @SuppressLint("PrivateApi")
    public static int getStatusBarHeight(Context context) {
        int height = -1;
        Resources res = context.getResources();
        // First choice is the public framework dimension looked up by name; getIdentifier returns
        // 0 when it is absent, which the check below treats as not found.
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = res.getDimensionPixelSize(resId);
        }
        if (height > 0) {
            return height;
        }
        try {
            // Second choice asks ReflectUtils for the status_bar_height field of
            // com.android.internal.R$dimen and parses its string form as a resource id. Any
            // failure, including a null result, is printed and skipped.
            Object obj = ReflectUtils.getFieldValue("com.android.internal.R$dimen",
                    ReflectUtils.newInstance("com.android.internal.R$dimen"),
                    "status_bar_height");
            height = res.getDimensionPixelSize(Integer.parseInt(obj.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (height > 0) {
            return height;
        }
        // Last resort when neither lookup gave a positive height: 25 dp converted to pixels by
        // DisplayUtils.dpToPx.
        return DisplayUtils.dpToPx(25.0F);
    }

}
