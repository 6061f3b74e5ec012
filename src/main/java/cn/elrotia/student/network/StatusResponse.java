/*
 * Envelope that JsonConverterFactory parses every response into first; result keeps the payload as
 * JSON text for a second parse.
 */
package cn.elrotia.student.network;

import com.alibaba.fastjson.annotation.JSONField;

import cn.elrotia.common.api.net.JsonRequest;

public class StatusResponse implements JsonRequest {
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "timestamp")
    public long timestamp;

    @JSONField(name = "result")
    public String result;
}
