/*
 * Reads this app's version name and code through one shared PackageManager lookup that turns a
 * null context or a failed lookup into "" or 0, launches another installed app by package name,
 * and decides whether a server version string is newer. The version check splits both strings on
 * dots and compares them segment by segment, using leadingNumber to turn each segment into a
 * number.
 */
package com.quararex.whq.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

/**
 * 应用相关工具类：版本信息、打开其他应用、版本比较
 */
public class AppUtil {
	private static final String TAG = "AppUtil";

	/**
	 * 当前应用的版本名，取不到时返回空串。
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		if (info == null || info.versionName == null) {
			return "";
		}
		return info.versionName;
	}

	/**
	 * 当前应用的版本号，取不到时返回 0。
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		if (info == null) {
			return 0;
		}
		return info.versionCode;
	}

	/**
	 * Returns null both for a null context and for a failed lookup, so the public getters need
	 * only one null check to fall back to their defaults.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			Log.e(TAG, "get package info error: ", e);
		}
		return null;
	}

	/**
	 * 按包名打开一个已安装应用的启动页。包名为空或应用没有启动页时不做任何事，返回 false。
	 */
	public static boolean openApp(Context context, String packageName) {
		if (context == null || StringUtil.isBlank(packageName)) {
			return false;
		}
		try {
			// Only the lookup uses the trimmed name; the log lines print packageName as it was
			// passed in.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName.trim());
			if (intent == null) {
				Log.w(TAG, "no launch intent for package[" + packageName + "]");
				return false;
			}
			// 非 Activity 的 context 启动页面需要新任务栈
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "open app[" + packageName + "] error: ", e);
		}
		return false;
	}

	/**
	 * 比较版本，服务器版本比本地新时返回 true。按 "." 分段逐段比较，每段取开头的数字，
	 * 缺少的段按 0 计。例如 ("1.2.9", "1.10") 为 true，("2.0", "2.0.0") 为 false，
	 * ("1.0", "1.0.1") 为 true。任一为空时返回 false。
	 */
	public static boolean chkVersionUpdate(String localVersion, String serverVersion) {
		if (StringUtil.isBlank(localVersion) || StringUtil.isBlank(serverVersion)) {
			return false;
		}
		// A doubled dot such as "1..2" gives an empty segment, which leadingNumber reads as 0.
		String[] locals = localVersion.trim().split("\\.");
		String[] servers = serverVersion.trim().split("\\.");
		// Walking to the longer length with missing segments read as 0 makes trailing zero
		// segments neutral, so equal versions fall through to false.
		int count = Math.max(locals.length, servers.length);
		for (int i = 0; i < count; i++) {
			long local = i < locals.length ? leadingNumber(locals[i]) : 0;
			long server = i < servers.length ? leadingNumber(servers[i]) : 0;
			// The first segment that differs decides. For example, with local "1.2a" and server
			// "1.2.1" the first two segments tie (1 and 2), and the third is 1 against 0, so the
			// result is true.
			if (server > local) {
				return true;
			}
			if (server < local) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 取一段版本号开头的数字，例如 "3beta" 为 3，没有数字时为 0。
	 */
	private static long leadingNumber(String part) {
		long value = 0;
		String s = part.trim();
		// Capping at 18 digits keeps value below Long.MAX_VALUE, since any 18-digit number is
		// under 9.22e18; longer digit runs are cut to their first 18 digits.
		for (int i = 0; i < s.length() && i < 18; i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				break;
			}
			value = value * 10 + (c - '0');
		}
		return value;
	}
}
