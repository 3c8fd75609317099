/*
 * Fetches push connection settings from the server with a GET and, when the error code is 0, saves
 * the server IP list string and a prefix-enable flag through PreferenceUtil under the application
 * context. Other code can then read them from preferences. The caller's callback gets only the
 * code and message, after any saving is done. A parsing failure is logged and does not stop that
 * callback.
 */
package com.mirovik.box.business.http.txz.config;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.quararex.whq.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TcpConnectConfigHttpQuery extends BaseTxzHttpQuery {
	private static final String TAG = TcpConnectConfigHttpQuery.class.getSimpleName();

	public TcpConnectConfigHttpQuery(Context context) {
		super(context);
	}

	/**
	 * 获取服务器上的push ip配置信息
	 * 
	 * @param callback 服务端rsp转换完成后，回调接口通知业务层请求完成
	 */
	public void requestTcpConnectConfig(final BaseHttpQuery.SimpleHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("QueryType", "10000");

		String url = "https://keys.example/fk/key/query";
		super.requestByGet(url, 937, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int serverErrorCode, String serverErrorMsg, JSONObject content) {
				// 解析server返回
				if (0 == serverErrorCode) {
					// getString throws when a key is missing. So a missing ServerIpList also skips
					// the DongmiInfo step, and any failure here is logged while the callback below
					// still runs.
					try {
						// 1).解析服务器IP列表，保存到app内部
						String ipList = content.getString("ServerIpList");
						// A blank list leaves whatever value was saved earlier untouched.
						if (StringUtil.isNotBlank(ipList)) {
							Log.d(TAG, "ServerIpList: " + ipList);
							PreferenceUtil.setStringValue("ak_main_push_ip", ipList, AkApplication.getApplication());
						}

						// 2).解析是否启用前缀
						String dongmiInfo = content.getString("DongmiInfo");
						if (StringUtil.isNotBlank(dongmiInfo)) {
							Log.d(TAG, "DongmiInfo: " + dongmiInfo);
							// DongmiInfo arrives as a string holding JSON, so it is parsed a
							// second time to reach affixLength.
							JSONObject obj = new JSONObject(dongmiInfo);
							String affixLengthStr = obj.getString("affixLength");
							if (StringUtil.isNotBlank(affixLengthStr)) {
								// Any positive length enables the prefix: "3" gives true, while
								// "0" or "-1" give false. A blank value leaves the saved flag as
								// it was. A non-numeric value throws NumberFormatException, which
								// is caught below.
								if (Integer.parseInt(affixLengthStr) > 0) {
									PreferenceUtil.setBooleanValue("ak_dk_prefix_enable_pref", true,
											AkApplication.getApplication());
								} else {
									PreferenceUtil.setBooleanValue("ak_dk_prefix_enable_pref", false,
											AkApplication.getApplication());
								}
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "parse json[" + content + "] exception :", e);
					}
				}

				// Runs on every response, so the caller learns the outcome whether or not parsing
				// and saving succeeded.
				if (callback != null) {
					callback.handleSimpleHttpQueryResult(serverErrorCode, serverErrorMsg);
				}
			}
		});
	}
}
