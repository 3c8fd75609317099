/*
 * Decides whether newVer is newer than oldVer by comparing dot-separated parts numerically from
 * left to right. Null input gives false.
 */
package com.quararex.whq.android.util;

import android.util.Log;

public class VersionCheckUtil {
	
	private static final String TAG = "VersionCheckUtil";

	/**
	 * 检查指定版本是否升级，带小版本
	 * @param oldVer
	 * @param newVer
	 * @return
	 */
	public static boolean chkVersionUpdate(String oldVer, String newVer) {
		if (oldVer == null) {
			return false;
		}
		
		if (newVer == null) {
			return false;
		}
		
		oldVer = oldVer.trim();
		newVer = newVer.trim();
		
		String[] oldList = oldVer.split("\\.");
		String[] newList = newVer.split("\\.");
		
		int oldLen = oldList.length;
		int newLen = newList.length;
		
		int oldCur;
		int newCur;
		// "1.2.10" against "1.2.9" compares 10 with 9, not the text, and gives false; "1.2"
		// against "1.2.1" gives true through the length check after the loop.
		for (int i = 0; i < oldLen; i++) {
			if (i >= newLen) {
				break;
			}
			
			oldCur = 0;
			newCur = 0;
			try {
				// If only newList[i] fails to parse, oldCur keeps its parsed value while newCur
				// stays 0.
				oldCur = Integer.valueOf(oldList[i]);
				newCur = Integer.valueOf(newList[i]);
				Log.i(TAG, "old[" + i + "]:" + oldCur + ", new["+i+"]:" + newCur );
			} catch (Exception e) {
				// a part that cannot be parsed keeps the value 0
			}
			
			if (newCur > oldCur) {
				return true;
			} else if (newCur < oldCur) {
				return false;
			}
		}
		
		if (newLen > oldLen) {
			return true;
		}
		
		return false;
	}
}
