/*
 * Shows the settings screen: it binds its views, sets the title and a fixed version label, and
 * reacts to taps on each row. A tap opens another screen, starts the phone dialer, shows a toast,
 * or asks for confirmation before logging out. Click handlers are attached through annotations, so
 * they only work once ButterKnife.bind has run in onCreate.
 */
package cn.elrotia.student.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.Agreement1Activity;
import cn.elrotia.student.R;
import cn.elrotia.student.account.AgreementActivity;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.widget.CommonArrowItem;
import cn.elrotia.student.widget.ConfirmDialogFragment;

public class SettingActivity extends NavBaseActivity {
    public static void start(Context context) {
        // Explicit intent with no extras; the screen needs no input.
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.check_update)
    CommonArrowItem commonArrowItem;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.user_activity_settting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before commonArrowItem is used on the next line; until then the field is
        // null.
        ButterKnife.bind(this);
        setTitle(getString(R.string.setting));
        // A fixed string, so the update row shows the same text no matter which build is
        // installed.
        commonArrowItem.setContent("1.0.0");
    }
    @OnClick(R.id.user_agreement)
    public void onClickUserAgreement() {
        AgreementActivity.start(this);
    }

    @OnClick(R.id.user_private_agreement)
    public void onClickUserPrivate() {
        Agreement1Activity.start(this);
    }

    @OnClick(R.id.user_private_sdk)
    void onClickSdkList() {
        SdkListActivity.start(this);
    }

    @OnClick(R.id.user_elrotia_service)
    public void onClickElroTiaService() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:400-000-0000"));
        startActivity(dialIntent);
    }

    @OnClick(R.id.check_update)
    public void onClickUpdate() {
        // Makes no request; every tap shows the same "already the latest version" toast.
        Toaster.showShortText(this, "已经是最新版本");
    }

    @OnClick(R.id.user_logout)
    void onClickUserLogout() {
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(getString(R.string.exit_logout));
        fragment.setSubmitListener(new ConfirmDialogFragment.SubmitListener() {
            @Override
            public void onSubmit() {
                // Runs only when the user confirms; finish then removes this screen after the
                // application-level logout.
                MyApplication.getApp().logout();
                finish();
            }
        });
        // An empty tag means the dialog cannot later be looked up by tag.
        fragment.show(getSupportFragmentManager(), "");
    }

    @OnClick(R.id.logout)
    void logout() {
        // Same confirm-then-logout flow as onClickUserLogout; only the prompt text differs.
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(getString(R.string.exit_app));
        fragment.setSubmitListener(new ConfirmDialogFragment.SubmitListener() {
            @Override
            public void onSubmit() {
                MyApplication.getApp().logout();
                finish();
            }
        });
        fragment.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
