/*
 * Page of claimable gifts with an empty-state tip, parcelled after the inherited fields: super
 * first, then the typed GiftListBean list, then emptyTips, which the Parcel constructor reads back
 * in that order.
 */
package com.alnora.sdk.floatview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GiftList extends BaseMoreInfo {
    public ArrayList<GiftListBean> list;
    public String emptyTips;

    public GiftList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
        dest.writeString(this.emptyTips);
    }

    protected GiftList(Parcel in) {
        super(in);
        // Pairs with writeTypedList and rebuilds each element through GiftListBean.CREATOR.
        this.list = in.createTypedArrayList(GiftListBean.CREATOR);
        this.emptyTips = in.readString();
    }

    public static final Parcelable.Creator<GiftList> CREATOR = new Parcelable.Creator<GiftList>() {
        @Override
        public GiftList createFromParcel(Parcel source) {
            return new GiftList(source);
        }

        @Override
        public GiftList[] newArray(int size) {
            return new GiftList[size];
        }
    };
}
