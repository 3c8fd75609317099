/*
 * Sends path and req unchanged to the given host through HttpClientTools, adding no app or client
 * parameters. It maps no network, airplane mode and a null reply to fixed error codes and logs
 * every other result.
 */
package com.quararex.woa24.util.httpclient;

import android.content.Context;

import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.MobileNetworkUtil;
import com.quararex.woa.util.StringUtils;

public class HttpClientUtil {

	private static final String TAG = "HttpClientUtil";

	
	public static HttpResult callServer(Context ctx, String host,
			String path, String req,String encoding) {
		
		HttpResult httpResult = null;
		
		// A blank network type means offline, so no HttpClientTools is built; airplane mode gets a
		// different code.
		if (StringUtils.isBlank(MobileNetworkUtil.getNetworkType(ctx))) {
			// 没有可用网络
			if (MobileNetworkUtil.isAirplaneModeOn(ctx)) {
				httpResult = new HttpResult(
						-10801309);
			} else {
				httpResult = new HttpResult(
						-10801303);
			}
		} else {
			HttpClientTools http = new HttpClientTools(host,encoding);
			
			httpResult = http.connect(ctx, path, req);
		
			if (httpResult == null) {
				httpResult = new HttpResult(
						-10801307, "resp null");
			} else {
				LogUtil.i(TAG, "HOST[" + host + "]PATH[" + path + "]REQ["
						+ req + "] return[" + httpResult + "]");
			}
		}
		
		return httpResult;
	}
	
	public static int responseNotSuccess(Context ctx) {
		// The initial value is always replaced: "WIFI" yields -10801308, and any other type,
		// including null, yields -10801306.
		int code = -10801306;
		
		String networkType = MobileNetworkUtil.getNetworkType(ctx);
		if ("WIFI".equals(networkType)) {
			code = -10801308;
		} else {
			code = -10801306;
		}
		
		return code;
	}
	
}
