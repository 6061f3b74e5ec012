/*
 * Error body of a failed HTTP call. The error observers display msg when show is true, and
 * otherwise format error into a generic message.
 */
package cn.elrotia.student.network;

import com.alibaba.fastjson.annotation.JSONField;

import cn.elrotia.common.api.net.JsonRequest;

public class ApiError implements JsonRequest {
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "time")
    public long time;

    @JSONField(name = "error")
    public String error;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "show")
    public boolean show;
}
