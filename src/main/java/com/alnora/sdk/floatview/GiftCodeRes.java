/*
 * Response carrying one gift code string on top of BaseInfo's fields; it parcels the inherited
 * fields first through super and then codenum, and the Parcel constructor reads them back in that
 * same order.
 */
package com.alnora.sdk.floatview;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnora.sdk.module.BaseInfo;

public class GiftCodeRes extends BaseInfo {
    public String codenum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.codenum);
    }

    /**
     * super(in) must run first because the parent's fields come before codenum in the parcel.
     */
    protected GiftCodeRes(Parcel in) {
        super(in);
        this.codenum = in.readString();
    }

    public static final Parcelable.Creator<GiftCodeRes> CREATOR = new Parcelable.Creator<GiftCodeRes>() {
        @Override
        public GiftCodeRes createFromParcel(Parcel source) {
            return new GiftCodeRes(source);
        }

        @Override
        public GiftCodeRes[] newArray(int size) {
            return new GiftCodeRes[size];
        }
    };

    public GiftCodeRes() {
    }
}
