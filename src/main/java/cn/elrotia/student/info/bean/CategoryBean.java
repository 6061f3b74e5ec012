/*
 * Maps a category's JSON id, name and icon keys; the icon value is stored in iconUrl.
 */
package cn.elrotia.student.info.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CategoryBean {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "icon")
    public String iconUrl;
}
