package cn.elrotia.common.api.comment;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A comment on one source; CommentRepository fetches and deletes comments by sourceId.
 */
public class Comment extends BaseComment {
    @JSONField(name = "sourceId")
    public String sourceId;

    public Comment() {
    }
}
