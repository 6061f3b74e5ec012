/*
 * Drives the password login screen: it tracks the phone and password fields, enables the login
 * button, gates login on the agreement checkbox and chains an account-state lookup into a password
 * login. Checkbox changes are posted on RxBus as CheckedState and received back in
 * subscribeAgreementEvents, so other screens holding the same subscription stay in step. Three
 * disposables hold the hint timer, the login request chain and the bus subscription, and onDestroy
 * disposes each of them. onCreate must subscribe and read the intent extra before the input
 * listeners and AccountFacade are set up, since later handlers rely on all of them.
 */
package cn.elrotia.student.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.student.R;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.account.model.CheckedState;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.webview.BaseWebActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * @description: 登录页面
 */
public class LoginActivity extends LoginBaseActivity {

    /**
     * Intent extra key that onCreate reads to set the starting state of the agreement checkbox; a
     * missing extra counts as false.
     */
    public static String INTENT_CHECK_AGREEMENT = "intent_checked_agreement";
    @BindView(R.id.phone_title)
    TextView mPhoneTitle;
    @BindView(R.id.pwd_title)
    TextView mPwdTitle;
    @BindView(R.id.delete_phone)
    ImageView deletePhone;
    @BindView(R.id.delete)
    ImageView mDelete;
    @BindView(R.id.eye_select)
    ImageView eyeSelect;
    @BindView(R.id.login)
    TextView mLogin;
    @BindView(R.id.forget_pwd)
    TextView mForgetPwd;
    @BindView(R.id.sms_login)
    TextView mSmsLogin;
    @BindView(R.id.error_hint)
    TextView errorHint;
    @BindView(R.id.login_show_agreement)
    TextView mLoginShowAgreement;
    @BindView(R.id.login_agreement_check)
    CheckBox mLoginAgreementCheck;
    /**
     * Mirrors the checkbox: set from the intent in onCreate, then updated by every
     * onCheckedChanged call.
     */
    private boolean agreementChecked;

    private AccountFacade loginRepository;

    /**
     * Holds whichever stage of the login chain is running, so a new login or onDestroy can cancel
     * it.
     */
    private Disposable loginDisposable;

    /**
     * The pending two-second timer that hides the agreement hint; it is replaced each time the
     * hint is shown again.
     */
    private Disposable hideAgreementDisposable;
    /**
     * Subscription to CheckedState events on RxBus, kept so it can be disposed in onDestroy.
     */
    private Disposable agreementDisposable;

    /**
     * Opens the login screen from any Context, putting the agreement extra into the intent.
     */
    public static void start(Context context, boolean checked) {
        Intent intent = new Intent(context, LoginActivity.class);
        // 始终以未勾选协议的状态打开
        intent.putExtra(INTENT_CHECK_AGREEMENT, false);
        context.startActivity(intent);
    }


    /**
     * Hides the agreement hint after two seconds, first cancelling any earlier timer so that
     * repeated taps restart the full delay.
     */
    private void hideAgreementDelayed() {
        if (hideAgreementDisposable != null) {
            hideAgreementDisposable.dispose();
        }
        // The timer fires once on the io scheduler and its value is handled on the main thread,
        // because only the UI thread may change view visibility.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable value) {
                        // Stored at subscription time so the next call or onDestroy can cancel
                        // this timer before it fires.
                        hideAgreementDisposable = value;
                    }

                    @Override
                    public void onNext(Long value) {
                        // The view field is nulled when the bindings are cleared, so a timer that
                        // fires late must not touch it.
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
     * Bound to the checkbox; it runs whether the user taps the box, taps its body, or a bus event
     * sets it.
     */
    @OnCheckedChanged(R.id.login_agreement_check)
    public void onCheckedChanged(AppCompatCheckBox buttonView, boolean isChecked) {
        agreementChecked = isChecked;
        // Broadcasting the state reaches subscribeAgreementEvents, which calls setChecked with the
        // same value; CompoundButton fires no listener when the state does not change, so the echo
        // stops there.
        RxBus.getInstance().post(new CheckedState(agreementChecked));
        if (isChecked) {
            mLoginShowAgreement.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the label area beside the checkbox toggle it; checking it also hides the "please
     * agree" hint right away.
     */
    @OnClick(R.id.login_agreement_check_body)
    public void onClickCheck() {
        if (mLoginAgreementCheck.isChecked()) {
            mLoginAgreementCheck.setChecked(false);
        } else {
            mLoginAgreementCheck.setChecked(true);
            mLoginShowAgreement.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.eye_select)
    public void onClickEye() {
        // Flips between plain and masked password text by comparing against the shared singleton
        // HideReturnsTransformationMethod instance.
        mPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance() == mPwd.getTransformationMethod() ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // The icon is chosen after the switch: when the text is now shown in plain form it shows
        // ic_eye_close, otherwise ic_eye_open.
        eyeSelect.setImageResource(HideReturnsTransformationMethod.getInstance() == mPwd.getTransformationMethod() ?
                R.mipmap.ic_eye_close : R.mipmap.ic_eye_open);
        // Puts the cursor back at the end of the text after the transformation method changes.
        mPwd.setSelection(mPwd.getText().length());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing first means the setChecked call below already has a live bus subscription
        // when it posts.
        subscribeAgreementEvents();
        agreementChecked = getIntent().getBooleanExtra(INTENT_CHECK_AGREEMENT, false);
        // Setting false on an unchecked box changes nothing, so onCheckedChanged fires only when
        // the extra is true.
        mLoginAgreementCheck.setChecked(agreementChecked);
        setupKeyboardListener(mSmsLogin, null);
        mPhone.addTextChangedListener(this);
        mPwd.addTextChangedListener(this);
        // Created last; doLogin is the only method that uses it.
        loginRepository = new AccountFacade();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each disposable stays null until its subscription starts, hence the null checks before
        // disposing.
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        if (hideAgreementDisposable != null) {
            hideAgreementDisposable.dispose();
        }
        if (agreementDisposable != null) {
            agreementDisposable.dispose();
        }
    }

    /**
     * One handler for the clear buttons, login, forgot password, SMS login and both agreement
     * links, split by view id.
     */
    @OnClick({R.id.delete_phone, R.id.delete, R.id.login, R.id.forget_pwd, R.id.sms_login, R.id.login_agreement_1, R.id.login_agreement_2})
    void viewClick(View v) {
        switch (v.getId()) {
            case R.id.delete_phone:
                if (mPhone != null) {
                    mPhone.setText("");
                }
                // Login is disabled explicitly after the field is cleared, since an empty field
                // can never be submitted.
                if (mLogin != null)
                    mLogin.setEnabled(false);
                break;
            case R.id.delete:
                if (mPwd != null) {
                    mPwd.setText("");
                }
                if (mLogin != null)
                    mLogin.setEnabled(false);
                break;
            case R.id.login:
                // Login runs only when the box is checked; otherwise the hint is shown and the
                // two-second hide timer starts.
                if (mLoginAgreementCheck.isChecked()) {
                    mLoginShowAgreement.setVisibility(View.GONE);
                    doLogin();
                } else {
                    mLoginShowAgreement.setVisibility(View.VISIBLE);
                    hideAgreementDelayed();
                }
                break;
            case R.id.forget_pwd:
                ForgetPwdActivity.start(this, 2);
                break;
            case R.id.sms_login:
                // Finishing this screen returns to whatever screen started it.
                finish();
                break;
            case R.id.login_agreement_1:
                BaseWebActivity.start(this, "https://docs.example/help/privacy_policy.html", 9);
                break;
            case R.id.login_agreement_2:
                AgreementActivity.start(this);
                break;
            default:
                break;
        }
    }


    /**
     * Validates the inputs, then asks for the account state and, unless the state is "0", logs in
     * with the password.
     */
    private void doLogin() {
        String phone = mPhone.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        // The base-class validators decide whether to go on; when either returns false, no request
        // is sent.
        if (!checkPhoneForRegister()) {
            return;
        }
        if (!checkPassword()) {
            return;
        }
        // Only one login chain may run at a time, so a repeated tap cancels the earlier request.
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        // The lookup runs on io and its result is handled on the main thread, where the error view
        // is updated.
        loginRepository.getAccountState(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginDisposable = d;
                    }

                    @Override
                    public void onNext(String state) {
                        // A state of exactly "0" shows login_error_1 and stops; any other value,
                        // including an empty string, goes on to the password login.
                        if (TextUtils.equals("0", state)) {
                            errorHint.setVisibility(View.VISIBLE);
                            errorHint.setText(getString(R.string.login_error_1));
                        } else {
                            // The nested login request takes over loginDisposable, so cancelling
                            // it during the second stage stops this request rather than the
                            // finished lookup.
                            loginRepository.loginByPassword(phone, pwd)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(new Consumer<Disposable>() {
                                        @Override
                                        public void accept(Disposable disposable) throws Exception {
                                            loginDisposable = disposable;
                                        }
                                    })
                                    .subscribe(createLoginObserver(false));
                        }
                    }
                });
    }

    /**
     * Keeps this screen's checkbox in step with CheckedState events from RxBus, replacing any
     * earlier subscription.
     */
    private void subscribeAgreementEvents() {
        if (agreementDisposable != null) {
            agreementDisposable.dispose();
        }
        RxBus.getInstance().toTypedObservable(CheckedState.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<CheckedState>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        agreementDisposable = d;
                    }

                    @Override
                    public void onNext(CheckedState checkedState) {
                        // Events can arrive after the views are unbound, so a null checkbox is
                        // skipped.
                        if (checkedState != null && mLoginAgreementCheck != null) {
                            // A checked event also hides the agreement hint; an unchecked event
                            // only clears the box.
                            if (checkedState.checked) {
                                mLoginAgreementCheck.setChecked(true);
                                mLoginShowAgreement.setVisibility(View.GONE);
                            } else {
                                mLoginAgreementCheck.setChecked(false);
                            }
                        }
                    }
                });
    }

    /**
     * Called on every phone or password edit to clear the error hint and refresh the button and
     * helper views.
     */
    @Override
    protected void onInputChanged() {
        if (mErrorHint != null) {
            mErrorHint.setVisibility(View.GONE);
        }
        String phone = mPhone.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        // Login is enabled only when both trimmed fields are non-empty and the phone has exactly
        // 11 characters; a 10-character phone keeps it disabled.
        mLogin.setEnabled(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd) && phone.length() == 11);
        // The phone title and clear button appear only while the phone text is non-empty.
        if (TextUtils.isEmpty(phone)) {
            mPhoneTitle.setVisibility(View.GONE);
            deletePhone.setVisibility(View.GONE);
        } else {
            mPhoneTitle.setVisibility(View.VISIBLE);
            deletePhone.setVisibility(View.VISIBLE);
        }

        // The password title, clear button and eye toggle share one rule: all are shown or all are
        // hidden together.
        if (TextUtils.isEmpty(pwd)) {
            mPwdTitle.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
            eyeSelect.setVisibility(View.GONE);
        } else {
            mPwdTitle.setVisibility(View.VISIBLE);
            mDelete.setVisibility(View.VISIBLE);
            eyeSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_login;
    }
}
