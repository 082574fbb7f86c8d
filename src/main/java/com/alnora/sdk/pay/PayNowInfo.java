/*
 * Carries the order parameters for one payment request and can turn them into a pre-sign message
 * string. The outer object wraps a single nested Params. Both are Parcelable, so the whole bundle
 * can travel through an Intent or Bundle. The outer parcel holds only the nested Params, written
 * with writeParcelable and read back with that class's own class loader. getPreSignStr copies
 * order fields from Params into a PreSignMessageUtil and returns the string it generates.
 */
package com.alnora.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.alnora.sdk.module.BaseInfo;

public class PayNowInfo extends BaseInfo implements Parcelable
{
    /**
     * May be null; getPreSignStr then returns null instead of building a message.
     */
    public Params params;

    public PayNowInfo(Parcel source) {
        // Uses Params' class loader so the nested CREATOR can be found when unparcelling; this
        // must mirror the writeParcelable call in writeToParcel.
        params = source.readParcelable(Params.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(params, 0);
    }

    /**
     * Returns null when params is null. Only eleven order fields are copied; mhtSignType and
     * mhtSignature are not passed to the util.
     */
    public String getPreSignStr(){
        String str = null;
        if(params != null){
            PreSignMessageUtil util  = new PreSignMessageUtil();
            util.appId = params.appId;
            util.mhtOrderNo = params.mhtOrderNo;
            util.mhtOrderName = params.mhtOrderName;
            util.mhtOrderType = params.mhtOrderType;
            util.mhtCurrencyType = params.mhtCurrencyType;
            util.mhtOrderAmt = params.mhtOrderAmt;
            util.mhtOrderDetail = params.mhtOrderDetail;
            util.mhtOrderStartTime = params.mhtOrderStartTime;
            util.notifyUrl = params.notifyUrl;
            util.mhtCharset = params.mhtCharset;
            util.payChannelType = params.payChannelType;
            str = util.generatePreSignMessage();
        }
        return str;
    }

    // ----------------------Parcel
    public static final Parcelable.Creator<PayNowInfo> CREATOR = new Parcelable.Creator<PayNowInfo>()
    {
        @Override
        public PayNowInfo createFromParcel(Parcel source)
        {
            return new PayNowInfo(source);
        }

        @Override
        public PayNowInfo[] newArray(int size)
        {
            return new PayNowInfo[size];
        }
    };
    //----------------------end Parcel


    public static class Params implements Parcelable
    {
        public String appId;
        public String mhtOrderNo;
        public String mhtOrderName;
        public String mhtOrderType;
        public String mhtCurrencyType;
        public String mhtOrderAmt;
        public String mhtOrderDetail;
        public String mhtOrderStartTime;
        public String notifyUrl;
        public String mhtCharset;
        public String payChannelType;
        public String mhtSignType;
        public String mhtSignature;

        /**
         * Reads the thirteen strings in exactly the order writeToParcel writes them. Adding,
         * removing or reordering a field in one method but not the other shifts every later value
         * into the wrong field.
         */
        public Params(Parcel source)
        {
            appId = source.readString();
            mhtOrderNo = source.readString();
            mhtOrderName = source.readString();
            mhtOrderType = source.readString();
            mhtCurrencyType = source.readString();
            mhtOrderAmt = source.readString();
            mhtOrderDetail = source.readString();
            mhtOrderStartTime = source.readString();
            notifyUrl = source.readString();
            mhtCharset = source.readString();
            payChannelType = source.readString();
            mhtSignType = source.readString();
            mhtSignature = source.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(appId);
            dest.writeString(mhtOrderNo);
            dest.writeString(mhtOrderName);
            dest.writeString(mhtOrderType);
            dest.writeString(mhtCurrencyType);
            dest.writeString(mhtOrderAmt);
            dest.writeString(mhtOrderDetail);
            dest.writeString(mhtOrderStartTime);
            dest.writeString(notifyUrl);
            dest.writeString(mhtCharset);
            dest.writeString(payChannelType);
            dest.writeString(mhtSignType);
            dest.writeString(mhtSignature);
        }

        // ----------------------Parcel
        public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>()
        {
            @Override
            public Params createFromParcel(Parcel source)
            {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size)
            {
                return new Params[size];
            }
        };
        //----------------------end Parcel
    }
}
