/*
 * Gathers registration form values through setters on one shared instance. validExcludeIcon then
 * checks them in a fixed order and posts the first failing Invalid reason as an event. bindAccount
 * and getAccountVcode check a phone number string before handing it to AccountMgr. When the string
 * is rejected they post an error event on the UI thread. Values stay in the instance between calls
 * until set again.
 */
package com.alnora.sdk.login.utils;

import com.alnora.sdk.Code;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.framework.base.utils.UtilsString;
import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.BindCode;

public class RegHelper {
	private static final String TAG = "RegHelper";
	
	/**
	 * These are the reasons carried by EVENT_REGISTET_CLIENT_INVALID. validExcludeIcon never posts
	 * NO_ICON.
	 */
	public enum Invalid {
		NO_QQ_VALID,
		NO_ACCOUNT,
		ACCOUNT_INVALID,
		NO_PWD,
		PWD_NOT_CONFIRMED,
		PWD_INVALID,
		PWD_SIMPLE,
		NO_NICK,
		NO_ICON
	}
	private String openid;
	private String token;
	private String account;
	private String pwd;
	private String confirmPwd;
	/**
	 * False until setSex is called.
	 */
	private boolean male;
	private String icon;
	private long birthday;
	private String nick;
	
	public static RegHelper getInstance() {return Singleton.SINGLETON;}
	private static class Singleton {
		public static RegHelper SINGLETON = new RegHelper();
	}
	
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	public void setConfirmPwd(String confirmPwd) {
		this.confirmPwd = confirmPwd;
	}

	public void setSex(boolean male) {
		this.male = male;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	// 检验除了头像之外的数据的合法性
	public boolean validExcludeIcon() {
		// Checks stop at the first failure and post EVENT_REGISTET_CLIENT_INVALID with one Invalid
		// reason. Icon, sex and birthday are not checked.
		if (UtilsFunction.empty(openid) || UtilsFunction.empty(token)) {
			EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_REGISTET_CLIENT_INVALID, Invalid.NO_QQ_VALID);
			return false;
		}
		
		if (UtilsFunction.empty(account)) {
			EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_REGISTET_CLIENT_INVALID, Invalid.NO_ACCOUNT);
			return false;
		}
		
		if (!UtilsString.validEmail(account)) {
			EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_REGISTET_CLIENT_INVALID, Invalid.ACCOUNT_INVALID);
			return false;
		}
		
		// The account must pass validEmail and then validQQEmail. Either failure posts the same
		// ACCOUNT_INVALID.
		if (!UtilsString.validQQEmail(account)) {
			EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_REGISTET_CLIENT_INVALID, Invalid.ACCOUNT_INVALID);
			return false;
		}
		
		if (UtilsFunction.empty(pwd) || UtilsFunction.empty(confirmPwd)) {
			EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_REGISTET_CLIENT_INVALID, Invalid.NO_PWD);
			return false;
		}
		
		// A five-character pwd such as abc12 stops here with PWD_INVALID, even if confirmPwd
		// differs.
		if (pwd.length() < 6 || confirmPwd.length() < 6) {
			EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_REGISTET_CLIENT_INVALID, Invalid.PWD_INVALID);
			return false;
		}
		
		if (UtilsString.validNumber(pwd)) {
			EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_REGISTET_CLIENT_INVALID, Invalid.PWD_SIMPLE);
			return false;
		}
		
		// The match test runs last among the password checks. A mismatch is reported only once
		// both values are long enough and pwd is not rejected as simple.
		if (!pwd.equals(confirmPwd)) {
			EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_REGISTET_CLIENT_INVALID, Invalid.PWD_NOT_CONFIRMED);
			return false;
		}

		// NO_NICK covers both a missing nick and one that isNickAvailable rejects.
		if (UtilsFunction.empty(nick) || !isNickAvailable(nick)) {
			EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_REGISTET_CLIENT_INVALID, Invalid.NO_NICK);
			return false;
		}
		
		return true;
	}
	
	public void bindAccount(String account, String vcode) {
		if (UtilsString.validNumber(account)) {
			try {
				long phone = Long.valueOf(account);
				// Both bounds are exclusive: 13800000000 passes and 10000000000 fails. Any
				// failure, including a digit string too long for a long, posts EVENT_BIND on the
				// UI thread.
				if (phone > 10000000000L && phone < 20000000000L) {
					// The original string is passed on, not the parsed value. So 013800000000
					// parses to 13800000000, passes the range check, and is sent with its leading
					// zero.
					AccountMgr.getInstance().bindPhone(account, vcode);
					return;
				}
				EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_BIND,
						new BindCode(Code.ERR_DEFINE, "您输入的手机号有误"), null);
			} catch (Exception e) {
				EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_BIND,
						new BindCode(Code.ERR_DEFINE, "您输入的手机号有误"), null);
			}
		} else {
			EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_BIND,
					new BindCode(Code.ERR_DEFINE, "您输入的手机号有误"), null);
		}
	}
	
	public void getAccountVcode(String account) {
		if (UtilsString.validNumber(account)) {
			try {
				// Parse errors are swallowed and fall through to the error event below.
				long phone = Long.valueOf(account);
				// Only a lower bound here, unlike bindAccount. Failures post EVENT_VCODE.
				if (phone > 10000000000L) {
					AccountMgr.getInstance().getPhoneVcode(account);
					return;
				}
			} catch (Exception e) {
			}
		}
		// Reached for a non-number, a failed parse or a value of 10000000000 or less.
		EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_VCODE, false, "您输入的手机号有误");
	}
	
	private boolean isNickAvailable(String nick) {
		// Length is measured on the trimmed nick, but the pattern below runs on the untrimmed one.
		// A leading space followed by two letters passes this length test and then fails the
		// pattern.
		if (nick.trim().length() < 2 || nick.trim().length() > 8) {
			return false;
		}

		// The whole string must match. Its first character must be a digit, a Latin letter or a
		// character from U+4E00 to U+9FA5. At least one more character of any kind except a line
		// terminator must follow, so a! passes and !a fails.
		String regx = "[0-9a-zA-Z\u4e00-\u9fa5].+";
		if (nick.matches(regx)) 
			return true;
		else
			return false;
	}
}
