/*
 * Keeps process-wide static state that decides whether an exp login may go ahead and with which
 * credentials. Callers mark progress with setWeek, setStrong and doingStrong. checkExp reads the
 * configured exp type and returns {uuid, phone} for strong mode, {null, null} for week mode, or
 * null when the matching condition is not met. saveToken and getToken wrap StorageUtil for the exp
 * token.
 */
package com.quararex.woa.android.business.explogin;

import android.content.Context;

import com.quararex.woa.android.business.config.ConfigVar;
import com.quararex.woa.android.business.token.Token;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.StorageUtil;

public class ExpLoginService {
	public static final int EXP_TYPE_WEEK = 0;
	public static final int EXP_TYPE_STRONG = 1;
	private static final String TAG = "ExpLoginService";

	/**
	 * Nothing in this class sets the passing flags back to false once they are set.
	 */
	private static boolean passingWeek = false;
	private static boolean passingStrong = false;

	private static boolean doingWeek = false;
	private static boolean doingStrong = false;

	private static String strongUuid;
	private static String strongPhone;

	private static long strongTime = -1;

	public static int getExpType(Context ctx) {
		return ConfigVar.getExpType(ctx);
	}

	public static void setWeek() {
		passingWeek = true;
	}

	public static void doingWeek(boolean is) {
		doingWeek = is;
	}

	public static boolean isDoingWeek() {
		return doingWeek;
	}

	/**
	 * Starting stores the uuid, phone and start time. Stopping clears only the start time, so the
	 * last uuid and phone stay available to checkExp.
	 */
	public static void doingStrong(boolean is, String sUuid, String sPhone) {
		doingStrong = is;
		if (is) {
			strongUuid = sUuid;
			strongPhone = sPhone;
			strongTime = System.currentTimeMillis();
			LogUtil.i(TAG, "doingStrong");
		} else {
			strongTime = -1;
		}
	}

	public static boolean isDoingStrong() {
		return doingStrong;
	}

	public static void setStrong() {
		passingStrong = true;
	}

	private static boolean isWeek() {
		return passingWeek;
	}

	/**
	 * True once setStrong was called, or once more time has passed since doingStrong(true) than
	 * the configured timeout, compared in milliseconds. With a timeout of 30000 and a start 40000
	 * ms ago, the check holds. A strongTime of -1 skips the time test.
	 */
	private static boolean isStrong(Context ctx) {
		if (passingStrong) {
			return true;
		}

		if (strongTime > 0) {
			long confStrongTime = ConfigVar.getExpTimeout(ctx);
			if (confStrongTime < System.currentTimeMillis() - strongTime) {
				return true;
			}
		}
		return false;
	}

	public static String getStrongUuid() {
		return strongUuid;
	}

	public static String getStrongPhone() {
		return strongPhone;
	}

	public static String[] checkExp(Context ctx) {
		int expType = getExpType(ctx);
		if (expType == EXP_TYPE_STRONG) {
			// Both credentials must be set. A strong pass without them falls through to the null
			// return.
			if (isStrong(ctx) && (strongUuid != null && strongPhone != null)) {
				LogUtil.i(TAG, "return Strong");
				return new String[] { strongUuid, strongPhone };
			}
		} else if (expType == EXP_TYPE_WEEK) {
			if (isWeek()) {
				LogUtil.i(TAG, "return Week");
				return new String[] { null, null };
			}
		}

		LogUtil.i(TAG, "return null expType=" + expType + " strongUuid="
				+ strongUuid + " strongPhone" + strongPhone + " isStrong(ctx)="
				+ isStrong(ctx));

		return null;
	}

	public static void saveToken(Context ctx, String user, String token,
			long expire) {
		Token exp = Token.makeExpToken(user, token, expire);
		StorageUtil.saveToken(ctx, user, exp);
	}

	public static Token getToken(Context ctx) {
		Token expToken = StorageUtil.getExpToken(ctx);
		return expToken;
	}
}
