/*
 * Holds a single token id for one payment channel, read from a JSON response or restored from a
 * parcel.
 */
package com.alnora.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WftPayInfo implements Parcelable
{
    public String tokenId;

    public WftPayInfo(JSONObject jsonObject) throws JSONException {
        // optString yields an empty string rather than null when the key is missing, so tokenId is
        // never null after this constructor.
        tokenId = jsonObject.optString("tokenId");
    }

    public WftPayInfo(Parcel source) {
        // Reads back the one string written by writeToParcel.
        tokenId = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tokenId);
    }

    // ----------------------Parcel
    public static final Parcelable.Creator<WftPayInfo> CREATOR = new Parcelable.Creator<WftPayInfo>()
    {
        @Override
        public WftPayInfo createFromParcel(Parcel source)
        {
            return new WftPayInfo(source);
        }

        @Override
        public WftPayInfo[] newArray(int size)
        {
            return new WftPayInfo[size];
        }
    };
    //----------------------end Parcel
}
