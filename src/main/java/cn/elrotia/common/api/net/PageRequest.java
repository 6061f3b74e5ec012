/*
 * Cursor-and-limit paging body; because it implements JsonRequest, ApiConverterFactory encrypts it
 * when it is sent as a body.
 */
package cn.elrotia.common.api.net;

import com.alibaba.fastjson.annotation.JSONField;

public class PageRequest implements JsonRequest {
    @JSONField(name = "cursor")
    public Integer cursor;
    @JSONField(name = "limit")
    public Integer limit;
}
