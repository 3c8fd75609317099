/*
 * Sends four unrelated account GET requests through the inherited requestByGet helper.
 * getLoginType turns the reply into one boolean. queryJMstatus stores a reply field in preferences
 * without notifying any caller. sendCode2xNotify and accountUpdate forward the reply unchanged to
 * their callbacks. Each callback is invoked without a null check, so callers of those three
 * methods must pass one.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;

import java.util.Map;

import org.json.JSONObject;

/***
 * 帐号管理类
 */
public class AccountManageHttpQuery extends BaseTxzHttpQuery {

	private static final String TAG = AccountManageHttpQuery.class.getSimpleName();
	
	public AccountManageHttpQuery(Context context) {
        super(context);
    }
	
	/***
	 * 查询是否允许该登录方式
	 * @param callback
	 */
	public void getLoginType(final GetLoginTypeCallback callback) {
		Log.d(TAG, "getLoginType");
		super.requestByGet("https://api.example/fk/highSecurity/getIsAllow", 964, null,
				new BaseJsonObjectHttpQueryCallback() {

					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						// Any nonzero code reports false at once.
						if (code != 0) {
							callback.getLoginTypeResult(false);
							return;
						}

						try {
							// True is reported only when isAllow is present and equals 1; a
							// missing key, any other value or a parsing exception falls through to
							// the single false below, so the callback runs exactly once.
							if (code == 0 && json.has("isAllow")) {
								boolean isAllow = (1 == json.getInt("isAllow"));
								if (isAllow) {
									Log.i(TAG, "isAllow true");
									callback.getLoginTypeResult(true);
									return;
								}
							}

						} catch (Exception e) {
							Log.e(TAG, "Exception", e);
						}

						callback.getLoginTypeResult(false);
					}
				});
	}
	
	/**
     * 登录方式查询结果回调
     */
	public interface GetLoginTypeCallback {
		void getLoginTypeResult(boolean isAllow);
	}

	public void queryJMstatus() {
		super.requestByGet("https://api.example/fk/queryJMstatus", 937, null,
				new BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						if (code != 0) {
							return;
						}

						try {
							if (code != 0) {
								return;
							}

							// The status string is saved under the ak_guide_jm_status preference
							// only when present; a failed request or a missing key leaves the
							// stored value unchanged.
							if (json.has("GlobalJMStatus")){
								PreferenceUtil.setStringValue("ak_guide_jm_status",
										json.getString("GlobalJMStatus"), mCtx);
							}
						} catch (Exception e) {
							Log.e(TAG, "Exception", e);
						}

					}
				});
	}

	public void sendCode2xNotify(final Map<String, String> params,
	                             final BaseJsonObjectHttpQueryCallback callback){
		// params is passed through as given, and the reply's code, message and JSON go to the
		// callback unchanged.
		super.requestByGet("https://api.example/fk/xcode_pub/loginNotification", 933, params,
				new BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						callback.handleBaseJsonObjectHttpQueryResult(code, msg, json);
					}
				});

	}


	public void accountUpdate(final BaseJsonObjectHttpQueryCallback callback){
		super.requestByGet("https://api.example/fk/update",
				937, null,
				new BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						callback.handleBaseJsonObjectHttpQueryResult(code, msg, json);
					}
				});
	}

}
