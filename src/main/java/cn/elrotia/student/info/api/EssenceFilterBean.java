/*
 * Carries a name and id pair parsed from JSON and makes it Parcelable.
 */
package cn.elrotia.student.info.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class EssenceFilterBean implements Parcelable {

    @JSONField(name = "name")
    public String name;
    @JSONField(name = "id")
    public String filterId;

    public EssenceFilterBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name and then filterId; the parcel constructor must read them in the same order,
     * because both are strings and a swap would not fail at runtime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.filterId);
    }

    protected EssenceFilterBean(Parcel in) {
        this.name = in.readString();
        this.filterId = in.readString();
    }

    /**
     * Lets Android rebuild the bean and allocate typed arrays of it.
     */
    public static final Parcelable.Creator<EssenceFilterBean> CREATOR = new Parcelable.Creator<EssenceFilterBean>() {
        @Override
        public EssenceFilterBean createFromParcel(Parcel source) {
            return new EssenceFilterBean(source);
        }

        @Override
        public EssenceFilterBean[] newArray(int size) {
            return new EssenceFilterBean[size];
        }
    };
}
