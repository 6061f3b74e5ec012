/*
 * Lists the articles of one type in a swipe-refreshable RecyclerView, ten per page. Each row has a
 * cover, a title and a wrapping label list, and tapping a row opens WorldTopicDetailActivity.
 * onViewCreated builds the adapter, tries the first load and subscribes to two RxBus streams.
 * loadDataIfReady starts loading only once both the view exists and setUserVisibleHint has
 * reported visibility, whichever comes last. Comment events change the comment count of the
 * matching row in place, and a login message refreshes the list. onDestroyView resets the load
 * flags, unbinds the views and disposes both bus subscriptions.
 */
package cn.elrotia.student.worldtopic;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.R;
import cn.elrotia.student.common.LazyFragment;
import cn.elrotia.student.info.api.Info;
import cn.elrotia.student.info.api.InfoLabel;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.user.image.ImageLoader;
import cn.elrotia.student.worldtopic.api.bean.RefreshCommentEvent;
import cn.elrotia.student.worldtopic.data.WorldTopicRepository;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WorldTopicFragment extends LazyFragment {

    /**
     * Rebuilt on each onViewCreated; pages through WorldTopicRepository and also draws the empty,
     * error, loading and footer rows.
     */
    private LoadMoreAdapter<Info> adapter;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.info_more_recycler)
    RecyclerView mWorldTopicRv;
    private Disposable refreshDisposable;
    private Disposable loginDisposable;
    /**
     * These argument keys are instance fields, not static constants. newInstance puts no
     * arguments, so typeId stays null unless arguments are set elsewhere.
     */
    public final String bundleTypeId = "bundle_type_id";

    private String typeId;
    public final String bundleTypeName = "bundle_type_name";

    /**
     * viewCreated, visibleToUser and dataLoaded together decide in loadDataIfReady whether the
     * first page is requested.
     */
    private boolean visibleToUser;
    private boolean viewCreated;
    private boolean dataLoaded;

    private Unbinder unbinder;
    public final String bundleTypeIndex = "bundle_type_index";
    /**
     * Compared with each comment event's type index, so updates only touch this page's list.
     */
    private int typeIndex;

    public static WorldTopicFragment newInstance() {
        return new WorldTopicFragment();
    }

    private void setupAdapter() {
        // Without arguments, typeId keeps its current value and typeIndex stays 0. With arguments
        // that lack the index key, typeIndex becomes -1.
        if (getArguments() != null) {
            typeId = getArguments().getString(bundleTypeId);
            typeIndex = getArguments().getInt(bundleTypeIndex, -1);
        }
        adapter = new LoadMoreAdapter<Info>(R.layout.item_home_world_info) {

            @Override
            public Observable<List<Info>> requestPage(int page, int pageSize) {
                // Pages below 1 are clamped, e.g. a request for page 0 asks the repository for
                // page 1.
                int newPage = page < 1 ? 1 : page;
                return WorldTopicRepository.getInstance().getInfoList(typeId, newPage, pageSize);
            }

            @Override
            public void bindEmptyViewHolder(CommonViewHolder holder, boolean error) {
                // Keeps the default empty binding, then sets this list's empty image and a fixed
                // hint text.
                super.bindEmptyViewHolder(holder, error);
                holder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
                holder.setText(R.id.empty_hint,"当前暂无文章");
            }

            @Override
            public void bindErrorViewHolder(CommonViewHolder holder) {
                super.bindErrorViewHolder(holder);
                ((TextView) holder.getView(R.id.load_retry)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.retry();
                    }
                });
            }

            @Override
            public void bindLoadingViewHolder(CommonViewHolder holder, int position) {
                super.bindLoadingViewHolder(holder, position);
                // With fewer items than one page, the loading footer hides its spinner and text: 9
                // items hide them, 10 items show them.
                if (adapter.getItems().size() < 10) {
                    holder.setVisible(R.id.progress_view, false);
                    holder.setVisible(R.id.tv_content, false);
                } else {
                    holder.setVisible(R.id.progress_view, true);
                    holder.setVisible(R.id.tv_content, true);
                }
            }

            @Override
            public void bindNoMoreViewHolder(CommonViewHolder holder) {
                super.bindNoMoreViewHolder(holder);
                // The "no more" text shows only once at least 20 items, two full pages, are
                // loaded; a shorter list ends with an empty, hidden footer.
                if(adapter.getItems().size()>=20){
                    holder.setText(R.id.tv_content,getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content,true);
                }else{
                    holder.setText(R.id.tv_content,"");
                    holder.setVisible(R.id.tv_content,false);
                }
            }

            @Override
            public int getLoadingLayoutId(boolean empty) {
                return R.layout.recycler_default_loading;
            }

            @Override
            public int getNoMoreLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.app_error_layout;
            }

            @Override
            public int getEmptyLayoutId(boolean error) {
                return R.layout.info_empty_layout;
            }

            @Override
            public int getLoadMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }

            @Override
            public void bindItemViewHolder(CommonViewHolder<Info> holder, int position) {

                Info info = getItem(position);

                final ImageView coverImg = (ImageView) holder.getView(R.id.cover_img);
                // Cover loaded with overlays, the default_big_hui placeholder and the dp_5
                // dimension truncated to int pixels.
                ImageLoader.getInstance().loadWithOverlays(getActivity(), coverImg, info.cover, R.drawable.default_big_hui,
                        (int) (getResources().getDimension(R.dimen.dp_5)));
                holder.setText(R.id.title, info.title);
                // A new Flexbox manager and label adapter are made on every bind, so a recycled
                // row's labels are fully replaced by the current item's labels.
                final RecyclerView labelRv = (RecyclerView) holder.getView(R.id.label_recycler);
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP);
                labelRv.setLayoutManager(flexboxLayoutManager);
                LoadMoreAdapter<InfoLabel> mInfoLabelAdapter = new LoadMoreAdapter<InfoLabel>(R.layout.world_topic_item_label, info.labels) {

                    @Override
                    public void bindItemViewHolder(CommonViewHolder<InfoLabel> holder, int position) {
                        // Binding is skipped for a null label or one with an empty name.
                        if (getItem(position) != null && !TextUtils.isEmpty(getItem(position).name)) {

                            String name = getItem(position).name;
                            ((TextView) holder.getView(R.id.label_content)).setText(name);
                        }
                    }
                };
                labelRv.setAdapter(mInfoLabelAdapter);
            }
        };
        // Load-more is on, with a page size of 10, the same 10 that bindLoadingViewHolder compares
        // against.
        adapter.setLoadMoreEnabled(true);
        adapter.setPageSize(10);
        adapter.attachRecyclerView(mWorldTopicRv, true);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        // Pull-to-refresh reloads through retry, the same call used for the first load.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.retry();
            }
        });

        adapter.setOnItemClickListener(new CommonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Info info = adapter.getItem(position);
                // Passes the clicked item, its adapter position and from = 0; the detail screen
                // reads only the Info.
                WorldTopicDetailActivity.start(getActivity(), info, position, 0);
            }
        });
    }

    /**
     * Loads at most once per created view, and only once the view exists and the page is
     * visible. dataLoaded is reset only when the view is destroyed, so later visibility changes do not reload.
     */
    private void loadDataIfReady() {
        // Example: if the view is created while the page is hidden, the call from onViewCreated
        // returns here; the later setUserVisibleHint(true) then calls retry.
        if (!viewCreated || !visibleToUser || dataLoaded) {
            return;
        }
        adapter.retry();
        dataLoaded = true;
    }

    private void subscribeCommentRefresh() {
        // onViewCreated calls this for every new view, so the previous subscription is disposed
        // first to avoid receiving each event twice.
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        // No subscription is made without an adapter, since the handler reads adapter items.
        if (adapter == null) {
            return;
        }

        // Events are delivered on the main thread, so onNext can change adapter items and notify
        // the adapter directly.
        RxBus.getInstance().toTypedObservable(RefreshCommentEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<RefreshCommentEvent>() {
                    @Override
                    public void onNext(RefreshCommentEvent commentEvent) {
                        // Acts only when the type string matches, the event's type index equals
                        // typeIndex, the event's position holds an item, and that item's articleId
                        // equals the event's article id.
                        if (TextUtils.equals("refresh_world_topic_comment", commentEvent.getType()) && commentEvent.getTypeIndex() == typeIndex && adapter.getItem(commentEvent.getPosition()) != null && TextUtils.equals(commentEvent.getArticleId(), adapter.getItem(commentEvent.getPosition()).articleId)) {
                            if (commentEvent.isDeleted()) {
                                // A deletion decrements the count but never below zero (2 becomes
                                // 1, 0 stays 0); an addition always increments.
                                if (adapter.getItem(commentEvent.getPosition()).commentCount > 0) {
                                    adapter.getItem(commentEvent.getPosition()).commentCount -= 1;
                                }
                            } else {
                                adapter.getItem(commentEvent.getPosition()).commentCount += 1;
                            }
                            // Only the changed row is rebound.
                            adapter.notifyItemChanged(commentEvent.getPosition());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        refreshDisposable = d;
                    }
                });
    }

    private void subscribeLoginSuccess() {
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }

        // Receives every String posted on the bus; only "login_success" causes a refresh.
        RxBus.getInstance().toTypedObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<String>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void onNext(String loginMsg) {
                        if (loginMsg.equals("login_success")) {
                            // The refresh is skipped when the fragment is detached or no adapter
                            // exists yet.
                            if (!isDetached() && adapter != null) {
                                adapter.onRefresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginDisposable = d;
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_world_topic, container, false);
        // Only views are bound here; the adapter is set up in onViewCreated, after mWorldTopicRv
        // and mRefreshLayout are bound.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags lets the next created view load its first page again.
        viewCreated = false;
        dataLoaded = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before loadDataIfReady so that call can load when the page is already visible.
        viewCreated = true;
        // Must come first: loadDataIfReady calls adapter.retry, and subscribeCommentRefresh does
        // not subscribe while adapter is null.
        setupAdapter();
        loadDataIfReady();
        subscribeCommentRefresh();
        subscribeLoginSuccess();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can arrive before the view exists; loadDataIfReady then waits until
        // onViewCreated sets viewCreated.
        visibleToUser = isVisibleToUser;
        loadDataIfReady();
    }
}
