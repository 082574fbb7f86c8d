/*
 * One claimable gift row as GiftAdapter shows it; its five ints and three strings are written in
 * declaration order and read back in the same order by the Parcel constructor, so the two must
 * change together.
 */
package com.alnora.sdk.floatview;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftListBean implements Parcelable {
    public int id;
    public int apkId;
    public String title;
    public String detail;
    public String notice;
    /**
     * Number GiftAdapter shows as the remaining count on the row.
     */
    public int remain;
    /**
     * GiftAdapter treats 0 as unclaimed and any other value as claimed; GiftAdapter.getGidt sets
     * it to 1.
     */
    public int isGet;
    public int emptyTips;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.apkId);
        dest.writeString(this.title);
        dest.writeString(this.detail);
        dest.writeString(this.notice);
        dest.writeInt(this.remain);
        dest.writeInt(this.isGet);
        dest.writeInt(this.emptyTips);
    }

    public GiftListBean() {
    }

    protected GiftListBean(Parcel in) {
        this.id = in.readInt();
        this.apkId = in.readInt();
        this.title = in.readString();
        this.detail = in.readString();
        this.notice = in.readString();
        this.remain = in.readInt();
        this.isGet = in.readInt();
        this.emptyTips = in.readInt();
    }

    public static final Parcelable.Creator<GiftListBean> CREATOR = new Parcelable.Creator<GiftListBean>() {
        @Override
        public GiftListBean createFromParcel(Parcel source) {
            return new GiftListBean(source);
        }

        @Override
        public GiftListBean[] newArray(int size) {
            return new GiftListBean[size];
        }
    };
}
