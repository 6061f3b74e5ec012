/*
 * Maps a knowledge item from JSON, including its labels, subject id, two integer type codes and a
 * nested list of books. Each book is parsed into KnowledgeBookBean, which has its own labels,
 * cover, excerpt and title.
 */
package cn.elrotia.student.info.bean;

import cn.elrotia.student.info.api.InfoLabel;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class KnowledgeBean {
    public static class KnowledgeBookBean {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "labels")
        public List<InfoLabel> labelList;
        @JSONField(name = "cover")
        public String cover;
        @JSONField(name = "excerpt")
        public String excerpt;
        @JSONField(name = "title")
        public String title;
    }

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;

    @JSONField(name = "title")
    public String title;
    @JSONField(name = "excerpt")
    public String excerpt;
    @JSONField(name = "cover")
    public String cover;

    @JSONField(name = "labels")
    public List<InfoLabel> labelList;
    @JSONField(name = "subjectId")
    public String subjectId;

    /**
     * type and knowledgeType are primitives, so a missing key leaves them at 0.
     */
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "knowledgeType")
    public int knowledgeType;

    /**
     * Filled from the subjectKnowledgeBookDTOList key; it stays null when the JSON lacks that key.
     */
    @JSONField(name = "subjectKnowledgeBookDTOList")
    public List<KnowledgeBookBean> knowledgeBooks;
}
