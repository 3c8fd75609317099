/*
 * Reads device facts, wrapping each platform call so that failures come back as null or false
 * instead of throwing.
 */
package com.quararex.woa.android.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtil {

	private static final String TAG = "DeviceUtil";

	/**
	 * 设备号：IMEI，取不到(无权限或无电话模块)时用ANDROID_ID，都取不到返回null
	 */
	public static String getDeviceId(Context ctx) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();
			}
		} catch (Exception e) {
			// A missing phone permission or any other failure lands here and falls through to the
			// ANDROID_ID fallback.
			LogUtil.w(TAG, "getDeviceId: " + e.getMessage());
		}
		// An empty IMEI counts as missing, so it also triggers the fallback.
		if (deviceId == null || deviceId.length() == 0) {
			try {
				deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				LogUtil.w(TAG, "getAndroidId: " + e.getMessage());
			}
		}
		return deviceId;
	}

	/**
	 * SD卡是否已挂载且可写
	 */
	public static boolean isSdCardRW() {
		try {
			// Only the mounted read-write state returns true; read-only media report a different
			// state.
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		} catch (Exception e) {
			return false;
		}
	}
}
