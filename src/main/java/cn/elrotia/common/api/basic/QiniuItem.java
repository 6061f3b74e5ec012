/*
 * Pairs a key and url bound from JSON and carries them between Android components as a Parcelable
 * rebuilt through CREATOR.
 */
package cn.elrotia.common.api.basic;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

@SuppressWarnings("unused")
public class QiniuItem implements Parcelable {

    @JSONField(name = "key")
    public String key;

    @JSONField(name = "url")
    public String url;

    public QiniuItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // url is written before key and the Parcel constructor reads them in that order; both must
        // change together or the fields swap.
        dest.writeString(this.url);
        dest.writeString(this.key);
    }

    protected QiniuItem(Parcel in) {
        this.url = in.readString();
        this.key = in.readString();
    }

    public static final Creator<QiniuItem> CREATOR = new Creator<QiniuItem>() {
        @Override
        public QiniuItem createFromParcel(Parcel source) {
            return new QiniuItem(source);
        }

        @Override
        public QiniuItem[] newArray(int size) {
            return new QiniuItem[size];
        }
    };
}
