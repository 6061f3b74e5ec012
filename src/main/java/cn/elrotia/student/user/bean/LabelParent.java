/*
 * A root label together with its child labels, built by UserRepository.getLabelTree and able to be
 * written to an Android Parcel.
 */
package cn.elrotia.student.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LabelParent implements Parcelable {
    
    @JSONField(name = "id")
    public String id;
    
    @JSONField(name = "name")
    public String name;
    
    @JSONField(name = "labels")
    public List<Label> labels;
    
    public LabelParent() {
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // writeTypedList writes each Label through its own writeToParcel, so the children's
        // selected flags are not kept.
        dest.writeTypedList(this.labels);
    }
    
    /**
     * Reads the fields in write order. createTypedArrayList rebuilds the children with
     * Label.CREATOR, and a list written as null comes back null.
     */
    protected LabelParent(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.labels = in.createTypedArrayList(Label.CREATOR);
    }
    
    public static final Creator<LabelParent> CREATOR = new Creator<LabelParent>() {
        @Override
        public LabelParent createFromParcel(Parcel source) {
            return new LabelParent(source);
        }
        
        @Override
        public LabelParent[] newArray(int size) {
            return new LabelParent[size];
        }
    };
}
