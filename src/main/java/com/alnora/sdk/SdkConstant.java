/*
 * String constants for preference file names, request parameter keys, stored preference keys and
 * user-facing messages. What gets stored or exchanged is each string value, not the constant name.
 * So renaming a constant keeps behaviour, while editing a value changes the key.
 */
package com.alnora.sdk;

public class SdkConstant {
	/**
	 * Names of preference stores for the floating control and the marquee.
	 */
	public static final String PERFERENCE_NAME = "six7_prefer_floating";
	public static final String PERFERENCE_MARQUEE = "six7_prefer_marquee";

	/**
	 * Keys for the apk id and for paging by start and count.
	 */
	public static final String PARA_APKID = "apk_id";
	public static final String PARA_COUNT = "count";
	public static final String PARA_START = "start";

	public static final String PARA_PAYMENT_CHANNEL = "payment_channel";
	public static final String PARA_PAYMENT_CHANNELINFOS = "payment_channel_infos";
	public static final String PARA_PROC_ID = "proc_id";
	public static final String PARA_ORDER_INFO = "order_info";

	/**
	 * Account and password keys; some values differ from the names, e.g. PARA_NEW_PASSWORD is
	 * "new_passwd", and the QQ pair uses "access_token" and "openid".
	 */
	public static final String PARA_PHONE = "phone";
	public static final String PARA_PATCHA = "patcha";
	public static final String PARA_VCODE = "vcode";
	public static final String PARA_NEW_PASSWORD = "new_passwd";
	public static final String PARA_CUR_PASSWORD = "cur_passwd";
	public static final String PARA_ACCOUNT = "account";
	public static final String PARA_PASSWORD = "password";
	public static final String PARA_QQ_TOKEN = "access_token";
	public static final String PARA_QQ_OPENID = "openid";
	public static final String PARA_REFRESH = "refresh";

	/**
	 * Device and game role keys, plus the session token and its length.
	 */
	public static final String PARA_IMEI = "imei";
	public static final String PARA_DEVICE_MODEL = "device_model";
	public static final String PARA_ZONEID = "zone_id";
	public static final String PARA_ZONENAME = "zone_name";
	public static final String PARA_ROLEID = "role_id";
	public static final String PARA_ROLENAME = "role_name";
	public static final String PARA_ROLELEVEL = "role_level";
	public static final String PARA_EXTRA_PARAM = "extra_param";
	public static final String PARA_TOKEN = "token";
	public static final String PARA_TOKEN_LEN = "token_len";

	/**
	 * Order keys; PARA_AMOUNT is "total_amount" and PARA_ORDER_NO is "out_order_no".
	 */
	public static final String PARA_AMOUNT = "total_amount";
	public static final String PARA_SUBJECT = "subject";
	public static final String PARA_BODY = "body";
	public static final String PARA_NOTIFY_URL = "notify_url";
	public static final String PARA_GIFT_ID = "gift_id";
	public static final String PARA_ASSIST_1 = "assist_01";
	public static final String PARA_ASSIST_2 = "assist_02";
	public static final String PARA_TIMEOUT = "timeout";

	public static final String PARA_UID = "uid";
	public static final String PARA_DATA = "data";
	public static final String PARA_ORDER_NO = "out_order_no";

	public static final String PREF_AUTO_LOGIN = "six7_auto_login";

	/**
	 * Keys under which screen orientation and the floating control's position and side are kept.
	 */
	public static final String PREF_ORIENTION = "six7_oriention";
	public static final String PREF_ORIENTION_LANDSCAPE = "six7_oriention_landscape";
	public static final String PREF_ORIENTION_PORTARIT = "six7_oriention_portrait";
	public static final String PREF_KEY_FLOAT_X = "six7_float_x";
	public static final String PREF_KEY_FLOAT_Y = "six7_float_y";
	public static final String PREF_KEY_IS_RIGHT = "six7_is_right";

	/**
	 * Messages shown to users: request timed out, session expired so log in again, unknown server
	 * error, check failed, check succeeded, parameter error, and failed to parse the returned
	 * result.
	 */
	public static final String MSG_REQ_ERROR = "请求超时";
	public static final String MSG_TOKEN_OUTDATE = "会话失效,请重新登录";
	public static final String MSG_SERVER_ERROR = "服务器未知错误";
	public static final String MSG_VERIFY_FAIL = "检验失败";
	public static final String MSG_VERIFY_SUCC = "检验成功";
	public static final String MSG_INVALID_PARA = "参数错误";
	public static final String MSG_JSON_ERROR = "返回结果解析失败";
}
