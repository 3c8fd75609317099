/*
 * Drives a gesture-password reset as a chain of requests that share two static tokens. Sending an
 * SMS creates STATE_TOKEN, and verifying the SMS code creates STATE_NEXT_TOKEN. Verifying the
 * password sends both tokens and then promotes the next one to current, and resetting the gesture
 * sends the current one. Because the tokens are static, all instances in the process share them.
 * They change only when the server returns error 0, so a failed step leaves them as they were for
 * a retry.
 */
package com.mirovik.box.business.http.txz.gesturePwd;

import android.content.Context;

import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.mirovik.box.business.login.LoginManageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class GesturePwdResetHttpQuery extends BaseTxzHttpQuery {
	private static final String TAG = GesturePwdResetHttpQuery.class.getSimpleName();
	/**
	 * Written only from the response callbacks below, and read when the next request's parameters
	 * are built.
	 */
	private static String STATE_TOKEN = "";
	private static String STATE_NEXT_TOKEN = "";

	public GesturePwdResetHttpQuery(Context context) {
		super(context);
	}

	/**
	 * A random UUID with its hyphens removed, giving 32 lowercase hex characters.
	 */
	private static String getNewToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
	
	public void requestSendSMS(final SimpleHttpQueryCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		String method = "txz_bs_gesture.sendSMS";
		param.put("method", method);

		super.requestByGet("https://api.example/apipool", 
				940, 
				param, 
				new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int error,
					String errorMsg, JSONObject json) {
				// Each successful SMS send replaces STATE_TOKEN, so sending again discards the
				// token that an earlier send created.
				if (error == 0) {
					STATE_TOKEN = getNewToken();
				}
				if (callback != null) {
					callback.handleSimpleHttpQueryResult(error, errorMsg);
				}
			}
		});
	}

	public void requestVerifySMS(String smsCode, final SimpleHttpQueryCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		String method = "txz_bs_gesture.verifySMS";
		param.put("method", method);
		// smsCode is the only value in this class sent without encryptByDynamicKey.
		param.put("smsCode", smsCode);
		param.put("stateToken", AkTokenGenerater.encryptByDynamicKey(STATE_TOKEN));

		super.requestByGet("https://api.example/apipool", 
				940, 
				param, 
				new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int error,
					String errorMsg, JSONObject json) {
				if (error == 0) {
					STATE_NEXT_TOKEN = getNewToken();
				}
				if (callback != null) {
					callback.handleSimpleHttpQueryResult(error, errorMsg);
				}
			}
		});
	}

	public void requestVerifySPasd(String sndaId, String spasd, final SimpleHttpQueryCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		String method = "txz_bs_gesture.verifySPasd";
		param.put("method", method);
		// This must follow a successful requestVerifySMS, because STATE_NEXT_TOKEN is set only
		// there or in this method's own callback.
		param.put("stateToken", AkTokenGenerater.encryptByDynamicKey(STATE_TOKEN));
		param.put("nextStateToken", AkTokenGenerater.encryptByDynamicKey(STATE_NEXT_TOKEN));
		param.put("sndaId", AkTokenGenerater.encryptByDynamicKey(sndaId));
		param.put("spasd", AkTokenGenerater.encryptByDynamicKey(spasd));

		super.requestByGet("https://api.example/apipool", 
				940, 
				param, 
				new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int error,
					String errorMsg, JSONObject json) {
				// 验证成功后，下一步使用 nextStateToken 作为当前 stateToken
				if (error == 0) {
					// For example, with current A and next B, a success sends A and B, then leaves
					// B as current and a fresh C as next, so requestResetGesture then sends B.
					STATE_TOKEN = STATE_NEXT_TOKEN;
					STATE_NEXT_TOKEN = getNewToken();
				}
				if (callback != null) {
					callback.handleSimpleHttpQueryResult(error, errorMsg);
				}
			}
		});		
	}

	public void requestResetGesture(String gesture, final SimpleHttpQueryCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		String method = "txz_bs_gesture.resetGesture";
		param.put("method", method);
		// Its callback changes neither token, so after a reset the same STATE_TOKEN stays until
		// the next SMS send or password verification.
		param.put("stateToken", AkTokenGenerater.encryptByDynamicKey(STATE_TOKEN));
		param.put("gesture", AkTokenGenerater.encryptByDynamicKey(gesture));
		param.put("deviceId", AkTokenGenerater.encryptByDynamicKey(LoginManageUtil.getDeviceId()));

		super.requestByGet("https://api.example/apipool", 
				940, 
				param, 
				new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int error,
					String errorMsg, JSONObject json) {
				if (callback != null) {
					callback.handleSimpleHttpQueryResult(error, errorMsg);
				}
			}
		});		
	}
}
