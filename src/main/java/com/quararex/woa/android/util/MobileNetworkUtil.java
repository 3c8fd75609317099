/*
 * Reports the network state. A static flag lets the host app switch off system queries, and while
 * it is off getNetworkType answers "UNKNOWN" without calling ConnectivityManager.
 */
package com.quararex.woa.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络状态
 */
public class MobileNetworkUtil {

	private static final String TAG = "MobileNetworkUtil";

	/** 是否通过系统查询网络是否可用；为false时一律按有网络处理 */
	private static boolean getIsNetworkAvailable = true;

	public static void setGetIsNetworkAvailable(boolean flag) {
		getIsNetworkAvailable = flag;
	}

	/**
	 * 当前网络类型："WIFI"、移动网络的接入点名(取不到时为"MOBILE")或其它类型名；没有可用网络时返回""
	 */
	public static String getNetworkType(Context ctx) {
		if (!getIsNetworkAvailable) {
			return "UNKNOWN";
		}
		String type = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					type = "WIFI";
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					String extra = info.getExtraInfo();
					// Extra info is upper-cased, so "cmwap" becomes "CMWAP"; null or empty falls
					// back to "MOBILE".
					type = (extra == null || extra.length() == 0) ? "MOBILE" : extra.toUpperCase();
				} else {
					type = info.getTypeName();
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "getNetworkType", e);
		}
		return type;
	}

	/**
	 * 是否开启了飞行模式
	 */
	public static boolean isAirplaneModeOn(Context ctx) {
		try {
			// A missing setting defaults to 0, meaning off, and an exception also reports off.
			return Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		} catch (Exception e) {
			return false;
		}
	}
}
