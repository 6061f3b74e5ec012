/*
 * Data model for a message: its id, text and url, each mapped to a fastjson key.
 */
package cn.elrotia.student.account.model;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageInfo {

    @JSONField(name = "id")
    public long messageId;
    @JSONField(name = "message")
    public String messageText;
    @JSONField(name = "url")
    public String url;
}
