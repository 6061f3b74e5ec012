package cn.elrotia.common.list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for groups and their children. Each group is one row, followed by one row
 * per child while the group is expanded; groups start collapsed. The notify methods take group and
 * child positions and map them to adapter positions.
 *
 * <p>The adapter keeps the number of child rows shown for each group as the RecyclerView last saw
 * it, so a group whose data is already gone can still be removed with all its rows.
 * {@link #notifyDataSetChanged()} rebuilds that count from the data.</p>
 *
 * @param <GVH> view holder of the group rows
 * @param <CVH> view holder of the child rows
 */
public abstract class ExpandableRecyclerAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_GROUP = 0;
    public static final int VIEW_TYPE_CHILD = 1;

    private final List<Boolean> expanded = new ArrayList<>();
    /**
     * Child rows shown for each group, 0 while collapsed.
     */
    private final List<Integer> shown = new ArrayList<>();
    private boolean synced;

    public ExpandableRecyclerAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                sync();
            }
        });
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract Object getGroup(int groupPosition);

    public abstract Object getChild(int groupPosition, int childPosition);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int groupPosition);

    public abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition);

    private void sync() {
        int count = getGroupCount();
        while (expanded.size() > count) {
            expanded.remove(expanded.size() - 1);
        }
        while (expanded.size() < count) {
            expanded.add(false);
        }
        shown.clear();
        for (int i = 0; i < count; i++) {
            shown.add(expanded.get(i) ? getChildrenCount(i) : 0);
        }
        synced = true;
    }

    /**
     * Before the first sync the RecyclerView has not seen any rows, so there is nothing to update
     * piece by piece: the counts are read from the data instead.
     */
    private boolean ensureSynced() {
        if (!synced) {
            sync();
            return false;
        }
        return true;
    }

    /**
     * Adapter position of the group row.
     */
    private int flatGroupPosition(int groupPosition) {
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += 1 + shown.get(i);
        }
        return position;
    }

    @Override
    public int getItemCount() {
        ensureSynced();
        int count = shown.size();
        for (int n : shown) {
            count += n;
        }
        return count;
    }

    /**
     * @return {group, child} for an adapter position; child is -1 for the group row
     */
    private int[] unflatten(int position) {
        int start = 0;
        for (int i = 0; i < shown.size(); i++) {
            int end = start + shown.get(i);
            if (position <= end) {
                return new int[]{i, position - start - 1};
            }
            start = end + 1;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] < 0 ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType)
                : onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] pos = unflatten(position);
        if (pos[1] < 0) {
            onBindGroupViewHolder((GVH) holder, pos[0]);
        } else {
            onBindChildViewHolder((CVH) holder, pos[0], pos[1]);
        }
    }

    public boolean isGroupExpanded(int groupPosition) {
        ensureSynced();
        return expanded.get(groupPosition);
    }

    public void expandGroup(int groupPosition) {
        if (isGroupExpanded(groupPosition)) {
            return;
        }
        int count = getChildrenCount(groupPosition);
        expanded.set(groupPosition, true);
        shown.set(groupPosition, count);
        notifyItemRangeInserted(flatGroupPosition(groupPosition) + 1, count);
    }

    public void collapseGroup(int groupPosition) {
        if (!isGroupExpanded(groupPosition)) {
            return;
        }
        int count = shown.get(groupPosition);
        expanded.set(groupPosition, false);
        shown.set(groupPosition, 0);
        notifyItemRangeRemoved(flatGroupPosition(groupPosition) + 1, count);
    }

    /**
     * Collapses every group. Callers follow it with {@link #notifyDataSetChanged()}.
     */
    public void resetExpandedState() {
        for (int i = 0; i < expanded.size(); i++) {
            expanded.set(i, false);
            shown.set(i, 0);
        }
    }

    public void notifyGroupInserted(int groupPosition) {
        notifyGroupRangeInserted(groupPosition, 1);
    }

    public void notifyGroupRangeInserted(int groupPositionStart, int itemCount) {
        if (ensureSynced()) {
            for (int i = 0; i < itemCount; i++) {
                expanded.add(groupPositionStart + i, false);
                shown.add(groupPositionStart + i, 0);
            }
        }
        notifyItemRangeInserted(flatGroupPosition(groupPositionStart), itemCount);
    }

    public void notifyGroupRemoved(int groupPosition) {
        if (!ensureSynced()) {
            notifyDataSetChanged();
            return;
        }
        int start = flatGroupPosition(groupPosition);
        int rows = 1 + shown.remove(groupPosition);
        expanded.remove(groupPosition);
        notifyItemRangeRemoved(start, rows);
    }

    /**
     * Updates the group row and its child rows; rows are added or removed when the number of
     * children of an expanded group changed.
     */
    public void notifyGroupChanged(int groupPosition) {
        ensureSynced();
        int start = flatGroupPosition(groupPosition);
        int oldCount = shown.get(groupPosition);
        int newCount = expanded.get(groupPosition) ? getChildrenCount(groupPosition) : 0;
        shown.set(groupPosition, newCount);
        notifyItemRangeChanged(start, 1 + Math.min(oldCount, newCount));
        if (newCount > oldCount) {
            notifyItemRangeInserted(start + 1 + oldCount, newCount - oldCount);
        } else if (oldCount > newCount) {
            notifyItemRangeRemoved(start + 1 + newCount, oldCount - newCount);
        }
    }

    public void notifyGroupMoved(int fromGroupPosition, int toGroupPosition) {
        ensureSynced();
        int from = flatGroupPosition(fromGroupPosition);
        int rows = 1 + shown.get(fromGroupPosition);
        shown.add(toGroupPosition, shown.remove(fromGroupPosition));
        expanded.add(toGroupPosition, expanded.remove(fromGroupPosition));
        int to = flatGroupPosition(toGroupPosition);
        if (rows == 1) {
            notifyItemMoved(from, to);
        } else {
            notifyItemRangeRemoved(from, rows);
            notifyItemRangeInserted(to, rows);
        }
    }

    public void notifyChildInserted(int groupPosition, int childPosition) {
        notifyChildRangeInserted(groupPosition, childPosition, 1);
    }

    public void notifyChildRangeInserted(int groupPosition, int childPositionStart, int itemCount) {
        if (ensureSynced() && expanded.get(groupPosition)) {
            shown.set(groupPosition, shown.get(groupPosition) + itemCount);
            notifyItemRangeInserted(flatGroupPosition(groupPosition) + 1 + childPositionStart, itemCount);
        }
    }

    public void notifyChildRemoved(int groupPosition, int childPosition) {
        if (ensureSynced() && expanded.get(groupPosition)) {
            shown.set(groupPosition, shown.get(groupPosition) - 1);
            notifyItemRemoved(flatGroupPosition(groupPosition) + 1 + childPosition);
        }
    }

    public void notifyChildChanged(int groupPosition, int childPosition) {
        if (ensureSynced() && expanded.get(groupPosition)) {
            notifyItemChanged(flatGroupPosition(groupPosition) + 1 + childPosition);
        }
    }
}
