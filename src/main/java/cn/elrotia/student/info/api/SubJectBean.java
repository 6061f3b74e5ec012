/*
 * Holds one subject record parsed from JSON and makes it Parcelable, so Info can carry a list of
 * them. Besides the JSON-bound fields, it has three unannotated transient-named strings that
 * writeToParcel does not write.
 */
package cn.elrotia.student.info.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class SubJectBean implements Parcelable {

    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "deleted")
    public boolean deleted;
    @JSONField(name = "id")
    public String subjectId;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "introduction")
    public String introduction;
    @JSONField(name = "name")
    public String name;

    @JSONField(name = "publiced")
    public boolean published;
    @JSONField(name = "sort")
    public int sort;
    @JSONField(name = "isSubordinate")
    public boolean subordinate;

    /**
     * These are not written to the parcel, so a copy rebuilt from a Parcel has them null.
     */
    public String transientTitle;
    public String transientExcerpt;
    public String transientTag;

    public SubJectBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sort, subordinate and published after name, in an order that differs from the field
     * declarations; the parcel constructor follows this write order, not the declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.subjectId);
        dest.writeString(this.image);
        dest.writeString(this.introduction);
        dest.writeString(this.name);
        dest.writeInt(this.sort);
        dest.writeByte(this.subordinate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.published ? (byte) 1 : (byte) 0);
    }

    /**
     * Must stay in step with writeToParcel field by field; Info reads its articleTopics through
     * this constructor via CREATOR.
     */
    protected SubJectBean(Parcel in) {
        this.createTime = in.readString();
        this.deleted = in.readByte() != 0;
        this.subjectId = in.readString();
        this.image = in.readString();
        this.introduction = in.readString();
        this.name = in.readString();
        this.sort = in.readInt();
        this.subordinate = in.readByte() != 0;
        this.published = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SubJectBean> CREATOR = new Parcelable.Creator<SubJectBean>() {
        @Override
        public SubJectBean createFromParcel(Parcel source) {
            return new SubJectBean(source);
        }

        @Override
        public SubJectBean[] newArray(int size) {
            return new SubJectBean[size];
        }
    };
}
