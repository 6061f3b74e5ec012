/*
 * Binds a paginated response with fastjson, the annotations mapping JSON keys to fields, among
 * them size to pageSize and asc to ascending. Every field is a boxed or reference type, so keys
 * missing from the JSON stay null.
 */
package cn.elrotia.common.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PageResult<T> {

    @JSONField(name = "current")
    public Integer current;

    @JSONField(name = "size")
    public Integer pageSize;

    @JSONField(name = "total")
    public Integer total;

    @JSONField(name = "limit")
    public Integer limit;

    @JSONField(name = "offset")
    public Integer offset;

    @JSONField(name = "offsetCurrent")
    public Integer offsetCurrent;

    @JSONField(name = "pages")
    public Integer pages;

    @JSONField(name = "records")
    public List<T> records;

    @JSONField(name = "openSort")
    public Boolean openSort;

    @JSONField(name = "asc")
    public Boolean ascending;

    @JSONField(name = "orderByField")
    public String orderByField;

    @JSONField(name = "searchCount")
    public Boolean searchCount;

    @JSONField(name = "condition")
    public Object condition;
}
