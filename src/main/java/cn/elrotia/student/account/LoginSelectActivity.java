/*
 * Presents the login choice screen, with a phone-login entry, two agreement links and an agreement
 * checkbox whose state is passed on to the phone screen. onCreate subscribes to two RxBus streams:
 * one closes the screen when the string "login_success" is posted, and the other copies posted
 * CheckedState events into the checkbox. Each subscription's Disposable is saved in onSubscribe,
 * so a later re-subscribe or onDestroy can dispose it. The handlers rely on the bound view fields
 * being set by LoginSelectActivity_ViewBinding.
 */
package cn.elrotia.student.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.util.ClickThrottle;
import cn.elrotia.student.Agreement1Activity;
import cn.elrotia.student.R;
import cn.elrotia.student.account.model.CheckedState;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.BaseErrorObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LoginSelectActivity extends NavBaseActivity {
    @BindView(R.id.login_agreement_check)
    CheckBox mLoginAgreementCheck;
    @BindView(R.id.login_phone)
    TextView loginPhone;//手机登录
    @BindView(R.id.login_agreement_1)
    TextView loginAgreement1;//学生用户服务协议
    @BindView(R.id.login_agreement_2)
    TextView loginAgreement2;//隐私政策
    @BindView(R.id.login_show_agreement)
    TextView mLoginShowAgreement;
    /**
     * Captured in onSubscribe because subscribe(Observer) in RxJava 2 returns void, so this
     * callback is the only place the Disposable becomes available.
     */
    private Disposable loginSuccessSubscription;
    /**
     * hideAgreementSubscription holds the pending 2-second timer that hides the reminder;
     * agreementCheckSubscription holds the CheckedState bus listener.
     */
    private Disposable hideAgreementSubscription, agreementCheckSubscription;

    /**
     * Any earlier subscription is disposed first, so calling this again never leaves two listeners
     * that would both react to one event.
     */
    private void subscribeLoginEvents() {
        if (loginSuccessSubscription != null)
            loginSuccessSubscription.dispose();

        //监听“login_success”事件
        RxBus.getInstance().toTypedObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<String>() {
            @Override
            public void onNext(String s) {
                // The stream carries every String posted on the bus, so only the exact value
                // "login_success" closes the screen; isFinishing() stops a second finish() while
                // the activity is already closing.
                if (s.equals("login_success")) {
                    if (!isFinishing()) finish();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                loginSuccessSubscription = d;
            }
        });
    }

    /**
     * Disposing the previous timer first means repeated calls do not stack: the reminder hides 2
     * seconds after the most recent call.
     */
    private void hideAgreementDelayed() {
        if (hideAgreementSubscription != null)
            hideAgreementSubscription.dispose();
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        hideAgreementSubscription = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The field is null once the binding has been cleared, and the timer can
                        // fire after that.
                        if (mLoginShowAgreement != null) {
                            mLoginShowAgreement.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Starts the screen with no extras, so the checkbox starts in the state set by the layout.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginSelectActivity.class));
    }

    private void subscribeAgreementChecked() {
        if (agreementCheckSubscription != null)
            agreementCheckSubscription.dispose();

        //监听“checked”事件
        RxBus.getInstance().toTypedObservable(CheckedState.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<CheckedState>() {
            @Override
            public void onNext(CheckedState checkedState) {
                // PhoneInputActivity posts a CheckedState whenever its own checkbox changes, so
                // ticking there also ticks this box and hides the reminder here.
                if (checkedState != null) {
                    if (mLoginAgreementCheck != null) {
                        if (checkedState.checked) {
                            mLoginAgreementCheck.setChecked(true);
                            mLoginShowAgreement.setVisibility(View.GONE);
                        } else {
                            mLoginAgreementCheck.setChecked(false);
                        }
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                agreementCheckSubscription = d;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.login));
        // Both bus listeners last for the whole lifetime of the activity and are released in
        // onDestroy.
        subscribeLoginEvents();
        subscribeAgreementChecked();
    }

    @Override
    protected void onDestroy() {
        // All three disposables are released so that bus callbacks and the timer cannot touch
        // views after the activity is destroyed.
        if (loginSuccessSubscription != null)
            loginSuccessSubscription.dispose();
        super.onDestroy();
        if (hideAgreementSubscription != null)
            hideAgreementSubscription.dispose();
        if (agreementCheckSubscription != null)
            agreementCheckSubscription.dispose();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_login_select;
    }

    @OnCheckedChanged(R.id.login_agreement_check)
    public void onCheckedChanged(AppCompatCheckBox view, boolean isCheck) {
        // The reminder is hidden only when the box becomes checked; unchecking it leaves the
        // reminder as it is.
        if (isCheck) {
            mLoginShowAgreement.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.login_agreement_check_body)
    public void onClickCheck() {
        // setChecked also fires onCheckedChanged when the value changes, so tapping the
        // surrounding row behaves the same as tapping the box itself.
        if (mLoginAgreementCheck.isChecked()) {
            mLoginAgreementCheck.setChecked(false);
        } else {
            mLoginAgreementCheck.setChecked(true);
            mLoginShowAgreement.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.login_phone, R.id.login_agreement_1, R.id.login_agreement_2})
    public void onClickVew(View view) {
        switch (view.getId()) {
            case R.id.login_phone:  //手机验证码登录
                // A tap that comes too soon after the previous one is dropped, so a quick double
                // tap does not open the next screen twice.
                if (ClickThrottle.isShortThrottled()) {
                    return;
                }
                // Opens the phone screen in login mode with no union id, along with the current
                // checkbox state.
                PhoneInputActivity.start(this, PhoneInputActivity.MOBILE_CODE_LOGIN, null, mLoginAgreementCheck.isChecked());
                break;
            case R.id.login_agreement_1://学生用户服务协议
                Agreement1Activity.start(this);
                break;
            case R.id.login_agreement_2://隐私政策
                AgreementActivity.start(this);
                break;
        }
    }
}
