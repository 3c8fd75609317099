/*
 * Checks SEND_SMS for the calling process or this app; any exception during the check counts as
 * not granted.
 */
package com.quararex.woa.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查
 */
public class PermissionUtil {

	/**
	 * 是否有发送短信的权限
	 */
	public static boolean checkSendSmsPermission(Context ctx) {
		try {
			return ctx.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			LogUtil.e("PermissionUtil", "e", e);
			return false;
		}
	}
}
