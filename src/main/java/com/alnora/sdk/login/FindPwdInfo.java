package com.alnora.sdk.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnora.sdk.module.BaseInfo;

public class FindPwdInfo extends BaseInfo  implements Parcelable {
	public long id;
	public String email;
	public String phone;
	public String proc_id;
	public String url;
	
	public FindPwdInfo(Parcel in){
		id  = in.readLong();
		email = in.readString();
		phone = in.readString();
		proc_id = in.readString();
		url = in.readString();
	}
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeString(proc_id);
		dest.writeString(url);
	}
	
	public static final Parcelable.Creator<FindPwdInfo> CREATOR = new Parcelable.Creator<FindPwdInfo>() {       
		@Override
		public FindPwdInfo createFromParcel(Parcel source) {
			return new FindPwdInfo(source);
		}
		@Override
		public FindPwdInfo[] newArray(int size) {
			return new FindPwdInfo[size];
		}
	};
}
