/*
 * Fetches announcement settings from the server with a GET carrying a fixed method name and the
 * KEY constant, then passes the server's error code, message and JSON object unchanged to the
 * caller's callback.
 */
package com.mirovik.box.business.http.txz.announcement;

import android.content.Context;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 访问服务器获取公告信息的入口.
 * 
 */
public class AnnouncementHttpQuery extends BaseTxzHttpQuery {
	private static final String TAG = AnnouncementHttpQuery.class
			.getSimpleName();

	// 获取公告信息的key.
	public static final String KEY = "txz.notice.android";

	/**
	 * 构造方法.
	 * 
	 * @param context 上下文
	 */
	public AnnouncementHttpQuery(Context context) {
		super(context);
	}

	/**
	 * 请求服务端获取公告消息.
	 * 
	 * @param callback 返回JSON对象的回调接口，用于获取服务端返回数据
	 */
	public void requestAnnouncement(final BaseHttpQuery.BaseJsonObjectHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_bs_mixed.getConf");
		params.put("key", KEY);
		// The wrapper callback only forwards the three values, adding a null check so a caller may
		// pass null and have the response dropped, whatever the error code.
		super.requestByGet("https://keys.example/apipool", 966, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int serverErrorCode, String serverErrorMsg, JSONObject content) {
				if (callback != null) {
					callback.handleBaseJsonObjectHttpQueryResult(serverErrorCode, serverErrorMsg, content);
				}
			}
		});
	}

}
