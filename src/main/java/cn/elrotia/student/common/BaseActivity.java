/*
 * Base for the app's activities: it tracks whether the activity is in the foreground, shows one
 * shared progress dialog, and reacts to forced-logout events. While resumed it listens on RxBus
 * for String events. A single-device-login or refresh-token-expiry event opens a login dialog and
 * logs the user out through MyApplication. isActive is set true in onCreate, onStart, onRestart
 * and onResume and false in onPause, and showProgressDialog only puts the dialog on screen while
 * it is true. onPause also disposes the bus subscription and dismisses both dialogs, so each
 * onResume subscribes again from scratch.
 */
package cn.elrotia.student.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.student.R;
import cn.elrotia.student.widget.SingleDeviceLoginDialog;

import com.airbnb.lottie.LottieAnimationView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseActivity extends AppCompatActivity {

    protected static final boolean DEBUG = false;

    /**
     * fragment标识
     */
    private static final String PROGRESS_TAG = "progress";
    /**
     * Created on the first logout event and reused after that, so its text is the one chosen for
     * that first event.
     */
    public SingleDeviceLoginDialog singleDeviceLoginDialog;
    /**
     * 进度弹窗
     */
    protected DialogFragment progressDialog;
    /**
     * False only between onPause and the next onStart, onRestart or onResume; it decides whether
     * the progress dialog may be shown.
     */
    protected boolean isActive = true;
    /**
     * Holds the current bus subscription so that onPause and a repeated subscribe can dispose it.
     */
    private Disposable busDisposable;

    /**
     * 订阅单点登录事件
     */
    private void subscribeLoginEvents() {
        // Drops any earlier subscription first, so a repeated call does not leave two listeners
        // that would both react to one event.
        if (busDisposable != null) {
            busDisposable.dispose();
            busDisposable = null;
        }
        // Only String events are delivered, and they are observed on the main thread because the
        // handler touches dialog UI.
        RxBus.getInstance().toTypedObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept from onSubscribe so the subscription can be disposed even before
                        // any event arrives.
                        busDisposable = d;
                    }

                    @Override
                    public void onNext(String event) {
                        // Any other String on the bus is ignored.
                        if ("single_device_login".equals(event) || "refresh_token_expire".equals(event)) {
                            showLoginDialog(event);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An error ends this subscription. It is only printed, and listening
                        // resumes at the next onResume.
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showLoginDialog(String event) {
        if (singleDeviceLoginDialog == null) {
            // The text depends on the first event: single_device_login gets the single-device
            // message, and the only other event that reaches here, refresh_token_expire, gets the
            // token-expiry message.
            if ("single_device_login".equals(event)) {
                singleDeviceLoginDialog = new SingleDeviceLoginDialog(this, getResources().getString(R.string.dialog_single_device_login_content));
            } else {
                singleDeviceLoginDialog = new SingleDeviceLoginDialog(this, getResources().getString(R.string.dialog_token_expire_content));
            }
        }

        // The isShowing check means a second event while the dialog is up neither shows it again
        // nor calls logout again. Logout starts right after the dialog appears.
        if (!isFinishing() && !singleDeviceLoginDialog.isShowing()) {
            singleDeviceLoginDialog.show();
            MyApplication.getApp().logout();
        }
    }

    protected void setHomeAsUpEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void dismissProgressDialog() {
        // Does nothing before the first showProgressDialog. Allowing state loss lets this run
        // after onSaveInstanceState without the fragment transaction throwing.
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up button: with no parent activity declared the activity just finishes. If the parent
        // belongs to another task, a new back stack is built; otherwise it navigates up within the
        // current task.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = NavUtils.getParentActivityIntent(this);
            if (intent == null) {
                finish();
            } else if (NavUtils.shouldUpRecreateTask(this, intent)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).startActivities();
            } else {
                NavUtils.navigateUpTo(this, intent);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    @CallSuper
    protected void onPause() {
        super.onPause();
        isActive = false;
        // The fragment's dismiss checks its own showing flag, so it does nothing if no dialog is
        // up.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (busDisposable != null) {
            busDisposable.dispose();
            busDisposable = null;
        }

        if (singleDeviceLoginDialog != null) {
            singleDeviceLoginDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isActive = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        isActive = true;
        subscribeLoginEvents();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 加载框
     */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    /**
     * 加载框
     */
    public void showProgressDialog(int msgResId) {
        showProgressDialog(msgResId, false);
    }

    /**
     * 加载框
     */
    public void showProgressDialog(int msgResId, boolean cancelable) {
        showProgressDialog(getString(msgResId), cancelable);
    }


    /**
     * 加载框
     */
    public synchronized void showProgressDialog(String msg, boolean cancelable) {
        // Synchronized on the activity, so callers update the shared fragment and its arguments
        // one at a time.
        final FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction ft = manager.beginTransaction();

        if (progressDialog == null) {
            // Reuses a fragment already registered under the tag, for example one restored by the
            // FragmentManager after recreation, before creating a new one.
            progressDialog = (ProgressDialogFragment) manager.findFragmentByTag(PROGRESS_TAG);
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();
            }
        }

        // update progress message and cancelable
        Bundle args = new Bundle();
        args.putBoolean(ProgressDialogFragment.ARG_CANCELABLE, cancelable);
        args.putString(ProgressDialogFragment.ARG_MSG, msg);

        // Existing arguments are edited in place instead of replaced, because setArguments throws
        // once the fragment's state has been saved.
        final Bundle currentArgs = progressDialog.getArguments();
        if (currentArgs != null) {
            currentArgs.clear();
            currentArgs.putAll(args);
        } else {
            progressDialog.setArguments(args);
        }

        // Skipped while paused or finishing, or when the fragment is already added; in those cases
        // only the stored arguments change.
        if (isActive && !isFinishing() && !progressDialog.isAdded()) {
            progressDialog.show(ft, PROGRESS_TAG);
        }
    }


    /**
     * Progress dialog whose showing flag makes show and dismiss repeatable: a second show only
     * refreshes the message, and a second dismiss does nothing.
     */
    public static class ProgressDialogFragment extends DialogFragment {

        public static final String ARG_CANCELABLE = "cancelable";
        public static final String ARG_MSG = "msg";

        /**
         * Set by show and cleared by dismiss and by onDismiss (for example when the user cancels),
         * so it follows what is on screen.
         */
        private boolean showing = false;

        private TextView messageView;
        private LottieAnimationView animationView;

        private void updateMessage() {
            if (messageView != null) {
                // Reads the message from the arguments, which showProgressDialog edits in place
                // before calling show.
                messageView.setText(getArguments().getString(ARG_MSG));
            }
        }

        public boolean isShowing() {
            return showing;
        }

        @Override
        public synchronized void dismiss() {
            if (showing) {
                showing = false;
                // Without a FragmentManager the fragment is not attached, so only the flag is
                // cleared.
                if (getFragmentManager() != null) {
                    super.dismiss();
                }
            }
        }

        @Override
        public synchronized void dismissAllowingStateLoss() {
            if (showing) {
                showing = false;
                if (getFragmentManager() != null) {
                    super.dismissAllowingStateLoss();
                }
            }
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            showing = false;
            super.onDismiss(dialog);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.progress_dialog, null);
            messageView = dialogView.findViewById(R.id.msg);

            animationView = dialogView.findViewById(R.id.animation_view);
            messageView.setText(getArguments().getString(ARG_MSG));
            // A missing flag means cancelable. showProgressDialog always passes it, as false
            // unless the caller asks otherwise.
            setCancelable(getArguments().getBoolean(ARG_CANCELABLE, true));

            // A transparent dialog with no title, centred on screen and sized to its content.
            Dialog progressDialog = new Dialog(getActivity(), R.style.dialog_transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(dialogView);
            progressDialog.setCanceledOnTouchOutside(true);
            Window window = progressDialog.getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            return progressDialog;
        }

        @Override
        public synchronized int show(FragmentTransaction transaction, String tag) {
            if (!showing) {
                showing = true;
                return super.show(transaction, tag);
            } else {
                updateMessage();
                // Returns 0 instead of a back-stack id because no transaction was committed.
                return 0;
            }
        }

        @Override
        public synchronized void show(FragmentManager manager, String tag) {
            if (!showing) {
                showing = true;
                super.show(manager, tag);
            } else {
                updateMessage();
            }
        }
    }
}
