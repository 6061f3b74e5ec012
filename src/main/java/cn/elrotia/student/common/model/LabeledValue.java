package cn.elrotia.student.common.model;

/**
 * Description: 包含名称、编号和标签的实体类
 */
public class LabeledValue {
    private int id;
    //对用的标签名称
    public String name;
    //对应的分组标签
    private String tag;

    /**
     * Argument order is name, id, tag, not field order; swapping name and tag still compiles.
     */
    public LabeledValue(String name, int id, String tag) {
        this.name = name;
        this.id = id;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A post's cached image paths (comma separated) are kept as the entry's name.
     */
    public String getImagePaths() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
