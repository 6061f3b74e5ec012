/*
 * Holds a label read from JSON (id, name, pid, regionId, status, shrink) and passes it between
 * Android components as a Parcelable. The parcel order is name, then labelId, then parentId and
 * regionId each behind a presence byte, then status and shrink as one byte each. The Parcel
 * constructor must read in exactly this order, which differs from the field order below.
 */
package cn.elrotia.student.info.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class LablesBean implements Parcelable {

    public LablesBean() {
    }

    protected LablesBean(Parcel in) {
        name = in.readString();
        labelId = in.readString();
        // A 0 presence byte restores null without reading a string, so both null and non-null ids
        // survive the round trip.
        if (in.readByte() == 0) {
            parentId = null;
        } else {
            parentId = in.readString();
        }
        if (in.readByte() == 0) {
            regionId = null;
        } else {
            regionId = in.readString();
        }
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes for each
        // flag.
        status = in.readByte() != 0;
        shrink = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(labelId);
        if (parentId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(parentId);
        }
        if (regionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(regionId);
        }
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeByte((byte) (shrink ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LablesBean> CREATOR = new Creator<LablesBean>() {
        @Override
        public LablesBean createFromParcel(Parcel in) {
            return new LablesBean(in);
        }

        @Override
        public LablesBean[] newArray(int size) {
            return new LablesBean[size];
        }
    };

    @JSONField(name = "id")
    public String labelId;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "pid")
    public String parentId;
    @JSONField(name = "regionId")
    public String regionId;
    @JSONField(name = "status")
    public boolean status;
    @JSONField(name = "shrink")
    public boolean shrink;
}
