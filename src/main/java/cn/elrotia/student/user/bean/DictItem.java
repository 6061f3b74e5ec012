/*
 * One school or subject search result, read from the records of a PageResult page.
 */
package cn.elrotia.student.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DictItem {
    
    @JSONField(name = "id")
    public String id;
    
    @JSONField(name = "code")
    public String code;

    @JSONField(name = "name")
    public String name;
    
}
