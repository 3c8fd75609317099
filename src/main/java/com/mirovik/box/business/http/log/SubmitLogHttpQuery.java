/*
 * Reports user-action steps to a log endpoint. requestSubmitLog puts a STEP_NAME_ constant and
 * three extend strings into a map, then fillParams adds a fixed set of product, device, network,
 * time and phone fields to that same map before requestByGet sends it. The response is ignored.
 * The logged-in phone number is DES-encrypted with DES_KEY before it is added, and it is blanked
 * if encryption fails.
 */
package com.mirovik.box.business.http.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.util.common.SystemInfo;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.NetworkUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.code.des.DesEcbUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubmitLogHttpQuery extends BaseTxzHttpQuery {
	private static final String TAG = SubmitLogHttpQuery.class.getSimpleName();
	
	/**
	 * Key passed to DesEcbUtil.encryptDES in fillParams to encrypt the phone number.
	 */
	private static final String DES_KEY = "CHANGEME";

	/**
	 * Sent both as ProductId and as AppName.
	 */
	private static final String PARAM_PRODUCT_ID_VALUE = "ghome";
	private static final String PARAM_LOG_ID_VALUE = "client";
	
	/**
	 * Each step constant's value equals its name suffix and is sent as the StepName parameter.
	 */
	public static final String STEP_NAME_Recommend_Ads = "Recommend_Ads";
	public static final String STEP_NAME_Recommend_Share = "Recommend_Share";
	public static final String STEP_NAME_DownApp_TryDown = "DownApp_TryDown";
	public static final String STEP_NAME_DownApp_TryUpdate = "DownApp_TryUpdate";
	public static final String STEP_NAME_Privilege_OpenApp = "Privilege_OpenApp";
	public static final String STEP_NAME_Board_ActDisplay = "Board_ActDisplay";
	public static final String STEP_NAME_Board_ActDetail = "Board_ActDetail";
	/**
	 * 游侠点击拨打充值电话事件
	 */
	public static final String STEP_NAME_Mine_CallCrmPhone = "Mine_CallCrmPhone";
	/**
	 * 游侠点击拨打VIP充值电话事件
	 */
	public static final String STEP_NAME_Mine_CallCrmVipPhone = "Mine_CallCrmVipPhone";
	
	/***
	 * 登录异常点击VIP电话
	 */
	public static final String STEP_NAME_Login_ExceptionCallCrmVipPhone = "Login_ExceptionCallCrmVipPhone";
	
	/***
	 * 登录异常点击拨打客服电话
	 */
	public static final String STEP_NAME_Login_ExceptionCallCrmPhone = "Login_ExceptionCallCrmPhone";
	
	/***
	 * 登录异常锁电权开关
	 */
	public static final String STEP_NAME_Login_ExceptionLockDianquanSwitch = "Login_ExceptionLockDianquanSwitch";
	
	/***
	 * 再次锁定电权
	 */
	public static final String STEP_NAME_Acccount_LockSafetySwitchAgain = "Acccount_LockSafetySwitchAgain";
	
	/***
	 * 登录异常修改静态密码
	 */
	public static final String STEP_NAME_Login_ExceptionEditStaticPwd = "Login_ExceptionEditStaticPwd";
	
	/***
	 * 推荐页点击金币首页
	 */
	public static final String STEP_NAME_Recommend_Gift_Homepage = "Recommend_Gift_Homepage";
	
	/***
	 * 推荐页点击金币详情
	 */
	public static final String STEP_NAME_Recommend_Gift_GiftDetailPage = "Recommend_Gift_GiftDetailPage";
	
	/***
	 * 推荐页点击天下首页
	 */
	public static final String STEP_NAME_Recommend_PC_Homepage = "Recommend_PC_Homepage";
	
	/***
	 * 推荐页点击手游首页
	 */
	public static final String STEP_NAME_Recommend_Mobile_Homepage = "Recommend_Mobile_Homepage";
	
	/***
	 * 推荐页点击我的礼包首页
	 */
	public static final String STEP_NAME_Recommend_Serials_Homepage = "Recommend_Serials_Homepage";
	
	/***
	 * 推荐页点击点卡详情
	 */
	public static final String STEP_NAME_Recommend_Serial_Detailpage = "Recommend_Serial_Detailpage";
	
	/***
	 * 推荐页点击顶部助手
	 */
	public static final String STEP_NAME_Recommend_Assistant_Homepage = "Recommend_Assistant_Homepage";
	
	/***
	 * 推荐页首页
	 */
	public static final String STEP_NAME_Recommend_Homepage = "Recommend_Homepage";
	
	/***
	 * 推荐页Gspot
	 */
	public static final String STEP_NAME_Recommend_Gspot = "Recommend_Gspot";
	
	public SubmitLogHttpQuery(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Sends empty strings for the three extend fields, so the Extend1 to Extend3 keys are always
	 * present.
	 */
	public void requestSubmitLog(String stepName) {
		requestSubmitLog(stepName, "", "", "");
	}

	public void requestSubmitLog(String stepName, String extend1, String extend2, String extend3) {
		Map<String, String> params = new HashMap<String, String>(0);
		params.put("StepName", stepName);
		params.put("Extend1", extend1);
		params.put("Extend2", extend2);
		params.put("Extend3", extend3);
		// Must run before the request because it adds the common fields to this same map. Its key
		// names differ from StepName and the Extend keys, so nothing set above is overwritten.
		fillParams(params);
		String url = "https://api.example/toc/recommend/log/setLog";
		super.requestByGet(url, 1000, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int statusCode,
					String content, JSONObject json) {
				
			}
		});
	}
	
	/**
	 * Adds 24 keys to params; with StepName and Extend1 to Extend3 the request carries 28
	 * parameters. Most values are fixed: blank strings, ReturnCode "0" and SystemType "android".
	 */
	private void fillParams(Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>(0);
		}
		String productId = PARAM_PRODUCT_ID_VALUE;
		String logId = PARAM_LOG_ID_VALUE;
		String sessionId = "";
		String retCode = "0";
		String retMsg = "";
		String retComment = "";
		String flowId = "";
		// Formats the current time with the pattern yyyy-MM-dd HH:mm:ss in the device's default
		// time zone, and reuses the same string for UserLocalTime.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String logTime = format.format(new Date());
		String phone = "";
		String mId = "";
		String pt = "";
		String snId = "";
		String appName = PARAM_PRODUCT_ID_VALUE;
		String appVersion = AppUtil.getVersionName(mCtx);
		String systemType = "android";
		String userIp = "";
		String userX = "";
		String userY = "";
		String userLocalTime = logTime;
		// MacId and MachineId come from a SystemInfo built on the application context, while
		// AppVersion and NetType use mCtx.
		SystemInfo info = new SystemInfo(AkApplication.getApplication());
		String macId = info.getMacAddress();
		String machineId = info.getImei();
		String netType = NetworkUtil.getNetworkType(mCtx);
		String mobileCompany = "";
		String systemVersion = android.os.Build.VERSION.RELEASE;
		// phone
		phone = LoginManageUtil.getPhoneNum();
		if (StringUtil.isNotBlank(phone)) {
			try {
				phone = DesEcbUtil.encryptDES(phone, DES_KEY);
			} catch (Exception e) {
				Log.e(TAG, "encrypt phonenum exception: ", e);
				phone = "";
			}
		} else {
			phone = "";
		}
		params.put("ProductId", productId);
		params.put("LogId", logId);
		params.put("SessionId", sessionId);
		params.put("ReturnCode", retCode);
		params.put("ReturnMsg", retMsg);
		params.put("ReturnComment", retComment);
		params.put("FlowId", flowId);
		params.put("LogTime", logTime);
		params.put("Phone", phone);
		params.put("Mid", mId);
		params.put("Pt", pt);
		params.put("SndaId", snId);
		params.put("AppName", appName);
		params.put("AppVersion", appVersion);
		params.put("SystemType", systemType);
		params.put("UserIp", userIp);
		params.put("UserX", userX);
		params.put("UserY", userY);
		params.put("UserLocalTime", userLocalTime);
		params.put("MacId", macId);
		params.put("MachineId", machineId);
		params.put("NetType", netType);
		params.put("MobileCompany", mobileCompany);
		params.put("SystemVersion", systemVersion);
	}
	
}
