package cn.elrotia.common.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter with support for groups and children
 */
public interface GroupedAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder> {

    /**
     * Takes group and child indices rather than flat adapter positions.
     */
    void bindGroupViewHolder(GVH groupViewHolder, int groupPosition);

    void bindChildViewHolder(CVH childViewHolder, int groupPosition, int childPosition);

    /**
     * viewType is whatever the implementation assigned to groups; children use their own create
     * method.
     */
    GVH createGroupViewHolder(ViewGroup parent, int viewType);

    CVH createChildViewHolder(ViewGroup parent, int viewType);

    /**
     * All notify methods take group and child coordinates. Implementations have to map them to
     * flat adapter positions, including whatever children of expanded groups come before.
     */
    void notifyGroupChanged(int groupPosition);

    void notifyGroupRangeChanged(int groupPosition, int itemCount);

    void notifyGroupRangeInserted(int groupPositionStart, int itemCount);

    void notifyGroupMoved(int fromGroupPosition, int toGroupPosition);

    void notifyChildChanged(int groupPosition, int childPosition);

    void notifyChildRangeChanged(int groupPosition, int childPositionStart, int itemCount);

    void notifyChildInserted(int groupPosition, int childPosition);

    void notifyChildRangeInserted(int groupPosition, int childPositionStart, int itemCount);

    /**
     * This overload moves a child within one group.
     */
    void notifyChildMoved(int groupPosition, int fromPosition, int toPosition);

    /**
     * This overload can move a child from one group to another.
     */
    void notifyChildMoved(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition);

    void notifyChildRangeMoved(int fromGroupPosition, int toGroupPosition);

    void notifyChildRangeRemoved(int groupPosition, int childPosition);

    /**
     * Returns the number of groups in the data set held by the adapter.
     *
     * @return The number of groups in the data set.
     */
    int getGroupCount();

    /**
     * Returns the number of children of the group at position {@code groupPosition}
     * in the data set held by the adapter.
     *
     * @return The number of children of the group in the data set.
     */
    int getChildCount(int groupPosition);

    /**
     * Returns the group data associated with the specified position
     * in the data set.
     *
     * @param groupPosition Position of the group whose data we want.
     * @return The group data at the specified position.
     */
    Object getGroup(int groupPosition);

    /**
     * Returns the child data associated with the specified position
     * in the data set.
     *
     * @param groupPosition Position of the group that contains the child.
     * @param childPosition Position of the child within the group.
     * @return The child data at the specified position.
     */
    Object getChild(int groupPosition, int childPosition);

    /**
     * Check if a group is expanded and its child views are visible.
     *
     * @param groupPosition group to check.
     * @return true if the group is expanded, false otherwise.
     */
    boolean isGroupExpanded(int groupPosition);

    /**
     * Utility method to indicate whether the underlying data set is empty.
     *
     * @return Returns true if the data set is empty, false otherwise.
     */
    boolean isEmpty();

    /**
     * Expand all child views of the group.
     *
     * @param groupPosition the group position to expand.
     */
    void expandGroup(int groupPosition);

    /**
     * Collapse all child views from the group.
     *
     * @param groupPosition the group position to collapse.
     */
    void collapseGroup(int groupPosition);
}
