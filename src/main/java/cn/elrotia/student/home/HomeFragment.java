/*
 * Shows the home screen: a pull-to-refresh, paged list of topic articles from InfoRepository, with
 * two header rows above it. The first header row holds four entry tiles. setupList builds one
 * LoadMoreAdapter that chooses layouts for headers, items and loading states, requests pages, and
 * binds each article's cover, title and wrapping tag list. The same adapter routes item taps to
 * the detail screen. Tile taps reach onClick, which drops rapid repeats and checks login and
 * network before opening a section. ButterKnife must bind the views in onCreateView before
 * onViewCreated calls setupList, because the adapter uses both bound views.
 */
package cn.elrotia.student.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.base.BaseLazyFragment;
import cn.elrotia.common.list.CommonViewHolder;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.common.util.ClickThrottle;
import cn.elrotia.student.R;
import cn.elrotia.student.dreamland.DreamLandActivity;
import cn.elrotia.student.info.EssenceActivity;
import cn.elrotia.student.info.api.Info;
import cn.elrotia.student.info.api.InfoLabel;
import cn.elrotia.student.info.api.InfoRepository;
import cn.elrotia.student.seastars.SeaStartsActivity;
import cn.elrotia.student.user.image.ImageLoader;
import cn.elrotia.student.util.LoginNetworkChecker;
import cn.elrotia.student.worldtopic.WorldTopicActivity;
import cn.elrotia.student.worldtopic.WorldTopicDetailActivity;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;

import java.util.List;

public class HomeFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Handle returned by ButterKnife.bind in onCreateView; onDestroyView releases it so the bound
     * view fields are cleared when the view goes away.
     */
    private Unbinder unbinder;

    @BindView(R.id.info_more_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.swiperefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    private LoadMoreAdapter<Info> listAdapter;

    public static HomeFragment newInstance() {

        return new HomeFragment();
    }

    /**
     * Header positions from getHeaderLayoutId and bindHeaderViewHolder are compared with these
     * values, so header 0 gets the classroom layout and header 1 the matrix layout.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_LOADING = 2;
    public static final int VIEW_TYPE_PUBLISHED = 1;
    /**
     * Shares the value 2 with VIEW_TYPE_LOADING; articles whose coverType is false get this type
     * and use the same item layout as published ones.
     */
    private static final int VIEW_TYPE_DEFAULT = 2;

    private void setupList() {

        listAdapter = new LoadMoreAdapter<Info>()
        {

            @Override
            public Observable<List<Info>> requestPage(int page, int pageSize) {
                // Keeps the page at 1 or more, so a request for page 0 or a negative page loads
                // page 1; larger pages pass through unchanged. No label filter is passed, hence
                // the null argument.
                int nextPage = page;

                if(page < 1)
                    nextPage = 1;

                return InfoRepository.getInstance().loadTopicArticles(nextPage, pageSize, null);
            }

            @Override
            public int getHeaderLayoutId(int viewType) {

                // Header 0 maps to the classroom layout and header 1 to the matrix layout; any
                // other value falls back to the base adapter's layout for header type 0.
                switch (viewType)
                {
                    case VIEW_TYPE_HEADER:
                        return R.layout.famous_fragment_classroom;
                    case VIEW_TYPE_PUBLISHED:
                        return R.layout.head_master_matrix_no_view;
                }

                return super.getHeaderLayoutId(VIEW_TYPE_HEADER);
            }

            @Override
            public int getHeaderCount() {
                // Two header rows always come before the articles, which is why both header values
                // above are reached.
                return 2;
            }

            @Override
            public int getLoadingLayoutId(boolean firstLoading) {
                return R.layout.recycler_default_loading_bottom_50;
            }

            @Override
            public int getEmptyLayoutId(boolean firstLoading) {
                return R.layout.info_empty_layout;
            }

            @Override
            public void bindEmptyViewHolder(CommonViewHolder holder, boolean firstLoading) {
                super.bindEmptyViewHolder(holder, firstLoading);

                holder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
                holder.setText(R.id.empty_hint, getString(R.string.content_is_empty));
            }

            @Override
            public int getErrorLayoutId() {
                // A failed load shows the same footer layout that getLoadMoreLayoutId returns.
                return R.layout.recycler_default_loading_more_bottom_50;
            }

            @Override
            public int getLoadMoreLayoutId() {
                return R.layout.recycler_default_loading_more_bottom_50;
            }

            @Override
            public int getNoMoreLayoutId() {
                return R.layout.famous_classroom_recommend_dream_item_footer;
            }

            @Override
            public int getLayoutIdForViewType(int viewType) {
                if (viewType == VIEW_TYPE_PUBLISHED) {
                    return R.layout.item_home_world_info;
                } else if (viewType == VIEW_TYPE_DEFAULT) {
                    return R.layout.item_home_world_info;
                }

                return super.getLayoutIdForViewType(viewType);
            }

            @Override
            public int getItemViewType(int position) {

                // An item whose coverType is true gets VIEW_TYPE_PUBLISHED (1) and any other item
                // gets VIEW_TYPE_DEFAULT (2); a null item falls back to the base adapter's type.
                // Both types resolve to item_home_world_info in getLayoutIdForViewType.
                Info info = getItem(position);
                if (info != null){
                    if (info.coverType == true)
                        return VIEW_TYPE_PUBLISHED;
                    else
                        return VIEW_TYPE_DEFAULT;
                }

                return super.getItemViewType(position);
            }

            @Override
            public void bindHeaderViewHolder(CommonViewHolder holder, int headPos) {
                // Only header 0 contains the four entry tiles, so header 1 binds nothing.
                if (headPos == VIEW_TYPE_HEADER) {
                    bindHeaderClicks(holder);
                }
            }

            @Override
            public void bindItemViewHolder(CommonViewHolder<Info> holder, int position) {

                Info info = getItem(position);

                ImageView coverView = (ImageView) holder.getView(R.id.cover_img);
                // The cover loads with a placeholder drawable and an overlay size taken from the
                // dp_5 dimension, truncated to whole pixels by the int cast.
                ImageLoader.getInstance().loadWithOverlays(getActivity(),
                        coverView,
                        info.cover,
                        R.drawable.default_big_hui,
                        (int)getResources().getDimension(R.dimen.dp_5)
                );

                holder.setText(R.id.title,info.title);
                // 设置标签列表
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.label_recycler);
                // A new FlexboxLayoutManager and label adapter are created on every bind, so a
                // recycled row shows the current article's labels, not the previous article's. The
                // labels flow in a row and wrap to a new line when the width runs out.
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP);
                recyclerView.setLayoutManager(flexboxLayoutManager);
                recyclerView.setAdapter(new LoadMoreAdapter<InfoLabel>(R.layout.world_topic_item_label, info.labels) {

                    @Override
                    public void bindItemViewHolder(CommonViewHolder<InfoLabel> holder, int position) {
                        String content;
                        // Labels that are null or have an empty name are skipped, and the label
                        // view keeps whatever text its layout or an earlier binding gave it.
                        if(getItem(position) != null && !TextUtils.isEmpty(getItem(position).name)) {
                            content = getItem(position).name;
                            TextView textView = (TextView) holder.getView(R.id.label_content);
                            textView.setText(content);
                        }
                    }

                });

            }
        };

        listAdapter.setSwipeRefreshLayout(mRefreshLayout);
        listAdapter.attachRecyclerView(mRecyclerView, true);
        // Page size and load-more are set before retry, so the first request that retry makes
        // already asks for 8 items.
        listAdapter.setPageSize(8);
        listAdapter.setLoadMoreEnabled(true);
        // 开始加载首页
        listAdapter.retry();

        // Item 点击事件
        listAdapter.setOnItemClickListener(new CommonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The tapped article and its adapter position are passed on; 0 is the fixed last
                // argument for this screen.
                Info info = listAdapter.getItem(position);

                WorldTopicDetailActivity.start(getActivity(), info, position, 0);
            }
        });

        // 下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh is handed to the adapter, which was given this same SwipeRefreshLayout
                // above.
                listAdapter.onRefresh();
            }
        });
    }

    private void bindHeaderClicks(CommonViewHolder holder) {
        // If any tile lookup throws, the stack trace is printed and the remaining tiles get no
        // listener; the list still binds.
        try {
            holder.getView(R.id.home_dream).setOnClickListener(HomeFragment.this);
            holder.getView(R.id.home_world_headlines).setOnClickListener(HomeFragment.this);
            holder.getView(R.id.home_knowledge_essence).setOnClickListener(HomeFragment.this);
            holder.getView(R.id.home_study_circle).setOnClickListener(HomeFragment.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Taps inside the short throttle window are dropped before any branch runs, so one burst
        // of taps opens a screen at most once.
        if(ClickThrottle.isShortThrottled())
        {
            return;
        }

        switch (v.getId()) {
            // Every tile runs the login and network check first; if the check fails, the method
            // returns without opening anything.
            case R.id.home_knowledge_essence:

                if(!LoginNetworkChecker.checkLoginAndNetwork(getActivity()))
                {
                    return;
                }

                EssenceActivity.startActivity(getContext());
                break;
            case R.id.home_study_circle:

                if(!LoginNetworkChecker.checkLoginAndNetwork(getActivity()))
                {
                    return;
                }
                SeaStartsActivity.startActivity(getActivity());
                break;
            case R.id.home_world_headlines:

                if(!LoginNetworkChecker.checkLoginAndNetwork(getActivity()))
                {
                    return;
                }

                WorldTopicActivity.startActivity(getActivity(), 0);
                break;
            case R.id.home_dream:

                if(!LoginNetworkChecker.checkLoginAndNetwork(getActivity()))
                {
                    return;
                }

                DreamLandActivity.startActivity(getActivity());
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain info_more_recycler and swiperefreshLayout, which ButterKnife
        // binds into the fields here.
        View view = inflater.inflate(R.layout.include_world_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a call to onDestroyView when onCreateView never bound anything.
        if(this.unbinder != null)
        this.unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupList runs only while the fragment is attached, because the adapter calls getString,
        // getResources and getActivity.
        if(isAdded())
        {
            setupList();
        }
    }
}
