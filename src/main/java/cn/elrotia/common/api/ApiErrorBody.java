/*
 * Holds the fields fastjson reads from a response envelope; strings start empty and show starts
 * false, so keys absent from the JSON leave empty strings rather than null.
 */
package cn.elrotia.common.api;

import com.alibaba.fastjson.annotation.JSONField;

public class ApiErrorBody {

    @JSONField(name = "error")
    public String error = "";

    @JSONField(name = "msg")
    public String message = "";

    @JSONField(name = "exception")
    public String exception = "";

    @JSONField(name = "result")
    public String result = "";

    @JSONField(name = "show")
    public boolean show = false;
}
