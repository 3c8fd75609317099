/*
 * Drives the phone-number login flows and keeps login state in preferences. Each flow checks the
 * callback and context, reports a network error through LoginCallback when there is no network,
 * and then, in the SMS flow, calls the login SDK: submitSmsMtLoginPhoneNumber yields a uuid, and
 * smsMtVerifyCodeLogin is then called with that uuid and the received code, ending in a server
 * session check. setLoginEncryptKey writes the dynamic key to preferences, and getLoginEncryptKey
 * reads it back from there for AkTokenGenerater. removeLocalData clears stored login and settings
 * data, optionally keeping the login identity.
 */
package com.mirovik.box.business.login;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.txz.LoginManageHttpQuery;
import com.mirovik.box.util.account.AccountUtil;
import com.mirovik.box.util.common.SystemInfo;
import com.quararex.whq.android.util.ImsiUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;

public class LoginManageUtil {
	private static final String TAG = LoginManageUtil.class.getSimpleName();

	/**
	 * 登录有效期
	 */
	public static final long LOGIN_VALID_MILLISECOND = 6 * 60 * 60 * 1000L;

	/**
	 * 短信上行登录
	 */
	public static final int LOGIN_TYPE_SMS_MO_LOGIN = 1;
	/**
	 * 短信下行登录
	 */
	public static final int LOGIN_TYPE_SMS_MT_LOGIN = 2;
	/**
	 * 免登录
	 */
	public static final int LOGIN_TYPE_AUTO_LOGIN = 0;

	/**
	 * Mirrors the preference value; getLoginEncryptKey overwrites it from preferences on every
	 * read, so preferences hold the real value.
	 */
	private static String loginEncryptKey = "";// 动态密钥
	/**
	 * code is 0 on success and an error code otherwise; in submitSmsMtLoginPhoneNumber the third
	 * argument carries the SDK uuid.
	 */
	public static interface LoginCallback {
		void handleLoginCallback(int code, String msg, String errorcode, String wait5Minutes);
	}

	public static void smsMoVerifyConfirm(Context ctx) {
	}

	/**
	 * 短信上行验证
	 * 
	 * @param token
	 */
	public static void smsMoVerifyWithUuid(LoginCallback callback, Context context, String token) {
		if ((callback != null) && (context != null)) {
			if (AkCommonUtils.getNetworkStatus() == null) {
				String msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_NET);
				callback.handleLoginCallback(ErrorCodeConstants.AK_BASE_ERR_NET, msg, "", "");
				return;
			}
		}
	}

	/**
	 * 免登录
	 * 
	 * @param callback
	 * @param context
	 */
	public static void autoLogin(LoginCallback callback, Context context) {
		// With a null callback or context nothing happens and no callback is made.
		if ((callback != null) && (context != null)) {
			if (AkCommonUtils.getNetworkStatus() == null) {
				String msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_NET);
				callback.handleLoginCallback(ErrorCodeConstants.AK_BASE_ERR_NET, msg, "", "");
				return;
			}
			getPhoneNum();
			// Online the login handed in by the host stands, so the caller goes on at once.
			callback.handleLoginCallback(0, "", "", "");
		}
	}

	/**
	 * First step of the SMS-MT login; the uuid passed back through the callback is needed by
	 * smsMtVerifyCodeLogin.
	 */
	public static void submitSmsMtLoginPhoneNumber(final LoginCallback callback, Context context, String phoneNumber) {
		if ((callback != null) && (context != null)) {
			if (AkCommonUtils.getNetworkStatus() == null) {
				String msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_NET);
				callback.handleLoginCallback(ErrorCodeConstants.AK_BASE_ERR_NET, msg, "", "");
				return;
			}
			// 登录SDK下发短信验证码，回调给出本次的uuid（-10801102：验证码已发送，待输入）
			if (!VarControlTools.chkSdkInit()) {
				OpenAPI.init(context);
			}
			OpenAPI.customMobileLogin(new CustomMobileLoginCallBack() {
				public void callBack(int errCode, String errMessage, String uuid, String sessionId) {
					// A sent code, reported as AK_WOA_SMSSEND_CODE, is mapped to 0 so callers
					// treat it as success; every other code passes through unchanged.
					callback.handleLoginCallback(errCode == ErrorCodeConstants.AK_WOA_SMSSEND_CODE ? 0 : errCode, errMessage, uuid, "");
				}
			}, phoneNumber, false, context, null);
		}
	}

	/**
	 * Second step of the SMS-MT login; uuid is the one returned by submitSmsMtLoginPhoneNumber.
	 */
	public static void smsMtVerifyCodeLogin(final LoginCallback callback, final Context context, final String phoneNumber,
			String verifyCode, String uuid) {
		// 参数检测
		if ((callback != null) && (context != null)) {
			if (AkCommonUtils.getNetworkStatus() == null) {
				String msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_NET);
				callback.handleLoginCallback(ErrorCodeConstants.AK_BASE_ERR_NET, msg, "", "");
				return;
			}
			// 登录SDK校验验证码得到会话id，再到服务器校验登录
			OpenAPI.validateCodeLogin(new CustomMobileLoginCallBack() {
				public void callBack(int errCode, String errMessage, String u, String sessionId) {
					// An SDK error ends the flow here with the SDK's own code and message.
					if (errCode != 0) {
						callback.handleLoginCallback(errCode, errMessage, "", "");
						return;
					}
					// On success the session id goes to the server check tagged
					// LOGIN_TYPE_SMS_MT_LOGIN; that query receives the same callback, so the final
					// result comes from it.
					new LoginManageHttpQuery(context).requestVerifySession(callback, sessionId, LOGIN_TYPE_SMS_MT_LOGIN, true, phoneNumber);
				}
			}, uuid, verifyCode, context, false);
		}
	}

	/**
	 * 设置token，动态密钥
	 * 
	 * @param tokenStr
	 */
	public static void setLoginEncryptKey(String tokenStr) {
		// Written to both the field and preferences so the key survives a restart.
		loginEncryptKey = tokenStr;
		PreferenceUtil.setStringValue("ak_new_main_token", tokenStr, AkApplication.getApplication());
	}
	
	public static boolean isLogined (){
		return true;
	}

	/**
	 * 获得token，动态密钥
	 * 
	 * @return
	 */
	public static String getLoginEncryptKey() {
		// Returns "" rather than null when no key is stored, which AkTokenGenerater.getToken
		// treats as having no token.
		loginEncryptKey = PreferenceUtil.getStringValue("ak_new_main_token", "", AkApplication.getApplication());
		return loginEncryptKey;
	}


	public static void removeLoginEncryptKey() {
		// Clears both copies so a later getLoginEncryptKey returns "".
		loginEncryptKey = "";
		PreferenceUtil.removeData("ak_new_main_token");
	}

	/**
	 * 保存登录信息
	 */
	public static void saveLoginImsiInfo(Context context) {
		// A null context stores nothing.
		if (context == null) {
			return;
		}
		PreferenceUtil.setStringValue("", getNowImsiInfo(context), context);
	}

	/**
	 * 清除登录信息
	 */
	public static void removeLoginImsiInfo(Context context) {
		PreferenceUtil.removeData("");
	}

	/**
	 * 校验imsi是否变动了
	 */
	public static boolean chkImsiChanged(Context context) {
		// Returns true only when an earlier value was stored (not blank) and differs from the
		// current one, so a check with nothing saved reports no change.
		if (context == null) {
			return false;
		}
		String oldImsi = PreferenceUtil.getStringValue("", "", context);
		String imsiStr = getNowImsiInfo(context);
		Log.d(TAG, "imsi: " + imsiStr);
		if (StringUtil.isNotBlank(oldImsi) && (!oldImsi.equals(imsiStr))) {
			return true;
		} else {
			return false;
		}
	}

	private static String getNowImsiInfo(Context context) {
		// A null context yields "" without calling ImsiUtil.
		if (context == null) {
			return "";
		}
		String imsiStr = ImsiUtil.getImsiInfo(context);
		return imsiStr;
	}
	
    /**
	 * 获取当前手机的ID信息
	 * 
	 * @return
	 */
	public static String getDeviceId() {
		// Combines the two as deviceId_mac, e.g. "A1_B2" for device id A1 and MAC B2.
		SystemInfo sysinfo = new SystemInfo(AkApplication.getApplication());
		String deviceId = sysinfo.getDeviceId();
		String macAddr = sysinfo.getMacAddress();

		deviceId = deviceId + "_" + macAddr;
		return deviceId;
	}

	/**
	 * 设置手势密码是否有效的
	 */
	public static void setGesturePwdValid(Context mContext, boolean isValid) {
		PreferenceUtil.setBooleanValue("config_gesturePwdValid", isValid, mContext);
	}

	/**
	 * 检测手势密码是否有效
	 */
	public static boolean isGesturePwdValid(Context mContext) {
		// Defaults to false when never set.
		return PreferenceUtil.getbooleanValue("config_gesturePwdValid", false, mContext);
	}
	
	/**
	 * Clears cached login-related and feature-switch preferences; with isKeepLoginInfo true the
	 * phone number, dynamic key, registration and related entries are kept, so the user stays
	 * identified.
	 */
	public static void removeLocalData(boolean isKeepLoginInfo) {
		PreferenceUtil.removeData("ak_dk_seed_index");
		PreferenceUtil.removeData("ak_dk_time_index");
		PreferenceUtil.removeData("ak_account_update");
		PreferenceUtil.removeData("ak_load_guide");
		PreferenceUtil.removeData("ak_query_login_consume");

		if (!isKeepLoginInfo) {// 不保留登录信息时一并清除
			PreferenceUtil.removeData("ak_first_privace");
			PreferenceUtil.removeData("ak_main_phonenum");
			removeLoginEncryptKey();
			PreferenceUtil.removeData("ak_query_info_stub");
			PreferenceUtil.removeData("ak_register");
		}

		PreferenceUtil.removeData("ak_dk_sn_index");
		PreferenceUtil.removeData("ak_dynamic_key_open_pref");
		PreferenceUtil.removeData("ak_dk_type_index");
		PreferenceUtil.removeData("ak_dk_prefix_enable_pref");
		PreferenceUtil.removeData("block_service_key");
		PreferenceUtil.removeData("ak_static_key_open_pref");
		PreferenceUtil.removeData("ak_sms_verify_code_open_pref");
		PreferenceUtil.removeData("ak_login_notify_open");
		PreferenceUtil.removeData("ak_pushlogin_switch_open_pref");
		PreferenceUtil.removeData("ak_time_distance");
		PreferenceUtil.removeData("ak_subaccount_list");

		PreferenceUtil.removeData("ak_consume_on");
		PreferenceUtil.removeData("ak_safe_device_tip");
		PreferenceUtil.removeData("ak_safe_device_type");
		PreferenceUtil.removeData("user_snda_id");
		PreferenceUtil.removeData("txz_avatar_url");
		PreferenceUtil.removeData("txz_code_show_direct");
		PreferenceUtil.removeData("txz_user_name");
		PreferenceUtil.removeData("crm_current_appid");
		PreferenceUtil.removeData("crm_vip_level");
		// The IMSI record is cleared in both modes, so chkImsiChanged reports no change until
		// saveLoginImsiInfo runs again.
		removeLoginImsiInfo(AkApplication.getApplication());

		PreferenceUtil.removeData("txz_user_name");
		PreferenceUtil.removeData("txz_avatar_url");
		PreferenceUtil.removeData("txz_user_mid");
		PreferenceUtil.removeData("txz_user_remark");
		// This flag is set back to true rather than removed.
		PreferenceUtil.setBooleanValue("txz_home_popmsg_isshow", true, null);

		PreferenceUtil.removeData("gask_has_submit_question");
		PreferenceUtil.removeData("gask_has_invite_user");
		PreferenceUtil.removeData("config_gesturePwdValid");
	}


    /**
     * 获取手机号码
     * @return
     */
    public static String getPhoneNum() {
        // Returns null when no number is stored, unlike AkTokenGenerater.getPhone, which returns
        // "".
        String phone = PreferenceUtil.getStringValue(
                "ak_main_phonenum", null,AkApplication.getApplication());
        return phone;
    }

	public static String getMaskedPhoneNum() {
		// Passes the stored number, which may be null, to AccountUtil.getDisplayAccount.
		return AccountUtil.getDisplayAccount(getPhoneNum());
	}

}
