/*
 * Runs the launch screen: it gates entry to MainActivity on acceptance of the user and privacy
 * agreements, then opens the main screen with a fade. onCreate hands off to routeLaunch, which
 * starts background config fetches and picks the first-use agreement dialog or the changed-policy
 * dialog from flags in AppPrefs; the agreement path skips its dialog when agreement is already
 * stored. Cancelling either dialog opens a second dialog whose confirm returns to the first and
 * whose cancel closes the screen. Accepting stores the policy version and calls proceedAfterCheck,
 * which enters main at once or posts messages through handler so the splash stays up long enough.
 */
package cn.elrotia.student.account;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.elrotia.common.base.BaseActivity;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.net.TokenSync;
import cn.elrotia.common.tools.WeakHandler;
import cn.elrotia.common.util.DeviceInfo;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.MainActivity;
import cn.elrotia.student.R;
import cn.elrotia.student.account.model.MessageInfo;
import cn.elrotia.student.network.ApiService;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.network.ConfigRepository;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.webview.BaseWebActivity;
import cn.elrotia.student.widget.AppPrefs;
import cn.elrotia.student.widget.CustomDialogFragment;

import io.reactivex.Observer;

import java.util.List;

/**
 * handleMessage below receives what is posted through handler, so the normal entry runs as a chain
 * of messages: AGREED, then CHECK_READY, then DELAYED_ENTER, then ENTER_MAIN.
 */
public class SplashActivity extends BaseActivity implements WeakHandler.MessageCallback {
    private WeakHandler handler;
    /**
     * Set only by MSG_AGREED; MSG_CHECK_READY moves on to the delayed entry only once this is
     * true.
     */
    private boolean agreed = false;
    private static final int MIN_SPLASH_DURATION_MS = 3000;
    /**
     * Set by proceedAfterCheck and read by MSG_DELAYED_ENTER to work out how long the splash has
     * already been shown.
     */
    private long startTimeMillis;
    /**
     * 1000 * 60 * 60 * 5 = 18,000,000 ms, i.e. five hours; recordLaunchTime stores a new timestamp
     * only when more than this has passed.
     */
    private static final long PRIVACY_CHECK_INTERVAL_MS = 1000 * 60 * 60 * 5;
    private static final int MSG_INIT = 0;
    private static final int MSG_UPDATE_REQUIRED = 1;
    private static final int MSG_DELAYED_ENTER = 2;
    private static final int MSG_ENTER_MAIN = 3;
    private static final int MSG_AGREED = 4;
    private static final int MSG_CHECK_READY = 5;

    public SplashActivity() {
        handler = new WeakHandler(this);
    }

    private void sendAgreedMessage() {
        handler.sendEmptyMessage(MSG_AGREED);
    }

    /**
     * Starts the startup fetches first, then routes: a first launch always goes to
     * showAgreementDialog, while a later launch shows the changed-policy dialog when AppPrefs
     * reports that an update is needed. Routing reads whatever remote policy version is already
     * stored; the fetch started here updates it only when its onNext arrives.
     */
    private void routeLaunch() {
        subscribeStartupData();

        boolean isFirst = AppPrefs.isFirstLaunch(this);

        if (isFirst) {
            showAgreementDialog();
        } else {
            boolean updateNeeded = AppPrefs.isPrivacyUpdateNeeded(this);
            if (updateNeeded) {
                showUpdateDialog();
            } else {
                showAgreementDialog();
            }
        }
    }

    /**
     * Second-chance dialog shown after the agreement dialog is cancelled; confirming dismisses it
     * and reopens the agreement dialog, and cancelling closes the splash.
     */
    private void showPrivacyDialog() {
        final CustomDialogFragment customDialogFragment = new CustomDialogFragment(0);
        customDialogFragment.setCancelable(false);

        SpannableString contentSpanned3 = new SpannableString(getString(R.string.user_private_agreement_content_3));
        ClickableSpan agreement2Span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementActivity.start(SplashActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.other_100));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan agreement3Span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = AppPrefs.getPrivacyUrl(SplashActivity.this);
                // An empty stored URL falls back to a built-in default policy page.
                BaseWebActivity.start(SplashActivity.this, TextUtils.isEmpty(url) ? "https://s.elrotia.cn/help/privacy_policy_wx.html" : url, 9);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.other_100));
                ds.setUnderlineText(false);
            }
        };
        // Offsets are fixed positions in the string resource: start 7 inclusive and end 13
        // exclusive cover the six characters at indexes 7 to 12, so editing that text means
        // updating these numbers.
        contentSpanned3.setSpan(agreement2Span, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpanned3.setSpan(agreement3Span, 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        customDialogFragment.setContentSpan(contentSpanned3);
        customDialogFragment.setCancelText(getString(R.string.user_private_agreement_exit));

        customDialogFragment.setSubmitText(getString(R.string.user_private_agreement_go));
        customDialogFragment.setSubmitListener(() -> dismissAndShowAgreement(customDialogFragment))
        ;
        customDialogFragment.setCancelListener(() -> this.finish());

        customDialogFragment.show(getSupportFragmentManager(), "mdf");
    }

    /**
     * Shown after the changed-policy dialog is cancelled; confirming goes back to showUpdateDialog
     * and cancelling closes the splash.
     */
    private void showUpdatedPrivacyDialog() {
        final CustomDialogFragment customDialogFragment = new CustomDialogFragment(0);
        customDialogFragment.setCancelable(false);

        SpannableString contentSpanned3 = new SpannableString(getString(R.string.user_private_agreement_update_content_3));
        ClickableSpan agreement2Span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = AppPrefs.getPrivacyUrl(SplashActivity.this);
                BaseWebActivity.start(SplashActivity.this, TextUtils.isEmpty(url) ? "https://s.elrotia.cn/help/privacy_policy_wx.html" : url, 9);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.other_100));
                ds.setUnderlineText(false);
            }
        };
        contentSpanned3.setSpan(agreement2Span, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        customDialogFragment.setContentSpan(contentSpanned3);
        customDialogFragment.setCancelText(getString(R.string.user_private_agreement_exit));

        customDialogFragment.setSubmitText(getString(R.string.user_private_agreement_go));
        customDialogFragment.setSubmitListener(() -> dismissAndRouteUpdate(customDialogFragment))
        ;
        customDialogFragment.setCancelListener(() -> this.finish());

        customDialogFragment.show(getSupportFragmentManager(), "mdf");
    }

    /**
     * Fires three config requests without waiting for them. Only the agreement result is kept: its
     * version and URL are stored in AppPrefs for the dialogs and later launches. The server time
     * and data issue values are discarded, and their errors are ignored or only printed.
     */
    private void subscribeStartupData() {
        ConfigRepository.getInstance().fetchAgreement().subscribe(new BaseErrorObserver<MessageInfo>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull MessageInfo messageInfo) {
                if (messageInfo != null) {
                    AppPrefs.setPrivacyRemoteVersion(SplashActivity.this, messageInfo.messageId);
                    AppPrefs.setPrivacyUrl(SplashActivity.this, messageInfo.url);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });

        // Both subscribing and observing use the io scheduler, so these callbacks run on an io
        // thread.
        ConfigRepository.getInstance().fetchServerTime().observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onNext(Long aLong) {

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

        ConfigRepository.getInstance().fetchDataIssues().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseErrorObserver<List<ApiService.DataIssue>>() {
            @Override
            public void onNext(List<ApiService.DataIssue> checkCourseListResult) {

            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Same steps as MSG_ENTER_MAIN, but run immediately with no minimum splash time.
     */
    private void enterMain() {
        MainActivity.start(SplashActivity.this);
        overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
        finish();
    }

    private void dismissAndShowAgreement(CustomDialogFragment dialog) {
        dialog.dismiss();
        showAgreementDialog();
    }

    private void dismissAndRouteUpdate(CustomDialogFragment dialog) {
        dialog.dismiss();
        showUpdateDialog();
    }

    /**
     * Accepting on first use clears the first-launch flag, stores the agreement and copies the
     * stored remote version into the local one; directEnter true skips the minimum splash wait.
     */
    private void dismissAndAcceptPrivacy(CustomDialogFragment dialog) {
        dialog.dismiss();
        AppPrefs.setFirstLaunch(SplashActivity.this, false);
        AppPrefs.setPrivacyAgreed(SplashActivity.this, true);
        AppPrefs.setPrivacyLocalVersion(SplashActivity.this, AppPrefs.getPrivacyRemoteVersion(SplashActivity.this));
        proceedAfterCheck(true);
    }

    /**
     * Accepting a changed policy stores the agreement and the current remote version, then enters
     * main directly; the first-launch flag is left as it is.
     */
    private void acceptUpdate() {
        AppPrefs.setPrivacyAgreed(SplashActivity.this, true);
        AppPrefs.setPrivacyLocalVersion(SplashActivity.this, AppPrefs.getPrivacyRemoteVersion(SplashActivity.this));
        proceedAfterCheck(true);
    }

    private void showAgreementDialog() {
        // The local version is synced to the stored remote version before the agreed check, on
        // both branches, so an already-agreed user is brought up to date as well.
        AppPrefs.setPrivacyLocalVersion(SplashActivity.this, AppPrefs.getPrivacyRemoteVersion(SplashActivity.this));
        boolean agreed = AppPrefs.isPrivacyAgreed(SplashActivity.this);
        if (agreed) {
            AppPrefs.setFirstLaunch(SplashActivity.this, false);
            // directEnter false routes through the message chain, so the splash still lasts at
            // least MIN_SPLASH_DURATION_MS.
            proceedAfterCheck(false);
        } else {
            final CustomDialogFragment customDialogFragment = new CustomDialogFragment(0);
            customDialogFragment.setCancelable(false);
            customDialogFragment.setTitle(SplashActivity.this.getString(R.string.user_private_agreement_title));
            customDialogFragment.setContent(SplashActivity.this.getString(R.string.user_private_agreement_content));
            SpannableString content2Spanned = new SpannableString(SplashActivity.this.getString(R.string.user_private_agreement_content_2));

            ClickableSpan agreement2Span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AgreementActivity.start(SplashActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.other_100));
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan agreement3Span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String url = AppPrefs.getPrivacyUrl(SplashActivity.this);
                    BaseWebActivity.start(SplashActivity.this, TextUtils.isEmpty(url) ? "https://s.elrotia.cn/help/privacy_policy_wx.html" : url, 9);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.other_100));
                    ds.setUnderlineText(false);
                }
            };
            // This string uses offsets 6 to 12 and 13 to 19, one less than in the privacy dialog;
            // they are fixed character positions in this resource and must track its text.
            content2Spanned.setSpan(agreement2Span, 6, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content2Spanned.setSpan(agreement3Span, 13, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            customDialogFragment.setContent2Span(content2Spanned);
            customDialogFragment.setCancelText(SplashActivity.this.getString(R.string.user_private_agreement_cancel));

            customDialogFragment.setSubmitText(SplashActivity.this.getString(R.string.user_private_agreement_ok));
            customDialogFragment.setSubmitListener(() -> dismissAndAcceptPrivacy(customDialogFragment))
            ;
            // Cancel does not close the screen; it opens showPrivacyDialog as a second chance.
            customDialogFragment.setCancelListener(new CustomDialogFragment.ButtonCancelListener() {
                @Override
                public void cancel() {
                    showPrivacyDialog();
                }
            });
            customDialogFragment.show(getSupportFragmentManager(), "mdf");
        }
    }

    private void showUpdateDialog() {
        final CustomDialogFragment customDialogFragment = new CustomDialogFragment(3);
        customDialogFragment.setCancelable(false);
        customDialogFragment.setTitle(SplashActivity.this.getString(R.string.user_private_agreement_update_title));
        customDialogFragment.setCancelText(SplashActivity.this.getString(R.string.user_private_agreement_cancel));
        customDialogFragment.setContent(SplashActivity.this.getString(R.string.user_private_agreement_update_content));
        SpannableString content2Spanned = new SpannableString(SplashActivity.this.getString(R.string.user_private_agreement_update_content_2));

        ClickableSpan agreement2Span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = AppPrefs.getPrivacyUrl(SplashActivity.this);
                BaseWebActivity.start(SplashActivity.this, TextUtils.isEmpty(url) ? "https://s.elrotia.cn/help/privacy_policy_wx.html" : url, 9);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.other_100));
                ds.setUnderlineText(false);
            }
        };
        // The span is counted from the end: for a 30-character string it covers indexes 22 to 27,
        // leaving the last two characters unlinked.
        content2Spanned.setSpan(agreement2Span, content2Spanned.length() - 8, content2Spanned.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        customDialogFragment.setContent2Span(content2Spanned);

        // Confirming goes straight to acceptUpdate, which enters main at once.
        customDialogFragment.setSubmitListener(() -> acceptUpdate())
        ;
        customDialogFragment.setCancelListener(new CustomDialogFragment.ButtonCancelListener() {
            @Override
            public void cancel() {
                showUpdatedPrivacyDialog();
            }
        });
        customDialogFragment.show(getSupportFragmentManager(), "mdf");
    }

    /**
     * Writes the current time to UserPrefs only if more than five hours have passed since the
     * stored time. For example, a value six hours old is 21,600,000 ms behind, over the 18,000,000
     * ms limit, so it is replaced. Any exception from the write is printed and ignored.
     */
    private void recordLaunchTime() {
        if (System.currentTimeMillis() - UserPrefs.getUploadTime() > PRIVACY_CHECK_INTERVAL_MS) {
            try {
                UserPrefs.setUploadTime(System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the stored refresh code is below the installed version code, and in that case
     * stores the installed code, so the check reports true once per upgrade. Stored 41 and
     * installed 42 gives true and saves 42, after which 42 < 42 is false.
     */
    private boolean isVersionOutdated() {
        int refreshVersionCode = AppVersionPrefs.getRefreshVersionCode();
        int versionCode = DeviceInfo.getVersionCode(getApplicationContext());
        boolean res = refreshVersionCode < versionCode;
        if (res) {
            AppVersionPrefs.setRefreshVersionCode(versionCode);
        }
        return res;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // MSG_INIT only forwards to the readiness check.
            case MSG_INIT:
                handler.sendEmptyMessage(MSG_CHECK_READY);
                break;
            // Shows the need-update toast and closes every activity through the application.
            case MSG_UPDATE_REQUIRED:
                Toaster.showLongRes(getApplicationContext(), R.string.need_update);
                BaseApplication.getInstance().finishAllActivity();
                break;
            case MSG_ENTER_MAIN:
                MainActivity.start(SplashActivity.this);
                this.overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
                finish();
                break;
            case MSG_DELAYED_ENTER:
                // Keep the splash visible for at least MIN_SPLASH_DURATION_MS
                long splashShowDuration = System.currentTimeMillis() - startTimeMillis;
                // Waits out the rest of the minimum time: a splash shown for 1,200 ms posts
                // MSG_ENTER_MAIN 1,800 ms later. A zero or negative duration, as when the clock
                // moved back, enters at once.
                if (splashShowDuration < MIN_SPLASH_DURATION_MS && splashShowDuration > 0) {
                    handler.sendEmptyMessageDelayed(MSG_ENTER_MAIN, MIN_SPLASH_DURATION_MS - splashShowDuration);
                } else {
                    handler.sendEmptyMessage(MSG_ENTER_MAIN);
                }
                break;
            case MSG_AGREED:
                agreed = true;
                handler.sendEmptyMessage(MSG_CHECK_READY);
                break;
            // Without agreed the message is simply dropped; entry waits until MSG_AGREED sends the
            // check again.
            case MSG_CHECK_READY:
                if (agreed) {
                    handler.sendEmptyMessage(MSG_DELAYED_ENTER);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the minimum-time clock and hands the stored account token to TokenSync first, since
     * both branches may reach MainActivity right after. directEnter true starts MainActivity now;
     * false posts MSG_AGREED so the handler enforces the minimum splash time.
     */
    protected void proceedAfterCheck(boolean directEnter) {
        startTimeMillis = System.currentTimeMillis();
        TokenSync.setToken(UserPrefs.getAccountToken());
        boolean isNetworkConnected = NetworkUtils.isNetworkConnectedAndAvailable(getApplicationContext());
        // Offline, the launch-time record is skipped and the agreed flag is not set; the false
        // branch posts MSG_DELAYED_ENTER directly, and that message does not check agreed.
        if (!isNetworkConnected) {
            Toaster.showLongText(getApplicationContext(), "网络不可用");
            if (directEnter) {
                enterMain();
            } else {
                handler.sendEmptyMessage(MSG_DELAYED_ENTER);
            }
            return;
        }
        if (directEnter) {
            recordLaunchTime();
            enterMain();
        } else {
            sendAgreedMessage();
            recordLaunchTime();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure to clear the window background is only printed, so creation continues.
        try {
            this.getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        boolean isTaskRoot = isTaskRoot();
        // When the splash is not the task root, another activity already started this task, so the
        // splash closes instead of repeating the launch flow.
        if (!isTaskRoot) {
            finish();
            return;
        }
        setContentView(R.layout.main_activity_splash);
        // Below API 23 and from API 29 on, routing starts at once. In between it waits for the
        // Boolean emitted for the READ_PHONE_STATE permission, and false leaves only a toast, with
        // no dialog or navigation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= 29) {
            routeLaunch();
        } else {
            c.a.a.d.b_2.z(this).q(Manifest.permission.READ_PHONE_STATE).subscribe(new c.a.a.e.a_2<Boolean>() {
                @Override
                public void onNext(Boolean granted) {
                    super.onNext(granted);
                    if (granted) {
                        routeLaunch();
                    } else {
                        Toaster.showLongText(SplashActivity.this, "暂无权限执行相关操作！");
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Pending messages, including a delayed MSG_ENTER_MAIN, are removed so MainActivity is
            // not started after the splash is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
