/*
 * Wraps the server calls used by the mobile login flows: checking an uplink or downlink SMS,
 * asking for a downlink code, and trading each kind of credential for a session id. Every public
 * method builds a URL-encoded form body with encode and passes it to call. call picks the host,
 * posts the body, copies resultCode and resultMsg into a ValidateClientResult, and returns the
 * JSON only when both the HTTP step and parsing succeed. Callers must check result.code before
 * using message, because on HTTP or parse failure message holds the raw response. Successful
 * session requests stamp VarControlTools.sdkLoginOkTime, and validation and exp login also store
 * the credentials the server returns.
 */
package com.quararex.woa.android.business.mobilelogin;

import android.content.Context;

import com.quararex.woa.android.OpenToken;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.explogin.ExpLoginService;
import com.quararex.woa.android.business.var.InitVar;
import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.SmsSendUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.StringUtils;
import com.quararex.woa.util.httpclient.HttpClientTools;
import com.quararex.woa.util.httpclient.HttpClientUtil;
import com.quararex.woa.util.httpclient.HttpResult;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Date;

/**
 * 手机登录相关的服务端接口：短信验证、下发验证码、生成各种登录方式的会话id
 */
public class MobileService {

	private static final String TAG = "MobileService";

	/** 校验短信(上行短信是否到达，或下行验证码是否正确) */
	private static final String PATH_VALIDATE = CfgConstant.URL_CONTEXT + "/mobile/validate.shtm";
	/** 向指定手机号下发验证码短信 */
	private static final String PATH_SEND_CODE = CfgConstant.URL_CONTEXT + "/mobile/sendcode.shtm";
	/** 生成会话id，type区分登录方式 */
	private static final String PATH_SESSION = CfgConstant.URL_CONTEXT + "/session/generate.shtm";

	/**
	 * 接口结果：code为0表示成功；message为成功时的主要返回值(会话id、uuid等)或响应原文，errMsg为服务端的提示文字
	 */
	public static class ValidateClientResult {
		/**
		 * Starts as the code given to the constructor. call overwrites it with the host-failure
		 * code, the HTTP code, the parse-failure code or the server's resultCode, and 0 means
		 * success.
		 */
		public int code;

		/**
		 * Null until filled in. On HTTP or parse failure it is the raw response body; on success
		 * it is the value the calling method picks out.
		 */
		public String message;

		/**
		 * Set only when the response parsed as JSON; optString makes it an empty string, not null,
		 * when resultMsg is absent.
		 */
		public String errMsg;

		/**
		 * The initial code stands only if nothing overwrites it; callers of call pass -10801002,
		 * and call replaces it on every path that returns.
		 */
		public ValidateClientResult(int code) {
			this.code = code;
		}
	}

	/**
	 * 校验短信，不带已登录的手机号
	 */
	public static ValidateClientResult validateCodeLogin(Context ctx, String uuid, String validateCode, String mobile,
			boolean readSmsCode, boolean noLogin) {
		// Passes a null loginedPhone, which encode sends as an empty parameter.
		return validateCodeLogin(ctx, uuid, validateCode, mobile, readSmsCode, noLogin, null);
	}

	/**
	 * 校验短信。上行短信登录时validateCode为空，服务端检查uuid对应的短信是否已到达(未到达返回轮询类错误码)；
	 * 下行短信登录时validateCode为用户输入的验证码。成功时保存服务端下发的本机号码和手机登录token。
	 */
	public static ValidateClientResult validateCodeLogin(Context ctx, String uuid, String validateCode, String mobile,
			boolean readSmsCode, boolean noLogin, String loginedPhone) {
		StringBuilder req = new StringBuilder();
		req.append("uuid=").append(encode(uuid));
		req.append("&validateCode=").append(encode(validateCode));
		req.append("&mobile=").append(encode(mobile));
		// Booleans go to the server as 1 or 0.
		req.append("&readSms=").append(readSmsCode ? 1 : 0);
		req.append("&noLogin=").append(noLogin ? 1 : 0);
		req.append("&loginedPhone=").append(encode(loginedPhone));
		// chkSimCardChg also wipes the stored phone login data when the SIM changed, so this can
		// clear the token before the request is sent; with no SIM the value is sent empty.
		req.append("&imsi=").append(encode(StorageUtil.chkSimCardChg(ctx)));
		req.append("&imei=").append(encode(StorageUtil.getData(ctx, "imei")));

		ValidateClientResult result = new ValidateClientResult(-10801002);
		JSONObject json = call(ctx, PATH_VALIDATE, req.toString(), result);
		if (json != null) {
			// The whole JSON text goes into message whatever the code, so callers can read extra
			// fields from it.
			result.message = json.toString();
			if (result.code == 0) {
				String phone = json.optString("mobile");
				String token = json.optString("token");
				// Passed to OpenToken.saveToken only when both the number and the token are
				// non-blank; a missing tokenTimestamp falls back to the current time.
				if (StringUtils.isNotBlank(phone) && StringUtils.isNotBlank(token)) {
					OpenToken.saveToken(ctx, phone, token, json.optLong("tokenTimestamp", System.currentTimeMillis()));
				}
			}
		}
		return result;
	}

	/**
	 * 请求服务端向mobile(如 "86-13800000000")下发验证码短信
	 * @param bind true为绑定手机号，false为登录
	 * @return 成功时message为本次的uuid
	 */
	public static ValidateClientResult sendValidateCode(Context ctx, String mobile, boolean bind) {
		// The imei comes from storage, so it is empty unless StorageUtil.saveImei stored one
		// earlier.
		String req = "mobile=" + encode(mobile) + "&bind=" + (bind ? 1 : 0) + "&imei="
				+ encode(StorageUtil.getData(ctx, "imei"));
		ValidateClientResult result = new ValidateClientResult(-10801002);
		JSONObject json = call(ctx, PATH_SEND_CODE, req, result);
		if (json != null && result.code == 0) {
			// optString gives an empty uuid rather than null if the field is missing despite code
			// 0.
			result.message = json.optString("uuid");
		}
		return result;
	}

	/**
	 * 短信登录(上行短信或验证码)成功后生成会话id
	 * @param uuidAndAttributes uuid + "|" + 透传参数
	 * @param smsCode 短信验证码，可为空
	 * @param withToken 是否带上手机登录token
	 */
	public static ValidateClientResult generateMobileLoginSessionId(Context ctx, String uuidAndAttributes,
			String smsCode, boolean withToken) {
		// The mobile value is the stored local number: the encrypted value first, then the legacy
		// plain one, then the broadcast mirror, or empty if none exists.
		String req = "uuid=" + encode(uuidAndAttributes) + "&smsCode=" + encode(smsCode) + "&mobile="
				+ encode(StorageUtil.getLocalMobileOriginal(ctx));
		if (withToken) {
			req += "&token=" + encode(StorageUtil.getToken2_2(ctx));
		}
		return generateSessionId(ctx, "mobile", req);
	}

	/**
	 * 已登记的本机用IMSI直接生成会话id
	 */
	public static ValidateClientResult generateImsiSessionId(Context ctx) {
		String req = "imsi=" + encode(StorageUtil.chkSimCardChg(ctx)) + "&imei="
				+ encode(StorageUtil.getData(ctx, "imei"));
		return generateSessionId(ctx, "imsi", req);
	}

	/**
	 * 通行证登录成功后，用通行证的会话id换取SDK的会话id
	 */
	public static ValidateClientResult generatePtLoginSessionId(Context ctx, String ptSessionId) {
		return generateSessionId(ctx, "pt", "ptSessionId=" + encode(ptSessionId));
	}

	/**
	 * 手机号自动登录：用保存的手机登录token生成会话id
	 */
	public static ValidateClientResult generateAutoLoginSessionId(Context ctx) {
		// The 2.2 token and the local number are preferred; only when that token is blank do both
		// user and token come from the typed mobile Token, so the pair always has one source.
		String mobile = StorageUtil.getLocalMobileOriginal(ctx);
		String token = StorageUtil.getToken2_2(ctx);
		com.quararex.woa.android.business.token.Token t = StorageUtil.getMobileToken(ctx);
		if (StringUtils.isBlank(token) && t != null) {
			mobile = t.getUser();
			token = t.getToken();
		}
		if (StringUtils.isBlank(token)) {
			// With no credential at all, the code from VarControlTools is returned without any
			// network call.
			return new ValidateClientResult(VarControlTools.getNoAutoLoginCode(ctx));
		}
		return generateSessionId(ctx, "auto", "mobile=" + encode(mobile) + "&token=" + encode(token));
	}

	/**
	 * 用保存的体验登录凭据生成会话id
	 */
	public static ValidateClientResult generateExpAutoLoginSessionId(Context ctx, String user, String token) {
		return generateSessionId(ctx, "expauto", "user=" + encode(user) + "&token=" + encode(token));
	}

	/**
	 * 体验登录：强类型带uuid和手机号，弱类型两者都为null。服务端下发体验凭据时保存下来供以后自动登录
	 */
	public static ValidateClientResult generateExpLoginSessionid(Context ctx, String uuid, String phone) {
		// Weak exp login passes null uuid and phone, which are sent as empty values.
		String req = "uuid=" + encode(uuid) + "&phone=" + encode(phone) + "&imei="
				+ encode(StorageUtil.getData(ctx, "imei"));
		ValidateClientResult result = new ValidateClientResult(-10801002);
		// Built inline rather than through generateSessionId because this response also carries
		// exp credentials to keep.
		JSONObject json = call(ctx, PATH_SESSION, "type=exp&" + req, result);
		if (json != null && result.code == 0) {
			result.message = json.optString("sessionId");
			VarControlTools.sdkLoginOkTime = new Date();
			String expUser = json.optString("user");
			String expToken = json.optString("token");
			if (StringUtils.isNotBlank(expUser) && StringUtils.isNotBlank(expToken)) {
				// A missing expire field is passed as 0.
				ExpLoginService.saveToken(ctx, expUser, expToken, json.optLong("expire", 0L));
			}
		}
		return result;
	}

	/**
	 * 上行短信的内容：uuid与appId，服务端据此找到本次登录
	 * @param withAppId 是否带上appId
	 */
	public static String fetchValidateCodeSmsContent(Context ctx, String uuid, boolean withAppId) {
		if (withAppId) {
			// For example, uuid "abc" with appId "123" gives "abc#123".
			return uuid + "#" + InitVar.getAppId(ctx);
		}
		return uuid;
	}

	/**
	 * 把上行短信发到配置下发的目标号码
	 * @return 0 成功 100 超时 -10801603 无发送短信权限 -10801016 发送失败
	 */
	public static int userSendSms(Context ctx, String smsContent) {
		String target = StorageUtil.getSendTargetNumberFromDB(ctx);
		if (StringUtils.isBlank(target)) {
			LogUtil.w(TAG, "no sms target number");
			// Returns without sending when no target number is stored; otherwise the code from
			// sendSmsWithMonitorStatus is passed through unchanged.
			return -10801016;
		}
		return SmsSendUtil.sendSmsWithMonitorStatus(ctx, target, smsContent);
	}

	/**
	 * Shared by every session type except exp. Type "pt" with req "ptSessionId=x" posts
	 * "type=pt&ptSessionId=x", and on code 0 message becomes the sessionId.
	 */
	private static ValidateClientResult generateSessionId(Context ctx, String type, String req) {
		ValidateClientResult result = new ValidateClientResult(-10801002);
		JSONObject json = call(ctx, PATH_SESSION, "type=" + type + "&" + req, result);
		if (json != null && result.code == 0) {
			result.message = json.optString("sessionId");
			VarControlTools.sdkLoginOkTime = new Date();
		}
		return result;
	}

	/**
	 * 调用接口并解析 {"resultCode":..,"resultMsg":..}；code及errMsg写入result。
	 * @return 响应的JSON，联网或解析失败时返回null
	 */
	private static JSONObject call(Context ctx, String path, String req, ValidateClientResult result) {
		// Index 0 is the URL and index 1 the Host header; null means there is no usable host and
		// gives the generic not-success code.
		String[] urlHost = HttpClientUtil.getUrlAndHeadHost(ctx);
		if (urlHost == null) {
			LogUtil.w(TAG, path + " host == null");
			result.code = HttpClientUtil.responseNotSuccess(ctx);
			return null;
		}
		HttpResult hr = HttpClientUtil.callServer(ctx, urlHost[0], urlHost[1], path, req, HttpClientTools.encoding);
		// On HTTP failure the HttpResult code is kept and its raw body goes into message.
		if (!hr.checkCode()) {
			result.code = hr.getCode();
			result.message = hr.getResp();
			return null;
		}
		try {
			JSONObject json = new JSONObject(hr.getResp());
			// getInt throws when resultCode is missing or not numeric, so such a body is handled
			// as a parse failure rather than as success.
			result.code = json.getInt("resultCode");
			result.errMsg = json.optString("resultMsg");
			return json;
		} catch (Exception e) {
			LogUtil.e(TAG, "parse " + path, e);
			result.code = HttpClientUtil.responseNotSuccess(ctx);
			result.message = hr.getResp();
			return null;
		}
	}

	/**
	 * Null becomes "" so every parameter is present in the body; if encoding with
	 * HttpClientTools.encoding throws, the raw value is sent.
	 */
	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, HttpClientTools.encoding);
		} catch (Exception e) {
			return value;
		}
	}
}
