/*
 * Fetches one configuration entry from the remote API. It sends a GET with method
 * txz_bs_mixed.getConf and the fixed KEY, then hands the error code, message and JSON to the
 * caller's callback unchanged.
 */
package com.mirovik.box.business.http.txz.gask;

import android.content.Context;

import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GaskHttpQuery extends BaseTxzHttpQuery {
	private static final String TAG = GaskHttpQuery.class.getSimpleName();
	
	public static final String KEY = "txz.gaskDislay.android";
	
	public GaskHttpQuery(Context context) {
		super(context);
	}

	public void requestGask(final BaseJsonObjectHttpQueryCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		String method = "txz_bs_mixed.getConf";
		param.put("method", method);
		param.put("key", KEY);
		super.requestByGet("https://api.example/apipool", 
				967, 
				param, 
				new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int error,
					String errorMsg, JSONObject json) {
				// A null callback is allowed; the response is then simply dropped.
				if (callback != null) {
					callback.handleBaseJsonObjectHttpQueryResult(error, errorMsg, json);
				}
			}
			
		});		
	}
}
