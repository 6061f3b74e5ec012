/*
 * Holds one recommended item parsed from JSON (title, cover, company, industry, addresses, demand,
 * type and closing time) and flattens it into a Parcel. Fields are written and read in the order
 * they are declared.
 */
package cn.elrotia.student.info.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class RecommendDreamArticle implements Parcelable {

    @JSONField(name = "addresses")
    public String addresses;
    @JSONField(name = "demand")
    public String demand;
    @JSONField(name = "cover")
    public String cover;
    @JSONField(name = "industry")
    public String industry;
    @JSONField(name = "title")
    public String title;
    /**
     * Boxed Long so an absent closing time stays null through both JSON parsing and the
     * writeValue/readValue pair.
     */
    @JSONField(name = "closingTime")
    public Long closingTime;
    @JSONField(name = "id")
    public String recommendId;
    @JSONField(name = "companyName")
    public String companyName;
    /**
     * A plain int, so a type missing from the JSON parses as 0.
     */
    @JSONField(name = "type")
    public int type;

    public RecommendDreamArticle() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addresses);
        dest.writeString(this.demand);
        dest.writeString(this.cover);
        dest.writeString(this.industry);
        dest.writeString(this.title);
        dest.writeValue(this.closingTime);
        dest.writeString(this.recommendId);
        dest.writeString(this.companyName);
        dest.writeInt(this.type);
    }

    /**
     * Reads in the same order writeToParcel writes; reordering either side shifts every later
     * string into the wrong field.
     */
    protected RecommendDreamArticle(Parcel in) {
        this.addresses = in.readString();
        this.demand = in.readString();
        this.cover = in.readString();
        this.industry = in.readString();
        this.title = in.readString();
        this.closingTime = (Long) in.readValue(Long.class.getClassLoader());
        this.recommendId = in.readString();
        this.companyName = in.readString();
        this.type = in.readInt();
    }

    /**
     * Used by Android to rebuild the object and allocate arrays of it.
     */
    public static final Parcelable.Creator<RecommendDreamArticle> CREATOR = new Parcelable.Creator<RecommendDreamArticle>() {
        @Override
        public RecommendDreamArticle createFromParcel(Parcel source) {
            return new RecommendDreamArticle(source);
        }

        @Override
        public RecommendDreamArticle[] newArray(int size) {
            return new RecommendDreamArticle[size];
        }
    };
}
