/*
 * A label with an id and name that can be parsed from JSON and written to an Android Parcel.
 */
package cn.elrotia.student.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class Label implements Parcelable {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "name")
    public String name;

    /**
     * selected is neither mapped nor parceled, so it is false after unparceling.
     */
    public boolean selected;

    public Label() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * Reads id then name, the same order writeToParcel writes them. Changing one order without the
     * other would swap the two fields.
     */
    protected Label(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel source) {
            return new Label(source);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
