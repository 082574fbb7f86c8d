/*
 * Integer event ids: account, login and payment events use 1024 to 1033 and 1040 to 1046, and
 * gift, service, notice, contact and marquee events use 1280 to 1286 and 1289. They are plain ints
 * with nothing to enforce uniqueness, so a new id must not reuse an existing value.
 */
package com.alnora.sdk;

public class SdkEvent {
	public static final int EVENT_REGISTET = 1024;
	public static final int EVENT_LOGIN = 1025;
	public static final int EVENT_PRE_LOGIN = 1026;
	public static final int EVENT_LOGOUT = 1027;
	public static final int EVENT_LOGIN_PROXY= 1028;
	public static final int EVENT_BIND = 1029;
	public static final int EVENT_REGISTET_CLIENT_INVALID = 1030;

	public static final int EVENT_USER_DETAIL = 1031;
	public static final int EVENT_MY_USER_DETAIL = 1032;
	public static final int EVENT_PAY = 1033;

	/**
	 * No ids between 1033 and 1040 are defined here.
	 */
	public static final int EVENT_VERIFY = 1040;
	public static final int EVENT_PATCHA = 1041;
	public static final int EVENT_PROFILE = 1042;
	public static final int EVENT_VCODE = 1043;
	public static final int EVENT_FIND_PWD = 1044;
	public static final int EVENT_CHANGE_PWD = 1045;
	public static final int EVENT_RESTORE_ACCOUNT = 1046;


	public static final int EVENT_GIFT_LIST = 1280;
	public static final int EVENT_GIFT_CODE = 1281;
	public static final int EVENT_GIFT_GET = 1282;

	public static final int EVENT_CUSTOMER_SERVICE = 1283;
	public static final int EVENT_NOTICE_LIST = 1284;
	public static final int EVENT_CONTACTS_BRIEF = 1285;
	public static final int EVENT_MARQUEE_LIST = 1286;
	public static final int EVENT_PAY_INNER = 1289;

}
