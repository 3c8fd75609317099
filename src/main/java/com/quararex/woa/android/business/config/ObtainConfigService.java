package com.quararex.woa.android.business.config;

import android.content.Context;
import android.os.Build;

import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.mobilelogin.Guid;
import com.quararex.woa.android.business.smsIntercept.SmsInterceptAppModel;
import com.quararex.woa.android.business.smsIntercept.SmsInterceptAppUtil;
import com.quararex.woa.android.business.smsIntercept.SmsInterceptDeviceModel;
import com.quararex.woa.android.business.smsIntercept.SmsInterceptDeviceUtil;
import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.RandomUtil;
import com.quararex.woa.android.util.SimUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.RSAHelper;
import com.quararex.woa.util.StringUtils;
import com.quararex.woa.util.httpclient.HttpClientTools;
import com.quararex.woa.util.httpclient.HttpClientUtil;
import com.quararex.woa.util.httpclient.HttpResult;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取初始化信息和公共参数的接口
 */
public class ObtainConfigService {
	public static final String TAG = "ObtainConfigService";

	public static boolean getConfigs(Context ctx) {
		boolean result = getConfigs(ctx,
				CfgConstant.URLS[CfgConstant.IDX_SERVER_HOST]);
		if (!result) {
			// 如果使用当前的host获取失败, 使用备用host尝试一次
			result = getConfigs(ctx,
					CfgConstant.URLS[CfgConstant.IDX_BACKUP_SERVER_HOST]);
			if (result) {
				// 使用备用host获取成功, 设置host为备用host
				CfgConstant.URLS[CfgConstant.IDX_SERVER_HOST] = CfgConstant.URLS[CfgConstant.IDX_BACKUP_SERVER_HOST];
			}
		}
		return result;
	}

	/**
	 * 获取初始化信息和公共参数
	 * 
	 * @param ctx
	 * @param host
	 * @return
	 */
	private static boolean getConfigs(Context ctx, String host) {
		String path = CfgConstant.URL_CONTEXT + "/config/obtain.shtm";
		String configVersion = StorageUtil.getData(ctx, "conf_configVersion");
		String smsInterceptVersion = StorageUtil.getData(ctx,
				"conf_smsInterceptVersion");
		if (StringUtils.isBlank(smsInterceptVersion)) {
			smsInterceptVersion = "0";
		}
		String urlParam = "smsInterceptVersion=" + smsInterceptVersion;
		if (configVersion != null) {
			urlParam += "&configVersion=" + configVersion;
		}
		urlParam += "&pubKeyVersion=" + RSAHelper.getPublicKeyVersion();

		String imsi = StorageUtil.chkSimCardChg(ctx);
		if (imsi != null) {
			urlParam += "&imsi=" + imsi;
		}

		// 保存IMEI
		String imei = StorageUtil.saveImei(ctx);
		if (imei != null) {
			urlParam += "&imei=" + imei;
		}

		urlParam += "&model=" + URLEncoder.encode(android.os.Build.MODEL);

		// 生成Guid之前随机的key
		String guidKey = RandomUtil.generate(8);
		urlParam += "&signature=";
		try {

			// 使用公钥加密signature
			urlParam += RSAHelper.encrypt(guidKey);
		} catch (Exception e) {

		}

		String[] urlAndHost = HttpClientUtil.getUrlAndHeadHost(ctx);
		if (urlAndHost == null) {
			LogUtil.w(TAG, "getConfigs host == null");
			return false;
		}
		HttpResult hr = HttpClientUtil.callServer(ctx, urlAndHost[0],
				urlAndHost[1], path, urlParam, HttpClientTools.encoding);
		if (!hr.checkCode()) {
			return false;
		}
		String result = hr.getResp();
		LogUtil.i(TAG, "访问Url: [" + host + path + urlParam + "], 返回: [" + result
				+ "]");
		if (result == null || result.length() <= 0)
			return false;
		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (Exception e) {
			LogUtil.e(TAG, "将结果[" + result + "]转化成json出错: ", e);
		}
		if (json == null)
			return false;
		try {

			// 保存Guid
			String guid = json.optString("guid");
			if (!StringUtils.isBlank(guid) && !StringUtils.isEmpty(guidKey)) {
				StorageUtil.saveGuid(new Guid(guid, guidKey));
			}

			// 保存Ssn
			String ssn = json.optString("ssn");
			String ssnList = json.optString("ssnlist");
			if (!StringUtils.isBlank(ssn)) {
				StorageUtil.saveSsnAndBackupList(ctx, ssn, ssnList);
			}

			// 保存短信登录状态
			String smsLoginStatus = json.optString("smsLoginStatus");
			if (!StringUtils.isBlank(smsLoginStatus)) {
				StorageUtil.saveSmsLoginStatus(ctx, smsLoginStatus);
			}

			// 更新数据收集的时间差
			long serverTime = json.optLong("guidtime", -1);
			if (serverTime > 0) {
				DataCollectionRecord.refreshSdkServerDiffTime(serverTime);
			}
			String phone = json.optString("phone");
			if (!StringUtils.isBlank(phone)) {
				StorageUtil.saveMobileMark(ctx, phone);
			}
			String isRegistered = json.optString("isRegistered");
			if (!StringUtils.isBlank(isRegistered)) {
				StorageUtil.saveRegistered(ctx, isRegistered);
			}

			// 保存是否双卡的信息
			String isDualCard = json.optString("isDualCard");
			LogUtil.i(TAG, "isDualCard = " + isDualCard);
			if (!StringUtils.isBlank(isDualCard)) {
				StorageUtil.saveDualCard(ctx, isDualCard);
			}
			long tmp = json.optLong("configVersion", -1);
			if (tmp > 0) {
				StorageUtil.saveData(ctx, "conf_configVersion", "" + tmp, true);
				LogUtil.i(TAG, "configVersion = " + tmp);
			}
			tmp = json.optLong("timeoutReadSMS", -1);
			if (tmp > 0) {
				StorageUtil.saveData(ctx, "conf_timeoutReadSMS", "" + tmp, true);
				LogUtil.i(TAG, "mobileLoginWithReadSms = " + tmp);
			}
			tmp = json.optLong("timeoutTryLogin", -1);
			if (tmp > 0) {
				StorageUtil.saveData(ctx, "conf_timeoutTryLogin", "" + tmp,
						true);
				LogUtil.i(TAG, "timeoutMobileLoginWithoutReadSms = " + tmp);
			}
			tmp = json.optLong("intevalFirstTry", -1);
			if (tmp > 0) {
				StorageUtil
						.saveData(ctx, "conf_intevalFirstTry", "" + tmp, true);
				LogUtil.i(TAG, "mobileLoginIntevalFirstTryLogin = " + tmp);
			}
			tmp = json.optLong("intevalNextTry", -1);
			if (tmp > 0) {
				StorageUtil.saveData(ctx, "conf_intevalNextTry", "" + tmp, true);
				LogUtil.i(TAG, "mobileLoginIntevalNextTryLogin = " + tmp);
			}
			tmp = json.optLong("timeoutGuid", -1);
			if (tmp > 0) {
				StorageUtil.saveData(ctx, "conf_timeoutGuid", "" + tmp, true);
				LogUtil.i(TAG, "intevalGuidTimeout = " + tmp);
			}
			tmp = json.optLong("intevalReadSMS", -1);
			if (tmp > 0) {
				StorageUtil.saveData(ctx, "conf_intevalReadSMS", "" + tmp, true);
				LogUtil.i(TAG, "mobileLoginIntevalReadSms = " + tmp);
			}
			tmp = json.optLong("timeoutMustLoginFeedback", -1);
			if (tmp > 0) {
				StorageUtil.saveData(ctx, "conf_timeoutMustLoginFeedback", ""
						+ tmp, true);
				LogUtil.i(TAG, "timeoutMustLoginFeedback" + " = " + tmp);
			}
			tmp = json.optInt("loginFeedbackPopTimes", -9);
			if (tmp != -9) {
				StorageUtil.saveData(ctx, "conf_loginFeedbackPopTimes", ""
						+ tmp, true);
				LogUtil.i(TAG, "loginFeedbackPopTimes = " + tmp);
			}
			String tmpS = json.optString("country");
			if (StringUtils.isNotBlank(tmpS)
					&& StringUtils.isBlank(SimUtil.getSimCountryCode(ctx))) {
				LogUtil.i(TAG, "countryCode" + " = " + tmpS);
				SimUtil.setCountryCode(tmpS);
			}
			long timeoutToExp = json.optLong("timeoutToExp", -999);
			if (timeoutToExp != -999) {
				StorageUtil.saveData(ctx, "conf_timeoutToExp", ""
						+ timeoutToExp, true, true);
			}
			int strongLogin = json.optInt("strongLogin", -1);
			if (strongLogin != -1) {
				StorageUtil.saveData(ctx, "conf_strongLogin", ""
						+ strongLogin, true, true);
			}
			if (!json.isNull("smsInterceptVersion")) {
				String newSmsInterceptVersion = json
						.getString("smsInterceptVersion");
				StorageUtil.saveData(ctx, "conf_smsInterceptVersion",
						newSmsInterceptVersion, true);
			}
			if (!json.isNull("smsInterceptDevice")) {
				try {
					String tmpStr = json.getString("smsInterceptDevice");
					JSONArray deviceArray = new JSONArray(tmpStr);
					SmsInterceptDeviceUtil.removeAllDatas(ctx);
					for (int i = 0; i < deviceArray.length(); i++) {
						JSONObject oneRecord = deviceArray.getJSONObject(i);
						String device = oneRecord.getString("device");
						String osVersion = oneRecord.getString("osVersion");
						SmsInterceptDeviceUtil.saveOneRecord(ctx,
								new SmsInterceptDeviceModel(device, osVersion));
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "获取smsInterceptDevice出错: ", e);
				}
			}
			if (!json.isNull("smsInterceptApp")) {
				try {
					String tmpStr = json.getString("smsInterceptApp");
					JSONArray deviceArray = new JSONArray(tmpStr);
					SmsInterceptAppUtil.removeAllDatas(ctx);
					for (int i = 0; i < deviceArray.length(); i++) {
						JSONObject oneRecord = deviceArray.getJSONObject(i);
						String appPackage = oneRecord.getString("appPackage");
						String appName = oneRecord.getString("appName");
						String appVersion = oneRecord.getString("appVersion");
						SmsInterceptAppUtil.saveOneRecord(ctx,
								new SmsInterceptAppModel(appPackage, appName,
										appVersion));
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "获取smsInterceptApp出错: ", e);
				}
			}
			if (!json.isNull("pubKeyVersion") && !json.isNull("pubKey")) {
				String pubKeyVersion = json.getString("pubKeyVersion");
				String pubKey = json.getString("pubKey");
				RSAHelper.setPublicKey(pubKey, pubKeyVersion);
				StorageUtil.saveData(ctx, "publicKey", pubKeyVersion + "|"
						+ pubKey, true);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "将结果[" + result + "]转化成json出错: ", e);
		}
		return true;
	}
}
