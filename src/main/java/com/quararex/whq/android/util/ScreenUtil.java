/*
 * Reports whether the screen is on through PowerManager.isScreenOn, and answers false when the
 * service lookup or the call throws.
 */
package com.quararex.whq.android.util;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class ScreenUtil {
	private static final String TAG = "ScreenUtil";

	/**
	 * 判断屏幕是否打开
	 * 
	 * @param context
	 * @return
	 */
	public static boolean chkScreenIsOn(Context context) {
		try {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			return pm.isScreenOn();
		} catch (Exception ex) {
			Log.e(TAG, "判断屏幕是否打开出错：", ex);
		}
		return false;
	}
}
