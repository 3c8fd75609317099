/*
 * Static helpers that read device state: network type, screen orientation, last known location,
 * the CPU description and network availability. getNetworkAccessMode, getOrientation and
 * getLocationProvider catch every exception and return a fallback ("Unknown", -1 or null) instead
 * of throwing. getCPUInfo likewise returns null on failure, while isNetworkAvailable has no catch
 * at all.
 */
package com.quararex.woa.analyze;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

/**
 * 描述：MobileAndroid 工具类
 */

public class MobileAndroidContextUtil {
	/** 网络状态描述常量 */
	public static final String Network_Wifi = "Wi-Fi";
	public static final String Network_2G3G = "2G/3G";
	public static final String unknown = "Unknown";
	/**
	 * Because the last two puts replace the first two, the effective mapping is portrait → "2" and
	 * landscape → "3"; getOrientation parses these values, e.g. ORIENTATION_PORTRAIT (1) yields 2.
	 */
	private static HashMap<String, String> orientationMap = new HashMap<String, String>();
	static {
		// 2:横向 1:竖向 ==>系统属性
		orientationMap.put(String.valueOf(Configuration.ORIENTATION_LANDSCAPE),
				"0");
		orientationMap.put(
				String.valueOf(Configuration.ORIENTATION_PORTRAIT), "1");
		// 以下两项覆盖上面同键的值
		orientationMap.put(String.valueOf(Configuration.ORIENTATION_PORTRAIT),
				"2");
		orientationMap.put(String.valueOf(Configuration.ORIENTATION_LANDSCAPE),
				"3");
	}

	/** 判断网络连接类型 */
	public static String getNetworkAccessMode(Context c) {
		String accessMode = unknown;
		try {
			PackageManager pm = c.getPackageManager();
			// checkPermission returns 0 (PERMISSION_GRANTED) when the permission is held; any
			// other value means it is denied.
			int isPermission = pm
					.checkPermission(
							android.Manifest.permission.ACCESS_NETWORK_STATE,
							c.getPackageName());
			// 没有网络状态访问权限时返回未知
			if (isPermission != 0) {
				accessMode = unknown;
			} else {
				ConnectivityManager connectManager = (ConnectivityManager) c
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectManager == null) {
					accessMode = Def.str_Unknown;
				} else {
					NetworkInfo wifi_network = connectManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// Wi-Fi is checked first, so a device with both links connected reports
					// "Wi-Fi".
					if (wifi_network.getState() == NetworkInfo.State.CONNECTED) {
						accessMode = Network_Wifi;
					} else {
						NetworkInfo mobile_network = connectManager
								.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						// Mobile counts only when Wi-Fi is not connected; otherwise the result is
						// "Unknown".
						accessMode = (mobile_network.getState() == NetworkInfo.State.CONNECTED) ? Network_2G3G
								: unknown;
					}
				}
			}
		} catch (Exception e) {
		}
		return accessMode;
	}

	/** 返回屏幕当前方向 */
	public static int getOrientation(Context ctx) {
		try {
			Configuration orientationConfig = ctx.getResources()
					.getConfiguration();
			if (orientationMap.containsKey(String
					.valueOf(orientationConfig.orientation))) {
				return Integer.parseInt(orientationMap.get(String
						.valueOf(orientationConfig.orientation)));
			}
		} catch (Exception e) {
		}
		// Returned for any orientation not in the map (such as undefined) and on any exception.
		return -1;
	}

	/** 获取最后已知的定位 */
	public static Location getLocationProvider(Context ctx) {
		Location location = null;
		try {
			LocationManager locationManager = (LocationManager) ctx
					.getSystemService(Context.LOCATION_SERVICE);
			// Fine accuracy and low power are requested, altitude and bearing are not needed, and
			// cost is allowed; getBestProvider with true considers only enabled providers.
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			String strLocationProvider = locationManager.getBestProvider(
					criteria, true);
			// Returns the provider's cached fix, which can be null if it has none.
			location = locationManager
					.getLastKnownLocation(strLocationProvider);
			locationManager.setTestProviderEnabled(
					LocationManager.GPS_PROVIDER, false);
		} catch (Exception e) {
		}
		return location;
	}

	/**
	 * 读取CPU型号
	 * 
	 * @return
	 */
	public static String getCPUInfo() {
		String cpuInfo = new String();
		FileReader fr = null;
		BufferedReader br = null;
		try {
			// Only the first line of /proc/cpuinfo is read.
			fr = new FileReader("/proc/cpuinfo");
			if (fr != null) {
				br = new BufferedReader(fr, 1024);
			}

			String line = br.readLine();
			cpuInfo += line;

			br.close();
			fr.close();
		} catch (Exception e) {
		}

		if (!TextUtils.isEmpty(cpuInfo)) {
			// The text after the first colon is returned trimmed, e.g. "Processor : ARMv7 rev 2"
			// gives "ARMv7 rev 2"; a line with no colon gives null.
			String[] array = cpuInfo.split(":");
			if (array.length >= 2)
				return array[1].trim();
		}
		return null;
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 *            上下文
	 * @return *
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isNetworkAvailable = false;

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			isNetworkAvailable = false;
		} else {
			// 侦测3gWap，Wifi网络（判断网络连接类型）
			NetworkInfo mobile_network = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Here mobile is checked before Wi-Fi, the reverse of getNetworkAccessMode; either
			// connected link makes the result true.
			if (mobile_network != null
					&& mobile_network.getState() == NetworkInfo.State.CONNECTED) {
				isNetworkAvailable = true;

			} else {
				NetworkInfo wifi_network = connectivity
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if (wifi_network.getState() == NetworkInfo.State.CONNECTED) {
					isNetworkAvailable = true;
				} else {
					isNetworkAvailable = false;
				}
			}
		}
		return isNetworkAvailable;
	}
}
