package cn.elrotia.common.list;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple {@link ExpandableRecyclerAdapter} implementation which holds a list of
 * group items and a list of children objects for each group.
 *
 * <p>
 * The list of groups contains the items which are associated with each row of
 * the list of parent items. The list of children represents the expanded items
 * which correspond to each group item.
 * </p>
 *
 * @param <G> The type of the group items.
 * @param <C> The type of the child items.
 * @see ExpandableRecyclerAdapter
 */
public abstract class GroupedAdapter2<G, C>
    extends ExpandableRecyclerAdapter<CommonViewHolder<G>, CommonViewHolder<C>> {
  private final List<G> items;
  /**
   * Children are keyed by the group value, not by its position. Two equal groups therefore share
   * one children entry, and removing either group drops that entry for both.
   */
  private final Map<G, List<C>> childrenMap;
  private int groupLayoutId;
  private int childLayoutId;

  public GroupedAdapter2() {
    items = new ArrayList<>();
    childrenMap = new HashMap<>();
  }

  public void addGroup(G item, List<C> children) {
    items.add(item);
    childrenMap.put(item, children);
    notifyGroupInserted(items.size() - 1);
  }

  public void addGroupsWithChildren(List<G> items, List<List<C>> children) {
    int position = this.items.size();
    this.items.addAll(items);
    // Same index pairing as replaceData: groups past the end of children get no entry, and each
    // child list is copied.
    for (int i = 0; children != null && i < items.size() && i < children.size(); i++) {
      this.childrenMap.put(items.get(i), new ArrayList<>(children.get(i)));
    }
    notifyGroupRangeInserted(position, items.size());
  }

  public void addChildren(int groupIndex, List<C> children) {
    int position = 0;

    List<C> data = getChildren(groupIndex);
    if (data != null) {
      position = data.size();
      // Appends to the stored list in place; a group without an entry gets a copy of children
      // instead.
      data.addAll(children);
    } else {
      data = new ArrayList<>(children);
      childrenMap.put(getGroup(groupIndex), data);
    }

    notifyChildRangeInserted(groupIndex, position, children.size());
  }

  public void addGroups(List<G> items) {
    addGroupsWithChildren(items, null);
  }

  public void addChild(int groupIndex, C child) {
    List<C> tmp = getChildren(groupIndex);
    if (tmp != null) {
      tmp.add(child);
    } else {
      tmp = new ArrayList<>();
      tmp.add(child);
      childrenMap.put(getGroup(groupIndex), tmp);
    }

    notifyChildInserted(groupIndex, tmp.size() - 1);
  }

  public void addGroup(G item) {
    // Stores a null children entry. The group counts 0 children until addChild or addChildren
    // creates a list for it.
    addGroup(item, null);
  }

  public void clearChildren(int groupIndex) {
    List<C> tmpList = getChildren(groupIndex);
    if (tmpList != null) {
      // The emptied list stays in the map. A group without an entry is left alone and nothing is
      // notified.
      tmpList.clear();
      notifyDataSetChanged();
    }
  }

  /**
   * Check if there is a group with the given value.
   *
   * @param value The value of the item to check if there is a group in the
   *              adapter.
   * @return If there is a group with the given value.
   */
  public boolean containsGroup(G value) {
    return items.contains(value);
  }

  /**
   * Gets the child layout id associated with the given layout type.
   *
   * @param type The identifier of the child Layout.
   * @return The layout id associated with the given layout type.
   */
  public @LayoutRes
  int getChildLayoutId(int type) {
    // type is ignored: every child row uses the single layout id given to the constructor, and the
    // same holds for groups.
    return childLayoutId;
  }

  /**
   * 获取某个小标下面的数据列表
   */
  public List<C> getChildren(int groupIndex) {
    // Returns the stored list itself, or null when the group has no entry. Changes made through it
    // are not reported to the adapter.
    return childrenMap.get(getGroup(groupIndex));
  }

  /**
   * Gets the group layout id associated with the given layout type.
   *
   * @param type The identifier of the group Layout.
   * @return The layout id associated with the given layout type.
   */
  public @LayoutRes
  int getGroupLayoutId(int type) {
    return groupLayoutId;
  }

  public void clear() {
    items.clear();
    childrenMap.clear();
    notifyDataSetChanged();
  }

  public List<G> getGroups() {
    return items;
  }

  /**
   * Swaps two children in the the given parent.
   *
   * @param parentPosition The position of the parent group.
   * @param fromPosition   The position of the first child to swap with.
   * @param toPosition     The position of the second child to swap with.
   */
  public void swapChildren(int parentPosition, int fromPosition, int toPosition) {

    List<C> children = getChildren(parentPosition);
    if (children != null) {
      Collections.swap(children, fromPosition, toPosition);
      notifyDataSetChanged();
    }
  }

  public void moveChild(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
    /*
     * move From children
     */
    List<C> fromChildren = getChildren(fromGroupPosition);
    if (fromChildren != null) {
      C item = fromChildren.remove(fromChildPosition);
      if (item != null) {
        List<C> toChildren = getChildren(toGroupPosition);

        /*
         * add To children
         */
        if (toChildren == null) {
          // A target group without a list gets a new list holding only the moved item;
          // toChildPosition is not used in that case.
          toChildren = new ArrayList<>();
          toChildren.add(item);
          childrenMap.put(getGroup(toGroupPosition), toChildren);
        } else {
          toChildren.add(toChildPosition, item);
        }
        notifyDataSetChanged();
      }
    }
  }

  /**
   * Swaps two groups in the the adapter.
   *
   * @param fromPosition The position of the first group to swap with.
   * @param toPosition   The position of the second group to swap with.
   */
  public void swapGroups(int fromPosition, int toPosition) {

    Collections.swap(items, fromPosition, toPosition);
    int low = Math.min(fromPosition, toPosition);
    int high = Math.max(fromPosition, toPosition);
    notifyGroupMoved(low, high);
    if (high - 1 > low) {
      notifyGroupMoved(high - 1, low);
    }
  }

  /**
   * Sets the child item on the view holder and delegates to
   * {@link #bindChildViewHolder(CommonViewHolder, int, int)}.
   */
  @Override
  public void onBindChildViewHolder(CommonViewHolder<C> holder, int groupPosition, int childPosition) {
    holder.setItem(getChild(groupPosition, childPosition));
    bindChildViewHolder(holder, groupPosition, childPosition);
  }

  /**
   * Sets the group item on the view holder and delegates to
   * {@link #bindGroupViewHolder(CommonViewHolder, int)}.
   *
   * @param holder        The view holder of the list item.
   * @param groupPosition The position of the associated list parent item.
   */
  @Override
  public void onBindGroupViewHolder(CommonViewHolder<G> holder, int groupPosition) {
    holder.setItem(getGroup(groupPosition));
    bindGroupViewHolder(holder, groupPosition);
  }

  /**
   * Creates the child view holder from the layout returned by
   * {@link #getChildLayoutId(int)}.
   *
   * @param parent   The view parent of the inflated view.
   * @param viewType The view type of the list child item.
   * @return The child view holder, or null if there is no layout for the type.
   */
  @Override
  public CommonViewHolder<C> onCreateChildViewHolder(ViewGroup parent, int viewType) {
    int layoutResId = getChildLayoutId(viewType);
    // Layout ids of 0 or below yield no holder. The no-argument constructor leaves both ids at 0.
    return layoutResId <= 0 ? null : CommonViewHolder.createFromGroup(parent, layoutResId);
  }

  /**
   * Creates the group view holder from the layout returned by
   * {@link #getGroupLayoutId(int)}.
   *
   * @param parent   The view parent of the inflated view.
   * @param viewType The view type of the list parent item.
   * @return The group view holder, or null if there is no layout for the type.
   */
  @Override
  public CommonViewHolder<G> onCreateGroupViewHolder(ViewGroup parent, int viewType) {
    int layoutResId = getGroupLayoutId(viewType);
    return layoutResId <= 0 ? null : CommonViewHolder.createFromGroup(parent, layoutResId);
  }

  @Override
  public int getGroupCount() {
    return null == items ? 0 : items.size();
  }

  public void removeChild(int groupIndex, int childIndex) {
    List<C> tmp = getChildren(groupIndex);
    if (tmp != null) {
      tmp.remove(childIndex);
      notifyChildRemoved(groupIndex, childIndex);
    }
  }

  @Override
  public G getGroup(int groupIndex) {
    return items.get(groupIndex);
  }

  public void removeGroupAt(int index) {
    G group = items.remove(index);
    childrenMap.remove(group);
    notifyGroupRemoved(index);
  }

  @Override
  public int getChildrenCount(int groupIndex) {
    return childrenMap == null ? 0
        : childrenMap.get(getGroup(groupIndex)) == null ? 0 : childrenMap.get(getGroup(groupIndex)).size();
  }

  public void removeGroup(G item) {
    // indexOf returns -1 for an absent group, and removeGroupAt(-1) then throws
    // IndexOutOfBoundsException.
    int index = items.indexOf(item);
    removeGroupAt(index);
  }

  @Override
  public C getChild(int groupIndex, int index) {
    List<C> tmp = getChildren(groupIndex);
    if (tmp != null) {
      return tmp.get(index);
    }
    return null;
  }

  public void setData(List<G> data, List<List<C>> childData) {
    replaceData(data, childData);
  }

  /**
   * @param index 位置
   * @param data  新数据
   */
  public void setChildren(final int index, List<C> data) {
    // The existing list is cleared and refilled in place rather than replaced, so a list obtained
    // earlier from getChildren still reflects the new children. data must not be null.
    G key = getGroup(index);
    List<C> old = childrenMap.get(key);
    if (old == null) {
      old = new ArrayList<>();
    } else {
      old.clear();
    }

    old.addAll(data);
    childrenMap.put(key, old);
    notifyGroupChanged(index);
  }

  /**
   * 更新指定小标的某个item的数据
   */
  public void setChild(final int groupIndex, final int childIndex, C item) {
    List<C> children = childrenMap.get(getGroup(groupIndex));
    if (children != null) {
      children.set(childIndex, item);
      notifyChildChanged(groupIndex, childIndex);
    }
  }

  public void replaceChild(G key, C find, C child) {
    List<C> children = childrenMap.get(key);
    if (children != null) {
      // Both key and find must be present. A -1 position from indexOf makes getGroup or set throw
      // IndexOutOfBoundsException.
      int groupPosition = items.indexOf(key);
      int childPosition = children.indexOf(find);
      setChild(groupPosition, childPosition, child);
    }
  }

  /**
   * @param index 位置
   * @param data  只二级菜单数据
   */
  public void updateChildren(final int index, List<C> data) {
    final G key = getGroup(index);
    if (data == null) {
      // A null data keeps the key with a null value. getChildrenCount reports that as 0, and
      // addChild or addChildren later replace it with a new list.
      childrenMap.put(key, null);
      notifyDataSetChanged();
      return;
    }
    List<C> old = childrenMap.get(key);
    if (old == null) {
      old = new ArrayList<>();
    } else {
      old.clear();
    }

    old.addAll(data);

    childrenMap.put(key, old);
    notifyDataSetChanged();
  }

  public void setGroup(final int groupIndex, G item, List<C> children) {
    G key = getGroup(groupIndex);
    items.set(groupIndex, item);
    // The old key's entry is removed before the new one is put. So when item equals the old group
    // and children is null, the group ends up with no children.
    childrenMap.remove(key);
    if (children != null) {
      childrenMap.put(item, new ArrayList<>(children));
    }
    notifyGroupChanged(groupIndex);
  }

  public void replaceGroup(G find, G item, List<C> children) {
    int groupIndex = items.indexOf(find);
    setGroup(groupIndex, item, children);
  }

  public void setGroups(List<G> data) {
    items.clear();
    childrenMap.clear();
    if (data != null) {
      items.addAll(data);
    }
    // Expansion state is reset before the full refresh, since every group position may now hold a
    // different item.
    resetExpandedState();
    notifyDataSetChanged();
  }

  public void replaceData(List<G> data, List<List<C>> childData) {
    items.clear();
    childrenMap.clear();
    if (data != null) {
      items.addAll(data);
      // Groups and child lists are paired by index, and the loop stops at the shorter list. With 5
      // groups and 3 child lists, groups 3 and 4 get no entry and report 0 children. Each child
      // list is copied.
      for (int i = 0; childData != null && i < items.size() && i < childData.size(); i++) {
        childrenMap.put(items.get(i), new ArrayList<>(childData.get(i)));
      }
    }
    resetExpandedState();
    notifyDataSetChanged();
  }

  public void replaceDataMap(List<G> data, Map<G, List<C>> childData) {
    items.clear();
    childrenMap.clear();
    if (data != null) {
      items.addAll(data);
      if (childData != null) {
        // putAll stores the caller's list objects as they are, so later changes to those lists
        // show in the adapter. Keys that are not in data stay in the map but are never reached
        // through a position.
        childrenMap.putAll(childData);
      }
    }
    resetExpandedState();
    notifyDataSetChanged();
  }

  /**
   * Constructs a {@code GroupedAdapter2} instance with the provided parent list
   * item layout and the child list item layout.
   *
   * @param groupLayoutId The layout identifier for the parent list item.
   * @param childLayoutId The layout identifier for the child list item.
   */
  public GroupedAdapter2(@LayoutRes int groupLayoutId, @LayoutRes int childLayoutId) {
    // this() creates the list and map before the layout ids are set.
    this();
    this.groupLayoutId = groupLayoutId;
    this.childLayoutId = childLayoutId;
  }

  /**
   * Constructs a {@code GroupedAdapter2} instance with the provided list of list
   * items and list of expandable lists items.
   *
   * @param items    The list of parent items.
   * @param childMap The list of child items where the index of the child item
   *                 corresponds to the list of
   *                 parent items.
   */
  public GroupedAdapter2(List<G> items, List<List<C>> childMap) {
    // items is copied, so later changes to the caller's list do not affect the adapter.
    this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    childrenMap = new HashMap<>();
    if (childMap != null) {
      for (int i = 0; i < this.items.size() && i < childMap.size(); i++) {
        childrenMap.put(this.items.get(i), new ArrayList<>(childMap.get(i)));
      }
    }
  }

  public GroupedAdapter2(List<G> items, Map<G, List<C>> childMap) {
    this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    // Only the map is copied; the child lists inside it are still the caller's.
    this.childrenMap = childMap == null ? new HashMap<>() : new HashMap<>(childMap);
  }

  /**
   * Constructs a {@code GroupedAdapter2} instance with the provided parent list
   * item layout, the child list item layout and the list of list items and
   * list of expandable lists items.
   *
   * @param groupLayoutId The layout identifier for the parent list item.
   * @param childLayoutId The layout identifier for the child list item.
   * @param items         The list of parent items.
   * @param children      The list of child items where the index of the child
   *                      item corresponds to the list
   *                      of parent items.
   */
  public GroupedAdapter2(@LayoutRes int groupLayoutId, @LayoutRes int childLayoutId, List<G> items, List<List<C>> children) {
    this(items, children);
    this.groupLayoutId = groupLayoutId;
    this.childLayoutId = childLayoutId;
  }

  /**
   * Bind the view holder for the given child. Called from
   * {@link #onBindChildViewHolder(CommonViewHolder, int, int)} after the item
   * has been set on the holder.
   *
   * @param vh         The view holder of the child item view.
   * @param index      The position of the parent group.
   * @param childIndex The position of the child in the group.
   */
  public abstract void bindChildViewHolder(CommonViewHolder<C> vh, int index, int childIndex);

  /**
   * Bind the view holder for the given group. Called from
   * {@link #onBindGroupViewHolder(CommonViewHolder, int)} after the item has
   * been set on the holder.
   *
   * @param vh    The view holder of the group item view.
   * @param index The position of the group.
   */
  public abstract void bindGroupViewHolder(CommonViewHolder<G> vh, int index);
}
