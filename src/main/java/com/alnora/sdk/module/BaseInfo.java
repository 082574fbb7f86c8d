/*
 * The reply envelope in Parcelable form: writeToParcel writes status, code and msg in that order,
 * and the Parcel constructor reads them back in the same order.
 */
package com.alnora.sdk.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Envelope of every server reply: status 1 is success, code is the server error code and msg the
 * text shown to the user. Subclasses parcel these base fields first.
 */
public class BaseInfo implements Parcelable {
    public int status;
    public int code;
    public String msg;

    public BaseInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, or the fields get swapped values.
     */
    protected BaseInfo(Parcel in) {
        this.status = in.readInt();
        this.code = in.readInt();
        this.msg = in.readString();
    }

    /**
     * Only status decides: a reply with code 200 and status 0 is a failure.
     */
    public boolean isSucc() {
        return status == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeInt(this.code);
        dest.writeString(this.msg);
    }
}
