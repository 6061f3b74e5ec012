/*
 * Response carrying one string, read from the JSON key code.
 */
package cn.elrotia.student.network;

import com.alibaba.fastjson.annotation.JSONField;

import cn.elrotia.common.api.net.JsonRequest;

public class CodeResponse implements JsonRequest {
    @JSONField(name = "code")
    public String code;
}
