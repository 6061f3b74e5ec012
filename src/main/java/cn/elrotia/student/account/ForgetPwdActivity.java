/*
 * Drives a screen where a phone number, an SMS code and a new password either reset an existing
 * account's password or register a new one, then sign the user in. Clicking the code button runs
 * requestCode, which starts a 60-second countdown and asks the server for a reset code; some
 * server errors switch it to a register code and set mode. Submitting validates the fields, asks
 * getAccountState which request to send, and routes the result through createLoginObserver and
 * handleError. The timer, code-request and submit subscriptions are kept in fields so they can be
 * cancelled on a new attempt or in onDestroy.
 */
package cn.elrotia.student.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.ApiError;
import cn.elrotia.student.network.ApiManager;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.widget.LoadingDialogHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import retrofit2.HttpException;
import retrofit2.Response;

public class ForgetPwdActivity extends NavBaseActivity {
    /**
     * Intent extra key carrying the starting mode (MODE_NEW_ACCOUNT or MODE_RESET_PWD), read once
     * in onCreate.
     */
    public static String TYPEKEYS = "typekeys";
    @BindView(R.id.reset_pwd_title)
    TextView resetPwdTitle;
    @BindView(R.id.reset_pwd_hint)
    TextView resetPwdHint;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.eye_select)
    ImageView eyeSelect;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.reset_pwd_error_hint)
    TextView resetPwdErrorHint;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.delete_phone)
    ImageView deletePhone;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    protected static final int COUNTDOWN_SECONDS = 60;
    protected static final int MODE_NEW_ACCOUNT = 1;
    protected static final int MODE_RESET_PWD = 2;
    /**
     * Current flow: set from the intent, overwritten by requestCode each time a code is sent;
     * createLoginObserver and handleError's x20000 branch read it.
     */
    private int mode;
    private AccountFacade repository;
    /**
     * Subscription of the latest code request, captured in the send-code observer's onSubscribe so
     * the next requestCode and onDestroy can cancel it.
     */
    private Disposable requestDisposable;
    /**
     * Non-null only while a countdown runs; requestCode treats it as "code already sent" and does
     * nothing.
     */
    private Disposable timerDisposable;

    /**
     * Clears any running countdown first, then ticks once per second on the main thread, updating
     * the code button's label until the count reaches zero.
     */
    private void startCountdown() {
        resetCodeButton();
        // Initial delay 0 means tick 0 arrives at once, so the button shows the full count
        // immediately rather than after a second.
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Tick n shows 60 - n seconds: tick 0 shows 60, tick 59 shows 1, and tick
                        // 60 gives 0, which resets the button and disposes this timer.
                        int time = (int) (COUNTDOWN_SECONDS - aLong);
                        if (time <= 0) {
                            resetCodeButton();
                        } else {
                            tvCode.setEnabled(false);
                            tvCode.setText(getString(R.string.account_send_code_3, time));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        resetCodeButton();
                    }

                    @Override
                    public void onComplete() {
                        resetCodeButton();
                    }
                });
    }

    /**
     * Builds and launches this screen with the given mode in the TYPEKEYS extra; an unknown int is
     * stored as is in mode.
     */
    public static void start(Context from, int type) {
        Intent intent = new Intent(from, ForgetPwdActivity.class);
        intent.putExtra(TYPEKEYS, type);
        from.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_forget_pwd;
    }

    @OnTextChanged(value = R.id.et_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)//when the EditText
    // text is
    // changed.
    public void afterTextChanged(Editable editable) {
        // The show/hide and clear icons appear only while the password field has text; any edit
        // also hides the last error and rechecks the submit button.
        if (editable.length() > 0) {
            eyeSelect.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        } else {
            eyeSelect.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
        resetPwdErrorHint.setVisibility(View.GONE);
        updateSubmitState();
    }

    @OnTextChanged(value = R.id.et_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)//when the EditText
    // text is changed.
    public void afterCodeTextChanged(Editable editable) {//验证码改变
        resetPwdErrorHint.setVisibility(View.GONE);
        updateSubmitState();
    }

    @OnTextChanged(value = R.id.et_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)//when the EditText
    // text is changed.
    public void afterPhoneTextChanged(Editable editable) {
        if (editable.length() > 0) {
            deletePhone.setVisibility(View.VISIBLE);
        } else {
            deletePhone.setVisibility(View.GONE);
        }
        resetPwdErrorHint.setVisibility(View.GONE);
        updateSubmitState();
    }

    @OnFocusChange(R.id.et_pwd)
    public void onFocusChange(View v, boolean hasFocus) {
        resetPwdErrorHint.setVisibility(View.GONE);
        updateSubmitState();
    }

    /**
     * Enables submit only when password and code are non-empty and the trimmed phone has at least
     * 11 characters; a 10-digit phone keeps it disabled. Format checks wait until submitForm.
     */
    private void updateSubmitState() {
        try {
            String pwd = etPwd.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            if (pwd.length() > 0 && code.length() > 0 && phone.length() >= 11) {
                tvSubmit.setEnabled(true);
            } else {
                tvSubmit.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.eye_select})
    public void onClickEye() {
        // Toggles between plain text and masked input; the icon is chosen from the method just
        // set, so ic_eye_close pairs with visible text.
        etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance() == etPwd
                .getTransformationMethod() ? PasswordTransformationMethod.getInstance() :
                HideReturnsTransformationMethod.getInstance());
        eyeSelect.setImageResource(HideReturnsTransformationMethod.getInstance() == etPwd
                .getTransformationMethod() ? R.mipmap.ic_eye_close : R.mipmap.ic_eye_open);
        // Swapping the transformation method can move the cursor, so it is put back at the end of
        // the text.
        etPwd.setSelection(etPwd.getText().length());
    }

    @OnClick({R.id.delete, R.id.eye_select, R.id.tv_submit, R.id.delete_phone, R.id.tv_code})
    public void onClickView(View v) {
        switch (v.getId()) {
            // Left empty because the binding calls onClickEye before onClickView for this view,
            // and onClickEye does the work.
            case R.id.eye_select:
                break;
            case R.id.delete:
                etPwd.setText("");
                resetPwdErrorHint.setVisibility(View.GONE);
                break;
            case R.id.delete_phone:
                etPhone.setText("");
                resetPwdErrorHint.setVisibility(View.GONE);
                break;
            case R.id.tv_submit:
                submitForm();
                break;
            case R.id.tv_code:
                // The code button always asks for a reset code first; the send-code error path and
                // handleError may fall back to a register code.
                requestCode(MODE_RESET_PWD);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the screen starts as MODE_NEW_ACCOUNT.
        mode = getIntent().getIntExtra(TYPEKEYS, MODE_NEW_ACCOUNT);
        repository = new AccountFacade();
        // The password starts visible, matching the ic_eye_close icon that onClickEye pairs with
        // shown text.
        etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        eyeSelect.setImageResource(R.mipmap.ic_eye_close);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown, the code request and the submit request so no callback touches
        // this screen's views after it is destroyed.
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        super.onDestroy();
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        if (submitDisposable != null) {
            submitDisposable.dispose();
        }
    }

    /**
     * Restores the idle "get code" label and enabled state, and stops the timer; nulling
     * timerDisposable is what lets requestCode send again.
     */
    private void resetCodeButton() {
        tvCode.setEnabled(true);
        tvCode.setText(R.string.account_get_code);
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Subscription of the createAccount or updateAccount request, captured by doOnSubscribe inside
     * the account check; a new submit disposes the old one.
     */
    private Disposable submitDisposable;

    /**
     * Checks the fields in order (code, phone present, phone format, password) and shows only the
     * first failure; if all pass, it shows a loading dialog and asks getAccountState for the
     * phone.
     */
    private void submitForm() {
        final String pwd = etPwd.getText().toString().trim();
        final String phone = etPhone.getText().toString().trim();
        final String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            resetPwdErrorHint.setVisibility(View.VISIBLE);
            resetPwdErrorHint.setText(getString(R.string.hint_code));
        } else if (TextUtils.isEmpty(phone)) {
            resetPwdErrorHint.setVisibility(View.VISIBLE);
            resetPwdErrorHint.setText(getString(R.string.error_phone_field_required));
        } else if (!StringUtils.isChinaMobile(phone)) {
            resetPwdErrorHint.setVisibility(View.VISIBLE);
            resetPwdErrorHint.setText(getString(R.string.error_invalid_phone));
        } else if (TextUtils.isEmpty(pwd) || !isValidPassword(pwd) || pwd.length() < 6 || pwd.length() > 14) {
            resetPwdErrorHint.setText(getString(R.string.error_invalid_pwd_2));
            resetPwdErrorHint.setVisibility(View.VISIBLE);
        } else {
            LoadingDialogHelper.showWithResId(this, R.string.progress_msg);
            // Cancels an earlier createAccount or updateAccount request still in flight before
            // starting a new one.
            if (submitDisposable != null) {
                submitDisposable.dispose();
            }
            // the phone check decides which submit request is sent
            repository.getAccountState(phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseErrorObserver<String>() {
                        @Override
                        public void onNext(String s) {
                            // The check result picks the request: "0" registers with the code, and
                            // any other value resets the password. Both go through
                            // createLoginObserver.
                            if ("0".equals(s)) {
                                repository.createAccount(phone, pwd, code)
                                        .doOnSubscribe(new Consumer<Disposable>() {
                                            @Override
                                            public void accept(Disposable disposable) throws Exception {
                                                submitDisposable = disposable;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(createLoginObserver());
                            } else {
                                repository.updateAccount(phone, pwd, code)
                                        .doOnSubscribe(new Consumer<Disposable>() {
                                            @Override
                                            public void accept(Disposable disposable) throws Exception {
                                                submitDisposable = disposable;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(createLoginObserver());
                            }
                        }
                    });
        }
    }

    /**
     * Observer for a code request: success keeps the button disabled and toasts; errors stop the
     * countdown and then show the phone-exists message, retry as a register code, or fall to
     * handleError. The type argument is not read.
     */
    private Observer<Object> createSendCodeObserver(final int type) {
        return new BaseErrorObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                requestDisposable = d;
            }

            @Override
            public void onNext(Object aBoolean) {
                LoadingDialogHelper.dismissDialog();
                // The countdown also disables the button each tick; this covers the moment before
                // the first visible tick changes anything.
                tvCode.setEnabled(false);
                Toaster.show(getApplicationContext(), getString(R.string.account_send_code));
            }

            @Override
            public void onError(Throwable e) {
                // Must run before requestCode below: it nulls timerDisposable, otherwise the guard
                // in requestCode would return without sending.
                resetCodeButton();
                if ("error.phone_exist".equals(e.getMessage())) {
                    LoadingDialogHelper.dismissDialog();

                    resetPwdErrorHint.setVisibility(View.VISIBLE);
                    resetPwdErrorHint.setText(R.string.error_phone_registed);
                } else if ("error.phone_not_exist".equals(e.getMessage())) {
                    requestCode(MODE_NEW_ACCOUNT);
                } else {
                    handleError(e);
                }
            }
        };
    }

    /**
     * Turns a failed request into UI: HTTP errors are parsed into ApiError and matched on
     * error.error, and other errors show the network message unless their message is "closed".
     */
    private void handleError(Throwable e) {
        LoadingDialogHelper.dismissDialog();
        if (e instanceof HttpException) {
            HttpException exception = ((HttpException) e);
            exception.code();
            ApiError error = null;
            Response<?> response = exception.response();
            // Without an error body, or if parsing throws, error stays null and the generic
            // network message is shown below.
            if (response != null && response.errorBody() != null) {
                try {
                    error = ApiManager.getInstance().parseResponse(response.errorBody());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (error != null) {
                // No student record: it is created, then handled like a signed-in user. Missing
                // school info opens school input; otherwise login_success is posted. The screen
                // finishes in both cases.
                if ("x40000".equals(error.error)) {
                    UserRepository.getInstance().createStudent(UserPrefs.getAccountId()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseErrorObserver<StudentInfo>() {
                        @Override
                        public void onNext(StudentInfo studentInfo) {
                            if (TextUtils.isEmpty(studentInfo.schoolName)) {
                                RegisterInputSchoolActivity.start(ForgetPwdActivity.this);
                            } else {
                                RxBus.getInstance().post("login_success");
                            }
                            finish();
                        }
                    });
                } else if ("x20000".equals(error.error) && mode == MODE_RESET_PWD) {
                    resetCodeButton();
                    requestCode(MODE_NEW_ACCOUNT);
                } else {
                    resetPwdErrorHint.setVisibility(View.VISIBLE);
                    // The server's msg is shown when error.show is true; otherwise the raw error
                    // code string is displayed.
                    if (error.show) {
                        resetPwdErrorHint.setText(error.msg);
                    } else {
                        resetPwdErrorHint.setText(error.error);
                    }
                }
            } else {
                resetPwdErrorHint.setVisibility(View.VISIBLE);
                resetPwdErrorHint.setText(R.string.error_network_not_available_2);
            }

        } else if (!"closed".equals(e.getMessage())) {
            resetPwdErrorHint.setVisibility(View.VISIBLE);
            resetPwdErrorHint.setText(R.string.error_network_not_available_2);
        }
    }

    /**
     * Validates the phone, then starts the countdown and sends a register or reset code per type,
     * recording that type in mode; any other type starts the countdown but sends nothing.
     */
    protected void requestCode(int type) {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            resetPwdErrorHint.setVisibility(View.VISIBLE);
            resetPwdErrorHint.setText(getString(R.string.error_phone_field_required));
        } else if (!StringUtils.isChinaMobile(phone)) {
            resetPwdErrorHint.setVisibility(View.VISIBLE);
            resetPwdErrorHint.setText(getString(R.string.error_invalid_phone));
        } else {
            // Returns while a countdown runs, so repeated taps do not send a second code until the
            // timer ends or is reset.
            if (timerDisposable != null) {
                return;
            }
            if (null != requestDisposable) {
                requestDisposable.dispose();
            }
            // Countdown starts before the request, so the guard above blocks another send even
            // while this one is still pending.
            startCountdown();
            LoadingDialogHelper.showWithResId(this, R.string.progress_msg);
            if (type == MODE_NEW_ACCOUNT) {
                mode = MODE_NEW_ACCOUNT;
                repository.sendRegisterCode(phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(createSendCodeObserver(mode));
            } else if (type == MODE_RESET_PWD) {
                mode = MODE_RESET_PWD;
                repository.sendPasswordResetCode(phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(createSendCodeObserver(mode));
            }
        }
    }

    /**
     * Shared result handler for both submit requests: a new account without schoolName opens
     * school input, every other case posts login_success, and the screen finishes; errors go to
     * handleError.
     */
    protected BaseErrorObserver<StudentInfo> createLoginObserver() {
        return new BaseErrorObserver<StudentInfo>() {
            @Override
            public void onNext(StudentInfo userInfo) {
                LoadingDialogHelper.dismissDialog();
                if (mode == MODE_NEW_ACCOUNT) {
                    if (TextUtils.isEmpty(userInfo.schoolName)) {
                        RegisterInputSchoolActivity.start(ForgetPwdActivity.this);
                    } else {
                        RxBus.getInstance().post("login_success");
                    }
                } else {
                    RxBus.getInstance().post("login_success");
                }
                finish();
            }

            @Override
            public void onError(final Throwable e) {
                handleError(e);
            }
        };
    }

    /**
     * Lookaheads require at least one ASCII letter and one digit; the body allows only letters and
     * digits, so "abc123" matches and "123456" or "abc-12" do not. Length is checked by the
     * caller.
     */
    protected boolean isValidPassword(String password) {
        String s = "^(?=.*[a-zA-Z])(?=.*[0-9])[0-9a-zA-Z]+$";
        return Pattern.matches(s, password);
    }
}
