/*
 * Keeps the process id of a password-recovery session in one shared instance and hands it to
 * AccountMgr with each step call. setProcid has to come first, or every step passes null. phone
 * and account are only stored for callers, and no step reads them.
 */
package com.alnora.sdk.login.utils;

import com.alnora.sdk.login.AccountMgr;

public class FindPwdHelper {
	
	private static final String TAG = "FindPwdHelper";
	
	private String proc_id = null;
	private String phone = null;
	private String account = null;
	
	public static FindPwdHelper getInstance() {
		return Singleton.SINGLETON;
	}
	
	private static class Singleton {
		public static FindPwdHelper SINGLETON = new FindPwdHelper();
	}
	
	public void findPwdPatcha(boolean load) {
		AccountMgr.getInstance().findPwdPatcha(proc_id, load);
	}
	
	/**
	 * Uses the account argument, not the stored account field.
	 */
	public void findPwd(String account, String patcha) {
		AccountMgr.getInstance().findPwd(proc_id, account, patcha);
	}
	
	public void getVcode() {
		AccountMgr.getInstance().findPwdSendPhone(proc_id);
	}
	
	public void verify(String vcode) {
		AccountMgr.getInstance().findPwdVerifyPhone(proc_id, vcode);
	}
	
	public void reset(String newpwd) {
		AccountMgr.getInstance().findPwdReset(proc_id, newpwd);
	}

	public void setProcid(String procid) {
		proc_id = procid;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAccount() {
		return account;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}
}
