/*
 * Holds one label (id, name and the hot, checked and mineChecked flags) parsed from JSON, and
 * writes it to a Parcel so lists of labels can travel inside Info.
 */
package cn.elrotia.student.info.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class InfoLabel implements Parcelable {

    @JSONField(name = "id")
    public String labelId;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "hoted")
    public boolean hot;
    @JSONField(name = "checked")
    public boolean checked;
    @JSONField(name = "mineChecked")
    public boolean mineChecked;

    public InfoLabel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three flags as single bytes after the two strings; the parcel constructor reads
     * them in this same order, so a new field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.labelId);
        dest.writeString(this.name);
        dest.writeByte(this.hot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mineChecked ? (byte) 1 : (byte) 0);
    }

    protected InfoLabel(Parcel in) {
        this.labelId = in.readString();
        this.name = in.readString();
        this.hot = in.readByte() != 0;
        this.checked = in.readByte() != 0;
        this.mineChecked = in.readByte() != 0;
    }

    /**
     * Info uses this CREATOR to rebuild its labels list.
     */
    public static final Parcelable.Creator<InfoLabel> CREATOR = new Parcelable.Creator<InfoLabel>() {
        @Override
        public InfoLabel createFromParcel(Parcel source) {
            return new InfoLabel(source);
        }

        @Override
        public InfoLabel[] newArray(int size) {
            return new InfoLabel[size];
        }
    };
}
