/*
 * Sends gesture-password requests (set, update, cancel, status and verify) to one API endpoint,
 * each as a GET whose method parameter picks the operation. Gesture strings and the device id pass
 * through AkTokenGenerater.encryptByDynamicKey before they go into the parameter map. Each
 * response is cut down to an error code and a message for a SimpleHttpQueryCallback, and the JSON
 * body is dropped. The status request is the only one that reads the body; it also stores the
 * validity flag through LoginManageUtil.
 */
package com.mirovik.box.business.http.txz.gesturePwd;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.mirovik.box.business.login.LoginManageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GesturePwdHttpQuery extends BaseTxzHttpQuery {
	private static final String TAG = GesturePwdHttpQuery.class.getSimpleName();

	public GesturePwdHttpQuery(Context context) {
		super(context);
	}

	public void requestSetGesture(String gesture, final SimpleHttpQueryCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		String method = "txz_bs_gesture.setGesture";
		param.put("method", method);
		// Every gesture and device value in this class is wrapped by the same encryptByDynamicKey
		// call, while the method name goes as plain text.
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

	/**
	 * Unlike requestSetGesture, it also sends the old gesture, encrypted the same way as the new
	 * one.
	 */
	public void requestUpdateGesture(String newGesture, String oldGesture, final SimpleHttpQueryCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		String method = "txz_bs_gesture.updateGesture";
		param.put("method", method);
		param.put("newGesture", AkTokenGenerater.encryptByDynamicKey(newGesture));
		param.put("oldGesture", AkTokenGenerater.encryptByDynamicKey(oldGesture));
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

	/**
	 * Sends only the encrypted gesture, without the deviceId that set and update include.
	 */
	public void requestCancelGesture(String gesture, final SimpleHttpQueryCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		String method = "txz_bs_gesture.cancelGesture";
		param.put("method", method);
		param.put("gesture", AkTokenGenerater.encryptByDynamicKey(gesture));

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

	/**
	 * Sends no input beyond the method name, and the result is read from the gestureStatus field
	 * of the response.
	 */
	public void requestGetGestureStatus(final SimpleHttpQueryCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		String method = "txz_bs_gesture.getGestureStatus";
		param.put("method", method);

		super.requestByGet("https://api.example/apipool", 
				940, 
				param, 
				new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int error,
					String errorMsg, JSONObject json) {
				// isValid is true only when gestureStatus is exactly 1. A null json or a missing
				// key ends in the catch, which leaves the stored flag as it was.
				boolean isValid = false;
				try {
					int gestureStatus = json.getInt("gestureStatus");
					// For example, gestureStatus 0 or 2 gives false and 1 gives true, and either
					// value is then stored.
					isValid = gestureStatus == 1 ? true : false;
					// Stored before the callback, so the caller sees the flag already updated.
					LoginManageUtil.setGesturePwdValid(mCtx, isValid);
				} catch (Exception e) {
					// Concatenating the json into the message prints null when no body arrived.
					Log.e(TAG, "parse json[" + json + "] exception: ", e);
				}
				// The callback runs even when parsing failed, and it gets the request's own error
				// code, not the parse outcome. A caller therefore cannot tell from it whether the
				// stored flag changed.
				if (callback != null) {
					callback.handleSimpleHttpQueryResult(error, errorMsg);
				}				
			}
		});		
	}

	/**
	 * The callback gets only the error code and message, so success has to be judged from error
	 * alone.
	 */
	public void verifyGesture(String gesture, final SimpleHttpQueryCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		String method = "txz_bs_gesture.verifyGesture";
		param.put("method", method);
		param.put("gesture", AkTokenGenerater.encryptByDynamicKey(gesture));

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
