/*
 * A page of marquee entries plus a display interval, parceled after the fields BaseMoreInfo
 * writes.
 */
package com.alnora.sdk.floatview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MarqueeList extends BaseMoreInfo {

    public int interval = 0;
    public ArrayList<MarqueeBean> list = new ArrayList<MarqueeBean>();


    public MarqueeList(){
    }

    /**
     * super(in) must read first, because writeToParcel writes the base fields before interval and
     * the list.
     */
    protected MarqueeList(Parcel in) {
        super(in);
        interval = in.readInt();
        // Rebuilds the list one element at a time through MarqueeBean.CREATOR, matching
        // writeTypedList below.
        list = in.createTypedArrayList(MarqueeBean.CREATOR);
    }

    public static final Parcelable.Creator<MarqueeList> CREATOR = new Parcelable.Creator<MarqueeList>() {
        @Override
        public MarqueeList createFromParcel(Parcel source) {
            return new MarqueeList(source);
        }

        @Override
        public MarqueeList[] newArray(int size) {
            return new MarqueeList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(interval);
        dest.writeTypedList(list);
    }
}
