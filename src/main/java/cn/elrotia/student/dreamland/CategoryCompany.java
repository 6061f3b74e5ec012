/*
 * Describes one company by logo, name and id, read from JSON by fastjson and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * three strings in the same order.
 */
package cn.elrotia.student.dreamland;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class CategoryCompany implements Parcelable {

    @JSONField(name = "companyLogo")
    public String companyLogo;

    @JSONField(name = "companyName")
    public String companyName;

    @JSONField(name = "id")
    public String companyId;


    public CategoryCompany() {
    }

    /**
     * Reads in the same order writeToParcel writes: logo, name, id. Changing one order without the
     * other swaps the fields.
     */
    public CategoryCompany(Parcel in) {
        companyLogo = in.readString();
        companyName = in.readString();
        companyId = in.readString();
    }

    public static final Creator<CategoryCompany> CREATOR = new Creator<CategoryCompany>() {
        @Override
        public CategoryCompany createFromParcel(Parcel in) {
            return new CategoryCompany(in);
        }

        @Override
        public CategoryCompany[] newArray(int size) {
            return new CategoryCompany[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyLogo);
        dest.writeString(companyName);
        dest.writeString(companyId);
    }

}
