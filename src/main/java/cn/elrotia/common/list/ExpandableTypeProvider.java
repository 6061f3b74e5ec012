package cn.elrotia.common.list;

/**
 * Group and child types are counted separately. Each count should cover every value its getter
 * returns.
 */
public interface ExpandableTypeProvider {
    /**
     * 计算出 Group 类型的数量
     *
     * @return
     */
    int getGroupTypeCount();

    /**
     * 计算出 Child 类型的数量
     *
     * @return
     */
    int getChildTypeCount();

    /**
     * 根据 groupPosition 计算出该项属于的类型
     *
     * @param groupPosition
     * @return
     */
    int getGroupType(int groupPosition);

    /**
     * 根据 groupPosition 和 childPosition 计算出该项属于的类型
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    int getChildType(int groupPosition, int childPosition);
}
