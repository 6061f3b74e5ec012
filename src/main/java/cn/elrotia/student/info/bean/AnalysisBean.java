/*
 * Carries one analysis entry read from JSON: an id, a company name, a cover image URL and a short
 * analysis text.
 */
package cn.elrotia.student.info.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class  AnalysisBean {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "companyName")
    public String companyName;
    @JSONField(name = "coverUrl")
    public String coverUrl;
    @JSONField(name = "analysisShort")
    public String analysisShort;

}
