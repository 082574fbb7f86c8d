/*
 * Adds the paging fields start and more to BaseInfo and carries them through a Parcel after the
 * base class's fields.
 */
package com.alnora.sdk.floatview;

import android.os.Parcel;

import com.alnora.sdk.module.BaseInfo;

/**
 * Paged list envelope: start is the offset of the next page, more > 0 means further pages exist.
 */
public class BaseMoreInfo extends BaseInfo {
    public int start;
    public int more;

    public BaseMoreInfo() {
    }

    protected BaseMoreInfo(Parcel in) {
        super(in);
        // Read in the same order writeToParcel writes them, after the base fields; the constructor
        // and writeToParcel must change together.
        this.start = in.readInt();
        this.more = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.start);
        dest.writeInt(this.more);
    }
}
