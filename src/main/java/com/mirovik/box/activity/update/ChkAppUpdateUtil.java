/*
 * Starts a server check for a newer app version, tagged "auto" or "menu" depending on the entry
 * point, and tracks when the user was last shown an update hint. chkHintUpdateTimeout and
 * setHintUpdateTime share one long preference, so a hint is offered again only a day after
 * setHintUpdateTime was last called.
 */
package com.mirovik.box.activity.update;

import android.content.Context;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.txz.upgrade.CheckUpgradeHttpQuery;

public class ChkAppUpdateUtil {
	private static final String TAG = ChkAppUpdateUtil.class.getSimpleName();

	public static void chkUpdateByAuto(Context ctx, CheckUpgradeHttpQuery.ChkAppUpdateCallBack callBack) {
		chkUpdate(ctx, callBack, "auto");
	}

	public static void chkUpdateByMenu(Context ctx, CheckUpgradeHttpQuery.ChkAppUpdateCallBack callBack) {
		chkUpdate(ctx, callBack, "menu");
	}

	/**
	 * A null callback leaves no one to report to, so nothing happens; a null context reports a
	 * failed result at once without sending any request.
	 */
	private static void chkUpdate(Context ctx, CheckUpgradeHttpQuery.ChkAppUpdateCallBack callBack, String mAuto) {
		ChkAppUpdateResult result = new ChkAppUpdateResult();
		if (callBack == null) {
			return;
		}
		if (ctx == null) {
			result.setResult(false);
			callBack.handleChkAppUpdateResult(result);
			return;
		}
		new CheckUpgradeHttpQuery(ctx).requestCheckCanUpgrade(mAuto, callBack);
	}

	public static boolean chkHintUpdateTimeout() {
		long hintTime = 0;

		hintTime = PreferenceUtil.getlongValue("ak_hint_update_time", hintTime, AkApplication.getApplication());

		long cur = System.currentTimeMillis();
		// more than one day since the last hint
		if ((cur - hintTime) > 86400000L) {
			return true;
		} else {
			return false;
		}
	}

	public static void setHintUpdateTime() {
		PreferenceUtil.setLongValue("ak_hint_update_time", System.currentTimeMillis(), AkApplication.getApplication());
	}

}
