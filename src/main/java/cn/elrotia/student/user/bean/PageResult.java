/*
 * Generic wrapper for paged responses, parsed with fastjson. UserRepository reads only records
 * from it and ignores the paging metadata.
 */
package cn.elrotia.student.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PageResult<T> {

    @JSONField(name = "asc")
    public Boolean asc;

    @JSONField(name = "current")
    public Integer current;

    @JSONField(name = "limit")
    public Integer limit;

    @JSONField(name = "offset")
    public Integer offset;

    @JSONField(name = "offsetCurrent")
    public Integer offsetCurrent;

    @JSONField(name = "openSort")
    public Boolean openSort;

    @JSONField(name = "orderByField")
    public String orderByField;

    @JSONField(name = "pages")
    public Integer pages;

    /**
     * The items of this page, typed by T, such as DictItem or FollowedUser. The boxed fields
     * around it stay null when their key is missing.
     */
    @JSONField(name = "records")
    public List<T> records;
    
    @JSONField(name = "searchCount")
    public Boolean searchCount;
    
    @JSONField(name = "size")
    public Integer size;
    
    @JSONField(name = "total")
    public Integer total;
    
    @JSONField(name = "condition")
    public Object condition;

}
