/*
 * Holds SDK settings in a singleton that a holder class creates on first use. The setters return
 * the same instance for chaining. getApkId gives the id as a string, which is "-1" until setApkId
 * is called.
 */
package com.alnora.sdk;

public class SdkConfig {
	private int apk_id = -1;
	private String activity_name;
	private String notify_url;

	public static SdkConfig getInstance() {
		return Singleton.SINGLETON;
	}

	public SdkConfig setApkId(int id) {
		this.apk_id = id;
		return this;
	}

	public SdkConfig setActivityName(String name) {
		this.activity_name = name;
		return this;
	}

	public SdkConfig setNotifyUrl(String url) {
		this.notify_url = url;
		return this;
	}

	public String getApkId() {
		return String.valueOf(apk_id);
	}

	public String getActivityName() {
		return activity_name;
	}

	public String getNotifyUrl() {
		return notify_url;
	}

	private static class Singleton {
		public static SdkConfig SINGLETON = new SdkConfig();
	}
}
