package cn.elrotia.student.worldtopic.api.bean;

/**
 * Bus event telling a world-topic list that a comment was added to, or deleted from, the article
 * at one position of one tab.
 */
public class RefreshCommentEvent {
    private String type;
    private int typeIndex;
    private int position;
    private String articleId;
    private boolean deleted;

    public RefreshCommentEvent(String type, int typeIndex, int position, String articleId, boolean deleted) {
        this.type = type;
        this.typeIndex = typeIndex;
        this.position = position;
        this.articleId = articleId;
        this.deleted = deleted;
    }

    public String getType() {
        return type;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public int getPosition() {
        return position;
    }

    public String getArticleId() {
        return articleId;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
