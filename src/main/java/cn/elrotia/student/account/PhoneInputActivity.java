/*
 * Collects a phone number and requests an SMS code for one of four flows (register, password
 * reset, login, WeChat), chosen by the int stored under TYPEKEYS. onCreate reads the extras,
 * changes the headings for the WeChat and reset flows, and subscribes to RxBus for the
 * "login_success" and "login_resend_sms" strings and for CheckedState events. The code button
 * works only when the agreement box is ticked. requestCode then validates the number, starts a
 * 60-second countdown that blocks repeat requests, and calls an AccountFacade method. On success
 * the observer opens SMSInputActivity; on failure it shows an error hint. All disposables are kept
 * in fields and released in onDestroy.
 */
package cn.elrotia.student.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.util.ClickThrottle;
import cn.elrotia.common.util.DeviceInfo;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.student.Agreement1Activity;
import cn.elrotia.student.R;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.account.model.CheckedState;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.ApiError;
import cn.elrotia.student.network.ApiManager;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.widget.LoadingDialogHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import retrofit2.Response;

public class PhoneInputActivity extends NavBaseActivity {

    /**
     * Extra key for the agreement state; onCreate reads it to preset the checkbox and defaults to
     * false when it is absent.
     */
    public static String INTENT_CHECK_AGREEMENT = "intent_checked_agreement";
    @BindView(R.id.et_phone)
    EditText mPhone;

    @BindView(R.id.tv_code)
    TextView tvCode;

    @BindView(R.id.error_hint)
    TextView errorHint;

    @BindView(R.id.sms_hint)
    TextView smsHint;

    @BindView(R.id.sms_title)
    TextView smsTitle;

    @BindView(R.id.delete)
    ImageView delete;

    @BindView(R.id.pwd_reset_title)
    TextView pwdResetTitle;

    /**
     * Values for the TYPEKEYS extra. A missing extra reads as 0, which matches none of them, so
     * onCreate keeps the default layout and requestCode enters none of its request branches.
     */
    public final static int MOBILE_CODE_REGISTER = 1;
    public final static int MOBILE_CODE_RESET_PWD = 2;
    public final static int MOBILE_CODE_LOGIN = 3;
    public final static int MOBILE_CODE_WECHAT = 4;
    public static String TYPEKEYS = "typekeys";
    public static String TYPEUNIONID = "unionId";
    /**
     * Non-null from the moment a countdown subscribes until disposeCountdown runs; requestCode
     * treats non-null as a countdown still running.
     */
    private Disposable countdownSubscription;

    /**
     * The code request in flight, so that a new request or onDestroy can cancel it.
     */
    private Disposable requestSubscription;

    /**
     * Taken from the intent and passed unchanged to SMSInputActivity; it may be null.
     */
    private String unionId;

    private int codeType;

    @BindView(R.id.login_pwd)
    TextView loginPwd;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.pwd_hint)
    TextView pwdHint;
    @BindView(R.id.login_show_agreement)
    TextView mLoginShowAgreement;
    @BindView(R.id.login_agreement_check)
    CheckBox mLoginAgreementCheck;

    private Disposable loginSuccessSubscription;
    private Disposable hideAgreementSubscription;
    /**
     * Follows the checkbox; onCheckedChanged updates it and posts it on the bus.
     */
    private boolean agreementChecked;
    private Disposable agreementCheckSubscription;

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
                // TextUtils.equals accepts a null value, so a null String posted on the bus is
                // simply ignored.
                if (TextUtils.equals("login_success", s)) {
                    if (!isFinishing()) finish();
                } else if (TextUtils.equals("login_resend_sms", s)) {
                    if (!isFinishing()) {
                        // A resend disables the button and restarts the 60-second countdown, and
                        // requestCode refuses new requests until the countdown ends.
                        tvCode.setEnabled(false);
                        startCountdown();
                    }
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
     * Puts the flow type and union id under the keys that onCreate reads back.
     */
    public static void start(Context context, int typekeys, String unionId, boolean isChecked) {

        Intent intent = new Intent(context, PhoneInputActivity.class);
        intent.putExtra(TYPEUNIONID, unionId);
        intent.putExtra(TYPEKEYS, typekeys);
        intent.putExtra(INTENT_CHECK_AGREEMENT, false);
        context.startActivity(intent);
    }


    protected AccountFacade accountRepository;

    /**
     * Creates the observer shared by all four request calls; type is captured so that success
     * opens SMSInputActivity for the same flow.
     */
    private Observer<Object> createCodeObserver(final int type) {
        return new BaseErrorObserver<Object>() {
            @Override
            public void onNext(Object o) {
                LoadingDialogHelper.dismissDialog();
                tvCode.setEnabled(false);
                SMSInputActivity.start(PhoneInputActivity.this, type, unionId, mPhone.getText().toString().trim());
                tvCode.setEnabled(true);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Stored so that the next requestCode or onDestroy can dispose a request that is
                // still pending.
                requestSubscription = d;
            }

            @Override
            public void showApiError(int httpCode, @NonNull ApiError err) {
                errorHint.setVisibility(View.VISIBLE);
                if (err.show) {
                    errorHint.setText(err.msg);
                } else {
                    errorHint.setText(err.error);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every failure clears the countdown, so the user can request again at once
                // instead of waiting 60 seconds, and the keyboard returns to the phone field.
                LoadingDialogHelper.dismissDialog();
                DeviceInfo.showSoftInput(mPhone);
                tvCode.setEnabled(true);
                disposeCountdown();
                errorHint.setVisibility(View.VISIBLE);
                // Known error messages are checked first. "error.phone_not_exist" switches to the
                // register flow through requestCode(MOBILE_CODE_REGISTER), which gets past the
                // countdown guard only because disposeCountdown above has already reset the field
                // to null.
                if ("error.phone_exist".equals(e.getMessage())) {
                    errorHint.setText(getString(R.string.error_phone_registed));
                } else if ("error.phone_has_bind".equals(e.getMessage())) {  //手机已被绑定
                    errorHint.setText(getString(R.string.error_phone_hasbind));
                } else if ("error.phone_not_exist".equals(e.getMessage())) {   //手机号未注册
                    requestCode(MOBILE_CODE_REGISTER);
                } else if (e instanceof HttpException) {
                    HttpException httpe = (HttpException) e;
                    int code = httpe.code();
                    Response<?> rsp = httpe.response();
                    ApiError apiError = null;
                    if (rsp != null && rsp.errorBody() != null) {
                        try {
                            apiError = ApiManager.getInstance().parseResponse(rsp.errorBody());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (apiError != null) {
                        showApiError(code, apiError);
                    } else {
                        errorHint.setText(getString(R.string.error_network_not_available_2));
                    }
                } else if (!"closed".equals(e.getMessage())) {
                    errorHint.setText(getString(R.string.error_network_not_available_2));
                }
            }
        };
    }


    /**
     * Disposes any earlier timer, so the reminder hides 2 seconds after the latest call rather
     * than once per call.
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
                        // The field may already be null if the binding was cleared before the
                        // timer fired.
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
                // Also receives this screen's own posts from onCheckedChanged.
                // CompoundButton.setChecked notifies its listener only when the value actually
                // changes, so this echo does not post again and cannot loop.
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

    @OnTextChanged(value = R.id.et_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Only a length of exactly 11 enables the code button; for example, 10 or 12 characters
        // disable it. requestCode checks the digits themselves later.
        if (s.length() == 11) {
            tvCode.setEnabled(true);
        } else {
            tvCode.setEnabled(false);
        }
        if (s.length() > 0) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        // Any edit hides the previous error so that stale messages disappear.
        errorHint.setVisibility(View.GONE);
    }

    @OnCheckedChanged(R.id.login_agreement_check)
    public void onCheckedChanged(AppCompatCheckBox view, boolean isCheck) {
        this.agreementChecked = isCheck;
        // The state is posted so that other screens listening for CheckedState, such as
        // LoginSelectActivity, copy the new value into their own checkbox.
        RxBus.getInstance().post(new CheckedState(agreementChecked));

        if (isCheck) {
            mLoginShowAgreement.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.login_agreement_1, R.id.login_agreement_2, R.id.delete, R.id.login_pwd, R.id.tv_code})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_agreement_1://学生用户服务协议
                Agreement1Activity.start(this);
                break;
            case R.id.login_agreement_2://隐私政策
                AgreementActivity.start(this);
                break;
            case R.id.delete:
                // Clearing the text fires afterTextChanged, which hides this icon and disables the
                // code button.
                mPhone.setText("");
                break;
            case R.id.login_pwd://跳转到密码登录界面
                // Drops a tap that comes too soon after the previous one, so the password screen
                // is not opened twice.
                if (ClickThrottle.isShortThrottled()) {
                    return;
                }
                LoginActivity.start(this, mLoginAgreementCheck.isChecked());
                break;
            case R.id.tv_code://获取code，并跳转到验证码界面
                // Without the agreement ticked, no request is sent; the reminder is shown instead
                // and hidden again after 2 seconds.
                if (mLoginAgreementCheck.isChecked()) {
                    mLoginShowAgreement.setVisibility(View.GONE);
                    // Uses the flow type taken from the intent in onCreate.
                    requestCode(codeType);
                } else {
                    mLoginShowAgreement.setVisibility(View.VISIBLE);
                    hideAgreementDelayed();
                }
                break;
        }
    }

    @OnClick(R.id.login_agreement_check_body)
    public void onClickCheck() {
        if (mLoginAgreementCheck.isChecked()) {
            mLoginAgreementCheck.setChecked(false);
        } else {
            mLoginAgreementCheck.setChecked(true);
            mLoginShowAgreement.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_phone_input;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeLoginEvents();
        subscribeAgreementChecked();
        // The facade is created here, before any click can reach requestCode.
        accountRepository = new AccountFacade();

        Intent intent = getIntent();
        unionId = intent.getStringExtra(TYPEUNIONID);
        codeType = intent.getIntExtra(TYPEKEYS, 0);
        // Missing extras give a null unionId, a codeType of 0 and an unticked checkbox.
        agreementChecked = intent.getBooleanExtra(INTENT_CHECK_AGREEMENT, false);

        // The WeChat flow hides the SMS headings and the password-login link and shows title and
        // pwdHint. The reset flow shows pwdResetTitle. All other flows keep the layout as defined.
        if (codeType == MOBILE_CODE_WECHAT) {
            smsTitle.setVisibility(View.INVISIBLE);
            smsHint.setVisibility(View.INVISIBLE);
            loginPwd.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            pwdHint.setVisibility(View.VISIBLE);
        } else if (codeType == MOBILE_CODE_RESET_PWD) {
            smsTitle.setVisibility(View.INVISIBLE);
            smsHint.setVisibility(View.INVISIBLE);
            loginPwd.setVisibility(View.GONE);
            pwdResetTitle.setVisibility(View.VISIBLE);
        }

        mLoginAgreementCheck.setChecked(agreementChecked);
    }

    @Override
    protected void onDestroy() {
        // Every subscription is disposed so that no callback updates views or the dialog after the
        // activity is destroyed.
        if (loginSuccessSubscription != null)
            loginSuccessSubscription.dispose();
        super.onDestroy();
        if (countdownSubscription != null) {
            countdownSubscription.dispose();
            countdownSubscription = null;
        }
        if (requestSubscription != null)
            requestSubscription.dispose();
        if (hideAgreementSubscription != null)
            hideAgreementSubscription.dispose();
        if (agreementCheckSubscription != null)
            agreementCheckSubscription.dispose();
    }


    @OnFocusChange(R.id.et_phone)
    public void onFocusChange(View view, boolean hasFocus) {
        errorHint.setVisibility(View.GONE);
    }

    /**
     * Length of the lockout between code requests, in seconds.
     */
    protected static final int COUNTDOWN_SECONDS = 60;

    /**
     * Resets the field to null as well as disposing it, because requestCode tests the field for
     * null to decide whether a countdown is running.
     */
    private void disposeCountdown() {
        if (countdownSubscription != null) {
            countdownSubscription.dispose();
            countdownSubscription = null;
        }
    }

    private void startCountdown() {
        // Disposes any countdown already running, so a restart begins again from the full 60
        // seconds.
        disposeCountdown();

        final int totalSeconds = COUNTDOWN_SECONDS;

        //启动计时器
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countdownSubscription = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // interval emits 0, 1, 2, … starting at once, so seconds goes 60, 59, …;
                        // at tick 60, about 60 seconds in, seconds is 0 and the countdown clears
                        // itself.
                        int seconds = totalSeconds - (int) aLong.longValue();
                        if (seconds <= 0) {
                            disposeCountdown();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        disposeCountdown();
                    }

                    @Override
                    public void onComplete() {
                        disposeCountdown();
                    }
                });
    }

    /**
     * Checks run in order: views bound, a non-empty number, isChinaMobile, and no countdown
     * running. Each failure shows a hint and returns before any request is made.
     */
    protected void requestCode(int type) {
        if (mPhone == null) return;

        String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText(getString(R.string.error_phone_field_required));
            return;
        }

        if (!StringUtils.isChinaMobile(phone)) {
            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText(getString(R.string.error_invalid_phone));
            return;
        }
        // A non-null countdown means a code was requested, or a resend started, less than 60
        // seconds ago.
        if (countdownSubscription != null) {
            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText(getString(R.string.login_sms_error));
            return;
        }
        // The countdown starts before the request, so a second tap while the request is pending is
        // refused; onError clears it again if the request fails.
        startCountdown();

        DeviceInfo.hideSoftInput(this);

        LoadingDialogHelper.showWithResId(this, R.string.progress_msg);

        // Only the latest request is allowed to update the UI.
        if (requestSubscription != null)
            requestSubscription.dispose();
        // Each flow type calls its own AccountFacade method, and all of them report through
        // createCodeObserver(type).
        if (type == MOBILE_CODE_LOGIN) {
            accountRepository.sendPasswordResetCode(phone).
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createCodeObserver(type));
        } else if (type == MOBILE_CODE_WECHAT) {
            accountRepository.checkBindAndSendCode(phone).
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createCodeObserver(type));
        } else if (type == MOBILE_CODE_RESET_PWD) {
            accountRepository.sendLoginCode(phone).
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createCodeObserver(type));
        } else if (type == MOBILE_CODE_REGISTER) {
            accountRepository.sendRegisterCode(phone).
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createCodeObserver(type));
        }
    }

}
