/*
 * Runs the screen where a user types an SMS code sent to a phone number passed in the launching
 * Intent, along with a code type and a union id. A 60-second main-thread countdown locks the
 * resend button, and resending restarts the countdown and fires one of four send-code requests
 * chosen by the type. Filling the code box submits it. The login result either posts
 * "login_success" on RxBus, which this same activity listens for to finish itself, or leads to the
 * school registration screen, sometimes after a WeChat avatar is downloaded, uploaded and saved
 * with the profile. Every running subscription is held in a Disposable field and cancelled in
 * onDestroy.
 */
package cn.elrotia.student.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.DeviceInfo;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.account.login.AccountRepository;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.ApiError;
import cn.elrotia.student.network.ApiManager;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.ImageInfo;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.user.image.ImageLoader;
import cn.elrotia.student.widget.LoadingDialogHelper;
import cn.elrotia.student.widget.PasswordInputView;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import retrofit2.Response;

public class SMSInputActivity extends NavBaseActivity {
    //验证码类型
    protected static final int TYPE_REGISTER_CODE = 1;
    protected static final int TYPE_RESET_PWD_CODE = 2;
    protected static final int TYPE_LOGIN_CODE = 3;
    protected static final int TYPE_WECHAT_BIND_CODE = 4;
    //重试时间间隔（秒）
    protected static final int RETRY_INTERVAL_SECONDS = 60;
    /**
     * Created in onCreate after subscribeLoginEvents; every send-code and code-login request goes
     * through it.
     */
    protected AccountFacade accountApi;

    /**
     * The four views below are assigned by SMSInputActivity_ViewBinding and set back to null by
     * its unbind, which is why several callbacks check them for null.
     */
    @BindView(R.id.code_retry)
    TextView codeRetry;
    @BindView(R.id.phone_hint)
    TextView phoneHint;
    @BindView(R.id.passwordInputView)
    PasswordInputView passwordInputView;
    @BindView(R.id.error_hint)
    TextView errorHint;

    private String phoneNumber;
    private int loginType;
    private String unionId;
    /**
     * Non-null while the countdown runs: resendCode uses that to ignore taps, and resetRetryButton
     * sets it back to null.
     */
    private Disposable countdownDisposable;
    private Disposable submitDisposable;
    private Disposable codeRequestDisposable;
    private Disposable avatarDisposable;
    /**
     * Holds the RxBus string subscription made in subscribeLoginEvents.
     */
    private Disposable busDisposable3;


    /**
     * Intent extra keys; SMSLoginActivity uses the same string values for its type and union id
     * extras.
     */
    public static String PHONE_NUMBER = "phone_number";
    public static String TYPEKEYS = "typekeys";
    public static String TYPEUNIONID = "unionId";

    /**
     * Launches the screen with a TYPE_ constant, the union id and the phone number as extras.
     * onCreate reads the type with a default of 0, which matches no constant, so no send-code
     * request is made and submitVerifyCode sends nothing.
     */
    public static void start(Context context, int type, String unionId, String phone) {
        Intent intent = new Intent(context, SMSInputActivity.class);
        intent.putExtra(TYPEKEYS, type);
        intent.putExtra(TYPEUNIONID, unionId);
        intent.putExtra(PHONE_NUMBER, phone);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_sms_phone;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed first so a "login_success" posted by any later step, including this
        // activity's own login observer, finishes the screen.
        subscribeLoginEvents();
        accountApi = new AccountFacade();

        Intent intent = getIntent();
        loginType = intent.getIntExtra(TYPEKEYS, 0);
        unionId = intent.getStringExtra(TYPEUNIONID);
        phoneNumber = intent.getStringExtra(PHONE_NUMBER);
        phoneHint.setText(getString(R.string.account_send_code_2, phoneNumber));
        // The resend button starts locked: each creation begins a fresh 60-second countdown
        // without sending a code.
        startCountdown();
        // Any edit hides the previous error, and a completed code box submits at once.
        passwordInputView.setOnCompleteListener(new PasswordInputView.OnCompleteListener() {
            @Override
            public void onTextChanged() {
                errorHint.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                submitVerifyCode();
            }
        });
        // Focus is requested so the code box is ready for typing as soon as the screen opens.
        passwordInputView.setFocusable(true);
        passwordInputView.setFocusableInTouchMode(true);
        passwordInputView.requestFocus();

    }

    @Override
    protected void onDestroy() {
        // The bus subscription is cancelled before super.onDestroy and the request subscriptions
        // after it; each is disposed only if it was created.
        if (busDisposable3 != null) {
            busDisposable3.dispose();
        }
        super.onDestroy();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (codeRequestDisposable != null) {
            codeRequestDisposable.dispose();
        }
        if (submitDisposable != null) {
            submitDisposable.dispose();
        }
        if (avatarDisposable != null) {
            avatarDisposable.dispose();
        }
    }

    @OnClick(R.id.code_retry)
    public void onClickView() {
        // resendCode ignores this tap while a countdown is still running.
        resendCode(loginType);
    }

    @OnFocusChange(R.id.passwordInputView)
    public void onFocusChange(View view, boolean hasFocus) {
        // Any focus change, gained or lost, hides the error line.
        errorHint.setVisibility(View.GONE);
    }

    /**
     * Returns the button to its enabled send-again state and stops the countdown. This is where
     * the countdown ends, where its error path ends and where a failed code request ends, and it
     * is also the first step of startCountdown, so an old countdown never runs alongside a new
     * one.
     */
    private void resetRetryButton() {
        if (codeRetry != null) {
            codeRetry.setEnabled(true);
            codeRetry.setText(R.string.account_send_code_4);
        }
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    private void startCountdown() {
        resetRetryButton();
        final int waitTime = RETRY_INTERVAL_SECONDS;
        // With an initial delay of 0, interval emits 0 at once, then 1, 2, ... each second on the
        // main thread. With waitTime 60 the label shows 60 first and 1 at tick 59; tick 60 gives
        // 0, which resets and disposes the countdown about 60 seconds after it began.
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored here so resendCode and resetRetryButton can see and stop the
                        // running countdown.
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        int second = (int) (waitTime - aLong);
                        if (second <= 0) {
                            resetRetryButton();
                        } else {
                            codeRetry.setEnabled(false);
                            codeRetry.setText(getString(R.string.account_send_code_3, second));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        resetRetryButton();
                    }

                    @Override
                    public void onComplete() {
                        resetRetryButton();
                    }
                });
    }

    /**
     * Does nothing while a countdown is running, so repeated taps within 60 seconds send nothing.
     * Otherwise it disposes any earlier code request still pending, restarts the countdown and
     * posts "login_resend_sms" on RxBus. It posts even when the type matches no branch below.
     */
    protected void resendCode(int loginType) {
        RxBus rxBus = RxBus.getInstance();
        if (countdownDisposable != null) {
            return;
        }
        errorHint.setVisibility(View.GONE);
        //防止多次发送验证码
        if (codeRequestDisposable != null) {
            codeRequestDisposable.dispose();
        }
        // The countdown starts before the request goes out, so the button stays locked while the
        // request is in flight; a failed request unlocks it through resetRetryButton.
        startCountdown();
        rxBus.post("login_resend_sms");
        // Each code type maps to its own AccountFacade send call, run on the io scheduler with the
        // result handled on the main thread; a type outside the four constants sends nothing.
        if (loginType == TYPE_REGISTER_CODE) {
            accountApi.sendRegisterCode(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createSendCodeObserver());
        } else if (loginType == TYPE_RESET_PWD_CODE) {
            accountApi.sendLoginCode(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createSendCodeObserver());
        } else if (loginType == TYPE_LOGIN_CODE) {
            accountApi.sendPasswordResetCode(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createSendCodeObserver());
        } else if (loginType == TYPE_WECHAT_BIND_CODE) {
            accountApi.sendBindCode(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createSendCodeObserver());
        }
    }

    /**
     * Saves the avatar url, null when the upload failed, on the current account's profile. On
     * success it copies the WeChat nickname into the returned student and saves it. The school
     * screen opens whether the update succeeds or fails, and both paths close the progress dialog
     * opened in createLoginObserver.
     */
    private void updateAvatarUrl(String avatarUrl) {
        String accountId = UserPrefs.getAccountId();
        UserRepository.getInstance().updateProfile(accountId, avatarUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<StudentInfo>() {
                    @Override
                    public void onNext(StudentInfo studentInfo) {
                        dismissProgressDialog();
                        studentInfo.name = UserPrefs.getWechatName();
                        saveUserInfo(studentInfo);
                        RegisterInputSchoolActivity.start(SMSInputActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        RegisterInputSchoolActivity.start(SMSInputActivity.this);
                    }
                });
    }

    /**
     * Saves the student for the current account without waiting on the result: success does
     * nothing, and failure runs the base error handling and then clears ImageLoader's cached user
     * info.
     */
    private void saveUserInfo(StudentInfo student) {
        String accountId = UserPrefs.getAccountId();
        UserRepository.getInstance().updateStudent(accountId, student).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<StudentInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ImageLoader.getInstance().clearUserInfo();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(StudentInfo studentInfo) {

                    }
                });
    }

    /**
     * Listens for String events on RxBus and finishes this activity when "login_success" arrives,
     * unless it is already finishing; other strings, such as "login_resend_sms", are ignored. Any
     * earlier subscription is disposed first, so two listeners never stay active.
     */
    private void subscribeLoginEvents() {
        if (busDisposable3 != null) {
            busDisposable3.dispose();
        }
        RxBus.getInstance().toTypedObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<String>() {

                    @Override
                    public void onNext(String s) {
                        if (s.equals("login_success")) {//登录成功
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so onDestroy can stop listening.
                        busDisposable3 = d;
                    }
                });
    }

    /**
     * 获取验证码请求的结果处理
     */
    private Observer<Object> createSendCodeObserver() {
        // Handles one send-code request. Its Disposable replaces codeRequestDisposable so a resend
        // can cancel a request still in flight.
        return new BaseErrorObserver<Object>() {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                codeRequestDisposable = d;
            }

            @Override
            public void onNext(@NonNull Object o) {
                // The countdown already disabled the button; this keeps it disabled after the
                // request succeeds.
                codeRetry.setEnabled(false);
                Toaster.showShortText(getApplicationContext(), getString(R.string.account_send_code));
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failed request unlocks the button at once so the user can retry without
                // waiting 60 seconds. The two server messages for a phone that is or is not
                // registered get their own toasts, and any other error goes to BaseErrorObserver's
                // default handling.
                resetRetryButton();
                if ("error.phone_exist".equals(e.getMessage())) {
                    Toaster.showShortRes(getApplicationContext(), R.string.error_phone_registed);
                } else if ("error.phone_not_exist".equals(e.getMessage())) {
                    Toaster.showShortRes(getApplicationContext(), R.string.error_phone_not_registed);
                } else {
                    super.onError(e);
                }
            }
        };
    }


    /**
     * Builds the observer for a code login. An empty schoolName means registration is not
     * finished. In that case, if a WeChat avatar url is stored, the type is WeChat binding and the
     * registered flag is unset, the avatar is saved first and updateAvatarUrl opens the school
     * screen. Otherwise "login_success" is posted and the school screen opens directly. A student
     * with a school name only posts "login_success", which finishes this screen through
     * subscribeLoginEvents.
     */
    protected BaseErrorObserver<StudentInfo> createLoginObserver() {
        return new BaseErrorObserver<StudentInfo>() {

            @Override
            public void onNext(StudentInfo studentInfo) {
                LoadingDialogHelper.dismissDialog();
                RxBus bus = RxBus.getInstance();
                if (TextUtils.isEmpty(studentInfo.schoolName)) {//没有注册
                    final String avatarUrl = UserPrefs.getWechatImg();
                    if (avatarUrl != null && loginType == TYPE_WECHAT_BIND_CODE && !UserPrefs.hasRegisteredFlag()) {
                        showProgressDialog("加载中");
                        saveWxAvatar(avatarUrl);
                    } else {
                        bus.post("login_success");
                        RegisterInputSchoolActivity.start(SMSInputActivity.this);
                    }
                } else {
                    bus.post("login_success");
                }
            }

            @Override
            public void onError(Throwable e) {
                // On any error the loading dialog closes and the soft keyboard is shown again on
                // the code box so the user can retype.
                LoadingDialogHelper.dismissDialog();

                if (passwordInputView != null) {
                    DeviceInfo.showSoftInput(passwordInputView);
                }

                // For an HTTP error the error body is parsed into an ApiError. A parse failure is
                // only printed and is treated like a missing body, so the generic network message
                // is shown.
                if (e instanceof HttpException) {
                    HttpException httpEx = (HttpException) e;
                    int statusCode = httpEx.code();
                    Response response = httpEx.response();
                    ApiError apiError = null;
                    if (response != null && response.errorBody() != null) {
                        try {
                            apiError = ApiManager.getInstance().parseResponse(response.errorBody());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (apiError != null) {
                        showApiError(statusCode, apiError);
                    } else {
                        if (errorHint != null) {
                            errorHint.setVisibility(View.VISIBLE);
                            errorHint.setText(getString(R.string.error_network_not_available_2));
                        }
                    }
                } else if (!"closed".equals(e.getMessage())) {//不是Socket被关闭
                    if (errorHint != null) {
                        errorHint.setVisibility(View.VISIBLE);
                        errorHint.setText(getString(R.string.error_network_not_available_2));
                    }
                }
            }


            @Override
            public void showApiError(int httpStatus, @NonNull ApiError error) {
                if ("x40000".equals(error.error)) {//没有注册
                    UserRepository.getInstance().createStudent(UserPrefs.getAccountId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseErrorObserver<StudentInfo>() {
                                @Override
                                public void onError(Throwable e) {
                                    // A failed create only closes the dialog; no message is shown.
                                    LoadingDialogHelper.dismissDialog();
                                }

                                @Override
                                public void onNext(StudentInfo studentInfo) {
                                    LoadingDialogHelper.dismissDialog();
                                    RxBus bus = RxBus.getInstance();
                                    if (TextUtils.isEmpty(studentInfo.schoolName)) {//没有注册
                                        if (UserPrefs.isRegistered()) {
                                            showProgressDialog("加载中");
                                            //没有头像的用户自动保存微信头像
                                            saveWxAvatar(UserPrefs.getWechatImg());
                                        } else {
                                            bus.post("login_success");
                                            RegisterInputSchoolActivity.start(SMSInputActivity.this);
                                        }
                                    } else {
                                        bus.post("login_success");
                                    }
                                }
                            });
                } else {
                    LoadingDialogHelper.dismissDialog();
                    if (errorHint != null) {
                        errorHint.setVisibility(View.VISIBLE);
                        if (error.show) {
                            errorHint.setText(error.msg);
                        } else {
                            errorHint.setText(error.error);
                        }
                    }
                }
            }
        };
    }


    /**
     * Uploads the downloaded avatar file for the current account after cancelling any earlier
     * upload. Either way the chain continues into updateAvatarUrl, with the returned url on
     * success and null when the upload fails or returns no ImageInfo.
     */
    protected void uploadAvatar(File image) {
        String accountId = UserPrefs.getAccountId();
        if (avatarDisposable != null) {
            avatarDisposable.dispose();
        }
        AccountRepository.getInstance().uploadAvatar(image, accountId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<ImageInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        avatarDisposable = d;
                    }

                    @Override
                    public void onNext(ImageInfo avatarInfo) {
                        updateAvatarUrl(avatarInfo != null ? avatarInfo.url : null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateAvatarUrl(null);
                    }
                });
    }

    /**
     * Downloads the image at the given url with Glide, blocking on its future on the io scheduler,
     * then uploads the file. A download failure closes the progress dialog and still continues
     * with a null avatar, so the school screen opens either way.
     */
    public void saveWxAvatar(final String avatarUrl) {
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                e.onNext(Glide.with(BaseApplication.getContext())
                        .download(avatarUrl)
                        .submit().get());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<File>() {
                    @Override
                    public void onNext(File file) {
                        uploadAvatar(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        updateAvatarUrl(null);
                    }
                });
    }

    /**
     * 表单提交
     */
    private void submitVerifyCode() {
        // Returns early once the views are unbound. Otherwise the previous submission is disposed
        // and a loading dialog is shown. Only TYPE_LOGIN_CODE sends a request, handled by
        // createLoginObserver; for every other type the dialog closes again at once and nothing is
        // sent.
        if (passwordInputView == null) {
            return;
        }
        if (submitDisposable != null) {
            submitDisposable.dispose();
        }
        LoadingDialogHelper.showWithResId(this, R.string.progress_msg);

        final String code = passwordInputView.getText().toString().trim();

        if (loginType == TYPE_LOGIN_CODE) {//手机验证码登录
            accountApi.loginByPhoneCode(phoneNumber, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            submitDisposable = disposable;
                        }
                    })
                    .subscribe(createLoginObserver());
        } else {
            LoadingDialogHelper.dismissDialog();
        }
    }
}
