/*
 * Parcelable holders for a page of gift codes: GiftCodeList wraps the GiftCodeBean rows that
 * GiftAdapter shows in code mode, and each bean flattens its four strings in a fixed order that
 * its Parcel constructor reads back.
 */
package com.alnora.sdk.floatview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GiftCodeList extends BaseMoreInfo implements Parcelable {
    public ArrayList<GiftCodeBean> list;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only list is written, with writeList; the start and more values HlxGiftDialog reads from
     * this type are not written here, so an unparcelled copy holds their defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.list);
    }

    protected GiftCodeList(Parcel in) {
        this.list = new ArrayList<>();
        // Reads into a fresh list with the bean class's loader, so readList can rebuild
        // GiftCodeBean elements.
        in.readList(this.list, GiftCodeBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<GiftCodeList> CREATOR = new Parcelable.Creator<GiftCodeList>() {
        @Override
        public GiftCodeList createFromParcel(Parcel source) {
            return new GiftCodeList(source);
        }

        @Override
        public GiftCodeList[] newArray(int size) {
            return new GiftCodeList[size];
        }
    };

    public GiftCodeList() {

    }

    public static class GiftCodeBean implements Parcelable {
        public String title;
        public String codenum;
        public String detail;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.codenum);
            dest.writeString(this.detail);
            dest.writeString(this.notice);
        }
        public String notice;

        /**
         * Reads title, codenum, detail and notice in the order writeToParcel wrote them; changing
         * one order without the other shifts values into the wrong fields.
         */
        protected GiftCodeBean(Parcel in) {
            this.title = in.readString();
            this.codenum = in.readString();
            this.detail = in.readString();
            this.notice = in.readString();
        }

        public static final Parcelable.Creator<GiftCodeBean> CREATOR = new Parcelable.Creator<GiftCodeBean>() {
            @Override
            public GiftCodeBean createFromParcel(Parcel source) {
                return new GiftCodeBean(source);
            }

            @Override
            public GiftCodeBean[] newArray(int size) {
                return new GiftCodeBean[size];
            }
        };

        public GiftCodeBean() {

        }
    }
}
