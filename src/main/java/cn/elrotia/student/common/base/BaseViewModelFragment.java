/*
 * Base fragment that owns a view model and tracks whether it is really visible to the user. It
 * merges setUserVisibleHint, hide/show and resume/pause into one dispatchVisibility path. That
 * path records the state, forwards it to visible child fragments of the same base type, runs
 * enableLazyLoad on the first visible dispatch, and calls onVisible or onInvisible. onViewCreated
 * runs initData and initViewObservable, which connects the model's load state to the host
 * activity's progress dialog; onDestroy dismisses the dialog and detaches the model. Navigation
 * helpers start activities, or a ContainerActivity given a fragment class name.
 */
package cn.elrotia.student.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import cn.elrotia.arch.base.ContainerActivity;
import cn.elrotia.arch.base.PageSetup;
import cn.elrotia.arch.base.livedata.StateLiveData;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.arch.base.viewmodel.BasicViewModel;
import cn.elrotia.student.R;
import cn.elrotia.student.common.BaseActivity;
import cn.elrotia.student.common.LazyFragment;

import java.util.List;

public abstract class BaseViewModelFragment<VM extends BasicAndroidViewModel> extends Fragment implements PageSetup {

    protected static final boolean preloadEnabled = false;

    /**
     * Last visibility passed to dispatchVisibility; it is saved across recreation and checked so
     * the same state is not dispatched twice.
     */
    private boolean supportVisible2;
    private static final String KEY_SUPPORT_VISIBLE = "is_support_visible";
    private static final String KEY_INVISIBLE_WHEN_LEAVE = "is_invisible_when_leave";
    // 为false时，下一次分发不通知子Fragment
    private boolean skipNextDispatch2 = true;

    /**
     * Stays true until the first visible dispatch, and onResume dispatches only once it is false,
     * so the first visible dispatch comes from onActivityCreated, setUserVisibleHint or
     * onHiddenChanged.
     */
    private boolean lazyInitPending = true;


    /**
     * Latest setUserVisibleHint value, kept so that lifecycle callbacks can honour it before and
     * after the fragment is resumed.
     */
    private boolean userVisible2 = true;

    private VM viewModel;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible2 = isVisibleToUser;

        // Before resume the hint is only stored, and onActivityCreated or onResume act on it
        // later; once resumed, only a change from the recorded state is dispatched.
        if (isResumed()) {
            if (!supportVisible2 && isVisibleToUser) {
                dispatchVisibility(true);
            } else if (supportVisible2 && !isVisibleToUser) {
                dispatchVisibility(false);
            }
        }
    }

    private void dispatchVisibility(boolean visible) {

        this.supportVisible2 = visible;

        // Lifecycle callbacks set the flag to false because child fragments get the same resume or
        // pause themselves, and forwarding as well would notify them twice. It resets to true so
        // that hint and hidden changes, which children do not receive on their own, still
        // propagate.
        if (!skipNextDispatch2) {
            skipNextDispatch2 = true;
        } else {
            // 先处理子Fragment再自身
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment child : fragments) {
                        // Only children that are shown and marked user-visible are forwarded, so a
                        // hidden child stays invisible when its parent appears.
                        if (child instanceof BaseViewModelFragment
                                && !child.isHidden() && child.getUserVisibleHint()) {
                            ((BaseViewModelFragment) child).dispatchVisibility(visible);
                        }
                    }
                }
            }
        }

        if (visible) {

            // enableLazyLoad runs at most once per fragment instance, before the first onVisible.
            if (lazyInitPending) {
                lazyInitPending = false;
                enableLazyLoad();
            }

            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    @androidx.annotation.CallSuper
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A child starts visible only when its parent is visible too; otherwise it waits for the
        // parent's dispatch to reach it.
        if (!isHidden() && userVisible2) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment == null
                    || parentFragment.getUserVisibleHint() && !parentFragment.isHidden()) {
                skipNextDispatch2 = false;
                dispatchVisibility(true);
            }
        }
    }

    protected void onInvisible() {

    }

    protected void onVisible() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before resume a hidden change is not dispatched; onResume then checks isHidden itself.
        if (isResumed()) {
            dispatchVisibility(!hidden);
        }
    }


    @Override
    @androidx.annotation.CallSuper
    public void onResume() {
        super.onResume();
        // Restores visibility after a pause, such as coming back from another activity; the
        // supportVisible2 check skips fragments already dispatched visible.
        if (!lazyInitPending && !supportVisible2 && !isHidden() && userVisible2) {
            skipNextDispatch2 = false;
            dispatchVisibility(true);
        }
    }

    @Override
    @androidx.annotation.CallSuper
    public void onPause() {

        super.onPause();
        // Only a fragment that was dispatched visible reports invisible, so hidden or
        // non-user-visible fragments get no extra onInvisible.
        if (supportVisible2 && !isHidden() && userVisible2) {
            skipNextDispatch2 = false;
            dispatchVisibility(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate.
        outState.putBoolean(KEY_SUPPORT_VISIBLE, supportVisible2);
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initData(Bundle enter) {

    }

    /**
     * Lazily creates the model, so it works before onViewCreated and after onDestroy clears the
     * field.
     */
    public VM getViewModel() {
        if (viewModel == null) {
            viewModel = createViewModel();
        }
        return viewModel;
    }

    @Override
    public abstract VM createViewModel();

    @Override
    public void initViewObservable() {
        VM vm = getViewModel();
        if (vm == null) {
            return;
        }
        // Casting through Object lets the BasicViewModel test compile against the VM bound; the
        // second branch handles any other model.
        if ((Object) vm instanceof BasicViewModel) {
            BasicViewModel basicViewModel = (BasicViewModel) (Object) vm;
            observeLoadState(basicViewModel.getStateLiveData());
            getLifecycle().addObserver(basicViewModel);
        } else if (vm instanceof BasicAndroidViewModel) {
            BasicAndroidViewModel androidViewModel = (BasicAndroidViewModel) vm;
            observeLoadState(androidViewModel.getStateLiveData());
            getLifecycle().addObserver(androidViewModel);
        }
    }

    /**
     * @param loadState loading对话框状态监听
     */
    protected void handleLoadState(Integer loadState) {
        // Same codes as the activity: 3 shows the loading text, 2, -1 and 4 dismiss it, and -2
        // finishes the whole host activity, not only this fragment.
        switch (loadState) {
            case 3:
                showLoading(R.string.api_loading);
                break;
            case 2:
            case -1:
            case 4:
                dismissLoading();
                break;
            case -2:
                getActivity().finish();
                break;
            default:
        }
    }

    protected void observeLoadState(StateLiveData stateLiveData) {
        // Observers are tied to the fragment's view when it exists, so they go when the view is
        // destroyed.
        stateLiveData.observe(getView() != null ? getViewLifecycleOwner() : this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer loadState) {
                handleLoadState(loadState);
            }
        });
    }

    public void showLoading(int resId) {
        showLoading(resId, false);
    }

    public void showLoading(int resId, boolean canCancel) {
        showLoading(getString(resId), canCancel);
    }

    public void showLoading(String text) {
        showLoading(text, false);
    }

    public void showLoading(String text, boolean canCancel) {
        try {
            FragmentActivity activity = getActivity();
            // A detached fragment has no host to show a dialog in, so the call is dropped.
            if (activity == null || !isAdded()) {
                return;
            }
            // Two different BaseActivity classes are checked, and each offers showProgressDialog;
            // a host of any other type shows nothing.
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.showProgressDialog(text, canCancel);
            } else if (activity instanceof cn.elrotia.common.base.BaseActivity) {
                cn.elrotia.common.base.BaseActivity baseActivity = (cn.elrotia.common.base.BaseActivity) activity;
                baseActivity.showProgressDialog(text, canCancel);
            }
        } catch (Exception e) {
            // Errors from the host's dialog are printed instead of thrown.
            e.printStackTrace();
        }

    }

    public void dismissLoading() {
        try {
            Activity activity = getActivity();
            if (activity == null || !isAdded()) {
                return;
            }

            // A finishing host is left alone.
            if (activity instanceof BaseActivity && !activity.isFinishing()) {
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.dismissProgressDialog();
            } else if (activity instanceof cn.elrotia.common.base.BaseActivity && !activity.isFinishing()) {
                cn.elrotia.common.base.BaseActivity baseActivity = (cn.elrotia.common.base.BaseActivity) activity;
                baseActivity.dismissProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected boolean enableLazyLoad() {
        return true;
    }

    @Override
    @androidx.annotation.CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    @androidx.annotation.CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brings back the visibility saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            supportVisible2 = savedInstanceState.getBoolean(KEY_SUPPORT_VISIBLE);
        }
        // initParam runs before any view exists.
        initParam();
    }

    @Override
    @androidx.annotation.CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViewObservable runs here, once the view exists, so observeLoadState binds its
        // observer to the view lifecycle.
        initData(savedInstanceState);
        initViewObservable();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    @androidx.annotation.CallSuper
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @androidx.annotation.CallSuper
    public void onDestroy() {
        // Dismissed first so a dialog started by this fragment does not stay open after it is
        // destroyed.
        dismissLoading();
        super.onDestroy();
        // Undoes the lifecycle registration made in initViewObservable, then clears the field.
        VM vm = getViewModel();
        if ((Object) vm instanceof BasicViewModel) {
            getLifecycle().removeObserver((BasicViewModel) (Object) vm);
        } else if (vm instanceof BasicAndroidViewModel) {
            getLifecycle().removeObserver((BasicAndroidViewModel) vm);
        }
        viewModel = null;
    }

    @Override
    @androidx.annotation.CallSuper
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 打开一个Activity
     */
    public void navigateTo(Class<?> activityClass) {
        Intent intent = new Intent(getContext(), activityClass);
        startActivity(intent);
    }

    /**
     * 打开一个Activity并传递参数
     */
    public void navigateTo(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(getContext(), activityClass);
        // A null bundle starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    /**
     * 打开一个带容器的Fragment
     */
    public void openContainer(String className) {
        openContainer(className, null);
    }

    /**
     * 打开一个带容器的Fragment并传递参数
     */
    public void openContainer(String className, Bundle bundle) {
        // The class name goes in the "fragment" extra, and arguments, when given, go in the
        // "bundle" extra as one nested Bundle rather than as merged extras.
        Intent intent = new Intent(getContext(), ContainerActivity.class);
        intent.putExtra("fragment", className);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        startActivity(intent);
    }

    public boolean onBackPressed() {
        return false;
    }
}
