/*
 * Feeds a RecyclerView from a flat item list, optional header rows and at most one trailing status
 * row (loading, load more, no more, empty or error), chosen by footerState. loadPage subscribes to
 * requestPage on the io scheduler and handles results on the main thread in onLoadSuccess or
 * onLoadFailure, which update the items, the footer state and the refresh indicator.
 * attachRecyclerView adds a scroll listener that calls loadPage as the list scrolls, and
 * setSwipeRefreshLayout sends pull-to-refresh to refresh(). getItemCount, getItemViewType,
 * getLayoutIdForViewType and onBindViewHolder all decide rows from footerState and whether the
 * matching layout id is nonzero, so they must change together. Call setSwipeRefreshLayout before
 * attachRecyclerView, or the scroll-up callback is never installed.
 */
package cn.elrotia.common.list;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.elrotia.common.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * 加载更多的基类
 * </p>
 * 使用步骤：
 * <ol>
 * <li>重写 requestPage</li>
 * <li>setSwipeRefreshLayout</li>
 * <li>setLoadMoreEnabled</li>
 * </ol>
 *
 * @param <T> 列表项的类型
 * @see #requestPage(int, int)
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<CommonViewHolder<T>> {
  /**
   * 正在加载
   */
  public static final int STATE_LOADING = 1;
  /**
   * 没有更多页了
   */
  public static final int STATE_NO_MORE = 4;
  /**
   * 整个列表为空
   */
  public static final int STATE_EMPTY = 2;
  /**
   * 加载失败
   */
  public static final int STATE_LOAD_FAILED = 6;
  /**
   * 第一次加载数据
   */
  public static final int STATE_INITIAL = 5;
  /**
   * 网络超时或无法连接
   */
  public static final int STATE_TIMEOUT = 7;
  /**
   * 刷新没有数据时，显示错误布局
   */
  public static final int STATE_ERROR = 3;
  public static final int NO_HEADER = 0;
  /**
   * 错误布局中点击后重新加载的View的tag
   */
  public static final String ERROR_REFRESH_TAG = "tag_error_refresh";
  /**
   * 请求第一页的数据
   */
  private static final int PAGE_FIRST = -1;
  /**
   * 正在下拉刷新
   */
  public static final int PAGE_REFRESH = -2;
  /**
   * 可以加载更多
   */
  public static final int STATE_LOAD_MORE = 0;
  /**
   * The status view types are negative, so they never clash with 0, which getItemViewType returns
   * for ordinary item rows.
   */
  private static final int VIEW_TYPE_LOADING = -1000;
  private static final int VIEW_TYPE_EMPTY = -1001;
  private static final int VIEW_TYPE_ERROR = -1002;
  private static final int VIEW_TYPE_LOAD_MORE = -1003;
  private static final int VIEW_TYPE_NO_MORE = -1004;
  /**
   * Header view types count down from this base: the header at position p gets -2000 - p, and
   * getLayoutIdForViewType reverses it. For example, header 2 gets -2002, and -2000 - (-2002)
   * gives index 2 back.
   */
  private static final int VIEW_TYPE_HEADER_BASE = -2000;
  /**
   * Adapter positions are the header count plus the index in this list; every notify call adds
   * getHeaderCount() for that reason.
   */
  private final List<T> items = new ArrayList<>();
  /**
   * Created lazily by subscribePage, then disposed and nulled on detach so that pending results
   * stop reaching the adapter.
   */
  private CompositeDisposable requestDisposable;
  private CommonViewHolder.OnItemClickListener onItemClickListener;
  private CommonViewHolder.OnItemLongClickListener onItemLongClickListener;

  @LayoutRes
  private int defaultLayoutId;
  private SwipeRefreshLayout refreshLayout;
  /**
   * Cached from the first bound error row by its tag. setRefreshing disables it while a request
   * shows progress, so repeated taps cannot start a second retry.
   */
  private View errorView;
  /**
   * Set only when attached with loadMore true. It tracks the page number, which onLoadFailure
   * steps back so the failed page is requested again.
   */
  private LoadMoreScrollListener scrollListener;
  private CommonViewHolder.OnItemMovedListener onLoadMoreListener;
  private CommonViewHolder.OnItemSwipedListener onRetryListener;
  /**
   * STATE_INITIAL matches no case in getItemCount or getItemViewType, so no status row is shown
   * until the first state change.
   */
  private int footerState = STATE_INITIAL;
  private int errorCode = STATE_INITIAL;
  private boolean loadMoreEnabled = false;
  /**
   * Passed to requestPage. A page with at least this many items is taken to mean more pages may
   * follow.
   */
  private int pageSize = 20;
  /**
   * False from refresh or loadData until a page succeeds. It is passed to getLoadingLayoutId and
   * getEmptyLayoutId, so a subclass can pick different layouts before and after the first load.
   */
  public boolean loaded = false;
  /**
   * When true, loadData shows the refresh indicator even for non-pull loads such as retry.
   */
  private boolean keepRefreshing = false;

  public LoadMoreAdapter() {
  }

  /**
   * The view argument is unused; a tap reloads the first page through retry.
   */
  private void onErrorClick(View errorView) {
    retry();
  }

  /**
   * 请求数据成功处理
   *
   * @param page  页码
   * @param items 数据列表的新增部分
   */
  private void onLoadSuccess(int page, List<T> items) throws Exception {
    // Zero clears the code left by an earlier failure.
    setErrorCode(0);
    // PAGE_FIRST and PAGE_REFRESH are negative, so their result replaces the list instead of being
    // appended. For page 3, the old rows stay.
    if (page < 0 && !this.items.isEmpty()) {
      this.items.clear();
      notifyDataSetChanged();
    }
    loaded = true;
    appendItems(items);
    // With pageSize 20, a page of 20 keeps the load-more row. A page of 7 switches to no-more, or
    // to empty if the list is still empty.
    updateLoadMoreState(items.size() >= pageSize);
    setRefreshing(false);
  }

  private void onLoadFailure(Throwable t) throws Exception {
    String errMsg = t.getMessage();

    // Unknown-host and connect failures count as STATE_TIMEOUT, the same as any message containing
    // one of the timeout spellings. Everything else becomes STATE_LOAD_FAILED.
    if (t instanceof UnknownHostException || t instanceof ConnectException) {
      setErrorCode(STATE_TIMEOUT);
    } else if (!TextUtils.isEmpty(errMsg) &&
        (errMsg.contains("time out") || errMsg.contains("timeout") || errMsg.contains("Time Out"))) {
      //网络超时
      setErrorCode(STATE_TIMEOUT);
    } else {
      setErrorCode(STATE_LOAD_FAILED);
    }
    // With no rows, the whole list turns into the error row and is fully redrawn. With rows, the
    // page counter steps back and the last row, the footer, returns to load-more.
    if (items.size() <= 0) {
      setFooterState(STATE_ERROR);
      notifyDataSetChanged();
    } else {
      if (scrollListener != null) {
        scrollListener.decrementPage();
      }
      setFooterState(STATE_LOAD_MORE);
      notifyItemChanged(getItemCount() - 1);
    }
    setRefreshing(false);
  }

  /**
   * The footer leaves the loading state before the empty check, so a page with no rows still ends
   * loading; updateLoadMoreState then makes the final choice. Footer changes here are not notified
   * on their own.
   */
  public void appendItems(List<T> newItems) {
    if (footerState != STATE_NO_MORE) {
      setFooterState(STATE_LOAD_MORE);
    }
    if (newItems.isEmpty()) return;
    // This is the adapter position of the first new row. With 2 headers and 5 items, it is 7.
    int position = items.size() + getHeaderCount();
    items.addAll(newItems);
    // Rows added to an empty list replace the footer, which would otherwise stay the layout's
    // anchor and keep the list scrolled to its end.
    if (position == getHeaderCount()) notifyDataSetChanged();
    else notifyItemRangeInserted(position, newItems.size());
  }

  /**
   * Matches by equals, so the first equal item is replaced. A missing item gives index -1, which
   * List.set rejects with an exception.
   */
  public void replaceItem(T oldItem, T newItem) {
    int index = items.indexOf(oldItem);
    setItemAt(index, newItem);
  }

  /**
   * Works the same way as appendItems.
   */
  public void appendNewItems(List<T> newItems) {
    if (footerState != STATE_NO_MORE) {
      setFooterState(STATE_LOAD_MORE);
    }
    if (newItems.isEmpty()) return;
    final int position = items.size() + getHeaderCount();
    items.addAll(newItems);
    // Rows added to an empty list replace the footer, which would otherwise stay the layout's
    // anchor and keep the list scrolled to its end.
    if (position == getHeaderCount()) notifyDataSetChanged();
    else notifyItemRangeInserted(position, newItems.size());
  }

  /**
   * 设置是否需要加载更多
   *
   * @param loadMoreEnabled 是否需要加载更多
   */
  public void setLoadMoreEnabled(boolean loadMoreEnabled) {
    // When false, the base loading, load-more and no-more layouts return 0, so getItemCount adds
    // no row for those states.
    this.loadMoreEnabled = loadMoreEnabled;
  }

  /**
   * 检查是否有这个项目
   *
   * @param item 要找的key
   * @return 是否找到的标志
   */
  public boolean containsItem(T item) {
    return items.contains(item);
  }

  public void setKeepRefreshing(boolean keepRefreshing) {
    this.keepRefreshing = keepRefreshing;
  }

  /**
   * Override to show an empty row. While this returns 0, STATE_EMPTY adds no row.
   */
  public
  @LayoutRes
  int getEmptyLayoutId(boolean loaded) {
    return 0;
  }

  /**
   * A null or empty list switches to the empty state. Otherwise, a no-more state reached earlier
   * is kept.
   */
  public void setItems(List<T> newItems) {
    items.clear();
    if (newItems == null || newItems.isEmpty()) {
      setFooterState(STATE_EMPTY);
      notifyDataSetChanged();
      return;
    }
    items.addAll(newItems);
    if (footerState != STATE_NO_MORE) {
      setFooterState(STATE_LOAD_MORE);
    }
    notifyDataSetChanged();
  }

  /**
   * Override to show an error row. bindErrorViewHolder looks in that layout for a view tagged
   * ERROR_REFRESH_TAG to use as the retry button.
   */
  public
  @LayoutRes
  int getErrorLayoutId() {
    return 0;
  }

  /**
   * Only stores the code; nothing is redrawn.
   */
  public void setErrorCode(int errorCode) {
    if (this.errorCode != errorCode) {
      this.errorCode = errorCode;
    }
  }

  /**
   * Override to add header rows. Every position calculation in this class adds or subtracts this
   * count.
   */
  public int getHeaderCount() {
    return 0;
  }

  public void setOnItemClickListener(CommonViewHolder.OnItemClickListener itemClickListener) {
    this.onItemClickListener = itemClickListener;
  }

  public
  @LayoutRes
  int getHeaderLayoutId(int position) {
    return 0;
  }

  public void setOnItemLongClickListener(CommonViewHolder.OnItemLongClickListener itemLongClickListener) {
    this.onItemLongClickListener = itemLongClickListener;
  }

  /**
   * Takes an adapter position and returns null for header and footer positions. With 1 header,
   * position 0 gives null and position 1 gives the first item.
   */
  public T getItem(int position) {
    position -= getHeaderCount();
    if (position < 0 || items.size() <= position)
      return null;
    return items.get(position);
  }

  public void setOnLoadMoreListener(CommonViewHolder.OnItemMovedListener onLoadMoreListener) {
    this.onLoadMoreListener = onLoadMoreListener;
  }

  /**
   * Header types are checked first. With 3 headers, -2001 maps to header 1. Item type 0 gives pos
   * -2000, which fails the range check and falls to defaultLayoutId.
   */
  public
  @LayoutRes
  int getLayoutIdForViewType(int viewType) {
    int pos = VIEW_TYPE_HEADER_BASE - viewType;
    if (pos >= 0 && pos < getHeaderCount()) {
      return getHeaderLayoutId(pos);
    }
    switch (viewType) {
      case VIEW_TYPE_LOADING:
        // Without a loading layout, control falls through to try the empty layout.
        int loadLayoutId = getLoadingLayoutId(loaded);
        if (loadLayoutId != 0) {
          return loadLayoutId;
        }
        // 没有加载布局时继续尝试空布局
      case VIEW_TYPE_EMPTY:
        int emptyLayoutId = getEmptyLayoutId(loaded);
        if (emptyLayoutId != 0) {
          return emptyLayoutId;
        }
        break;
      case VIEW_TYPE_ERROR:
        int errorLayoutId = getErrorLayoutId();
        if (errorLayoutId != 0) {
          return errorLayoutId;
        }
        break;
      case VIEW_TYPE_LOAD_MORE:
        int loadMoreLayoutId = getLoadMoreLayoutId();
        if (loadMoreLayoutId != 0) {
          return loadMoreLayoutId;
        }
        break;
      case VIEW_TYPE_NO_MORE:
        int noMoreLayoutId = getNoMoreLayoutId();
        if (noMoreLayoutId != 0) {
          return noMoreLayoutId;
        }
        break;
      default:
        break;
    }
    // Also the fallback for status types without a layout. When this is 0, onCreateViewHolder
    // builds a plain holder.
    return defaultLayoutId;
  }

  public void setOnRetryListener(CommonViewHolder.OnItemSwipedListener onRetryListener) {
    this.onRetryListener = onRetryListener;
  }

  /**
   * Returns the live list, so changes made through it send no notifications.
   */
  public List<T> getItems() {
    return items;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public
  @LayoutRes
  int getLoadMoreLayoutId() {
    return loadMoreEnabled ? R.layout.recycler_default_loading_more : 0;
  }

  /**
   * 设置RecyclerView的Adapter
   *
   * @param recyclerView 被设置Adapter的RecyclerView
   * @param loadMore     是否需要加载更多
   */
  public void attachRecyclerView(RecyclerView recyclerView, boolean loadMore) {
    // Always adds the image-load scroll listener.
    attachRecyclerViewWithOptions(recyclerView, loadMore, true);
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void attachRecyclerViewWithOptions(RecyclerView recyclerView, boolean loadMore, boolean loadImage) {
    // setAdapter triggers onAttachedToRecyclerView, which reads the layout manager, so set the
    // layout manager before calling this or grid status rows lose their full span.
    recyclerView.setAdapter(this);
    if (loadImage) {
      recyclerView.addOnScrollListener(new ImageLoadScrollListener());
    }
    if (loadMore) {
      // The listener reports page numbers to loadPage, which ignores calls while a page is already
      // loading.
      recyclerView.addOnScrollListener(scrollListener = new LoadMoreScrollListener(recyclerView) {
        @Override
        public void onLoadMore(int page) {
          LoadMoreAdapter.this.loadPage(page);
        }
      });
    }

    if (refreshLayout != null) {
      // Pull-to-refresh starts only when the list cannot scroll further up, that is, at the top.
      refreshLayout.setOnChildScrollUpCallback((parent1, child) -> recyclerView.canScrollVertically(-1));
    }
  }

  /**
   * @param loaded 是否已加载过数据
   */
  public
  @LayoutRes
  int getLoadingLayoutId(boolean loaded) {
    return loadMoreEnabled ? R.layout.recycler_default_loading : 0;
  }

  /**
   * 设置刷新状态
   *
   * @param isRefreshing 刷新状态
   */
  @CallSuper
  public void setRefreshing(boolean isRefreshing) {
    // Marked CallSuper: overrides must call it so the indicator and the error view stay in step.
    if (refreshLayout != null) {
      refreshLayout.setRefreshing(isRefreshing);
    }
    if (errorView != null) {
      errorView.setEnabled(!isRefreshing);
    }
  }

  public int getCurrentPage() {
    if (scrollListener != null) {
      return scrollListener.getPage();
    }
    // Without a scroll listener, a fixed -3 is returned, which differs from PAGE_FIRST and
    // PAGE_REFRESH.
    return -3;
  }

  /**
   * Stores the state only. Callers must notify the matching rows themselves.
   */
  public void setFooterState(int footerState) {
    if (this.footerState != footerState) {
      this.footerState = footerState;
    }
  }

  public
  @LayoutRes
  int getNoMoreLayoutId() {
    return loadMoreEnabled ? R.layout.recycler_default_no_more : 0;
  }

  /**
   * 设置下拉刷新实现
   */
  public void setSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
    // refreshLayout must not be null, since it is used at once.
    this.refreshLayout = refreshLayout;
    refreshLayout.setColorSchemeColors(0xff00_00ff, 0xff00_ff00, 0xffff_ff00, 0xffff_0000);
    refreshLayout.setDistanceToTriggerSync(300);
    refreshLayout.setProgressBackgroundColorSchemeColor(-1);
    // A pull runs refresh, which loads PAGE_REFRESH; its result replaces the list.
    refreshLayout.setOnRefreshListener(this::onRefresh);
  }

  public CommonViewHolder.OnItemMovedListener getOnLoadMoreListener() {
    return onLoadMoreListener;
  }

  public CommonViewHolder.OnItemSwipedListener getOnRetryListener() {
    return onRetryListener;
  }

  public int getPageSize() {
    return pageSize;
  }

  /**
   * A missing item gives -1 plus the header count; with 2 headers that is 1, a header position.
   */
  public int getItemPosition(T item) {
    return items.indexOf(item) + getHeaderCount();
  }

  public int getFooterState() {
    return footerState;
  }

  /**
   * 判断是否可以加载更多
   */
  public boolean hasMoreData() {
    // True in every state except STATE_NO_MORE, including empty and error.
    return footerState != STATE_NO_MORE;
  }

  /**
   * 刷新
   */
  public void refresh() {
    // Unlike loadData, this does not turn on the indicator, since the pull gesture is already
    // showing it.
    loaded = false;
    if (scrollListener != null) {
      scrollListener.resetPage();
    }
    loadPage(PAGE_REFRESH);
  }

  /**
   * 清空数据
   */
  public void clear() {
    // Does nothing on an empty list, so the footer state is left as it was.
    if (items.size() > 0) {
      items.clear();
      setFooterState(STATE_EMPTY);
      notifyDataSetChanged();
    }
  }

  /**
   * Only the footer row is redrawn, at header count plus item count; with 1 header and 10 items,
   * that is position 11. An empty list redraws everything, because the empty row replaces all
   * rows.
   */
  public void updateLoadMoreState(boolean hasMoreData) {
    if (hasMoreData && footerState != STATE_LOAD_MORE) {
      setFooterState(STATE_LOAD_MORE);
      notifyItemChanged(getHeaderCount() + items.size());
    } else if (!hasMoreData) {
      if (items.isEmpty()) {
        setFooterState(STATE_EMPTY);
        notifyDataSetChanged();
      } else {
        setFooterState(STATE_NO_MORE);
        notifyItemChanged(getHeaderCount() + items.size());
      }

    }
  }

  public void showLoadingFooter() {
    // loadPage uses STATE_LOADING as its in-flight flag, so this guard also avoids a redundant
    // notify.
    if (footerState != STATE_LOADING) {
      setFooterState(STATE_LOADING);
      notifyItemChanged(getHeaderCount() + items.size());
    }
  }

  public void bindEmptyViewHolder(CommonViewHolder holder, boolean loaded) {
  }

  /**
   * The view is found once, in the first error holder bound, and its click listener is set again
   * on each bind.
   */
  public void bindErrorViewHolder(CommonViewHolder holder) {
    if (errorView == null) {
      errorView = holder.findViewByTag(ERROR_REFRESH_TAG);
    }
    if (errorView != null) {
      errorView.setOnClickListener(view -> onErrorClick(view));
    }
  }

  public void bindHeaderViewHolder(CommonViewHolder holder, int position) {
  }

  public void bindLoadMoreViewHolder(CommonViewHolder holder) {
  }

  public void bindLoadingViewHolder(CommonViewHolder holder, int position) {
  }

  public void bindNoMoreViewHolder(CommonViewHolder holder) {
  }

  /**
   * Receives the adapter position including headers; use getItem(position) to reach the item.
   */
  public abstract void bindItemViewHolder(CommonViewHolder<T> holder, int position);

  @Override
  public int getItemCount() {
    // A status row is counted only when the current state's layout is nonzero. Empty and error
    // drop the items and keep only headers plus that row. With 2 headers, 10 items and a load-more
    // layout, the count is 13.
    switch (footerState) {
      case STATE_LOAD_MORE:
        if (getLoadMoreLayoutId() != 0) {
          return items.size() + 1 + getHeaderCount();
        }
        break;
      case STATE_LOADING:
        if (getLoadingLayoutId(loaded) != 0) {
          return items.size() + 1 + getHeaderCount();
        }
        break;
      case STATE_EMPTY:
        if (getEmptyLayoutId(loaded) != 0) {
          return getHeaderCount() + 1;
        }
        break;
      case STATE_ERROR:
        if (getErrorLayoutId() != 0) {
          return getHeaderCount() + 1;
        }
        break;
      case STATE_NO_MORE:
        if (getNoMoreLayoutId() != 0) {
          return items.size() + 1 + getHeaderCount();
        }
        break;
    }
    return items.size() + getHeaderCount();
  }

  @Override
  public long getItemId(int position) {
    // The position is used as the id, so ids change whenever rows shift.
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    if (position < getHeaderCount()) {
      return VIEW_TYPE_HEADER_BASE - position;
    }
    // Footer types apply only at the last position. In the empty and error states, every
    // non-header position gets the status type. With 1 header, 5 items and load-more, position 6
    // is the footer and positions 1 to 5 are type 0.
    switch (footerState) {
      case STATE_LOAD_MORE:
        if (getLoadMoreLayoutId() != 0 && position + 1 == getItemCount()) {
          return VIEW_TYPE_LOAD_MORE;
        }
        break;
      case STATE_LOADING:
        if (getLoadingLayoutId(loaded) != 0 && position + 1 == getItemCount()) {
          return VIEW_TYPE_LOADING;
        }
        break;
      case STATE_EMPTY:
        return VIEW_TYPE_EMPTY;
      case STATE_ERROR:
        return VIEW_TYPE_ERROR;
      case STATE_NO_MORE:
        if (getNoMoreLayoutId() != 0 && position + 1 == getItemCount()) {
          return VIEW_TYPE_NO_MORE;
        }
        break;
    }
    return 0;
  }

  public int getSize() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(@NonNull CommonViewHolder<T> holder, int pos) {
    int headerCount = getHeaderCount();
    // Headers are bound before the view type is looked up.
    if (pos < headerCount) {
      bindHeaderViewHolder(holder, pos);
      return;
    }
    int position = pos - headerCount;
    switch (getItemViewType(pos)) {
      case VIEW_TYPE_LOADING:
        bindLoadingViewHolder(holder, pos);
        break;
      case VIEW_TYPE_LOAD_MORE:
        bindLoadMoreViewHolder(holder);
        break;
      case VIEW_TYPE_NO_MORE:
        bindNoMoreViewHolder(holder);
        break;
      case VIEW_TYPE_ERROR:
        bindErrorViewHolder(holder);
        break;
      case VIEW_TYPE_EMPTY:
        bindEmptyViewHolder(holder, loaded);
        break;
      default:
        if (onItemClickListener != null) {
          holder.setOnItemClickListener(onItemClickListener);
        }
        if (onItemLongClickListener != null) {
          holder.setOnItemLongClickListener(onItemLongClickListener);
        }
        // The item is set only when the position maps into the list, but bindItemViewHolder is
        // still called.
        if (position < items.size()) {
          holder.setItem(getItem(pos));
        }
        bindItemViewHolder(holder, pos);
        break;
    }

  }

  /**
   * 请求更多的数据，请重写
   *
   * @param page     页码
   * @param pageSize 每页的数量
   * @return 数据列表
   */
  public Observable<List<T>> requestPage(int page, int pageSize) {
    // Subclasses override this. The default completes without emitting, so onLoadSuccess never
    // runs, the footer stays STATE_LOADING, and later loadPage calls return early.
    return Observable.empty();
  }

  @Override
  public
  @NonNull
  CommonViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    int layoutId = getLayoutIdForViewType(viewType);
    // A zero layout id gives a plain holder built on the parent.
    if (layoutId == 0) {
      return new CommonViewHolder<>(parent);
    } else {
      return CommonViewHolder.createFromGroup(parent, layoutId);
    }
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);

    // Only a GridLayoutManager present at attach time gets this lookup. Status rows span the full
    // width; items and headers take one span.
    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
    if (lm instanceof GridLayoutManager) {
      final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
      gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          switch (getItemViewType(position)) {
            case VIEW_TYPE_NO_MORE:
            case VIEW_TYPE_LOAD_MORE:
            case VIEW_TYPE_ERROR:
            case VIEW_TYPE_EMPTY:
            case VIEW_TYPE_LOADING:
              return gridLayoutManager.getSpanCount();
            default:
              return 1;
          }
        }
      });
    }
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !recyclerView.isComputingLayout()) {
      recyclerView.stopNestedScroll();
      recyclerView.stopScroll();
    }
    // Disposing drops pending results. A loading footer is reset because loadPage returns early
    // while it stays STATE_LOADING.
    if (requestDisposable != null) {
      requestDisposable.dispose();
      requestDisposable = null;
    }
    if (footerState == STATE_LOADING) {
      setFooterState(STATE_LOAD_MORE);
      setRefreshing(false);
    }
  }

  public void subscribePage(Observable<List<T>> publisher) {
    if (requestDisposable == null)
      requestDisposable = new CompositeDisposable();

    // The real handling runs earlier in doOnNext and doOnError. The error consumer keeps RxJava
    // from routing the error to its global handler.
    requestDisposable.add(publisher.subscribe(items -> { }, error -> { }));
  }

  @Override
  public void onViewAttachedToWindow(@NonNull CommonViewHolder<T> holder) {
    super.onViewAttachedToWindow(holder);
    // Full-span status rows in StaggeredGridLayoutManager, matching the span lookup used for
    // grids.
    int position = holder.getLayoutPosition();
    switch (getItemViewType(position)) {
      case VIEW_TYPE_NO_MORE:
      case VIEW_TYPE_LOAD_MORE:
      case VIEW_TYPE_ERROR:
      case VIEW_TYPE_EMPTY:
      case VIEW_TYPE_LOADING:
        final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
          StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
          sglp.setFullSpan(true);
        }
        break;
    }
  }

  /**
   * 重新加载数据
   */
  public void retry() {
    // Loads the first page; the indicator shows only if keepRefreshing is set.
    loadData(false);
  }

  public void loadPage(int page) {
    if (footerState == STATE_LOADING) {
      return;
    }
    // The footer enters STATE_LOADING before subscribing, so a second call made meanwhile returns
    // at the guard.
    showLoadingFooter();
    // The request runs on the io thread, and the callbacks run on the main thread because they
    // touch the adapter and views. Each emitted list is handled as one page.
    subscribePage(requestPage(page, pageSize)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

        .doOnNext(items -> onLoadSuccess(page, items))
        .doOnError(error -> onLoadFailure(error))
    );

  }

  /**
   * 开始请求数据
   *
   * @param refresh 是否下拉刷新
   */
  void loadData(final boolean refresh) {
    setRefreshing(refresh || keepRefreshing);
    loaded = false;
    // The page counter is reset so that scroll-driven loads start again from the beginning.
    if (scrollListener != null) {
      scrollListener.resetPage();
    }
    // Both page values are negative, so onLoadSuccess replaces the list.
    loadPage(refresh ? PAGE_REFRESH : PAGE_FIRST);
  }

  public void onRefresh() {
    refresh();
  }

  public void removeItemAt(int index) {
    // A negative index is ignored, so removeItem on a missing item does nothing. Removing the last
    // item switches to the empty state with a full redraw.
    if (index < 0)
      return;
    items.remove(index);
    notifyItemRemoved(index + getHeaderCount());
    if (items.size() <= 0) {
      setFooterState(STATE_EMPTY);
      notifyDataSetChanged();
    }
  }

  public void removeItem(T item) {
    int index = items.indexOf(item);
    removeItemAt(index);
  }

  public void addItem(T item) {
    items.add(item);
    if (footerState != STATE_NO_MORE) {
      setFooterState(STATE_LOAD_MORE);
    }
    notifyItemInserted(items.size() - 1 + getHeaderCount());
  }

  public void removeItemRange(int fromIndex, int count) {
    // The range must fit in the list or nothing happens: with 10 items, from 8 with count 3 needs
    // 11 and is skipped. The same index is removed count times because later rows shift down.
    if (items.size() < fromIndex + count) {
      return;
    }
    for (int i = 0; i < count; i++) {
      items.remove(fromIndex);
    }
    notifyDataSetChanged();
  }

  public void insertItems(int index, List<T> data) {
    // index is an adapter position: the header count is subtracted to get the list index. With no
    // headers, index 3 inserts before item 3, and index 0 inserts at the start.
    index -= getHeaderCount();
    if (index >= 0) {
      items.addAll(index, data);
      // Moves loading, empty or error states to load-more by writing the field directly.
      if (footerState != STATE_LOAD_MORE && footerState != STATE_NO_MORE) {
        footerState = STATE_LOAD_MORE;
      }
      notifyDataSetChanged();
    }

  }

  /**
   * Null or empty input is ignored, unlike setItems, which switches to the empty state.
   */
  public void replaceItems(List<T> newItems) {
    if (newItems == null || newItems.isEmpty()) {
      return;
    }
    items.clear();
    items.addAll(newItems);
    if (footerState != STATE_NO_MORE) {
      setFooterState(STATE_LOAD_MORE);
    }
    notifyDataSetChanged();
  }

  /**
   * Has no empty check and always notifies a range insert, even into an empty list.
   */
  public void appendCollection(Collection<T> newItems) {
    final int position = items.size() + getHeaderCount();
    items.addAll(newItems);
    if (footerState != STATE_NO_MORE) {
      setFooterState(STATE_LOAD_MORE);
    }
    notifyItemRangeInserted(position, newItems.size());
  }

  /**
   * Takes a list index, not an adapter position; the header count is added for the notify.
   */
  public void setItemAt(int position, T item) {
    this.items.set(position, item);
    if (footerState != STATE_NO_MORE) {
      setFooterState(STATE_LOAD_MORE);
    }
    notifyItemChanged(position + getHeaderCount());
  }

  public LoadMoreAdapter(boolean loadMoreEnabled) {
    this(0, null, loadMoreEnabled);
  }

  public LoadMoreAdapter(@LayoutRes int defaultLayoutId) {
    this(defaultLayoutId, false);
  }

  public LoadMoreAdapter(@LayoutRes int defaultLayoutId, boolean loadMoreEnabled) {
    this(defaultLayoutId, null, loadMoreEnabled);
  }

  public LoadMoreAdapter(List<T> items) {
    this(items, false);
  }

  public LoadMoreAdapter(List<T> items, boolean loadMoreEnabled) {
    this(0, items, loadMoreEnabled);
  }

  public LoadMoreAdapter(@LayoutRes int defaultLayoutId, List<T> ls) {
    this(defaultLayoutId, ls, false);
  }

  /**
   * The other constructors delegate here. A non-empty initial list sets load-more before
   * appending; a null or empty list leaves STATE_INITIAL.
   */
  public LoadMoreAdapter(@LayoutRes int defaultLayoutId, List<T> ls, boolean loadMoreEnabled) {
    this.defaultLayoutId = defaultLayoutId;
    if (ls != null && !ls.isEmpty()) {
      footerState = STATE_LOAD_MORE;
      appendItems(ls);
    }
    setLoadMoreEnabled(loadMoreEnabled);
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface LoadState {
  }
}
