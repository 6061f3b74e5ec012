/*
 * Fragment base that works out when a fragment is really visible and turns that into onVisible and
 * onInvisible callbacks, with enableLazyLoad called once before the first onVisible. Shows are
 * dispatched from onActivityCreated, onResume, un-hiding and a true user-visible hint. Hides are
 * dispatched from onPause, hiding and a false hint. dispatchVisibility stores the state in
 * supportVisible and forwards it to visible LazyFragment children unless the caller asked to skip
 * them. showLoading and dismissLoading hand off to the host BaseActivity's progress dialog.
 */
package cn.elrotia.student.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public abstract class LazyFragment extends Fragment {

    protected static final boolean DEBUG = false;
    /**
     * fragment是否对于用户可见的,默认true
     */
    private boolean userVisible = true;

    private static final String SUPPORT_VISIBLE_KEY = "is_support_visible";
    private static final String INVISIBLE_WHEN_LEAVE_KEY = "is_invisible_when_leave";
    /**
     * 是否可见
     */
    private boolean supportVisible;

    /**
     * Normally true. A lifecycle callback sets it false just before dispatching so that this one
     * dispatch is not forwarded to children, which get their own lifecycle callbacks;
     * dispatchVisibility sets it back to true.
     */
    private boolean skipNextDispatch = true;

    private boolean needsFirstLoad = true;

    private void dispatchVisibility(boolean visibile) {
        supportVisible = visibile;
        // 为false时本次只跳过向子fragment的分发
        if (!skipNextDispatch) {
            skipNextDispatch = true;
        } else {
            FragmentManager childFragmentManager = getChildFragmentManager();
            if (childFragmentManager != null) {
                List<Fragment> fragments = childFragmentManager.getFragments();
                if (fragments != null)
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof LazyFragment) {
                            LazyFragment lazyFragment = ((LazyFragment) fragment);
                            // Only children that are themselves shown and hinted visible follow
                            // the parent, so a hidden child stays invisible.
                            if (!lazyFragment.isHidden() && lazyFragment.getUserVisibleHint()) {
                                lazyFragment.dispatchVisibility(visibile);
                            }
                        }
                    }
            }
        }

        if (visibile) {
            // On the first show needsFirstLoad is true, so enableLazyLoad runs and then onVisible;
            // every later show calls only onVisible.
            if (needsFirstLoad) {
                needsFirstLoad = false;
                enableLazyLoad();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 关闭loading框
     */
    public void dismissLoading(){
        Activity activity = getActivity();
        if(activity != null && activity instanceof BaseActivity && !activity.isFinishing()){
            ((BaseActivity)activity).dismissProgressDialog();
        }
    }

    /**
     * 显示loading
     * @param strResId
     */
    public void showLoading(int strResId) {
        showLoading(strResId, false);
    }

    /**
     * 显示loading
     * @param strResId
     * @param cancelatle
     */
    public void showLoading(int strResId, boolean cancelatle) {
        showLoading(getString(strResId), cancelatle);
    }

    public void showLoading(String str) {
        showLoading(str, false);
    }

    /**
     * 显示loading
     * @param str
     * @param cancelatle
     */
    public void showLoading(String str, boolean cancelatle) {
        FragmentActivity fragmentActivity = getActivity();
        // Does nothing when the host is not a BaseActivity, including when the fragment is
        // detached and getActivity() is null.
        if (fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).showProgressDialog(str, cancelatle);
        }
    }

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first show needs this fragment, and its parent if nested, to be shown and hinted
        // visible.
        if (!isHidden() && userVisible) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment == null || parentFragment.getUserVisibleHint() && !parentFragment.isHidden()) {
                skipNextDispatch = false;
                dispatchVisibility(true);
            }
        }
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            supportVisible = savedInstanceState.getBoolean(SUPPORT_VISIBLE_KEY);
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // Closes any loading dialog, which belongs to the activity and could otherwise stay up
        // after this fragment is gone.
        dismissLoading();
        super.onDestroy();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before resume, a hidden change is not dispatched here; onResume checks isHidden and
        // dispatches then.
        if (isResumed()) {
            dispatchVisibility(!hidden);
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        // Dispatches a hide only if a show was dispatched, so a fragment paused while hidden gets
        // no extra onInvisible.
        if (supportVisible && !isHidden() && userVisible) {
            skipNextDispatch = false;
            dispatchVisibility(false);
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        Fragment parentFragment = getParentFragment();
        // needsFirstLoad rules out the first resume, whose show comes from onActivityCreated. A
        // true supportVisible prevents a duplicate show.
        if (!needsFirstLoad && !supportVisible && !isHidden() && userVisible
                && (parentFragment == null || parentFragment.getUserVisibleHint() && !parentFragment.isHidden())) {
            skipNextDispatch = false;
            dispatchVisibility(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume only the flag is stored, for onActivityCreated or onResume to use. After
        // resume only real changes dispatch: for example, a pager swiping to this page gives a
        // true hint while supportVisible is false, so onVisible runs once.
        userVisible = isVisibleToUser;
        if (isResumed()) {
            if (!supportVisible && isVisibleToUser) {
                dispatchVisibility(true);
            } else if (supportVisible && !isVisibleToUser) {
                dispatchVisibility(false);
            }
        }
    }

    protected boolean enableLazyLoad(){
        return true;
    }

    /**
     * fragment可见被调用
     */
    protected void onVisible(){}

    /**
     * fragment隐藏
     */
    protected void onInvisible(){}
}
