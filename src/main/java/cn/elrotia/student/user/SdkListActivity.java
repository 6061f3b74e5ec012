/*
 * Shows the activity_sdk_list layout with its own title area in place of the base toolbar, and a
 * back image that closes the screen. On Lollipop and later, onCreate sets the title background's
 * top margin to the status bar height so it sits below the status bar.
 */
package cn.elrotia.student.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;

public class SdkListActivity extends NavBaseActivity {

    @BindView(R.id.title_bg)
    ConstraintLayout constraintLayout;

    public static void start(Context context) {
        Intent starter = new Intent(context, SdkListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sdk_list;
    }

    @OnClick({R.id.back_img})
    void onClickBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // For example, a 24 px status bar gives title_bg a 24 px top margin, replacing whatever
        // top margin the layout set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
            params.topMargin = statusHeight;
            constraintLayout.setLayoutParams(params);
        }
    }
}
