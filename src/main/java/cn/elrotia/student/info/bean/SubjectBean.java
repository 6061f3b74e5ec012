/*
 * Maps a subject's JSON id, name, introduction and outline; the boolean details key is read into
 * hasDetails.
 */
package cn.elrotia.student.info.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SubjectBean {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "introduction")
    public String introduction;
    @JSONField(name = "outline")
    public String outline;

    @JSONField(name = "details")
    public boolean hasDetails;

}
