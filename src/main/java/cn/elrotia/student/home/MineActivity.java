/*
 * Shows the profile screen with the user's name and with back, name and settings controls wired by
 * ButterKnife click bindings. The name is reloaded from the stored user info on every resume. It
 * is cleared when RxBus delivers a logout event; the subscription is made in onCreate and disposed
 * in onDestroy. Opening the profile or settings screen first requires passing the login and
 * network check.
 */
package cn.elrotia.student.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.user.SettingActivity;
import cn.elrotia.student.user.UserInfoActivity;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.user.image.ImageLoader;
import cn.elrotia.student.util.LoginNetworkChecker;

import io.reactivex.disposables.Disposable;

public class MineActivity extends NavBaseActivity {

    @BindView(R.id.home_top_mine_name)
    TextView mUserName;
    @BindView(R.id.ic_back)
    ImageView mImageView;

    /**
     * Holds the current RxBus subscription so it can be disposed when subscribing again and in
     * onDestroy.
     */
    private Disposable disposable;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineActivity.class));
    }

    @OnClick(R.id.ic_back)
    void onClickBack()
    {
        this.finish();
    }

    @OnClick(R.id.home_top_mine_name)
    void onClickName()
    {
        if(!LoginNetworkChecker.checkLoginAndNetwork(this))
        {
            return;
        }

        UserInfoActivity.start(this, UserInfoActivity.FROM_MINE);
    }

    @OnClick(R.id.setting)
    void onClickSetting()
    {
        if(!LoginNetworkChecker.checkLoginAndNetwork(this))
        {
            return;
        }

        SettingActivity.start(this);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.mine_activity;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and above, the back icon's top margin is set to the status bar height; the
        // cast requires the icon's parent to be a ConstraintLayout.
        if (Build.VERSION.SDK_INT>=21) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) mImageView.getLayoutParams();
            params.topMargin = statusBarHeight;
            mImageView.setLayoutParams(params);
        }

        subscribeLoginEvents();
    }

    private void subscribeLoginEvents() {

        // Disposes any earlier subscription, so repeated calls do not leave two listeners active.
        if(disposable != null)
        {
            disposable.dispose();
        }

        RxBus.getInstance().toTypedObservable(String.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Storing the disposable here is what lets onDestroy stop events for this
                        // activity.
                        MineActivity.this.disposable = d;
                    }

                    @Override
                    public void onNext(String event) {
                        // Only the logout event string is handled and other String events on the
                        // bus are ignored; the name is cleared only while the activity is not
                        // finishing.
                        if(event.equals("logout_success"))
                        {
                            if(!isFinishing())
                            {
                                if(mUserName != null)
                                {
                                    mUserName.setText("");
                                }
                            }
                        }
                    }

                });

    }

    @Override
    protected void onDestroy() {
        // Stops bus events so the callback no longer touches this activity after it is destroyed.
        if(disposable != null)
        {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mUserName != null)
        {
            // The name comes from the user info held by ImageLoader; when there is no user it is
            // blanked, the same as the logout handling.
            StudentInfo user = ImageLoader.getInstance().getUserInfo();
            if(user != null)
            {
                mUserName.setText(user.name);
            }
            else
            {
                mUserName.setText("");
            }
        }
    }
}
