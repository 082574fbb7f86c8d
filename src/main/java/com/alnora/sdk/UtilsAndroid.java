/*
 * Device and app facts for the SDK. All of them read AppConfig's application context, so
 * AppConfig.initApp must have run first.
 */
package com.alnora.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alnora.sdk.framework.AppConfig;

import java.util.UUID;

public class UtilsAndroid {
	private static final String PREF_DEVICE_ID = "device_id";
	/**
	 * Filled on the first call and then returned as is; the synchronized getter computes it only
	 * once.
	 */
	private static String sDeviceId;

	/** ANDROID_ID, or else a random id kept in SdkPref, so the value never changes on a device. */
	public static synchronized String getDeviceId() {
		if (sDeviceId == null) {
			Context context = AppConfig.getInstance().getAppContext();
			// ANDROID_ID comes first; when it is null or empty, the id stored in SdkPref is used.
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(id)) {
				id = SdkPref.getInstance().getString(PREF_DEVICE_ID);
				if (TextUtils.isEmpty(id)) {
					// A new random id of 32 hex characters with the dashes removed, stored so
					// later runs read it back.
					id = UUID.randomUUID().toString().replace("-", "");
					SdkPref.getInstance().putString(PREF_DEVICE_ID, id);
				}
			}
			sDeviceId = id;
		}
		return sDeviceId;
	}

	/** The IMEI where the system still gives it (below API 29, with permission), else getDeviceId(). */
	public static String fetchImei() {
		try {
			TelephonyManager tm = (TelephonyManager) AppConfig.getInstance().getAppContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, including a missing permission, falls through to getDeviceId, as does
			// an empty IMEI.
			String imei = tm == null ? null : tm.getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				return imei;
			}
		} catch (Exception e) {
			// no permission, or not available from API 29 on
		}
		return getDeviceId();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/** The application's label, as the launcher shows it. */
	public static String getApplicationName() {
		Context context = AppConfig.getInstance().getAppContext();
		// loadLabel gives the label from the manifest, or the package name when no label is set.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
