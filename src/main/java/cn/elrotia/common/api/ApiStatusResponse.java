package cn.elrotia.common.api;

import com.alibaba.fastjson.annotation.JSONField;

import cn.elrotia.common.api.net.JsonRequest;

/**
 * Status envelope built by parseStatus. Unlike ApiErrorBody, the show flag comes from the "isShow"
 * key. Missing fields stay null or zero.
 */
public class ApiStatusResponse implements JsonRequest {

    private static final boolean DEBUG = ApiConstants.DEBUG;

    // timestamp.
    @JSONField(name = "timestamp")
    public long timestamp;

    // status code.
    @JSONField(name = "status")
    public int status;

    // error message.
    @JSONField(name = "error")
    public String error;

    // message detail.
    @JSONField(name = "msg")
    public String message;

    // exception detail.
    @JSONField(name = "exception")
    public String exception;

    // whether the message may be shown.
    @JSONField(name = "isShow")
    public boolean show;

}
