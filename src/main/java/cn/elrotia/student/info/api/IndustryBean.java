/*
 * Industry record read by fastjson, where the JSON key "id" fills industryId; selected has no name
 * override.
 */
package cn.elrotia.student.info.api;

import com.alibaba.fastjson.annotation.JSONField;

public class IndustryBean {
    @JSONField(name = "id")
    public String industryId;

    @JSONField(name = "type")
    public String type;

    @JSONField(name = "name")
    public String name;
    public boolean selected;
}
