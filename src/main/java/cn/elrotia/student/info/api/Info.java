/*
 * Holds one article summary parsed from JSON by fastjson, with each field bound to its JSON key,
 * and flattens it into an Android Parcel so it can be passed between components. The parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them. It rebuilds
 * the nested InfoLabel and SubJectBean lists through their own CREATORs.
 */
package cn.elrotia.student.info.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Info implements Parcelable {

    @JSONField(name = "lables")
    public List<InfoLabel> labels;
    @JSONField(name = "id")
    public String articleId;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "excerpt")
    public String excerpt;
    @JSONField(name = "cover")
    public String cover;
    /**
     * Boxed so a missing closingTime stays null; writeValue and readValue carry that null through
     * the parcel.
     */
    @JSONField(name = "closingTime")
    public Long closingTime;
    @JSONField(name = "coverType")
    public boolean coverType;
    @JSONField(name = "recruitmented")
    public String recruitmentText;

    @JSONField(name = "articleTopics")
    public List<SubJectBean> articleTopics;

    @JSONField(name = "creator")
    public String creator;
    @JSONField(name = "materialId")
    public String materialId;

    @JSONField(name = "starStatus")
    public boolean starred;
    @JSONField(name = "star")
    public int starCount;
    @JSONField(name = "collected")
    public boolean collected;
    @JSONField(name = "collectCount")
    public int collectCount;
    @JSONField(name = "commentCount")
    public int commentCount;
    @JSONField(name = "hoted")
    public boolean hot;

    @JSONField(name = "sourceLink")
    public String sourceLink;
    @JSONField(name = "source")
    public int source;

    @JSONField(name = "isRecruitment")
    public int recruitmentFlag;

    @JSONField(name = "famouListwork")
    public List<ArticleDetail> famousWorks;

    public Info() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: each write needs a matching read at the same position in the
     * Parcel constructor, or every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.labels);
        dest.writeString(this.articleId);
        dest.writeString(this.title);
        dest.writeString(this.excerpt);
        dest.writeString(this.cover);
        dest.writeValue(this.closingTime);
        // coverType goes as a byte while the other flags go as ints; the reads mirror each choice,
        // so the width must not change on one side only.
        dest.writeByte(this.coverType ? (byte) 1 : (byte) 0);
        dest.writeString(this.recruitmentText);
        dest.writeTypedList(this.articleTopics);
        dest.writeString(this.creator);
        dest.writeString(this.materialId);
        dest.writeInt(this.starred ? 1 : 0);
        dest.writeInt(this.starCount);
        dest.writeInt(this.collected ? 1 : 0);
        dest.writeInt(this.collectCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.hot ? 1 : 0);
        dest.writeString(this.sourceLink);
        dest.writeInt(this.source);
    }

    /**
     * Lists come back as new lists built by the element CREATORs; a null list written by
     * writeTypedList reads back as null.
     */
    protected Info(Parcel in) {
        this.labels = in.createTypedArrayList(InfoLabel.CREATOR);
        this.articleId = in.readString();
        this.title = in.readString();
        this.excerpt = in.readString();
        this.cover = in.readString();
        this.closingTime = (Long) in.readValue(Long.class.getClassLoader());
        this.coverType = in.readByte() != 0;
        this.recruitmentText = in.readString();
        this.articleTopics = in.createTypedArrayList(SubJectBean.CREATOR);
        this.creator = in.readString();
        this.materialId = in.readString();
        this.starred = in.readInt() != 0;
        this.starCount = in.readInt();
        this.collected = in.readInt() != 0;
        this.collectCount = in.readInt();
        this.commentCount = in.readInt();
        this.hot = in.readInt() != 0;
        this.sourceLink = in.readString();
        this.source = in.readInt();
    }

    /**
     * Used by Android to rebuild Info from a Parcel and to size arrays of it.
     */
    public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel source) {
            return new Info(source);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
