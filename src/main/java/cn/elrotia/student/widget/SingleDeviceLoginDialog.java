package cn.elrotia.student.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.elrotia.student.R;

/**
 * Notice shown when the session ends on the server: the account signed in on another device, or
 * the refresh token expired. The caller logs out; the dialog only tells the user, and can be
 * closed only with its button.
 */
public class SingleDeviceLoginDialog extends Dialog {

    private final String content;

    public SingleDeviceLoginDialog(Activity activity, String content) {
        super(activity, R.style.dialog_transparent);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_device_login);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.content)).setText(content);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
