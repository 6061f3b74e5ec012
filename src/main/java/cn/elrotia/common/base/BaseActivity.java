/*
 * Base activity that runs a fixed setup order in onCreate: initParam, createViewModel, initData,
 * initViewObservable. When the view model is a BasicViewModel or BasicAndroidViewModel, its state
 * LiveData drives one shared progress dialog fragment through handleLoadingState. The resumed
 * flag, set in onStart, onRestart and onResume and cleared in onPause, decides whether
 * showProgressDialog may show the fragment. The class also handles Up navigation and offers
 * helpers that start activities or a ContainerActivity hosting a fragment by class name.
 */
package cn.elrotia.common.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;

import cn.elrotia.arch.base.ContainerActivity;
import cn.elrotia.arch.base.PageSetup;
import cn.elrotia.arch.base.livedata.StateLiveData;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.arch.base.viewmodel.BasicViewModel;
import cn.elrotia.common.R;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements PageSetup {

    /**
     * 加载中对话框
     */
    public static class ProgressDialogFragment extends androidx.fragment.app.DialogFragment {

        /**
         * showProgressDialog writes these argument keys and onCreateDialog reads them; cancelable
         * defaults to true when the key is absent.
         */
        public static final String ARG_MSG = "msg";
        public static final String ARG_CANCELABLE = "cancelable";
        private ProgressDialog dialog;
        /**
         * Set before the framework show runs and cleared by dismiss, dismissAllowingStateLoss and
         * onDismiss. While it is true, a second show only updates the message and adds no new
         * transaction.
         */
        private boolean showing = false;

        public ProgressDialogFragment() {
        }

        public boolean isShowing() {
            return showing;
        }

        @Override
        public synchronized void dismiss() {
            // The framework dismiss is skipped when the fragment has no FragmentManager, but
            // showing is still reset.
            if (showing) {
                showing = false;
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
        public void onDismiss(@NonNull DialogInterface dialogInterface) {
            // Covers dismissals that bypass dismiss(), such as the user cancelling with Back, so
            // the next show call works again.
            showing = false;
            super.onDismiss(dialogInterface);
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // One ProgressDialog is reused across onCreateDialog calls. Message and cancelable are
            // re-read from the arguments each time, so the arguments must be set before the
            // fragment is shown.
            if (dialog == null) {
                dialog = new ProgressDialog(getContext());
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            dialog.setMessage(getArguments().getString(ARG_MSG));
            setCancelable(getArguments().getBoolean(ARG_CANCELABLE, true));
            return dialog;
        }

        /**
         * Called when show runs while already showing. The arguments already hold the new message,
         * because showProgressDialog replaces them before calling show.
         */
        private void updateMessage() {
            if (dialog != null)
                dialog.setMessage(getArguments().getString(ARG_MSG));
        }

        @Override
        public synchronized int show(androidx.fragment.app.FragmentTransaction transaction, String tag) {
            // Returns 0 when no transaction was committed because the dialog was already showing.
            int ret = 0;
            if (!showing) {
                showing = true;
                ret = super.show(transaction, tag);
            } else {
                updateMessage();
            }
            return ret;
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

    /**
     * Debug mode
     */
    protected static final boolean DEBUG_MODE = false;

    /**
     * Tag used to find the dialog fragment again after the activity is recreated.
     */
    private static final String TAG_PROGRESS = "progress";

    /**
     * 当前页面是否处于前台
     */
    protected boolean resumed = true;

    /**
     * 加载中dialog
     */
    protected androidx.fragment.app.DialogFragment progressDialog;

    /**
     * 是否为平板
     */
    protected boolean isPad = false;

    /**
     * Created in onCreate or lazily by getViewModel, and cleared in onDestroy.
     */
    private ViewModel viewModel;

    @Override
    public void initParam() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * 3 显示加载框，-1/2/4 关闭加载框，-2 关闭页面
     */
    protected void handleLoadingState(Integer state) {
        // Any other value does nothing. The state must be non-null, because switching on a null
        // Integer throws NullPointerException.
        switch (state) {
            case 3:
                showProgressDialog(R.string.api_loading);
                break;
            case 2:
            case -1:
            case 4:
                dismissProgressDialog();
                break;
            case -2:
                finish();
                break;
        }
    }

    protected void observeLoadingState(StateLiveData stateLiveData) {
        // Bound to this activity's lifecycle, so updates arrive only while the activity is started
        // and the observer is removed on destroy.
        stateLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                handleLoadingState(state);
            }
        });
    }

    protected void setHomeButtonEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setHomeButtonEnabled(enabled);
    }

    @Override
    public ViewModel createViewModel() {
        // The default is a plain BasicViewModel scoped to this activity; subclasses override this
        // to supply their own.
        return ViewModelProviders.of(this).get(BasicViewModel.class);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    public ViewModel getViewModel() {
        if (null == viewModel) {
            viewModel = createViewModel();
        }
        return viewModel;
    }

    /**
     * Only the two basic view model kinds get loading-state handling and lifecycle events; any
     * other ViewModel type is left alone.
     */
    @Override
    public void initViewObservable() {
        ViewModel viewModel = getViewModel();
        if (null == viewModel) return;
        if (viewModel instanceof BasicViewModel) {
            BasicViewModel basicViewModel = (BasicViewModel) viewModel;
            observeLoadingState(basicViewModel.getStateLiveData());
            getLifecycle().addObserver(basicViewModel);
        } else if ((viewModel instanceof BasicAndroidViewModel)) {
            BasicAndroidViewModel basicViewModel = (BasicAndroidViewModel) viewModel;
            observeLoadingState(basicViewModel.getStateLiveData());
            getLifecycle().addObserver(basicViewModel);
        }
    }

    @Override
    @androidx.annotation.CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The is_pad boolean resource decides isPad, so resource qualifiers select tablet
        // behavior.
        isPad = getResources().getBoolean(R.bool.is_pad);
        resumed = true;
        // Order matters: initParam runs before the view model exists, and initData runs before
        // initViewObservable starts observing.
        initParam();
        viewModel = createViewModel();
        initData(savedInstanceState);
        initViewObservable();
    }

    @Override
    @androidx.annotation.CallSuper
    protected void onDestroy() {
        super.onDestroy();
        // Removes the view model from the lifecycle observers added in initViewObservable.
        ViewModel viewModel = getViewModel();
        if (null != viewModel) {
            if (viewModel instanceof BasicViewModel) {
                getLifecycle().removeObserver((BasicViewModel) viewModel);
            } else if ((viewModel instanceof BasicAndroidViewModel)) {
                getLifecycle().removeObserver((BasicAndroidViewModel) viewModel);
            }
        }
        this.viewModel = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = androidx.core.app.NavUtils.getParentActivityIntent(this);
            if (upIntent == null) {
                //如果没有父Activity，则直接销毁当前Activity
                finish();
            } else if (androidx.core.app.NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                androidx.core.app.NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @androidx.annotation.CallSuper
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Any visible progress dialog is closed on pause. Because resumed is now false,
        // showProgressDialog will not show it again until the activity is resumed or started.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resumed = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    @androidx.annotation.CallSuper
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    @androidx.annotation.CallSuper
    protected void onStart() {
        super.onStart();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setProgressDialogFragment(androidx.fragment.app.DialogFragment fragment) {
        this.progressDialog = fragment;
    }

    public void showProgressDialog(String message) {
        // The short overloads make the dialog not cancelable.
        showProgressDialog(message, false);
    }

    public void startActivity(Class<?> activity) {
        this.startActivity(new Intent(this, activity));
    }

    public void startContainerActivity(String clsName) {
        this.startContainerActivity(clsName, null);
    }

    public void showProgressDialog(int messageId) {
        showProgressDialog(messageId, false);
    }

    public void startActivity(Class<?> activity, Bundle bundle) {
        Intent it = new Intent(this, activity);
        if (bundle != null) it.putExtras(bundle);
        this.startActivity(it);
    }

    public void startContainerActivity(String clsName, Bundle bundle) {
        // The fragment class name goes in the "fragment" extra and the optional bundle in the
        // "bundle" extra of the ContainerActivity intent.
        Intent it = new Intent(this, ContainerActivity.class);
        it.putExtra("fragment", clsName);
        if (bundle != null) it.putExtra("bundle", bundle);
        this.startActivity(it);
    }

    public void showProgressDialog(int messageId, boolean cancelable) {
        showProgressDialog(this.getString(messageId), cancelable);
    }

    /**
     * The fragment comes from the field, or from a fragment found by tag after recreation, or is
     * created new. A fragment set through setProgressDialogFragment is used as is. Existing
     * arguments are cleared and refilled in place rather than replaced with setArguments, which
     * avoids calling setArguments on a fragment that may already be added.
     */
    public synchronized void showProgressDialog(String message, boolean cancelable) {
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        if (progressDialog == null) {
            progressDialog = (ProgressDialogFragment) fm.findFragmentByTag(TAG_PROGRESS);
            if (progressDialog == null)
                progressDialog = new ProgressDialogFragment();
        }
        Bundle newArgs = new Bundle();
        newArgs.putBoolean(ProgressDialogFragment.ARG_CANCELABLE, cancelable);
        newArgs.putString(ProgressDialogFragment.ARG_MSG, message);
        Bundle args = progressDialog.getArguments();
        if (args != null) {
            args.clear();
            args.putAll(newArgs);
        } else {
            progressDialog.setArguments(newArgs);
        }

        // When paused or finishing, only the arguments are updated; the transaction is never used
        // and nothing is shown.
        if (resumed && !isFinishing()) {
            progressDialog.show(ft, TAG_PROGRESS);
        }
    }
}
