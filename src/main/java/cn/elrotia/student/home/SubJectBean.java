/*
 * Holds one subject record parsed by fastjson, where the JSON keys id, isSubordinate and publiced
 * map to subjectId, subordinate and published. It can be passed between Android components as a
 * Parcelable.
 */
package cn.elrotia.student.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class SubJectBean implements Parcelable {

    public String createTime;

    public boolean deleted;

    @JSONField(name = "id")
    public String subjectId;

    public String name;

    public String image;

    public String introduction;

    public String coverImage;

    public String title;

    public String subtitle;

    public int sort;

    @JSONField(name = "isSubordinate")
    public boolean subordinate;

    @JSONField(name = "publiced")
    public boolean published;

    public SubJectBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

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
     * Reads must follow writeToParcel's order exactly; any byte other than 0 reads back as true.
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
