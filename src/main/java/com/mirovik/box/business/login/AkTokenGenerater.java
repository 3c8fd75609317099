/*
 * Builds the encrypted values that login requests carry: the stored main phone number and a login
 * token. Strings go through encryptData with either the fixed key or the dynamic key read via
 * LoginManageUtil.getLoginEncryptKey, so the dynamic paths give a result only after
 * setLoginEncryptKey has stored a key. getToken nests the two layers: device details are encrypted
 * with the dynamic key, joined to the phone number, and the whole is encrypted again with the
 * fixed key.
 */
package com.mirovik.box.business.login;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.util.code.Des3;
import com.mirovik.box.util.common.SystemInfo;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.code.Base64;

public class AkTokenGenerater {
	
	private static final String TAG = AkTokenGenerater.class.getSimpleName();

	// 静态密钥
	private static final String STATIC_ENCRYPT_KEY = "STATIC_ENCRYPT_KEY_PLACEHOLDER";

	/**
	 * 获取登陆传输的手机号码
	 * 
	 * @return
	 */
	public static String getDesPhone() {
		// Returns null, not "", when no phone number is stored, unlike getPhone.
		String mainPhonenum = PreferenceUtil.getStringValue("ak_main_phonenum", null, AkApplication.getApplication());
		if (mainPhonenum != null) {
			return encryptByStaticKey(mainPhonenum);
		} else {
			Log.i(TAG, "获取手机号码失败");
			return null;
		}
	}
	
	/**
	 * 获取登陆传输的手机号码
	 * 
	 * @return
	 */
	public static String getPhone() {
		String mainPhonenum = PreferenceUtil.getStringValue("ak_main_phonenum", null, AkApplication.getApplication());
		if (mainPhonenum != null) {
			return mainPhonenum;
		} else {
			return "";
		}
	}

	public static String encryptByStaticKey(String str) {
		if (str != null) {
			return encryptData(str, STATIC_ENCRYPT_KEY);
		} else {
			return null;
		}

	}

	/**
	 * Returns null when either the input or the stored dynamic key is null.
	 */
	public static String encryptByDynamicKey(String str) {
		String token = LoginManageUtil.getLoginEncryptKey();
		if (str != null && token != null) {
			return encryptData(str, token);
		} else {
			return null;
		}
	}

	/**
	 * 生成token
	 * 
	 * @return
	 */
	public static String getToken(Context ctx, int loginType) {
		// In the test environment the bare phone number is the token, with no device data and no
		// encryption.
		boolean isTest = PreferenceUtil.getbooleanValue("ak_is_test_envir", false, AkApplication.getApplication());
		if (isTest) {
			return getPhone();
		}
		// Plain text has the form deviceInfo,sequence,loginType, e.g. "...,12,2" for an SMS-MT
		// login that drew sequence 12.
		String phoneInfo = getPhoneInfo(ctx) + "," + AkCommonUtils.getNewSeq() + "," + loginType;
		Log.d(TAG, phoneInfo);
		String token = LoginManageUtil.getLoginEncryptKey();
		// Without a dynamic key no token can be built, so "" is returned rather than null.
		if (StringUtil.isBlank(token)) {
			return "";
		}
		phoneInfo = encryptData(phoneInfo, token);
		String phone = PreferenceUtil.getStringValue("ak_main_phonenum", null, AkApplication.getApplication());
		// The "^_^" separator keeps the plain phone number apart from the inner ciphertext inside
		// the outer layer.
		return encryptByStaticKey(phone + "^_^" + phoneInfo);
	}

	/**
	 * Encodes str as UTF-8, encrypts it with Des3.DESEncode and returns Base64 text; any exception
	 * in these steps, including one from a null str, is logged and yields null.
	 */
	public static String encryptData(String str, String key) {
		Des3 des3 = new Des3(key);
		String tmp = null;
		try {
			byte[] buffer;
			buffer = des3.DESEncode(str.getBytes("utf-8"));
			tmp = Base64.encodeToString(buffer);
		} catch (Exception e) {
			Log.e(TAG, "进行des3加密失败: ", e);
			return null;
		}
		return tmp;
	}

	/**
	 * Joins the IMEI (skipped when null), MAC, model, OS release and screen data as
	 * imei_mac|model|android release|WxH|density, e.g. ending "|1080x1920|3.0".
	 */
	private static String getPhoneInfo(Context ctx) {
		String res = "";
		SystemInfo sysinfo = new SystemInfo(AkApplication.getApplication());
		try {

			String imei = sysinfo.getImei();
			if (imei != null) {
				res += imei;
			}
			res += "_" + sysinfo.getMacAddress();
			// 获取手机型号
			res += "|" + Build.MODEL;

			res += "|android " + Build.VERSION.RELEASE;
			DisplayMetrics dm = new DisplayMetrics();
			// Only an Activity gives access to its window's display, so for other contexts dm is
			// not filled in.
			if (ctx instanceof Activity) {
				((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
			}
			String resolution = dm.widthPixels + "x" + dm.heightPixels;
			res += "|" + resolution + "|" + dm.density;
		} catch (Exception e) {
			Log.e(TAG, "get phone info exception: ", e);
		}
		return res;
	}
}
