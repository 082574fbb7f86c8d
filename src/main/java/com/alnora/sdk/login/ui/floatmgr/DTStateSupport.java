package com.alnora.sdk.login.ui.floatmgr;

public class DTStateSupport {

	/** 区分是否是第一次启动App */
	public boolean mFirstBootFloatWindow = true;
	
	private static DTStateSupport instance;

	/** 单例模式 */
	public static synchronized DTStateSupport getInstance() {
		if (instance == null) {
			instance = new DTStateSupport();
			instance.mFirstBootFloatWindow = true;
		}
		return instance;
	}
	
	/** 是否是第一次启动应用 */
	public boolean isFirstBootFloatWindow() {
		// Read-and-clear: this returns true only on the first call on the singleton, because the
		// flag is cleared here. Every later call returns false.
		boolean isFirst = false;
		if(mFirstBootFloatWindow){
			isFirst = true;
			mFirstBootFloatWindow = false;
		}
		return isFirst;
	}
}
