/*
 * Static Toast helpers. Resource variants resolve the string and pass it to the text variants, and
 * every toast is built on the application context. showCustomToast builds its own view in code.
 */
package cn.elrotia.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast的简单封装：Short/Long对应Toast.LENGTH_SHORT/LENGTH_LONG，Res为字符串资源，Text为文本。
 */
public class Toaster {

    private Toaster() {
    }

    public static void showShortRes(Context context, int resId) {
        showShortText(context, context.getString(resId));
    }

    public static void showLongRes(Context context, int resId) {
        showLongText(context, context.getString(resId));
    }

    public static void showLongResFormat(Context context, int resId, Object... args) {
        // The string is formatted with the given args using the String.format rules.
        showLongText(context, context.getString(resId, args));
    }

    public static void showShortText(Context context, String text) {
        // Uses the application context so that the toast does not hold the calling activity. Toast
        // must be shown from a thread with a Looper.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongText(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, String text) {
        showShortText(context, text);
    }

    public static void showLong(Context context, String text) {
        showLongText(context, text);
    }

    /**
     * 居中显示的自定义样式Toast（深色圆角背景、白色文字）
     */
    public static void showCustomToast(Context context, String text) {
        Context appContext = context.getApplicationContext();
        // Converts dp to pixels. At density 2.0 the corner radius is 16 px, the vertical padding
        // 24 px and the horizontal padding 48 px.
        float density = appContext.getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        // Black with alpha 0xCC, which is about 80 percent opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);

        TextView textView = new TextView(appContext);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setBackground(background);

        Toast toast = new Toast(appContext);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_LONG);
        // Centred on screen with no x or y offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
