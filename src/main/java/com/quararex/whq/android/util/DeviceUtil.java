/*
 * Returns a device identifier, preferring the IMEI and falling back to ANDROID_ID, and never
 * returns null.
 */
package com.quararex.whq.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 设备信息工具类
 */
public class DeviceUtil {
	private static final String TAG = "DeviceUtil";

	/**
	 * 设备 IMEI。没有 READ_PHONE_STATE 权限、Android 10 及以上（系统不再给出 IMEI）或读取失败时，
	 * 退回 ANDROID_ID；都取不到时返回空串，不返回 null。
	 */
	@SuppressWarnings({"deprecation", "MissingPermission"})
	public static String getImei(Context context) {
		if (context == null) {
			return "";
		}
		String imei = null;
		// SDK 29 is Android 10; from that level on, the IMEI is not read at all, even when the
		// permission is granted.
		if (Build.VERSION.SDK_INT < 29 && context.checkCallingOrSelfPermission(
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					imei = tm.getDeviceId();
				}
			} catch (Exception e) {
				Log.e(TAG, "read imei error: ", e);
			}
		}
		// The fallback also runs when getDeviceId succeeds but returns null or a blank string.
		if (StringUtil.isBlank(imei)) {
			try {
				imei = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				Log.e(TAG, "read android id error: ", e);
			}
		}
		return imei == null ? "" : imei;
	}
}
