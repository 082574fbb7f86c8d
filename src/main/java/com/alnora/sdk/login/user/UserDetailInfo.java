/*
 * Holds one user's profile, as parsed from JSON by UserCenter, and lets it move between Android
 * components as a Parcelable. A Parcel carries no field names, so the Parcel constructor and
 * writeToParcel must read and write the same fields in the same order. In both, contact comes
 * after followerCount and the two lists come last. A new field has to be added at matching
 * positions in both methods.
 */
package com.alnora.sdk.login.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserDetailInfo implements Parcelable {
	
	public long userID;
	public int age;
	public String avatar;
	public String avatar_fid;
	public long birthday;
	public int gender;
	public String nick;
	public int role;
	public int state;
	public long credits;//积分
	public long integral;//鱼豆
	
	public int level;				// 等级
	public int exp;				// 经验值
	public int nextExp;			// 下一级需要的经验值
	public String identityTitle;	// 身份标识
	public long identityColor;	// 身份标识颜色
	public long levelColor;		// 等级颜色
	public long followingCount;	// 关注数量
	public long followerCount;	// 粉丝数量
	/**
	 * Both lists start empty. The Parcel constructor replaces them with the lists it reads.
	 */
	public List<PhotoInfo> photos = new ArrayList<PhotoInfo>();	// 照片列表
	public List<Medal> medalList = new ArrayList<Medal>();						// 勋章
	public String contact;		//联系方式
	
	public UserDetailInfo(Parcel source) {
		userID = source.readLong();
		age = source.readInt();
		avatar = source.readString();
		avatar_fid = source.readString();
		birthday = source.readLong();
		gender = source.readInt();
		nick = source.readString();
		role = source.readInt();
		state = source.readInt();
		credits = source.readLong();
		integral = source.readLong();
		level = source.readInt();
		exp = source.readInt();
		nextExp = source.readInt();
		identityTitle = source.readString();
		identityColor = source.readLong();
		levelColor = source.readLong();
		followingCount = source.readLong();
		followerCount = source.readLong();
		contact = source.readString();
		// The element class loaders let readArrayList rebuild the PhotoInfo and Medal elements
		// that writeToParcel wrote with writeList.
		photos = source.readArrayList(PhotoInfo.class.getClassLoader());
		medalList = source.readArrayList(Medal.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		// Zero signals that the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userID);
		dest.writeInt(age);
        dest.writeString(avatar);
        dest.writeString(avatar_fid);
        dest.writeLong(birthday);
        dest.writeInt(gender);
        dest.writeString(nick);
        dest.writeInt(role);
        dest.writeInt(state);
        dest.writeLong(credits);
        dest.writeLong(integral);
        dest.writeInt(level);
        dest.writeInt(exp);
        dest.writeInt(nextExp);
        dest.writeString(identityTitle);
        dest.writeLong(identityColor);
        dest.writeLong(levelColor);
        dest.writeLong(followingCount);
        dest.writeLong(followerCount);
        dest.writeString(contact);
        dest.writeList(photos);
        dest.writeList(medalList);
	}
	
    /**
     * Android looks up this static CREATOR field to unparcel the type. newArray supplies typed
     * arrays of it.
     */
    public static final Parcelable.Creator<UserDetailInfo> CREATOR = new Parcelable.Creator<UserDetailInfo>() {
        public UserDetailInfo createFromParcel(Parcel source) {
            return new UserDetailInfo(source);
        }

        public UserDetailInfo[] newArray(int size) {
            return new UserDetailInfo[size];
        }
    };
}
