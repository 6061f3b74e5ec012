/*
 * First registration step, offering to continue or skip. start bypasses the screen for accounts
 * that already carry the registered flag and just broadcasts "login_success". Continuing opens the
 * entrance-year screen, and skipping broadcasts the same event. Either way this screen finishes
 * itself, and the back key is swallowed.
 */
package cn.elrotia.student.account;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.util.DisplayUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.user.UserPrefs;

public class RegisterInputSchoolActivity extends NavBaseActivity {
  @BindView(R.id.title) TextView mTitleLayout;

  public static void start(Context context) {
    // An already registered account gets the login event straight away and never sees this screen.
    if (UserPrefs.hasRegisteredFlag()) {
      RxBus.getInstance().post("login_success");
      return;
    }
    Intent intent = new Intent(context, RegisterInputSchoolActivity.class);
    context.startActivity(intent);
  }

  @OnClick({ R.id.register_jump, R.id.register_go }) public void onClickView(View view) {
    switch (view.getId()) {
      case R.id.register_jump:
        RxBus.getInstance().post("login_success");
        finish();
        break;

      case R.id.register_go:
        // Finishing after starting the year screen removes this step from the back stack.
        RegisterInfoSchoolYearActivity.start(this);
        finish();
        break;
    }
  }

  @Override protected boolean isToolbarEnabled() {
    return false;
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes back, so only the two buttons leave this screen.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Same title offset as the year screen: status bar height plus 80 dp, on API 21 and up.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int topHeight = StatusBarUtils.getStatusBarHeight(this);
      ConstraintLayout.LayoutParams tvParams =
          (ConstraintLayout.LayoutParams) mTitleLayout.getLayoutParams();
      tvParams.topMargin = topHeight + DisplayUtils.dpToPx(80f);
      mTitleLayout.setLayoutParams(tvParams);
    }
  }

  @Override protected int getContentLayoutRes() {
    return R.layout.account_activity_register_school_info;
  }
}
