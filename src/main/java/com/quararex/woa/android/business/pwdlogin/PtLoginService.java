/*
 * Runs one passport login exchange against the login endpoint and turns the server's reply into a
 * PtLoginResult. run() calls callServer. If no GUID is held, callServer first fetches one with
 * request code 204. It then builds the form body through getReqParams and getReqLoginParams, posts
 * it, and branches on the AuthenState or RetValue fields of the reply: success, failure, e-card,
 * e-key or verify code. The account, password, error text, retry flag and pending session key are
 * static, so they carry over from the password-login instance to the instance later built for the
 * e-card, e-key or verify-code step. Stored entries under pt, tempt and ekeysn also link those
 * steps.
 */
package com.quararex.woa.android.business.pwdlogin;

import android.content.Context;
import android.text.TextUtils;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.token.Token;
import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.RSAHelper;
import com.quararex.woa.util.StringUtils;
import com.quararex.woa.util.encrypt1.DesSdkUtil;
import com.quararex.woa.util.httpclient.HttpClientUtil;
import com.quararex.woa.util.httpclient.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PtLoginService {

	/**
	 * Outcome handed to the task. Code 0 means logged in. The codes -10801030, -10801010,
	 * -10801020 and -10801040 ask for a follow-up step, and other codes are failures. The optional
	 * fields carry the data that step needs.
	 */
	public static class PtLoginResult {
		public int code;

		public String msg;

		public String sndaId;

		public String sessionId;

		public String guid;

		/**
		 * Positions from the ECardPos field, split on '|'; filled only for code -10801030.
		 */
		public String[] eCardPos;

		/**
		 * RandomNum value from the reply; filled for code -10801010.
		 */
		public String eKeyPos;

		/**
		 * Challenge value from the reply; filled for code -10801020.
		 */
		public String eKeyChallenge;

		/**
		 * CheckCodeUrl value from the reply; filled for code -10801040.
		 */
		public String verifyCodeUrl;

		public PtLoginResult(int code) {
			this.code = code;
		}

		public PtLoginResult(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}
	}

	private static final String TAG = "PtLoginService";

	private static final String KEY_SESSIONKEY = "SESSIONKEY";

    /**
     *  需要输入电子卡或e-key时服务器返回的会话key，
     *  若最终登录成功的响应中没有会话key，则用它保存登录token。
     */
    private static String TEMP_AUTO_LOGIN_TOKEN = "";

	private Context ctx;

	/**
	 * Static, so the account entered in the password step is still visible to the instance built
	 * for the second factor. getReqLoginParams sets it to null after building a plain password
	 * request, unless inputEkeyECardErr is set.
	 */
	private static String pt = null;

	private static String pwd = null;

	private String verifyCode;

	private boolean nextAutoPwdLogin;

	private String[] ecardData = null;

	private String ekey = null;

	private String extParamIn;

	/**
	 * Static server DescMsg kept between the internal retry and the result that reports it; every
	 * branch that puts it in a result resets it to null.
	 */
	private static String errMsg = null;

	/**
	 * Set when a failed attempt triggers one retry with the saved account and password; cleared
	 * when the server asks again for an e-card or e-key.
	 */
	private static boolean inputEkeyECardErr = false;

	private boolean pwdLoginNeedECard;

	private boolean pwdLoginNeedEkey;

	private String guid;

	private String serverAddr = CfgConstant.URLS[CfgConstant.IDX_SERVER_HOST];

	private String serverSubPath = CfgConstant.URL_CONTEXT
			+ "/passport/login.shtm";

	/**
	 * Charset passed to every HTTP call made by this class.
	 */
	private String encoding = "GB2312";

	/**
	 * Builds the e-key step: the key password is sent as EKeyPwd in a code 202 request, together
	 * with the GUID from the earlier step.
	 */
	public PtLoginService(String guid, String ekey, boolean offLineSupport,
			Context ctx, String extParamIn, boolean nextAutoLogin) {
		super();
		this.ekey = ekey;
		this.ctx = ctx;
		this.extParamIn = extParamIn;
		this.nextAutoPwdLogin = nextAutoLogin;
		this.pwdLoginNeedEkey = true;
		this.guid = guid;
	}

	/**
	 * Builds the verify-code step: the typed code and the GUID are sent in a code 207 request.
	 */
	public PtLoginService(String guid, String verifyCode,
			boolean offLineSupport, Context ctx, String extParamIn,
			boolean nextAutoLogin, boolean verifyCodeFlag) {
		super();
		this.verifyCode = verifyCode;
		this.ctx = ctx;
		this.extParamIn = extParamIn;
		this.nextAutoPwdLogin = nextAutoLogin;
		this.pwdLoginNeedEkey = true;
		this.guid = guid;
	}

	/**
	 * Builds the first password login. The account is also stored under tempt, so the success
	 * handler can still find it after getReqLoginParams has set the static copy to null.
	 */
	public PtLoginService(String pt, String pwd, boolean offLineSupport,
			Context ctx, String extParamIn, boolean nextAutoLogin,
			boolean pwdLoginNeedEkey, boolean pwdLoginNeedECard) {
		super();
		PtLoginService.pt = pt;
		PtLoginService.pwd = pwd;
		this.ctx = ctx;
		this.savePtTemp(pt);
		this.extParamIn = extParamIn;
		this.nextAutoPwdLogin = nextAutoLogin;
		this.pwdLoginNeedECard = pwdLoginNeedECard;
		this.pwdLoginNeedEkey = pwdLoginNeedEkey;
	}

	/**
	 * Builds the e-card step. ecardData needs at least three entries to produce a code 203
	 * request.
	 */
	public PtLoginService(String guid, String[] ecardData,
			boolean offLineSupport, Context ctx, String extParamIn,
			boolean nextAutoLogin) {
		super();
		this.ecardData = ecardData;
		this.ctx = ctx;
		this.extParamIn = extParamIn;
		this.nextAutoPwdLogin = nextAutoLogin;
		this.pwdLoginNeedECard = true;
		this.guid = guid;
	}

	/**
	 * 执行通行证登录
	 */
	public PtLoginResult run() {
		PtLoginResult result = null;
		// Any exception from the exchange is mapped to -10801002, so the caller always gets a
		// result object.
		try {
			result = this.callServer(this.serverAddr, this.serverSubPath);
		} catch (Exception e) {
			LogUtil.e(TAG, "通行证登录出现异常:", e);
			result = new PtLoginResult(-10801002);
		}
		return result;
	}

	private PtLoginResult handleSuccessResp(String respData) {
		// Callers pass the reply prefixed with "0=0^$^".
		PtLoginResult result = new PtLoginResult(0);
		LogUtil.i(TAG, "call handleSuccessResp()");
		String sndaId = PtLoginCommon.getValue(respData, "SndaID", "^$^");
		if (StringUtils.isNotBlank(sndaId)) {
			result.sndaId = sndaId;
		}
		// The account for the token is looked up in this order: the static pt; then the tempt
		// entry saved by the password constructor, which is promoted to pt and removed; then the
		// previously stored pt.
		String authenPt = pt;
		if (StringUtils.isNotBlank(pt)) {
			StorageUtil.saveData(ctx, "pt", pt, true);
		} else {
			String ptTemp = StorageUtil.getData(ctx, "tempt");
			if (StringUtils.isNotBlank(ptTemp)) {
				authenPt = ptTemp;
				StorageUtil.saveData(ctx, "pt", ptTemp, true);
				StorageUtil.removeData(ctx, "tempt", true);
			} else {
				authenPt = StorageUtil.getData(ctx, "pt");
			}
		}

		// 保存PT最新的会话Token
		if (this.nextAutoPwdLogin) {
			String tmpSessionKey = PtLoginCommon.getValue(respData, KEY_SESSIONKEY, "^$^");
			LogUtil.d(TAG, "tmpSessionKey present=" + StringUtils.isNotBlank(tmpSessionKey));
			LogUtil.d(TAG, "authenPt="
					+ authenPt);
			// A SESSIONKEY in the final reply takes precedence. After a second-factor step, the
			// key kept from the e-card or e-key prompt is stored instead.
			if (StringUtils.isNotBlank(tmpSessionKey)) {
				StorageUtil.saveToken(ctx, authenPt, Token.makePtToken(authenPt, tmpSessionKey, 0L));
			} else if ((this.pwdLoginNeedECard || this.pwdLoginNeedEkey) && StringUtils.isNotBlank(TEMP_AUTO_LOGIN_TOKEN)) {
				StorageUtil.saveToken(ctx, authenPt, Token.makePtToken(authenPt, TEMP_AUTO_LOGIN_TOKEN, 0L));
			}
		}

		result.sessionId = PtLoginCommon.getValue(respData, "SessionID", "^$^");

		// Published through the shared VarControlTools field for other code to read.
		VarControlTools.extParamOut = PtLoginCommon.getValue(respData, "extParamOut", "^$^");

		return result;

	}

	private PtLoginResult handleFailedRespAndClearLoginStatus(String respData) {
		PtLoginResult result = null;
		// On a first failure with a saved account and password, the second-factor inputs and the
		// GUID are reset and one more plain password login is made, keeping DescMsg for the
		// retried result. If that retry was already made, or no account and password are held, the
		// stored password-login state is cleared and the failure is reported.
		if (this.inputEkeyECardErr
				|| (TextUtils.isEmpty(pt) && TextUtils.isEmpty(pwd))) {
			StorageUtil.clearPwdLoginStat(ctx);
			result = this.handleFailedResp(respData);
		} else {
			this.inputEkeyECardErr = true;
			this.ecardData = null;
			this.ekey = null;
			this.verifyCode = null;
			// A null guid makes callServer fetch a fresh one before the retry.
			this.guid = null;
			// 解析错误提示信息
			errMsg = PtLoginCommon.getValue(respData, "DescMsg", "^$^");
			// 将原来的通行证传进去再登录一次
			result = this.callServer(this.serverAddr, this.serverSubPath);
		}
		return result;
	}

	private PtLoginResult handleFailedResp(String respData) {
		// Error text comes from the first of these that is set: the kept errMsg, the reply's
		// DescMsg, the second '|'-separated field of the raw reply, or the status text for the
		// generic not-success code.
		if (errMsg == null) {
			errMsg = PtLoginCommon.getValue(respData, "DescMsg", "^$^");
		}
		if (errMsg == null) {
			String[] respArr = StringUtils.split(respData, "|");
			if (respArr.length > 1) {
				errMsg = respArr[1];
			}
		}
		if (errMsg == null) {
			errMsg = OpenAPI.getStatusText(HttpClientUtil.responseNotSuccess(ctx));
		}
		String msg = errMsg;
		// Reset so that a later login does not reuse this text.
		errMsg = null;
		PtLoginResult result = null;
		// A RetValue that is null or not numeric makes parseInt throw, so the generic not-success
		// code is used instead. For example, RetValue=-3 gives code -3.
		try {
			result = new PtLoginResult(Integer.parseInt(PtLoginCommon.getValue(
					respData, "RetValue", "^$^")),
					msg);
		} catch (Exception e) {
			result = new PtLoginResult(HttpClientUtil.responseNotSuccess(ctx),
					msg);
		}

		return result;
	}

	private PtLoginResult callServer(String serverHost, String servicePath) {
		// 备份pt和pwd，需要输入电子卡或e-key时恢复
		PtLoginResult result = null;
		// Copies of the static account and password, because getReqParams may set them to null.
		// They are restored before the GUID refresh retry and whenever the server asks for a
		// second factor.
		String tmpPt = pt;
		String tmpPwd = pwd;

		String guidResultMsg;
		// 判断是否已经有guid
		if (TextUtils.isEmpty(guid)) {
			// A non-null result from getGuid is an error and ends the call. A null result lets the
			// request go ahead.
			result = this.getGuid();
			if (result != null) {
				return result;
			}
		}

		String reqData = this.getReqParams();
		String[] urlHost = HttpClientUtil.getUrlAndHeadHost(ctx);
		// -10801003 when no URL and host pair is available.
		if (urlHost == null) {
			LogUtil.w(TAG, "callServer host == null");
			result = new PtLoginResult(-10801003);

			return result;
		}
		HttpResult hrs = HttpClientUtil.callServer(ctx, urlHost[0], urlHost[1],
				servicePath, reqData, this.encoding);
		if (!hrs.checkCode()) {
			result = new PtLoginResult(hrs.getCode(), null);
			return result;
		}
		// Replies are JSON with the payload in resultMsg; a reply that cannot be parsed this way
		// is used as it is.
		guidResultMsg = getResultMsgFromJson(hrs.getResp());

		// 自动登录请求返回的guid需要保存
		if (reqData.toLowerCase().indexOf("requestcode=205") > -1) {
			// Only a session-key login (code 205) stores the GUID found in its reply here.
			if (guidResultMsg != null) {
				this.saveGuid(guidResultMsg);
			}
		}

		// A null payload is replaced by a fixed failure text, so the branches below treat it as a
		// failed reply.
		if (guidResultMsg == null) {
			guidResultMsg = "联网失败";
		}

		// 如果guid过期，则重新获取guid并再请求一次
		if ((guidResultMsg.indexOf("GUID") >= 0
				&& PtLoginCommon.getValue(guidResultMsg, "GUID", "^$^") == null)
				|| guidResultMsg.startsWith("errsession")) {
			// Reached when the payload mentions GUID but has no GUID value, or starts with
			// errsession. A fresh GUID is fetched and the request is rebuilt once from the
			// restored account and password; there is no further retry.
			result = this.getGuid();
			if (result != null) {
				return result;
			}
			pt = tmpPt;
			pwd = tmpPwd;
			reqData = this.getReqParams();
			hrs = HttpClientUtil.callServer(ctx, urlHost[0], urlHost[1],
					servicePath, reqData, this.encoding);
			if (!hrs.checkCode()) {
				result = new PtLoginResult(hrs.getCode(), null);
				return result;
			}
			guidResultMsg = getResultMsgFromJson(hrs.getResp());
			LogUtil.i(TAG, "resp present=" + (guidResultMsg != null));
		}

		// Only reachable after the retry, since the first null payload was already replaced above.
		if (guidResultMsg == null) {
			// 网络连接不可用 ,未知错误
			result = new PtLoginResult(-10801003);
		} else {
			// AuthenState decides the branch. When it is absent, RetValue 0 or a loginok prefix
			// means success. 0 means logged in, 3 asks for e-card positions, 1 or 2 ask for an
			// e-key (2 with a challenge), 6 asks for a verify code, and any other value is a
			// failure.
			if (PtLoginCommon.getValue(guidResultMsg, "AuthenState", "^$^") == null) { // 没有登录状态，按返回值判断
				if ((PtLoginCommon.getValue(guidResultMsg, "RetValue", "^$^") != null && PtLoginCommon
						.getValue(guidResultMsg, "RetValue", "^$^").equals("0"))
						|| guidResultMsg.startsWith("loginok")) {
					result = this.handleSuccessResp("0=0" + "^$^"
							+ guidResultMsg);
				} else {
					result = this.handleFailedRespAndClearLoginStatus(guidResultMsg);
				}
			} else if (PtLoginCommon.getValue(guidResultMsg, "AuthenState", "^$^").equals("0")) { // 已经登录
				// 保存登陆成功后，并且返回登陆成功值。
				result = this.handleSuccessResp("0=0" + "^$^"
						+ guidResultMsg);
			} else if (PtLoginCommon.getValue(guidResultMsg, "AuthenState", "^$^").equals("3")) { // 需要输入电子卡
				// Restored so that a wrong card entry can fall back to the password retry.
				this.pt = tmpPt;
				this.pwd = tmpPwd;
				this.inputEkeyECardErr = false;
				String[] ecardPositon = StringUtils.split(PtLoginCommon.getValue(
						guidResultMsg, "ECardPos", "^$^"), "|");
				if (this.nextAutoPwdLogin) {
					String tmpSessionKey = PtLoginCommon.getValue(guidResultMsg,
							KEY_SESSIONKEY, "^$^");
					// Kept so that the final login can still save an auto-login token when its own
					// reply has none.
					if (tmpSessionKey != null) {
						TEMP_AUTO_LOGIN_TOKEN = tmpSessionKey;
					}
				}
				LogUtil.d(TAG, "errMsg=" + errMsg);
				result = new PtLoginResult(-10801030, errMsg);
				result.eCardPos = ecardPositon;
				result.guid = this.guid;
				errMsg = null;
			} else if (!PtLoginCommon.getValue(guidResultMsg, "AuthenState", "^$^").equals("1")
					&& !PtLoginCommon.getValue(guidResultMsg, "AuthenState", "^$^").equals("2")) {
				if (PtLoginCommon.getValue(guidResultMsg, "AuthenState", "^$^").equals("6")) {
					// 需要验证码
					result = new PtLoginResult(-10801040, errMsg);
					result.verifyCodeUrl = PtLoginCommon.getValue(guidResultMsg,
							"CheckCodeUrl", "^$^");
					result.guid = this.guid;
					errMsg = null;
				} else {
					result = this.handleFailedRespAndClearLoginStatus(guidResultMsg);
				}
			} else { // 需要输入e-key
				this.pt = tmpPt;
				this.pwd = tmpPwd;
				this.inputEkeyECardErr = false;

				if (PtLoginCommon.getValue(guidResultMsg, "AuthenState", "^$^").equals("2")) {
					// 需要challenge方式才能进行登录操作
					result = new PtLoginResult(-10801020, errMsg);
					result.eKeyChallenge = PtLoginCommon.getValue(guidResultMsg,
							"Challenge", "^$^");
				} else {
					// 直接按照普通e-key操作
					result = new PtLoginResult(-10801010, errMsg);
					result.eKeyPos = PtLoginCommon.getValue(guidResultMsg,
							"RandomNum", "^$^");
				}
				// The key serial number is stored and sent as EKeySN by the next e-key request.
				StorageUtil.saveData(ctx, "ekeysn",
						PtLoginCommon.getValue(guidResultMsg, "SerialNum", "^$^"), false);

				if (this.nextAutoPwdLogin) {
					String tmpSessionKey = PtLoginCommon.getValue(guidResultMsg,
							KEY_SESSIONKEY, "^$^");
					if (tmpSessionKey != null) {
						TEMP_AUTO_LOGIN_TOKEN = tmpSessionKey;
					}
				}

				result.guid = this.guid;
				errMsg = null;
			}
		}
		return result;
	}

	/**
	 * 生成请求参数
	 * 
	 * @return 请求参数
	 */
	private String getReqParams() {

		// Body layout: an optional signature (RSA of the DES key plus the GUID) with the public
		// key version, then the optional extParamIn, then the login fields. Each prefix ends with
		// '&'.
		StringBuffer reqData = new StringBuffer("");

		if (!TextUtils.isEmpty(guid)) {
			// guid支持
			reqData.append("signature=");
			try {
				// If encryption throws, the signature value stays empty and the request is still
				// built.
				reqData.append(RSAHelper.encrypt(DesSdkUtil.getKey() + guid));
			} catch (Exception e) {
			}
			reqData.append("&pubKeyVersion=");
			reqData.append(RSAHelper.getPublicKeyVersion());
			reqData.append("&");
		}

		if (this.extParamIn != null) {
			reqData.append("extParamIn=");
			reqData.append(this.extParamIn);
			reqData.append("&");
		}
		reqData.append(this.getReqLoginParams());
		return reqData.toString();
	}

	private String getReqLoginParams() {
		StringBuffer reqData = new StringBuffer("");
		// Picks the request code. 205 (session-key auto-login) is used when no account and
		// password are held; after that 207 (verify code), 203 (e-card) and 202 (e-key) are
		// checked in order, and 201 (password) is the default. For example, a verify code together
		// with a stored key gives
		// SessionKey=...&GUID=...&CheckCode=...&AutoLogin=1&SaveTime=30&RequestCode=207.
		String requestCode = "201";
		String loginToken = StorageUtil.getPtTokenStr(ctx);
		
		// When no PT token is stored, the key kept from a second-factor prompt is used.
		if (TextUtils.isEmpty(loginToken)) {
			loginToken = TEMP_AUTO_LOGIN_TOKEN;
		}

		// 没有通行证和密码时用会话token自动登录
		if (TextUtils.isEmpty(pt) && TextUtils.isEmpty(pwd)) {
			if (StringUtils.isNotBlank(loginToken)) {
				requestCode = "205";
				LogUtil.d(TAG, "SessionKey present");
				reqData.append("SessionKey=" + loginToken);
			}
		}


		try {
			if (StringUtils.isNotBlank(verifyCode)) {

				requestCode = "207";
				reqData.append("&GUID=");
				reqData.append(this.guid);
				reqData.append("&CheckCode="
						+ verifyCode);

			} else if (this.ecardData != null && this.ecardData.length > 2) {

				String realName = "aaaa";
				if (reqData.indexOf("Account") == -1) {
					reqData.append("&Account=" + PtLoginCommon.encryptPass(realName));
				}
				requestCode = "203";
				reqData.append("&ECardPwd="
						+ PtLoginCommon.encryptPass(ecardData[0] + "|" + ecardData[1]
								+ "|" + ecardData[2]));

			} else if (StringUtils.isNotBlank(this.ekey)) {

				String realName = "aaaa";
				if (reqData.indexOf("Account") == -1) {
					reqData.append("&Account=" + PtLoginCommon.encryptPass(realName));
				}
				requestCode = "202";
				LogUtil.i(TAG, "EKeyPwd present");
				reqData.append("&EKeyPwd=" + PtLoginCommon.encryptPass(this.ekey));
				reqData.append("&EKeySN="
						+ StorageUtil.getData(ctx, "ekeysn"));

			} else if ("201".equals(requestCode)) {

				if (reqData.length() > 0) {
					reqData.append("&");
				}
				reqData.append("Account=").append(PtLoginCommon.encryptPass(pt));
				reqData.append("&Pwd=").append(PtLoginCommon.encryptPass(pwd));
				// 电子卡或e-key输入出错后需要重新登录，此时保留pt和pwd
				if (!inputEkeyECardErr) {
					pt = null;
					pwd = null;
				}
			}
		} catch (Exception e) {
			// Any exception while encrypting makes the method return null.
			return null;
		}

		reqData.append("&AutoLogin=1"); // 自动登录
		reqData.append("&SaveTime=30");// 保存时间

		reqData.append("&RequestCode=" + requestCode);

		return reqData.toString();
	}

	private PtLoginResult getGuid() {
		// Requests a new GUID with code 204 and saves it with its key word. Returns null on
		// success or when no host is available, so callServer goes on. Otherwise it returns a
		// result with the HTTP code, the not-success code, or -10801307 with the exception
		// message.
		PtLoginResult result = null;
		try {
			String[] urlHost = HttpClientUtil.getUrlAndHeadHost(ctx);
			if (urlHost == null) {
				LogUtil.w(TAG, "getGuid host == null");
				return result;
			}
			HttpResult hrs = HttpClientUtil.callServer(ctx, urlHost[0],
					urlHost[1], this.serverSubPath, "requestcode=204", this.encoding);
			if (!hrs.checkCode()) {
				result = new PtLoginResult(hrs.getCode(), null);
				return result;
			}
			String guidResultMsg = hrs.getResp();
			LogUtil.i(TAG, "get guid resp present=" + (guidResultMsg != null));
			guidResultMsg = getResultMsgFromJson(guidResultMsg);
			LogUtil.i(TAG, "get guid resp present=" + (guidResultMsg != null));
			if (guidResultMsg == null) {
				int exCode = HttpClientUtil.responseNotSuccess(ctx);
				result = new PtLoginResult(exCode, OpenAPI
						.getStatusText(exCode));
			} else {
				this.saveGuid(guidResultMsg);
			}
		} catch (Exception e) {
			result = new PtLoginResult(-10801307, e.getMessage());
		}
		return result;
	}

	private String getResultMsgFromJson(String src) {
		// Returns the resultMsg field of a JSON reply, or the input unchanged when it is not JSON
		// or has no such field.
		String ret = src;
		LogUtil.i(TAG, "json String length: " + (ret == null ? 0 : ret.length()));
		try {
			JSONObject objJSON = new JSONObject(ret);
			ret = objJSON.getString("resultMsg");
		} catch (JSONException e) {

		}
		return ret;
	}

	/**
	 * 保存guid和keyword信息
	 * @param guidResultMsg
	 */
	private void saveGuid(String guidResultMsg) {
		// Both values are read from the same '^$^'-separated reply.
		this.guid = PtLoginCommon.getValue(guidResultMsg, "GUID", "^$^");
		LogUtil.i(TAG, "VarControlTools.pwdLoginGuid present = " + StringUtils.isNotBlank(this.guid));
		PtLoginCommon.setKeyPass(PtLoginCommon.getValue(guidResultMsg,
				"KeyWord", "^$^"));
	}

	private void savePtTemp(String pt) {
		StorageUtil.saveData(this.ctx, "tempt", pt, true);
	}

	/**
	 * Returns the shared static account, which may already be null once a password request has
	 * been built.
	 */
	public String getPt() {
		return pt;
	}

	public String getPwd() {
		return pwd;
	}

}
