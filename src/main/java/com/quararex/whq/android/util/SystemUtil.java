/*
 * Returns the name of whichever method called _FUNC_, read from the stack trace of a freshly
 * created Throwable.
 */
package com.quararex.whq.android.util;

/**
 * 系统相关工具类
 */
public class SystemUtil {

	/**
	 * 返回调用者所在方法的名称，用于日志标签，例如在 queryGameDownload 中调用返回 "queryGameDownload"。
	 * 取不到调用栈时返回空串。
	 */
	public static String _FUNC_() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// stack[0] 是本方法，stack[1] 是调用者
		if (stack == null || stack.length < 2) {
			return "";
		}
		return stack[1].getMethodName();
	}
}
