/*
 * Relative endpoint paths for CommentService. COMMENT_PATH serves posting, listing and deleting by
 * source, and the HTTP method and query tell these apart.
 */
package cn.elrotia.common.api.comment;

class CommentUrls {
    private CommentUrls() {
    }

    static final String COMMENT_PATH = "base/v1/comment/";
    static final String SOURCES_PATH = "base/v1/comment/sources";
    static final String COMMENT_ITEM_PATH = "base/v1/comment/{id}";
    static final String REPLY_PATH = "base/v1/reply/";
    static final String REPLY_ITEM_PATH = "base/v1/reply/{id}";
}
