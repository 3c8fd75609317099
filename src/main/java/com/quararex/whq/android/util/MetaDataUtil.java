/*
 * Looks up one value from the app's own manifest meta-data through its ApplicationInfo. Every
 * failure path, including a missing key, ends in null rather than an exception.
 */
package com.quararex.whq.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * 读取 AndroidManifest.xml 中 meta-data 的工具类
 */
public class MetaDataUtil {
	private static final String TAG = "MetaDataUtil";

	/**
	 * 读取 application 节点下的 meta-data。没有该项或读取失败时返回 null；
	 * 非字符串的值（如数字）转成字符串返回。
	 */
	public static String readMetaDataFromApplication(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		try {
			// Without the GET_META_DATA flag the metaData bundle comes back null, so every key
			// would read as absent.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData == null || !metaData.containsKey(key)) {
				return null;
			}
			Object value = metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (Exception e) {
			Log.e(TAG, "read meta-data[" + key + "] error: ", e);
		}
		return null;
	}
}
