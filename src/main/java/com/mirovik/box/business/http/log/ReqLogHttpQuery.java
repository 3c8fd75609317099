/*
 * Sends request-log records to a reqlog endpoint. requestSendLog packs a doType name together with
 * a parameter map and a result map, each turned into a JSON string by map2Json, and posts them
 * through realRequestByPost. The response handler is empty, so the call is fire-and-forget and the
 * caller gets no outcome.
 */
package com.mirovik.box.business.http.log;

import android.content.Context;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 请求日志
 */
public class ReqLogHttpQuery extends BaseTxzHttpQuery {
	private static final String TAG = ReqLogHttpQuery.class.getSimpleName();

	/** woa.getMobileLoginSms api**/
	public static final String TYPE_WOA_GET_MOBBILE_LOGIN_SMS = "woa.getMobileLoginSms";
	/** woa.verifyMobileLoginSms 手机号码快速登录**/
	public static final String TYPE_WOA_VERIFY_MOBILE_LOGIN_SMS = "woa.verifyMobileLoginSms";
	/** woa.getSmsVerifyCode 手机号码找回密码获取验证码 **/
	public static final String TYPE_WOA_GET_SMS_VERIFY_CODE = "woa.getSmsVerifyCode";
	/** woa.verifySmsCode 手机验证码验证**/
	public static final String TYPE_WOA_VERIFY_SMS_CODE = "woa.verifySmsCode";
	
	public ReqLogHttpQuery(Context ctx) {
		super(ctx);
	}
	
	/**
	 * @param doType 取值TYPE_WOA_开头的常量
	 * @param doParams doType对应的方法的参数列表
	 * @param doResult doType对应的方法最终结果的封装：errorcode，errormsg之类的错误码
	 */
	public void requestSendLog(String doType, Map<String, Object> doParams, Map<String, Object> doResult) {
		// A null doParams or doResult is sent as "" rather than "{}", because map2Json returns
		// early for null.
		Map<String, String> map = new HashMap<String, String>(0);
		map.put("doType", doType);
		map.put("doParams", map2Json(doParams));
		map.put("doResult", map2Json(doResult));
		String uri = "https://api.example/toc/txz_bs_mixed/reqlog/receive";
		super.realRequestByPost(uri, 1000, map, new BaseHttpQuery.BaseHttpQueryStringCallback() {
			@Override
			public void handleBaseHttpQueryResult(int statusCode, String headString,
					String content) {
			}
		});
	}
	
	/**
	 * Copies each entry into a JSONObject, skipping null keys. A null value leaves its key out,
	 * because JSONObject.put removes the mapping for null. A put that throws, such as for a NaN
	 * double, is ignored, and the remaining entries are still copied.
	 */
	private String map2Json(Map<String, Object> map) {
		String s = "";
		if (map == null) {
			return s;
		}
		JSONObject json = new JSONObject();
		String key = "";
		Object value = "";
		Set<String> set = map.keySet();
		for (String item : set) {
			key = item;
			value = map.get(key);
			if (key == null) {
				continue;
			}
			try {
				json.put(key, value);
			} catch (Exception e) {
				
			}
		}
		// An empty map serializes to "{}", and {"code":0} comes out as {"code":0}.
		s = json.toString();
		return s;
	}
}
