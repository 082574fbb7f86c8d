/*
 * Holds one marquee entry and lets it pass between components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the six fields in the same fixed order, which is what maps the
 * parceled values back to their fields.
 */
package com.alnora.sdk.floatview;

import android.os.Parcel;
import android.os.Parcelable;

public class MarqueeBean implements Parcelable {

    /**
     * 跑马灯速度
     */
    public int speed;
    /**
     * 跑马灯生效时间
     */
    public long beginTime;
    /**
     * 跑马灯过期时间
     */
    public long endTime;
    /**
     * 跑马灯id
     */
    public int id;
    /**
     * 跑马灯内容
     */
    public String content;

    /**
     * 表示跑马灯展示次数
     */
    public int count;

    public MarqueeBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: speed, beginTime, endTime, id, content,
     * count. Adding or moving a field means changing both methods the same way.
     */
    protected MarqueeBean(Parcel in) {
        speed = in.readInt();
        beginTime = in.readLong();
        endTime = in.readLong();
        id = in.readInt();
        content = in.readString();
        count = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MarqueeBean> CREATOR = new Creator<MarqueeBean>() {
        @Override
        public MarqueeBean createFromParcel(Parcel source) {
            return new MarqueeBean(source);
        }

        @Override
        public MarqueeBean[] newArray(int size) {
            return new MarqueeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(speed);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeInt(id);
        dest.writeString(content);
        dest.writeInt(count);
    }
}
