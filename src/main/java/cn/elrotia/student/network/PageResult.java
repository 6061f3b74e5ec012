/*
 * Paged result shape mapped by fastjson: paging and sorting metadata plus the records of one page.
 * The fields are boxed, so a key absent from the JSON stays null rather than becoming 0 or false.
 */
package cn.elrotia.student.network;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PageResult<T> {

    @JSONField(name = "offset")
    public Integer offset;

    @JSONField(name = "size")
    public Integer size;

    @JSONField(name = "limit")
    public Integer limit;

    @JSONField(name = "pages")
    public Integer pages;

    @JSONField(name = "orderByField")
    public String orderByField;

    @JSONField(name = "asc")
    public Boolean ascending;

    @JSONField(name = "searchCount")
    public Boolean searchCount;

    @JSONField(name = "current")
    public Integer current;

    @JSONField(name = "openSort")
    public Boolean openSort;

    @JSONField(name = "total")
    public Integer total;

    @JSONField(name = "offsetCurrent")
    public Integer offsetCurrent;

    @JSONField(name = "condition")
    public Object condition;

    /**
     * Elements take type T, which resolves only when the full generic type reaches the parser, as
     * JsonConverterFactory does with the Retrofit return type.
     */
    @JSONField(name = "records")
    public List<T> records;
}
