/*
 * Compatibility helpers that use newer View and Window calls when the SDK level allows and older
 * ones otherwise, for backgrounds, image alpha and the status bar.
 */
package cn.elrotia.common.immersive;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class StatusBarUtils {

    /**
     * 向下兼容 setBackground 方法
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 向下兼容设置图片透明度方法
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void setImageAlpha(ImageView view, int level){
        // level is an alpha from 0 to 255 on both paths.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            view.setImageAlpha(level);
        }else {
            view.setAlpha(level);
        }

    }

    /**
     * 沉浸式状态栏
     */
    public static void setStatusBarColor(Window window, int statusColor) {
        if (window == null) {
            return;
        }
        // On Lollipop or later any int is used as the color, opaque colors included. KitKat falls
        // through to the translucent-status branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Here statusColor is not applied; the bar is only made translucent. Below KitKat
            // nothing changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    
}
