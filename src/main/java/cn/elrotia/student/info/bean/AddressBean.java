/*
 * Holds a region record read from JSON (keys regionId, name, pid) and lets it pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order: name first, then a presence byte and the value for parentId, then the same
 * for regionId.
 */
package cn.elrotia.student.info.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class AddressBean implements Parcelable {

    public AddressBean() {
    }

    protected AddressBean(Parcel in) {
        name = in.readString();
        // A 0 byte means the writer had a null parentId and no string follows. For example, a null
        // parentId with regionId "7" is written as name, 0, 1, "7".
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
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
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
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel in) {
            return new AddressBean(in);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };

    @JSONField(name = "regionId")
    public String regionId;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "pid")
    public String parentId;
}
