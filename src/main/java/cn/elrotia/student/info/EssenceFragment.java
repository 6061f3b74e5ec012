/*
 * Lists articles in a swipe-refreshable RecyclerView through EssenceAdapter, using a subject from
 * the arguments and three filter holders. Data loads once, when the view exists and the fragment
 * first becomes visible. Tapping an item opens EssenceDetailActivity with that Info. The string
 * "refresh_essence_list" on RxBus reapplies the list settings and scrolls to the top; the
 * subscription lasts until onDestroyView.
 */
package cn.elrotia.student.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.list.CommonViewHolder;
import cn.elrotia.common.util.ClickThrottle;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.common.LazyFragment;
import cn.elrotia.student.info.api.StringHolder;
import cn.elrotia.student.info.api.Info;
import cn.elrotia.student.info.api.SubJectBean;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.util.LoginNetworkChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EssenceFragment extends LazyFragment {
    @BindView(R.id.article_topics_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.app_error_body)
    View appErrorBody;
    private EssenceAdapter adapter;
    /**
     * "-1" in a filter holder means no filter; setupList sends it as an empty string.
     */
    private final StringHolder firstFilter = new StringHolder("-1");
    private final StringHolder secondFilter = new StringHolder("-1");
    private final StringHolder thirdFilter = new StringHolder("-1");
    /**
     * Read from the EXTRA_BEAN argument; setupList writes the transient filter fields into it
     * before handing it to the adapter.
     */
    private SubJectBean subjectBean;
    public static final String EXTRA_BEAN = "extra_bean";

    /**
     * Together, these three flags gate tryLoadData: the view is ready, it is visible to the user,
     * and it has not been loaded yet.
     */
    private boolean isViewCreated;
    private boolean isUserVisible;
    private boolean hasLoaded;
    /**
     * The RxBus subscription, stored in onSubscribe and disposed in onDestroyView or when
     * subscribing again.
     */
    private Disposable disposable;

    private Unbinder unbinder;

    public static EssenceFragment newInstance() {
        EssenceFragment fragment = new EssenceFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_info_article_topics, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }

        // Disposing here stops refresh events once unbind has set the views to null.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        if (getArguments() != null) {
            subjectBean = getArguments().getParcelable(EXTRA_BEAN);
        }

        adapter = new EssenceAdapter(getActivity());
        // The adapter works in pages of 10 items.
        adapter.setPageSize(10);
        adapter.attachRecyclerView(mRecyclerView, true);
        setupList();
        subscribeRefresh();
    }

    /**
     * The visibility hint can arrive before or after the view exists; tryLoadData ignores the call
     * until both conditions hold.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        tryLoadData();
    }

    private void setupList() {
        // When offline, only the error body changes and the adapter keeps its previous settings.
        if (!NetworkUtils.isNetworkConnectedAndAvailable(getActivity())) {
            if (appErrorBody != null) appErrorBody.setVisibility(View.VISIBLE);
            return;
        } else {
            if (appErrorBody != null) appErrorBody.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new EssenceAdapter(getActivity());
            adapter.setLoadMoreEnabled(true);
            adapter.setPageSize(10);
            adapter.attachRecyclerView(mRecyclerView, true);
        }

        // For example, firstFilter "-1" and secondFilter "math" give transientTitle "" and
        // transientExcerpt "math".
        subjectBean.transientTitle = "-1".equals(firstFilter.text) ? "" : firstFilter.text;
        subjectBean.transientExcerpt = "-1".equals(secondFilter.text) ? "" : secondFilter.text;
        subjectBean.transientTag = "-1".equals(thirdFilter.text) ? "" : thirdFilter.text;

        adapter.setSubject(subjectBean);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.setOnItemClickListener(new CommonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap needs login and network, and it is dropped while the short click throttle
                // is active.
                if (!LoginNetworkChecker.checkLoginAndNetwork(getActivity())) return;
                if (ClickThrottle.isShortThrottled()) return;
                Info info = (Info) adapter.getItem(position);
                EssenceDetailActivity.start(getActivity(), info);
            }
        });
    }

    /**
     * Runs at most once per fragment instance: it calls adapter.retry to load, and hasLoaded then
     * blocks any repeat.
     */
    private void tryLoadData() {
        if (!isViewCreated || !isUserVisible || hasLoaded) return;
        adapter.retry();
        hasLoaded = true;
    }

    /**
     * Disposes any earlier subscription, so only one listener is active at a time.
     */
    private void subscribeRefresh() {
        if (disposable != null) {
            disposable.dispose();
        }

        RxBus.getInstance().toTypedObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    @RequiresApi(api = 17)
                    public void onNext(String refresh) {
                        // Other strings on the bus are ignored. Errors while rebuilding are caught
                        // and printed, so they do not reach the observer's error path.
                        if (refresh.equals("refresh_essence_list")) {
                            try {
                                setupList();
                                mRecyclerView.scrollToPosition(0);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                });
    }
}
