/*
 * Reports device details from the given Context and from Build: an identifier, the model and the
 * Android release.
 */
package com.tornedex.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机信息：设备号、型号、系统版本
 */
public class SIMCardInfo {
	private Context context;

	public SIMCardInfo(Context context) {
		this.context = context;
	}

	/**
	 * 设备号（IMEI）；取不到时（无权限或无电话功能）用 ANDROID_ID
	 */
	public String getPhoneIMEI() {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			id = null;
		}
		// A missing or empty device id, or a SecurityException without the phone-state permission,
		// falls back to ANDROID_ID; the result is "" only if that is null too.
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * 手机型号
	 */
	public String getPhoneType() {
		return Build.MODEL;
	}

	/**
	 * 系统版本
	 */
	public String getPhoneVersion() {
		return Build.VERSION.RELEASE;
	}
}
