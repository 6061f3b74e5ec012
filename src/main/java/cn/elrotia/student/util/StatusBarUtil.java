package cn.elrotia.student.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.elrotia.common.util.StatusBarUtils;

/**
 * Fits a screen without toolbar under a transparent status bar: the window draws behind the status
 * bar and the content view (android.R.id.content) is padded by the status bar height, so the page
 * starts below it. The screens call this one operation under four names.
 */
public class StatusBarUtil {

    public static void setStatusBarTransparent(View contentView) {
        if (contentView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Activity activity = findActivity(contentView.getContext());
        if (activity != null) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(contentView.getContext());
        contentView.setPadding(contentView.getPaddingLeft(), statusBarHeight, contentView.getPaddingRight(), contentView.getPaddingBottom());
    }

    public static void applyTo(View contentView) {
        setStatusBarTransparent(contentView);
    }

    public static void fitContentView(View contentView) {
        setStatusBarTransparent(contentView);
    }

    public static void setContentPadding(View contentView) {
        setStatusBarTransparent(contentView);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
