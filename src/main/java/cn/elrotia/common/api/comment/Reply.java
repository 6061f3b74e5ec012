/*
 * Reply to a comment, adding the target comment and the replied-to user to BaseComment's fields
 * for both JSON and parcels.
 */
package cn.elrotia.common.api.comment;

import android.os.Parcel;

import com.alibaba.fastjson.annotation.JSONField;

public class Reply extends BaseComment {
    @JSONField(name = "commentId")
    public String commentId;
    @JSONField(name = "replyUserId")
    public String replyUserId;
    @JSONField(name = "replyUserName")
    public String replyUserName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Reply reply = (Reply) o;

        // Two replies are equal only when both id and commentId match.
        return commentId.equals(reply.commentId);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // For example, id a (hash 97) and commentId b (hash 98) give 31 * 97 + 98 = 3105.
        result = 31 * result + commentId.hashCode();
        return result;
    }

    /**
     * This CREATOR hides BaseComment's, so unparceling through the Reply type rebuilds a Reply
     * with its extra fields.
     */
    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel source) {
            return new Reply(source);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };

    public Reply() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These fields are appended after the base fields, and the Parcel constructor reads them
        // in this order after super(in).
        dest.writeString(this.commentId);
        dest.writeString(this.replyUserId);
        dest.writeString(this.replyUserName);
    }

    protected Reply(Parcel in) {
        super(in);
        this.commentId = in.readString();
        this.replyUserId = in.readString();
        this.replyUserName = in.readString();
    }
}
