/*
 * Shows at most one loading dialog at a time, kept in a static field so any caller can close it
 * through dismissDialog. Each show first closes the previous dialog, then builds a new one from
 * the progress layout with a dimmed, centered window.
 */
package cn.elrotia.student.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elrotia.student.R;

public class LoadingDialogHelper {
    private static Dialog dialog;

    public static void dismissDialog() {
        // The reference is cleared in finally, so it is null afterwards even if dismiss throws.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignore) {
            } finally {
                dialog = null;
            }
        }
    }

    public static Dialog getDialog() {
        return dialog;
    }

    public static void showWithResId(Context context, int loadingTextResId) {
        String text = context.getString(loadingTextResId);
        showWithMessage(context, false, text);
    }

    public static void showWithMessage(Context context, boolean cancelable, String loadingText) {
        dismissDialog();

        if (null == context) {
            return;
        }

        try {
            if (context.isRestricted()) {
                return;
            }

            dialog = new Dialog(context, R.style.loading_dialog);

            dialog.setContentView(R.layout.progress_dialog);

            // A null or empty message hides the text view, leaving only the progress layout.
            if (loadingText != null && loadingText.length() != 0) {
                ((TextView) dialog.findViewById(R.id.msg)).setText(loadingText);
            } else {
                dialog.findViewById(R.id.msg).setVisibility(View.GONE);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Clears the field only if it still holds this dialog, so a late dismissal of
                    // an earlier dialog never clears a newer one.
                    if (dialog == d) {
                        dialog = null;
                    }
                }
            });
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.2f;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        } catch (Exception ignore) {
            // Any failure while building or showing leaves no dialog recorded.
            dialog = null;
        }
    }

}
