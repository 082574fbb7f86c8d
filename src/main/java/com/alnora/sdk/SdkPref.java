/*
 * Provides one SharedPref wrapper over the private "account-pref" preferences file, created on
 * first request. getInstance is synchronized, so concurrent first calls build only one instance;
 * AppConfig must already hold the app context.
 */
package com.alnora.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnora.sdk.framework.AppConfig;
import com.alnora.sdk.framework.base.utils.SharedPref;

public class SdkPref extends SharedPref {
	private static final String PREF_NAME = "account-pref";

	private static SdkPref instance;

	public static synchronized SdkPref getInstance() {
		if (instance == null) {
			SharedPreferences pref = AppConfig.getInstance().getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			instance = new SdkPref(pref);
		}
		return instance;
	}

	private SdkPref(SharedPreferences preferences) {
		super(preferences);
	}
}
