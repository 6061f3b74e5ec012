/*
 * Banner content entry that fastjson maps from the JSON keys image, id, title and content onto
 * public fields.
 */
package cn.elrotia.student.banner.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ContentItem {
    @JSONField(name = "image")
    public Integer imageId;
    @JSONField(name = "id")
    public String contentId;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "content")
    public String content;

}
