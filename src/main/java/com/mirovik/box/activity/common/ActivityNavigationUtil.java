/*
 * Static helpers that take the user to a screen. The dial helper picks a support number from the
 * saved country code and the account level. The other helpers either start a screen directly or
 * write static target indices on the main activity and its fragments before starting
 * TXZMainActivity_. The indices are written before the start call, so they are already in place
 * when that call is made.
 */
package com.mirovik.box.activity.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mirovik.box.activity.home.HomeAccountsFragment;
import com.mirovik.box.activity.home.HomeLoginsFragment;
import com.mirovik.box.activity.home.TXZMainActivity;
import com.mirovik.box.activity.home.TXZMainActivity_;
import com.mirovik.box.activity.messageCenter.MsgCenterActivity_;
import com.mirovik.box.activity.qrCodeLogin.Code2xScan;
import com.mirovik.box.activity.qrCodeLogin.Code2xScan_;
import com.mirovik.box.activity.setting.TXZSettingsActivity_;
import com.mirovik.box.business.PreferenceUtil;

/**
 * 
 * @ClassName: ActivityNavigationUtil
 * @Description: 具体功能跳转到那个界面
 */
public class ActivityNavigationUtil {

	/**
	 * @Title: gotoCallCrmPhone
	 * @Description: 跳转拨打电话
	 * @param context
	 */
	public static void gotoCallCrmPhone(Context context, int accountLevel) {
		// A null context does nothing, and no dial screen opens.
		if (context == null) {
			return;
		}

		// Falls back to "86" when no country code is saved.
		String countryCode = PreferenceUtil.getStringValue(
				"txz_country_code",
				"86", context);
		// 拨打crm电话
		String CrmPhoneUri = "tel:+865550000000";
		// Only country code "86" swaps in a short number, and the level picks which one: level 3
		// with "86" gets the first, level 2 with "86" gets the second, and any other country keeps
		// the default international number.
		if (accountLevel >= 3) {
			if (countryCode.equals("86")) {
				CrmPhoneUri = "tel:5550001";
			}
		} else {
			if (countryCode.equals("86")) {
				CrmPhoneUri = "tel:5550002";
			}
		}
		// ACTION_DIAL only fills in the dialer; the user still places the call.
		context.startActivity(new Intent(Intent.ACTION_DIAL,
				Uri.parse(CrmPhoneUri)));
	}
	

	/**
	 * @Title: gotoAccontManager
	 * @Description: 切换至账号管理
	 * @param context
	 */
	public static void gotoAccontManager(Context context) {
		// Main index 1 with accounts index 1. The login shortcuts below use main index 0 and set
		// HomeLoginsFragment's index instead.
		TXZMainActivity.WILL_GOTO_INDEX = 1;
		HomeAccountsFragment.WILL_GOTO_INDEX = 1;
		TXZMainActivity_.intent(context).start();
	}

	/**
	 * Starts the main activity without touching the indices, so values left by an earlier helper
	 * call still apply.
	 */
	public static void gotoHome(Context context) {
		TXZMainActivity_.intent(context).start();
	}

	/**
	 * @Title: gotoDynamicPwd
	 * @Description: 切换至动态密码
	 * @param context
	 */
	public static void gotoDynamicPwd(Context context) {
		TXZMainActivity.WILL_GOTO_INDEX = 0;
		HomeLoginsFragment.WILL_GOTO_INDEX = 1;
		TXZMainActivity_.intent(context).start();
	}

	/**
	 * @Title: gotoQrCodeLogin
	 * @Description: 切换至扫一扫登录
	 * @param context
	 */
	public static void gotoQrCodeLogin(Context context) {
		TXZMainActivity.WILL_GOTO_INDEX = 0;
		HomeLoginsFragment.WILL_GOTO_INDEX = 2;
		TXZMainActivity_.intent(context).start();
	}

	/**
	 * @Title: gotoQrCodeScan
	 * @Description: 跳转扫一扫--要重置尝试次数
	 * @param context
	 */
	public static void gotoQrCodeScan(Context context) {
		// Resets the try count before opening the scanner, so each visit starts from a reset
		// count.
		Code2xScan.resetTryTimes();
		Code2xScan_.intent(context).start();
	}

	/**
	 * @Title: gotoPushLogin
	 * @Description: 切换至推送登录
	 * @param context
	 */
	public static void gotoPushLogin(Context context) {
		TXZMainActivity.WILL_GOTO_INDEX = 0;
		HomeLoginsFragment.WILL_GOTO_INDEX = 0;
		TXZMainActivity_.intent(context).start();
	}

	/**
	 * @Title: gotoLoginLogList
	 * @Description: 切换至登录日志主界面
	 * @param context
	 */
	public static void gotoLoginLogList(Context context) {
		TXZMainActivity.WILL_GOTO_INDEX = 0;
		HomeLoginsFragment.WILL_GOTO_INDEX = 3;
		TXZMainActivity_.intent(context).start();
	}

	/**
	 * @Title: gotoMsgCenter
	 * @Description: 跳转消息中心
	 * @param context
	 */
	public static void gotoMsgCenter(Context context) {
		MsgCenterActivity_.intent(context).start();
	}

	/**
	 * @Title: gotoSetting
	 * @Description: 跳转设置界面
	 * @param context
	 */
	public static void gotoSetting(Context context) {
	    TXZSettingsActivity_.intent(context).start();
	}

}
