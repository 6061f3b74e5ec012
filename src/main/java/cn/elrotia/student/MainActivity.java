/*
 * Home screen that hides the toolbar and back arrow, moves the top bar below the status bar and
 * adds a HomeFragment to main_frame. Back presses use a two-press exit: the first shows a toast
 * and opens a two-second window through an Rx delay. A second press inside that window closes
 * every activity through the application. Instance state is not saved.
 */
package cn.elrotia.student;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.home.HomeFragment;
import cn.elrotia.student.home.MineActivity;

import com.luck.picture.lib.immersive.LightStatusBarUtils;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class MainActivity extends NavBaseActivity {

    /**
     * True while the two-second exit window is open; the first back press sets it and the delayed
     * observer clears it.
     */
    private boolean exitPending;

    @BindView(R.id.main_top)
    ConstraintLayout mMainTopLayout;

    private HomeFragment homeFragment;

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Adds the fragment only when main_frame holds none, so copies are not stacked; if one is
        // already there, homeFragment stays unset.
        if (fm.findFragmentById(R.id.main_frame) == null) {
            homeFragment = HomeFragment.newInstance();
            transaction.add(R.id.main_frame, homeFragment);
            transaction.commit();
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);

    }

    protected void confirmExit(@StringRes int messageResId) {
        if (!exitPending) {
            exitPending = true;
            Toaster.showLongRes(this, messageResId);
            // Emits once after two seconds, and onNext resets the flag, so a later single press
            // shows the toast again.
            Observable.just(1).delay(2, TimeUnit.SECONDS).subscribe(new BaseErrorObserver<Object>() {
                @Override
                public void onNext(Object o) {
                    exitPending = false;
                }
            });
        } else {
            // Reached on a second back press within two seconds of the first.
            MyApplication.getApp().finishAllActivity();
        }
    }

    @OnClick(R.id.main_mine)
    void onClickMine() {
        MineActivity.start(this);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            // Clears the window background before the base setup; a failure is only printed, so
            // onCreate still continues.
            this.getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        /**
         * 改变statusBar字体颜色
         */
        LightStatusBarUtils.setLightStatusBar(this, true);
        // On Lollipop and later, the top bar's top margin becomes the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mMainTopLayout.getLayoutParams();
            params.topMargin = statusBarHeight;
            mMainTopLayout.setLayoutParams(params);
        }
        disableBack();
        hindLeftBack();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit(R.string.exit_app_by_2_click);
        }
        // Returns false for every key without calling super, so the base onKeyDown handling of
        // Back is skipped.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_main;
    }
}
