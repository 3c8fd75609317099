/*
 * Converts between dp and px using a screen density.
 */
package com.quararex.whq.android.util;

import android.content.Context;

/**
 * dp 与 px 换算工具类
 */
public class DisplayUtil {

	/**
	 * dp 转 px，四舍五入。例如密度 3 时 20dp 为 60px。
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results half up; for negative input the
		// cast truncates toward zero, so -1.2 becomes (int)(-0.7), which is 0.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * px 转 dp，四舍五入。例如密度 2 时 150px 为 75dp。
	 */
	public static int px2dip(float pxValue, float density) {
		// A density of 0 makes the quotient infinite, and the cast then yields Integer.MAX_VALUE
		// for a positive pxValue.
		return (int) (pxValue / density + 0.5f);
	}
}
