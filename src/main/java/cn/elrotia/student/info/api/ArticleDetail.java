/*
 * Maps one article's detail record from JSON through fastjson annotations and renames a few keys:
 * id to articleId, lables to labels and recruitmented to recruitmentText. It is not Parcelable,
 * and most values, counts included, stay as strings.
 */
package cn.elrotia.student.info.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ArticleDetail {
    @JSONField(name = "cover")
    public String cover;
    @JSONField(name = "collected")
    public boolean collected;
    @JSONField(name = "collectCount")
    public String collectCount;
    @JSONField(name = "source")
    public String source;
    @JSONField(name = "department")
    public String department;
    @JSONField(name = "createBy")
    public String createBy;
    @JSONField(name = "id")
    public String articleId;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "coverType")
    public String coverType;
    @JSONField(name = "sourceLink")
    public String sourceLink;
    @JSONField(name = "creator")
    public String creator;
    @JSONField(name = "closingTime")
    public String closingTime;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "lables")
    public List<ArticleLabel> labels;
    @JSONField(name = "recruitmented")
    public String recruitmentText;
    @JSONField(name = "publicTime")
    public String publicTime;
    @JSONField(name = "materialId")
    public String materialId;
    @JSONField(name = "excerpt")
    public String excerpt;


    /**
     * Non-static inner class that maps each entry of the lables array; its hoted value is read as
     * a String here, whereas InfoLabel reads hoted as a boolean.
     */
    public class ArticleLabel {
        @JSONField(name = "hoted")
        public String hot;
        @JSONField(name = "kind")
        public String kind;
        @JSONField(name = "id")
        public String labelId;
        @JSONField(name = "name")
        public String name;
    }
}
