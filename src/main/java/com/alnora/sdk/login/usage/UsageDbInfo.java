/*
 * An ORMLite entity for one heartbeat row: a database-generated integer rid, a uid and an end time
 * in seconds, stored in the table named by TABLE. As a Parcelable it writes and reads the fields
 * in a fixed order (rid, uid, endtime), and the constructor and writeToParcel must keep that
 * order. Equality looks at rid alone, so records with the same rid are equal whatever their uid or
 * time. getInfo copies all three fields into a new instance.
 */
package com.alnora.sdk.login.usage;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户使用时长信息
 */

@DatabaseTable(tableName = UsageDbInfo.TABLE)
public class UsageDbInfo implements Parcelable {

    public static final String TABLE = "six7_sdk_usage_info";

    /** 唯一标识 */
    public static final String RID = "rid";

    /** uid */
    public static final String UID = "uid";
    /** 结束时间（秒） */
    public static final String ENDTIME = "endtime";

    /** 唯一标识 */
    @DatabaseField(generatedId = true, columnName = RID)
    public int rid;

    /** uid */
    @DatabaseField(columnName = UID)
    public long uid;

    /** 结束时间（秒） */
    @DatabaseField(columnName = ENDTIME)
    public long endtime;

    public UsageDbInfo(Parcel source) {
        this();
        // Reads in exactly the order writeToParcel writes; changing one without the other mixes up
        // the fields.
        rid = source.readInt();
        uid = source.readLong();
        endtime = source.readLong();
    }

    public UsageDbInfo() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rid);
        dest.writeLong(uid);
        dest.writeLong(endtime);
    }

    public static final Parcelable.Creator<UsageDbInfo> CREATOR = new Parcelable.Creator<UsageDbInfo>() {
        @Override
        public UsageDbInfo createFromParcel(Parcel source) {
            return new UsageDbInfo(source);
        }

        @Override
        public UsageDbInfo[] newArray(int size) {
            return new UsageDbInfo[size];
        }
    };

    public static UsageDbInfo getInfo(UsageDbInfo r) {
        UsageDbInfo result = new UsageDbInfo();
        result.rid = r.rid;
        result.uid = r.uid;
        result.endtime = r.endtime;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UsageDbInfo that = (UsageDbInfo) o;

        // Only rid is compared, so two unsaved records, both with rid 0, count as equal.
        if (rid != that.rid) return false;

        return true;
    }
}
