/*
 * Connects ItemTouchHelper gestures to the move and swipe listeners declared on CommonViewHolder,
 * with long-press dragging and swiping always enabled. It only reports adapter positions. Changing
 * the data and notifying the adapter is left to whoever registers the listeners.
 */
package cn.elrotia.common.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragSwipeCallback extends ItemTouchHelper.Callback {
    private CommonViewHolder.OnItemSwipedListener onSwipedListener;
    private CommonViewHolder.OnItemMovedListener onMovedListener;

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        // 上下拖动，左右滑动
        return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                     @NonNull RecyclerView.ViewHolder viewHolder,
                     @NonNull RecyclerView.ViewHolder target) {
        if (null != onMovedListener) {
            onMovedListener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // With a listener set, the positions go to it and false is returned, telling
            // ItemTouchHelper the move was not applied here. Without one, true is returned
            // although no data changes.
            return false;
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (null != onSwipedListener) {
            // The swipe direction is ignored. Without a listener, the swiped item's data stays as
            // it was.
            onSwipedListener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    public void setOnItemMovedListener(CommonViewHolder.OnItemMovedListener listener) {
        onMovedListener = listener;
    }

    public void setOnItemSwipedListener(CommonViewHolder.OnItemSwipedListener listener) {
        onSwipedListener = listener;
    }

    public interface OnItemStateListener {
        void onItemSelected(RecyclerView.ViewHolder viewHolder);
    }
}
