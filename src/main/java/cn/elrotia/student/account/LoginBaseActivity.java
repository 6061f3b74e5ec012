package cn.elrotia.student.account;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.ApiError;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.widget.LoadingDialogHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Base of the password login, register and SMS login screens. It holds the phone, password and
 * code inputs (a screen without one of them leaves that field null), checks them, requests SMS
 * codes and turns a login result into "login_success". The activity is the TextWatcher its
 * subclasses add to their inputs; every edit ends in onInputChanged.
 */
public abstract class LoginBaseActivity extends NavBaseActivity implements TextWatcher {
    /**
     * Seconds before another SMS code can be requested.
     */
    protected static final int COUNTDOWN_SECONDS = 60;

    @BindView(R.id.et_phone)
    EditText mPhone;
    @Nullable
    @BindView(R.id.et_pwd)
    EditText mPwd;
    @Nullable
    @BindView(R.id.et_code)
    EditText mCode;
    @BindView(R.id.error_hint)
    TextView mErrorHint;

    protected AccountFacade accountService;

    private Disposable loginSuccessDisposable;
    private Disposable codeDisposable;
    private Disposable countdownDisposable;
    private boolean keyboardShown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountService = new AccountFacade();
        // Every login screen closes once any of them reports "login_success".
        RxBus.getInstance().toTypedObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginSuccessDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        if ("login_success".equals(s) && !isFinishing()) {
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginSuccessDisposable != null) {
            loginSuccessDisposable.dispose();
        }
        if (codeDisposable != null) {
            codeDisposable.dispose();
        }
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    /**
     * Watches the keyboard through the layout of root (the content view when null). When the
     * keyboard opens, root is scrolled just far enough to keep scrollToView above it, and
     * onKeyboardShown runs; when it closes, the scroll is undone and onKeyboardHidden runs.
     */
    protected void setupKeyboardListener(final View scrollToView, View root) {
        final View rootView = root != null ? root : findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int windowHeight = rootView.getRootView().getHeight();
                // The keyboard counts as open while it covers more than a quarter of the window.
                boolean shown = windowHeight - visible.bottom > windowHeight / 4;
                if (shown == keyboardShown) {
                    return;
                }
                keyboardShown = shown;
                if (shown) {
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    int scrollHeight = location[1] + scrollToView.getHeight() - visible.bottom;
                    if (scrollHeight > 0) {
                        rootView.scrollTo(0, scrollHeight);
                    }
                    onKeyboardShown();
                } else {
                    rootView.scrollTo(0, 0);
                    onKeyboardHidden();
                }
            }
        });
    }

    private void showErrorHint(String text) {
        mErrorHint.setVisibility(View.VISIBLE);
        mErrorHint.setText(text);
    }

    /**
     * For the SMS flows: the number must be an 11-digit China mobile number.
     */
    protected boolean checkPhone() {
        String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showErrorHint(getString(R.string.error_phone_field_required));
            return false;
        }
        if (!StringUtils.isChinaMobile(phone)) {
            showErrorHint(getString(R.string.error_invalid_phone));
            return false;
        }
        return true;
    }

    /**
     * For password login: besides China mobile numbers it accepts the test numbers starting with
     * 111 or 222, which get no SMS and so can only sign in with a password.
     */
    protected boolean checkPhoneForRegister() {
        String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showErrorHint(getString(R.string.error_phone_field_required));
            return false;
        }
        if (!StringUtils.isMobileWithTestPrefix(phone)) {
            showErrorHint(getString(R.string.error_invalid_phone));
            return false;
        }
        return true;
    }

    /**
     * The password must be 6 to 14 ASCII letters and digits with at least one of each.
     */
    protected boolean checkPassword() {
        String pwd = mPwd.getText().toString().trim();
        if (pwd.length() < 6 || pwd.length() > 14
                || !Pattern.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[0-9a-zA-Z]+$", pwd)) {
            showErrorHint(getString(R.string.error_invalid_pwd_2));
            return false;
        }
        return true;
    }

    /**
     * type is one of SMSInputActivity's TYPE_* values; the code login's code is sent whatever the
     * account state. The tv_code button counts down for 60 s, and
     * no other code is requested meanwhile.
     */
    protected void sendCode(int type) {
        if (countdownDisposable != null) {
            return;
        }
        String phone = mPhone.getText().toString().trim();
        Observable<Object> request;
        if (type == SMSInputActivity.TYPE_REGISTER_CODE) {
            request = accountService.sendRegisterCode(phone);
        } else if (type == SMSInputActivity.TYPE_RESET_PWD_CODE) {
            request = accountService.sendLoginCode(phone);
        } else if (type == SMSInputActivity.TYPE_LOGIN_CODE) {
            request = accountService.sendPasswordResetCode(phone);
        } else {
            request = accountService.sendBindCode(phone);
        }
        if (codeDisposable != null) {
            codeDisposable.dispose();
        }
        startCountdown();
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        codeDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        Toaster.showShortText(getApplicationContext(), getString(R.string.account_send_code));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request frees the button at once.
                        resetCodeButton();
                        if ("error.phone_exist".equals(e.getMessage())) {
                            showErrorHint(getString(R.string.error_phone_registed));
                        } else if ("error.phone_not_exist".equals(e.getMessage())) {
                            showErrorHint(getString(R.string.error_phone_not_registed));
                        } else if ("error.phone_has_bind".equals(e.getMessage())) {
                            showErrorHint(getString(R.string.error_phone_hasbind));
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }

    private void startCountdown() {
        final TextView codeButton = findViewById(R.id.tv_code);
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long tick) {
                        int seconds = (int) (COUNTDOWN_SECONDS - tick);
                        if (seconds <= 0) {
                            resetCodeButton();
                        } else {
                            codeButton.setEnabled(false);
                            codeButton.setText(getString(R.string.account_send_code_3, seconds));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        resetCodeButton();
                    }

                    @Override
                    public void onComplete() {
                        resetCodeButton();
                    }
                });
    }

    private void resetCodeButton() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        TextView codeButton = findViewById(R.id.tv_code);
        if (codeButton != null) {
            codeButton.setEnabled(true);
            codeButton.setText(R.string.account_get_code);
        }
    }

    /**
     * Checks the phone, then the code and the password where the screen has them, and hands the
     * trimmed values to onSubmit (null for a missing field).
     */
    protected void submitForm() {
        if (!checkPhone()) {
            return;
        }
        String code = null;
        if (mCode != null) {
            code = mCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showErrorHint(getString(R.string.hint_code));
                return;
            }
        }
        String pwd = null;
        if (mPwd != null) {
            if (!checkPassword()) {
                return;
            }
            pwd = mPwd.getText().toString().trim();
        }
        onSubmit(mPhone.getText().toString().trim(), code, pwd);
    }

    /**
     * Posts "login_success", which closes the login screens. With checkRegister (the code logins,
     * which can sign in a new account) a student without a school goes on to the registration
     * steps, and a missing student record ("x40000") is created first. Server errors show in the
     * error hint.
     */
    protected Observer<StudentInfo> createLoginObserver(final boolean checkRegister) {
        return new BaseErrorObserver<StudentInfo>() {
            @Override
            public void onNext(StudentInfo studentInfo) {
                LoadingDialogHelper.dismissDialog();
                RxBus.getInstance().post("login_success");
                if (checkRegister && TextUtils.isEmpty(studentInfo.schoolName)) {
                    RegisterInputSchoolActivity.start(LoginBaseActivity.this);
                }
            }

            @Override
            public void showApiError(int status, @NonNull ApiError error) {
                if (checkRegister && "x40000".equals(error.error)) {
                    UserRepository.getInstance().createStudent(UserPrefs.getAccountId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this);
                } else {
                    showErrorHint(error.show ? error.msg : error.error);
                }
            }
        };
    }

    protected void onSubmit(String phone, String code, String pwd) {
    }

    protected void onInputChanged() {
    }

    protected void onKeyboardShown() {
    }

    protected void onKeyboardHidden() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onInputChanged();
    }
}
