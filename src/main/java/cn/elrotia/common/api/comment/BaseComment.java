/*
 * Comment data shared by comments and replies, mapped to JSON by fastjson field names and passed
 * between Android components as a Parcelable. Writing and reading a parcel must visit the fields
 * in the same order, and identity depends on id alone.
 */
package cn.elrotia.common.api.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseComment implements Parcelable {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "uid")
    public String userId;
    @JSONField(name = "userName")
    public String userName;
    @JSONField(name="content")
    public String content;
    @JSONField(name = "createTime")
    public Long createTime;
    @JSONField(name = "deleted")
    public boolean deleted = false;

    public BaseComment() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseComment comment = (BaseComment) o;

        // Only id is compared, so two comments with null ids are equal, and an edited copy equals
        // its original.
        return id != null ? id.equals(comment.id) : comment.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals, so a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.content);
        // A flag byte marks whether createTime is present. A 0 writes nothing more, while a 1 is
        // followed by the long, so a null time survives the round trip.
        if (this.createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.createTime);
        }
        // deleted is sent as one byte, 1 for true, and any nonzero value reads back as true.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
    }

    protected BaseComment(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.content = in.readString();
        if (in.readByte() == 0) {
            this.createTime = null;
        } else {
            this.createTime = in.readLong();
        }
        this.deleted = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BaseComment> CREATOR = new Parcelable.Creator<BaseComment>() {
        @Override
        public BaseComment createFromParcel(Parcel source) {
            return new BaseComment(source);
        }

        @Override
        public BaseComment[] newArray(int size) {
            return new BaseComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
