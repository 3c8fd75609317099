/*
 * Answers three questions about connectivity: whether airplane mode is on, whether any network is
 * connected, and a coarse label for the connected network. The last two both go through
 * getActiveNetworkInfo. That method turns a null context, a missing ConnectivityManager or any
 * exception into null, so callers see "not connected" instead of an error.
 */
package com.quararex.whq.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 网络状态工具类
 */
public class NetworkUtil {
	private static final String TAG = "NetworkUtil";

	/**
	 * 飞行模式是否打开。读取失败时返回 false。
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAirplaneModeOn(Context context) {
		if (context == null) {
			return false;
		}
		try {
			// Airplane mode is read from Settings.Global from API 17 (JELLY_BEAN_MR1) and from
			// Settings.System on older devices. The default 0 means an absent setting counts as
			// off.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				return Settings.Global.getInt(context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
			}
			return Settings.System.getInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		} catch (Exception e) {
			Log.e(TAG, "read airplane mode error: ", e);
		}
		return false;
	}

	/**
	 * 当前是否有已连接的网络。
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型："WIFI"、"2G"、"3G"、"4G"、"5G"，其他移动网络为 "MOBILE"，其他类型为
	 * "OTHER"；没有已连接的网络时返回空串。
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		int type = info.getType();
		if (type == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Any type that is neither WIFI nor MOBILE, such as ethernet, is reported as "OTHER"
		// without looking at the subtype.
		if (type != ConnectivityManager.TYPE_MOBILE) {
			return "OTHER";
		}
		// The subtype is only read for mobile networks. An LTE connection reports NETWORK_TYPE_LTE
		// and yields "4G", while any subtype not listed, including unknown, yields "MOBILE".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5G";
		default:
			return "MOBILE";
		}
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return null;
			}
			return cm.getActiveNetworkInfo();
		} catch (Exception e) {
			Log.e(TAG, "read network info error: ", e);
		}
		return null;
	}
}
