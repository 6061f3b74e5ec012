/*
 * Triggers paging when a RecyclerView comes to rest at its bottom. On each idle state it checks
 * the item count and scroll position, and when both allow, it advances the shared page counter and
 * calls onLoadMore. Subclasses do the loading. nextPage, decrementPage and resetPage move the same
 * counter, and decrementPage after a failed load lets that page be requested again.
 */
package cn.elrotia.common.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Held weakly so this listener does not keep the list alive; once the list is collected,
     * scroll events are ignored.
     */
    private final WeakReference<RecyclerView> recyclerView;
    private int lastItemCount = 0, page = 1;

    public LoadMoreScrollListener(RecyclerView recyclerView) {
        this.recyclerView = new WeakReference<>(recyclerView);
    }

    /**
     * 回调，加载更多
     *
     * @param page 要加载的页码
     */
    public abstract void onLoadMore(int page);

    /**
     * 加载更多时切换到下一页
     *
     * @return 下一页的页码
     */
    public int nextPage() {
        return ++page;
    }

    /**
     * @return 最近加载的页码
     */
    public int getPage() {
        return page;
    }

    /**
     * 回退到上一页
     */
    public void decrementPage() {
        --page;
        lastItemCount = 0;
    }

    public void resetPage() {
        page = 1;
        lastItemCount = 0;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView1,
                                     int newState) {
        super.onScrollStateChanged(recyclerView1, newState);

        if (RecyclerView.SCROLL_STATE_IDLE == newState) {
            RecyclerView rv = recyclerView.get();
            if (null == rv) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            if (null == layoutManager) {
                return;
            }

            // 只有在数量是增加的情况下，才需要回调加载更多
            int currentItemCount = layoutManager.getItemCount();
            // Example: 20 items are loaded and lastItemCount is 0. At the bottom, 0 < 20, so
            // lastItemCount becomes 20 and onLoadMore(2) runs. If that load adds nothing, 20 < 20
            // fails, and no repeat request is made until decrementPage or resetPage clears the
            // count.
            if (lastItemCount < currentItemCount && !rv.canScrollVertically(RecyclerView.VERTICAL)) {
                // 加载更多数据
                RecyclerView.Adapter adapter = rv.getAdapter();
                if (adapter instanceof LoadMoreAdapter) {
                    LoadMoreAdapter loadMoreAdapter = (LoadMoreAdapter) adapter;
                    if (!loadMoreAdapter.hasMoreData()) {
                        return;
                    }

                }

                // The count is recorded only after the hasMoreData check passes, so an adapter
                // with no more data leaves it unchanged.
                lastItemCount = currentItemCount;
                onLoadMore(++page);
            }
        }
    }
}
