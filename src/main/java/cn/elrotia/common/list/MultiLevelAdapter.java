/*
 * Drives up to three linked lists, each backed by a private LoadMoreAdapter created on first use
 * by setFirstLevel, setSecondLevel or setThirdLevel. A click on a first-level row fetches that
 * row's children through fetchSecondLevel and stores them with setSecondLevel. A second-level
 * click does the same for the third level, and a third-level click only notifies the listener.
 * Counts, ids, view types and binding are delegated to the subclass with the indices each inner
 * adapter last received. Each inner adapter keeps its own selected row and marks it with
 * View.setSelected.
 */
package cn.elrotia.common.list;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 最多可以支持三级嵌套列表
 */
public abstract class MultiLevelAdapter<F, S, T> {
    /**
     * Null until the matching set method runs, so the package getters below can return null.
     */
    private FirstLevelAdapter<F, S> firstLevel;
    private SecondLevelAdapter<S, T> secondLevel;
    private ThirdLevelAdapter<T> thirdLevel;
    private MultiLevelListener<F, S, T> listener;
    /**
     * The no-argument constructor leaves this 0. getLayoutId returns this one id for every view
     * type unless a subclass overrides it.
     */
    @LayoutRes
    private int layoutId;

    public MultiLevelAdapter() {
    }

    public MultiLevelAdapter(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    FirstLevelAdapter<F, S> getFirstLevel() {
        return firstLevel;
    }

    @LayoutRes
    public int getLayoutId(int viewType) {
        return layoutId;
    }

    SecondLevelAdapter<S, T> getSecondLevel() {
        return secondLevel;
    }

    ThirdLevelAdapter<T> getThirdLevel() {
        return thirdLevel;
    }

    /**
     * Empty completes without emitting. With these defaults, a click fires only the loading
     * callback, because setSecondLevel and the selected or click callback run in doOnNext.
     */
    public Observable<List<F>> fetchFirstLevel() {
        return Observable.empty();
    }

    public Observable<List<S>> fetchSecondLevel(int group) {
        return Observable.empty();
    }

    public Observable<List<T>> fetchThirdLevel(int group, int child) {
        return Observable.empty();
    }

    /**
     * 设置第三级适配器的数据
     *
     * @param group
     * @param child
     * @param items
     */
    public synchronized final void setThirdLevel(int group, int child, List<T> items) {
        // Synchronized on this object, so concurrent first calls cannot create two inner adapters.
        // The indices are set before the items, so by the time setItems runs, the adapter already
        // asks the subclass about the new group and child.
        if (null == thirdLevel) {
            thirdLevel = new ThirdLevelAdapter<>(this);
        }

        thirdLevel.setIndices(group, child);
        thirdLevel.setItems(items);
    }

    /**
     * 设置第二级适配器的数据
     *
     * @param group
     * @param items
     */
    public synchronized final void setSecondLevel(int group, List<S> items) {
        if (null == secondLevel) {
            secondLevel = new SecondLevelAdapter<>(this);
        }

        secondLevel.setGroupIndex(group);
        secondLevel.setItems(items);
    }

    public synchronized final void setFirstLevel(List<F> items) {
        if (null == firstLevel) {
            firstLevel = new FirstLevelAdapter<>(this);
        }

        firstLevel.setItems(items);
    }

    void setListener(MultiLevelListener<F, S, T> listener) {
        this.listener = listener;
    }

    public abstract int getFirstLevelCount();

    public abstract int getSecondLevelCount(int groupIndex);


    /**
     * The default of 0 keeps the third level empty. Subclasses using it override this together
     * with fetchThirdLevel and bindThirdLevel.
     */
    public int getThirdLevelCount(int groupIndex, int childIndex) {
        return 0;
    }

    public long getFirstLevelItemId(int position) {
        return RecyclerView.NO_ID;
    }

    public long getSecondLevelItemId(int groupIndex, int position) {
        return RecyclerView.NO_ID;
    }

    public long getThirdLevelItemId(int groupIndex, int childIndex, int position) {
        return RecyclerView.NO_ID;
    }

    public int getFirstLevelItemViewType(int position) {
        return 0;
    }

    /**
     * 获取第二级需要显示的 view type
     *
     * @param groupIndex
     * @param position
     * @return
     */
    public int getSecondLevelItemViewType(int groupIndex, int position) {
        return 0;
    }

    public int getThirdLevelItemViewType(int group, int child, int position) {
        return 0;
    }

    public abstract void bindFirstLevel(CommonViewHolder<F> viewHolder, int position);

    public abstract void bindSecondLevel(CommonViewHolder<S> viewHolder, int groupIndex, int position);

    public void bindThirdLevel(CommonViewHolder<T> viewHolder, int group, int child, int position) {
    }

    private static class ThirdLevelAdapter<T> extends LoadMoreAdapter<T> {
        private final MultiLevelAdapter<?, ?, T> owner;
        /**
         * Both are -1 until setIndices runs. Counts, ids and bindings are requested with whatever
         * indices were set last; unlike the second level, changing them does not clear the
         * selection.
         */
        private int group = -1, child = -1;
        private int prevSelected = -1, selected = -1;

        private ThirdLevelAdapter(MultiLevelAdapter<?, ?, T> owner) {
            this.owner = owner;
            setOnItemClickListener(new CommonViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Selection example: click row 2, then row 5. The first click sets selected to
                    // 2, and rebinding row 2 sets prevSelected to 2. The second click sets
                    // selected to 5; rebinding row 2 clears its selected state, and rebinding row
                    // 5 makes it prevSelected. Clicking the row already held in prevSelected skips
                    // the refresh but still notifies the listener.
                    if (prevSelected != position) {
                        selected = position;
                        notifyItemChanged(prevSelected); // 还原之前选中的项
                        notifyItemChanged(position);
                    }

                    MultiLevelListener<?, ?, T> lis = owner.listener;
                    if (null != lis) {
                        lis.onThirdLevelClick(group, child, position, getItem(position));
                    }
                }
            });
        }

        void setIndices(int group, int child) {
            this.group = group;
            this.child = child;
        }

        @Override
        public int getItemCount() {
            // The count comes from the subclass, not from the list passed to setItems, so the two
            // must agree.
            return owner.getThirdLevelCount(group, child);
        }

        @Override
        public long getItemId(int position) {
            return owner.getThirdLevelItemId(group, child, position);
        }

        @Override
        public int getItemViewType(int position) {
            return owner.getThirdLevelItemViewType(group, child, position);
        }

        /**
         * prevSelected changes only here, when the chosen row is rebound, so it names the row
         * actually drawn as selected. Recycled holders still showing selection for another row are
         * cleared.
         */
        @Override
        public void bindItemViewHolder(CommonViewHolder<T> holder, int position) {
            // 根据选中位置更新选中状态
            if (selected != position && holder.getItemView().isSelected()) {
                holder.getItemView().setSelected(false);
            } else if (selected == position && !holder.getItemView().isSelected()) {
                prevSelected = position;
                holder.getItemView().setSelected(true);
            }

            owner.bindThirdLevel(holder, group, child, position);
        }

        @Override
        public int getLayoutIdForViewType(int viewType) {
            return owner.getLayoutId(viewType);
        }
    }

    private static class SecondLevelAdapter<S, T> extends LoadMoreAdapter<S> {
        private final MultiLevelAdapter<?, S, T> owner;
        private int groupIndex = -1;
        private int prevSelected = -1, selected = -1;

        private SecondLevelAdapter(MultiLevelAdapter<?, S, T> owner) {
            this.owner = owner;
            setOnItemClickListener(new CommonViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (prevSelected != position) {
                        selected = position;
                        notifyItemChanged(prevSelected); // 还原之前选中的项
                        notifyItemChanged(position);
                    }

                    // The listener is captured once per click, so this fetch's callbacks go to it
                    // even if setListener is called before the fetch finishes.
                    final MultiLevelListener<?, S, T> lis = owner.listener;
                    // doOnSubscribe sits after observeOn, so the loading callback runs at
                    // subscription, inside this click handler. Earlier third-level fetches are not
                    // disposed, so each one that emits still calls setThirdLevel, in the order
                    // they emit.
                    owner.fetchThirdLevel(groupIndex, position)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                    if (null != lis) {
                                        lis.onSecondLevelLoading(groupIndex, position);
                                    }
                                }
                            })
                            .doOnNext(new Consumer<List<T>>() {
                                @Override
                                public void accept(List<T> items) throws Exception {
                                    // Emissions arrive on the main thread because of observeOn.
                                    // The third level is filled first, and then the click callback
                                    // reports the row with its children already stored.
                                    owner.setThirdLevel(groupIndex, position, items);

                                    if (null != lis) {
                                        lis.onSecondLevelClick(groupIndex, position, getItem(position));
                                    }
                                }
                            })
                            .subscribe(items -> { }, error -> {
                                // An error skips setThirdLevel and the click callback; the failure
                                // callback gets the same group and position.
                                if (null != lis) {
                                    lis.onSecondLevelLoadFailed(groupIndex, position, error);
                                }
                            });
                }
            });
        }

        void setGroupIndex(int index) {
            // Switching group clears the selection, so a row chosen under another group is not
            // shown as selected in the new list; setting the same group keeps it.
            if (index != groupIndex) {
                prevSelected = -1;
                selected = -1;
            }
            this.groupIndex = index;
        }

        @Override
        public int getItemCount() {
            return owner.getSecondLevelCount(groupIndex);
        }

        @Override
        public long getItemId(int position) {
            return owner.getSecondLevelItemId(groupIndex, position);
        }

        @Override
        public int getItemViewType(int position) {
            return owner.getSecondLevelItemViewType(groupIndex, position);
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder<S> holder, int position) {
            // 根据选中位置更新选中状态
            if (selected != position && holder.getItemView().isSelected()) {
                holder.getItemView().setSelected(false);
            } else if (selected == position && !holder.getItemView().isSelected()) {
                prevSelected = position;
                holder.getItemView().setSelected(true);
            }

            owner.bindSecondLevel(holder, groupIndex, position);
        }

        @Override
        public int getLayoutIdForViewType(int viewType) {
            return owner.getLayoutId(viewType);
        }
    }

    private static class FirstLevelAdapter<F, S> extends LoadMoreAdapter<F> {
        private final MultiLevelAdapter<F, S, ?> owner;
        /**
         * Holds only the latest second-level fetch. Disposing it on the next click keeps a slow
         * response for an earlier row from calling setSecondLevel after a newer click.
         */
        private Disposable fetching;
        private int prevSelected = -1, selected = -1;

        private FirstLevelAdapter(MultiLevelAdapter<F, S, ?> owner) {
            this.owner = owner;
            setOnItemClickListener(new CommonViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (prevSelected != position) {
                        selected = position;
                        notifyItemChanged(prevSelected); // 还原之前选中的项
                        notifyItemChanged(position);
                    }

                    final MultiLevelListener<F, S, ?> lis = owner.listener;
                    if (null != fetching) {
                        fetching.dispose();
                    }
                    // Same chain as the second level: loading at subscription, then store and
                    // notify for each emitted list on the main thread, or the failure callback on
                    // error.
                    fetching = owner.fetchSecondLevel(position)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                    if (null != lis) {
                                        lis.onFirstLevelLoading(position);
                                    }
                                }
                            })
                            .doOnNext(new Consumer<List<S>>() {
                                @Override
                                public void accept(List<S> items) throws Exception {
                                    // setSecondLevel points the second level at this row, which
                                    // also clears its selection when the row differs from the
                                    // previous group.
                                    owner.setSecondLevel(position, items);

                                    if (null != lis) {
                                        lis.onFirstLevelSelected(position, getItem(position));
                                    }
                                }
                            })
                            .subscribe(items -> { }, error -> {
                                if (null != lis) {
                                    lis.onFirstLevelLoadFailed(position, error);
                                }
                            });
                }
            });
        }

        @Override
        public int getItemCount() {
            return owner.getFirstLevelCount();
        }

        @Override
        public long getItemId(int position) {
            return owner.getFirstLevelItemId(position);
        }


        @Override
        public int getItemViewType(int position) {
            return owner.getFirstLevelItemViewType(position);
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder<F> holder, int position) {
            // 根据选中位置更新选中状态
            if (selected != position && holder.getItemView().isSelected()) {
                holder.getItemView().setSelected(false);
            } else if (selected == position && !holder.getItemView().isSelected()) {
                prevSelected = position;
                holder.getItemView().setSelected(true);
            }

            owner.bindFirstLevel(holder, position);
        }

        @Override
        public int getLayoutIdForViewType(int viewType) {
            return owner.getLayoutId(viewType);
        }
    }

    /**
     * Order per click: one Loading call at subscription, then for each emitted list a Selected or
     * Click call after the next level is stored, or one LoadFailed call on error. An empty fetch
     * produces only the Loading call.
     */
    interface MultiLevelListener<F, S, T> {

        // 开始获取数据

        /**
         * 点击第一级列表项后开始获取其第二级数据
         *
         * @param position
         */
        void onFirstLevelLoading(int position);

        /**
         * 点击第二级列表项后开始获取其第三级数据
         *
         * @param groupIndex
         * @param position
         */
        void onSecondLevelLoading(int groupIndex, int position);

        // 获取数据失败

        /**
         * 点击第一级列表项后获取其第二级数据失败，加载结束
         *
         * @param position 第一级列表的位置
         * @param error
         */
        void onFirstLevelLoadFailed(int position, Throwable error);

        /**
         * 点击第二级列表项后获取其第三级数据失败，加载结束
         *
         * @param groupIndex 第一级列表项的位置
         * @param position   第二级列表项的位置
         * @param error
         */
        void onSecondLevelLoadFailed(int groupIndex, int position, Throwable error);

        // 点击事件

        /**
         * 点击第一级列表项并获取到第二级数据后的事件
         *
         * @param position 第一级列表的位置
         */
        void onFirstLevelSelected(int position, F data);

        /**
         * 点击第二级列表项并获取到第三级数据后的事件
         *
         * @param groupIndex 第一级列表项的位置
         * @param position   第二级列表项的位置
         */
        void onSecondLevelClick(int groupIndex, int position, S data);

        /**
         * 点击第三级列表项的事件
         *
         * @param groupIndex 第一级列表项的位置
         * @param childIndex 第二级列表项的位置
         * @param position   第三级列表项的位置
         */
        void onThirdLevelClick(int groupIndex, int childIndex, int position, T data);
    }
}
