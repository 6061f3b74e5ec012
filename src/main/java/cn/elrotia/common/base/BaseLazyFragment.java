/*
 * Base fragment that works out when it is really shown, from resume and pause, hide and show, the
 * user-visible hint and its parent's visibility, and passes that on to nested BaseLazyFragment
 * children; onFirstVisible runs once, and onVisible or onInvisible run on every later change. It
 * also builds a fragment-scoped ViewModel from the subclass's type argument. It watches that
 * ViewModel's state LiveData to show or dismiss the host BaseActivity's progress dialog, or to
 * finish the activity. The order is: onCreate restores state and calls initParam, onViewCreated
 * calls initData then initViewObservable, onActivityCreated makes the first visibility dispatch,
 * and onDestroy unregisters the ViewModel and drops it.
 */
package cn.elrotia.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import cn.elrotia.arch.base.ContainerActivity;
import cn.elrotia.arch.base.PageSetup;
import cn.elrotia.arch.base.livedata.StateLiveData;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.arch.base.viewmodel.BasicViewModel;
import cn.elrotia.common.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

public abstract class BaseLazyFragment<VM extends BasicAndroidViewModel> extends Fragment implements PageSetup {

    protected static final boolean DEBUG = false;
    private static final String SUPPORT_VISIBLE_KEY = "is_support_visible";
    private static final String INVISIBLE_WHEN_LEAVE_KEY = "is_invisible_when_leave";

    /**
     * When false, the next dispatchVisible call does not recurse into children and resets this to
     * true; the lifecycle callbacks clear it because each child gets its own callback, while hide
     * and hint changes leave it true so they reach the children.
     */
    private boolean skipDispatch = true;
    /**
     * Stays true until the first visible dispatch, so onResume does not fire before
     * onActivityCreated has made the first one.
     */
    private boolean firstVisible = true;
    /**
     * The last visibility dispatched; onPause, onResume and setUserVisibleHint compare against it
     * so they only dispatch a real change, and it survives recreation through SUPPORT_VISIBLE_KEY.
     */
    private boolean supportVisible;
    private boolean userVisible = true;//提供对Fragment.setUserVisibleHint的拦截

    /**
     * Cached by getViewModel and cleared in onDestroy.
     */
    private VM viewModel;

    private void dispatchVisible(boolean isVisible) {
        supportVisible = isVisible;

        if (!skipDispatch) {
            skipDispatch = true;
        } else {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        if (f instanceof BaseLazyFragment) {
                            BaseLazyFragment baseLazyFragment = (BaseLazyFragment) f;
                            // A child is told only if it is itself not hidden and has a true
                            // user-visible hint, so a hidden tab inside a shown parent stays
                            // invisible.
                            boolean _visible = !baseLazyFragment.isHidden() && baseLazyFragment.getUserVisibleHint();
                            if (_visible) {
                                baseLazyFragment.dispatchVisible(isVisible);
                            }
                        }
                    }
                }
            }
        }

        // On the first true dispatch the order is onFirstVisible then onVisible; every later true
        // dispatch runs only onVisible.
        if (isVisible) {
            if (firstVisible) {
                firstVisible = false;
                onFirstVisible();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 将 VM 实例数据创建过程，放到此处，不需要在子 View 中实现，由基类统一管理
     */
    @Override
    @SuppressWarnings("unchecked")
    public ViewModel createViewModel() {
        // Scoped to this fragment. It builds the VM that the subclass names in its extends clause,
        // or the base BasicAndroidViewModel when that clause names none.
        Type superclass = getClass().getGenericSuperclass();
        // Example: for class HomeFragment extends BaseLazyFragment<HomeViewModel>, the argument is
        // HomeViewModel.class; for a further subclass of HomeFragment the superclass is a plain
        // Class, so it gets the base type.
        Type named = superclass instanceof ParameterizedType ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : null;
        Class<? extends ViewModel> type = named instanceof Class ? (Class<? extends ViewModel>) named : BasicAndroidViewModel.class;
        return ViewModelProviders.of(this).get(type);
    }

    /*
     *关闭页面progressDialog
     */
    public void hideLoading() {
        // Does nothing when detached, not added, or hosted by anything other than a BaseActivity
        // that is not finishing; any exception is printed and swallowed.
        try {
            Activity fragmentActivity = getActivity();
            if (fragmentActivity == null) return;
            if (isAdded()) {
                if (fragmentActivity instanceof BaseActivity && !fragmentActivity.isFinishing()) {
                    ((BaseActivity) fragmentActivity).dismissProgressDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取 ViewModel 实例
     *
     * @return ViewModel
     */
    @SuppressWarnings("unchecked")
    public ViewModel getViewModel() {
        // If creation throws, the error is printed and null is returned and not cached, so the
        // next call tries again; callers therefore check for null.
        if (viewModel == null) {
            try {
                viewModel = (VM) createViewModel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return viewModel;
    }

    /**
     * 在基类内部，根据批定实现的类型来进行响应监听
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initViewObservable() {
        ViewModel model = getViewModel();
        if (model == null) {
            return;
        }

        // Both branches subscribe handleState to the state stream and add the ViewModel as an
        // observer of this fragment's lifecycle; onDestroy removes it again.
        if (model instanceof BasicViewModel) {
            BasicViewModel viewModel = (BasicViewModel) model;
            observeState(viewModel.getStateLiveData());
            getLifecycle().addObserver(viewModel);
        } else if (model instanceof BasicAndroidViewModel) {
            BasicAndroidViewModel viewModel = (BasicAndroidViewModel) model;
            observeState(viewModel.getStateLiveData());
            getLifecycle().addObserver(viewModel);
        }
    }

    // -2 关闭页面，3 显示加载框，-1、2、4 关闭加载框
    protected void handleState(Integer state) {
        // Values not listed in the comment above are ignored; for -2, requireNonNull throws
        // NullPointerException if the fragment has no activity at that moment.
        switch (state) {
            case 3:
                showLoading(R.string.api_loading);
                break;
            case -2:
                Objects.requireNonNull(getActivity()).finish();
                break;
            case 2:
            case -1:
            case 4:
                hideLoading();
                break;
            default: {
                break;
            }
        }
    }

    protected void observeState(StateLiveData liveData) {
        // Bound to the fragment's view lifecycle, so updates stop once its view is destroyed.
        liveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                handleState(integer);
            }
        });
    }

    /**
     * Shows the dialog as not cancelable.
     */
    public void showLoading(int resId) {

        showLoadingWithFlag(resId, false);
    }

    /**
     * 显示加载框
     *
     * @param resId    提示文字资源
     * @param isCancel 是否可取消
     */
    public void showLoadingWithFlag(int resId, boolean isCancel) {
        // getString needs an attached fragment and throws IllegalStateException otherwise, before
        // showProgress can check for a null activity.
        showProgress(getString(resId), isCancel);
    }

    public void showLoadingMessage(String message) {
        showProgress(message, false);
    }

    /*-********************************
     * 生命周期管理
     *-*******************************/

    @Override
    @CallSuper
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first dispatch happens only when this fragment is not hidden, its hint is true and
        // its parent, if any, is visible; skipDispatch is cleared because each child makes the
        // same check in its own onActivityCreated.
        if (!isHidden() && userVisible) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment == null || (parentFragment.getUserVisibleHint() && !parentFragment.isHidden())) {
                //如果父 Fragment 可见，才能向子Fragment 分发
                skipDispatch = false;
                dispatchVisible(true);
            }
        }
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring supportVisible lets onPause and onResume after recreation see the last state;
        // firstVisible is not saved, so onFirstVisible runs again in a recreated fragment.
        if (savedInstanceState != null) {
            supportVisible = savedInstanceState.getBoolean(SUPPORT_VISIBLE_KEY);
        }
        initParam();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // Dismisses any dialog this fragment opened before teardown.
        hideLoading();
        super.onDestroy();
        ViewModel vm = getViewModel();
        if (vm != null) {
            if (vm instanceof BasicViewModel) {
                getLifecycle().removeObserver((BasicViewModel) vm);
            } else if (vm instanceof BasicAndroidViewModel) {
                getLifecycle().removeObserver((BasicAndroidViewModel) vm);
            }
        }
        // Dropping the cache means a later getViewModel goes back to ViewModelProviders.
        viewModel = null;
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    @CallSuper
    public void onDetach() {
        super.onDetach();
    }

    /**
     * @param hidden hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only acts while resumed; a hide or show that happens while paused is resolved by
        // onResume. skipDispatch is normally true here, so visible children follow.
        super.onHiddenChanged(hidden);
        // show hide
        if (isResumed()) {
            dispatchVisible(!hidden);
        }

    }

    @Override
    @CallSuper
    public void onPause() {
        super.onPause();

        // Only a fragment that was dispatched visible, is not hidden and has a true hint reports
        // invisible, so no duplicate onInvisible calls.
        if (supportVisible && !isHidden() && userVisible) {//do not distract when fragment is hidden
            skipDispatch = false;
            dispatchVisible(false);
        }
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();

        // Example: a pager page with hint false has userVisible false, so resuming does nothing;
        // once setUserVisibleHint(true) arrives while resumed, it dispatches.
        if (!firstVisible && !supportVisible && !isHidden() && userVisible) {
            //do not distract when fragment is hidden
            skipDispatch = false;
            dispatchVisible(true);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only supportVisible is saved; userVisible and firstVisible start fresh.
        outState.putBoolean(SUPPORT_VISIBLE_KEY, supportVisible);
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
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViewObservable must run here or later, because observeState uses
        // getViewLifecycleOwner, which only exists once the view is created; initData runs first
        // so data is ready before state events arrive.
        initData(savedInstanceState);
        initViewObservable();
    }

    /**
     * Does nothing when detached, not added or not hosted by a BaseActivity; any exception is
     * printed and swallowed.
     */
    public void showProgress(String strMsg, boolean isCancel) {
        try {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity == null) return;
            if (isAdded()) {
                if (fragmentActivity instanceof BaseActivity) {
                    ((BaseActivity) fragmentActivity).showProgressDialog(strMsg, isCancel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected boolean onFirstVisible() {
        return true;
    }

    protected void onInvisible() {
    }

    protected void onVisible() {
    }

    /**
     * 是否懒加载
     *
     * @return if support lazy load, return true, else return false.
     */
    public boolean shouldLoadLazily() {
        return false;
    }

    /**
     * 导航至
     *
     * @param clazz 目标页面
     */
    public void navigateTo(Class<?> clazz) {
        Intent intent = new Intent(this.getContext(), clazz);
        startActivity(intent);
    }

    /**
     * 带参数的页面导航
     *
     * @param clazz  目标页面
     * @param bundle 参数
     */
    public void navigateWithBundle(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this.getContext(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initParam() {
    }

    /**
     * 以Activity容器方式打开Fragment
     *
     * @param fragmentName Fragment 类名
     */
    public void openContainer(String fragmentName) {
        // Opens the container with no arguments.
        startContainerActivity(fragmentName, null);
    }

    /**
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded even before resume, so onActivityCreated, onResume and onPause honour a hint
        // set early by a pager; it starts true for fragments that never get a hint.
        userVisible = isVisibleToUser;
        if (isResumed()) {
            // While resumed, only a change from the last dispatched state causes a dispatch.
            if (!supportVisible && isVisibleToUser) {
                dispatchVisible(true);
            } else if (supportVisible && !isVisibleToUser) {
                dispatchVisible(false);
            }
        }

    }

    /**
     * 启动一个fragment容器
     *
     * @param fragmentName Fragment 类名
     * @param bundle       参数
     */
    public void startContainerActivity(String fragmentName, Bundle bundle) {
        Intent intent = new Intent(this.getContext(), ContainerActivity.class);
        // The class name goes under "fragment", and the optional arguments go under "bundle" only
        // when they are not null.
        intent.putExtra("fragment", fragmentName);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        startActivity(intent);
    }


}
