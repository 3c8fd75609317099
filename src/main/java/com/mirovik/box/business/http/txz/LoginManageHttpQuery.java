/*
 * Sends the login-verification GET request and, on success, saves the returned phone number, key,
 * push address and flags to preferences before starting AkConnectService. requestVerifySession
 * builds the query map and fillParams adds netFlag and a sequence number. The base class's
 * requestByGetWithoutHeaderReponseJson then passes the response to an anonymous callback. That
 * callback checks, in this order, a null response, the transport code, the server return_code and
 * the data object. It reports each failure to the LoginCallback with two empty extra strings.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.service.AkConnectService;
import com.quararex.whq.android.util.MetaDataUtil;
import com.quararex.whq.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginManageHttpQuery extends BaseHttpQuery {
	
	private static final String TAG = "LoginManageHttpQuery";
	
	public LoginManageHttpQuery(Context ctx) {
		super(ctx);
	}
	
	/** 
	 * 登录校验接口
	 * @param sessionId  验证登录的sessionID
	 * @param loginType  验证登录的登录类型
	 * @param phone  手机号码
	 * @param isSwitchAccount  是否是切换账号
	 */
	public void requestVerifySession(final LoginManageUtil.LoginCallback callback, final String sessionId, final int loginType, final boolean isSwitchAccount, final String phone) {
		// With no callback the method returns before building the map, so no request is sent.
		if(callback == null)
			return ;
		
		Log.d(TAG, "verifySession");
		Map<String,String> params = new HashMap<String, String>(0);
		params.put("loginType", loginType+"");
		params.put("phone", phone);
		params.put("sessionid", sessionId);
		// FirstFlag is "1" when LoginManageUtil.isLogined reports no login at call time, and "0"
		// otherwise.
		if (!LoginManageUtil.isLogined()) {
			params.put("FirstFlag", "1");
		} else {
			params.put("FirstFlag", "0");
		}
		params.put("RegisterFlag", "0");
		String channel = MetaDataUtil.readMetaDataFromApplication(mCtx, "APPLICATION_CHANNEL");
		// Removes every "channel_" from the manifest channel, so "channel_abc" becomes "abc"; a
		// blank or null value is sent unchanged.
		channel = StringUtil.isNotBlank(channel)? channel.replaceAll("channel_", "") : channel;
		params.put("channel", channel);
		 if(!isSwitchAccount){
			 //如果不是切换账号就走有效期
			 params.put("isVerify", "1");
		 }
		params.put("deviceModel", android.os.Build.MODEL);
		params.put("deviceName", android.os.Build.MODEL);
		params.put("osType","0");
		String osVersion = android.os.Build.VERSION.RELEASE;
		params.put("osVersion", osVersion);
		
		// fillParams adds netFlag and a fresh sequence to this same map, and keeps a sequence that
		// is already present.
		fillParams(params);
		
		super.requestByGetWithoutHeaderReponseJson("https://api.service.example/fk/yaoshi/login", params, new BaseHttpQuery.BaseHttpQueryCallback() {
			
			@Override
			public void handleBaseHttpQueryResult(int code, String msg, JSONObject response) {
				Log.d(TAG, "verifySession, response: " + response);
				// A null response is reported as AK_BASE_ERR_HTTP_RESPONSE_NULL before the
				// transport code is looked at.
				if(response == null){
					callback.handleLoginCallback(ErrorCodeConstants.AK_BASE_ERR_HTTP_RESPONSE_NULL, 
							ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_HTTP_RESPONSE_NULL), "", "");
					return ;
				}
				if(code != 0){
					callback.handleLoginCallback(code, msg, "", "");
					return ;
				}
				
				// If return_code is missing or not an int, getInt throws; the exception is only
				// logged and control falls through to the data parsing below.
				try{
					int retcode = response.getInt("return_code");
					String returnMsg = response.optString("return_message");
					String err_msg = response.optString("ErrHint");
					if(retcode != 0){
						// For a nonzero return_code, ErrHint is preferred over return_message, and
						// the fixed text 登录失败 is used when both are blank.
						if(!StringUtil.isBlank(err_msg)){
							returnMsg = err_msg;
						}
						if(StringUtil.isBlank(returnMsg)){
							returnMsg = "登录失败";
						}
						callback.handleLoginCallback(retcode, returnMsg, "", "");
						return;
					}
				}catch(Exception e){
					Log.e(TAG, "parse json [" + response + "] exception: ", e);
				}
				try {
					JSONObject jsonData = response.getJSONObject("data");
					String mobile = jsonData.getString("Phone");
					String key = jsonData.getString("Key");
					String pushIp = jsonData.getString("Attachment");

					// On a normal login (not a switch), a different phone already stored under
					// ak_main_phonenum rejects the result before any preference is written. With
					// no stored phone the check passes.
					if (!isSwitchAccount) {
						// 登录成功的手机号码与本地已登录的手机号码不一致时返回错误
						String oldMobile = PreferenceUtil.getStringValue(
								"ak_main_phonenum", null,
								AkApplication.getApplication());
						if (StringUtil.isNotBlank(oldMobile)
								&& !oldMobile.equals(mobile)) {
							callback.handleLoginCallback(ErrorCodeConstants.AK_CLIENT_ERR_LOGIN_MOBILE_NOT_EQUAL, "", "", "");
							return;
						}
					}
					// loginType 0 keeps the previous local data; any other type clears it with
					// removeLocalData(false) and records the type as last_login_type.
					if (loginType != 0) {
						//清空上一次的登录数据
						LoginManageUtil.removeLocalData(false);
						PreferenceUtil.setIntValue("last_login_type", loginType, AkApplication.getApplication());
					}
					if (jsonData.has("Prompt")) {
						String flag = jsonData.getString("Prompt");
						//判断是否是第一次登录
						if ("1".equals(flag) && !PreferenceUtil.isPreferenceExist("ak_main_phonenum", AkApplication.getApplication())) {
							PreferenceUtil.setStringValue("ak_not_comm", "1", AkApplication.getApplication());
						}
					}
					
					// An empty Attachment leaves the stored push address as it was.
					if (pushIp != null && pushIp.length() > 0) {
						PreferenceUtil.setStringValue("ak_main_push_ip", pushIp, AkApplication.getApplication());
					}
					
					PreferenceUtil.setStringValue("ak_main_phonenum", mobile, AkApplication.getApplication());

					LoginManageUtil.setLoginEncryptKey(key);
					if(jsonData.has("RegisterFlag")){
						String registerStatus = jsonData.getString("RegisterFlag");
						PreferenceUtil.setStringValue("ak_register", registerStatus, AkApplication.getApplication());
						if(jsonData.has("SndaIdList")){
							String snds = jsonData.getString("SndaIdList");
							String snds_stub = snds;
							// The literal text "NULL" from the server is stored as an empty
							// string.
							if ("NULL".equals(snds_stub)) {
								snds_stub = "";
							}
							PreferenceUtil.setStringValue("ak_query_info_stub", snds_stub, AkApplication.getApplication());
						}
					}
					//登录成功当前时间毫秒数
					PreferenceUtil.setLongValue("txz_last_author_time", System.currentTimeMillis(), AkApplication.getApplication());
					
					//保存用户最后一次IMSI信息
					LoginManageUtil.saveLoginImsiInfo(mCtx);
					// The service starts only after all login state is saved. The caller then gets
					// the transport code and message, where code is 0 on this path.
					Intent bootService = new Intent(mCtx, AkConnectService.class);
					mCtx.startService(bootService);
					callback.handleLoginCallback(code, msg, "", "");
					return;
				} catch (Exception e) {
					Log.e(TAG, "parse json["+ response + "] error: ", e);
				}
				// Reached when data parsing throws. The caller gets an error code, and any writes
				// made before the failure are kept.
				callback.handleLoginCallback(ErrorCodeConstants.AK_BASE_ERR_JSON,
						ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON), "", "");
			}
		});
	}
	
	
	/**
	 * Puts netFlag from the current network status, replacing any earlier value. It adds the new
	 * sequence number only when the map has no "sequence" key, and it draws a new number in both
	 * cases.
	 */
	private void fillParams(Map<String , String> params){
		if(params == null){
			params = new HashMap<String, String>(0);
		}
		int sequence = AkCommonUtils.getNewSeq();
		String seqStr = String.valueOf(sequence);
		String netFlag = AkCommonUtils.getNetworkStatus();
		params.put("netFlag", netFlag);
		if(!params.containsKey("sequence")){
			params.put("sequence", seqStr);
		}
	}
	
}
