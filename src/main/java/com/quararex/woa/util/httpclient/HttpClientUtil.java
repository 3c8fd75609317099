/*
 * Sends requests to a server through HttpClientTools, adding app, area, client version and OS
 * parameters to every query, and probes the configured server list to find one that answers.
 * getUrlAndHeadHost walks CfgConstant.URLS through isUrlEnable, which calls callServer and checks
 * the JSON reply. The index of the last working entry is kept in the static url_idx, so the next
 * probe starts there. When no network type is reported, callServer returns a fixed error code and
 * sends no request.
 */
package com.quararex.woa.util.httpclient;

import android.content.Context;
import android.util.Log;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.var.InitVar;
import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.MobileNetworkUtil;
import com.quararex.woa.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtil {

	private static final String TAG = "HttpClientUtil";
	
	public static HttpResult callServer(Context ctx, String host,
			String headHost, String path, String req,String encoding) {
		
		HttpResult httpResult = null;
		
		// A blank network type means there is no usable connection, and airplane mode yields a
		// different code from other offline cases.
		if (StringUtils.isBlank(MobileNetworkUtil.getNetworkType(ctx))) {
			// 没有可用网络
			if (MobileNetworkUtil.isAirplaneModeOn(ctx)) {
				httpResult = new HttpResult(-10801309);
			} else {
				httpResult = new HttpResult(
						-10801303);
			}
		} else {
			//增加appid、地区、客户端版本、终端os等交互参数
			req += "&appid=";
			req += InitVar.getAppId(ctx);
			
			req += "&areaid=";
			req += InitVar.getAreaId();
			
			req += "&clientversion=";
			req += OpenAPI.getVersion();
			
			req += "&endpointos=";
			req += "android";
			
			HttpClientTools http = new HttpClientTools(host,
					headHost,encoding);
			
			httpResult = http.connect(ctx, path, req);
		
			if (httpResult == null) {
				httpResult = new HttpResult(-10801307, "resp null");
			} else {
				LogUtil.i(TAG, "HOST[" + host + "]PATH[" + path + "]REQ[" + req + "] return[" + httpResult + "]");
			}
		}
		
		return httpResult;
	}
	
	public static int responseNotSuccess(Context ctx) {
		int code = -10801306;
		
		String networkType = MobileNetworkUtil.getNetworkType(ctx);
		if ("WIFI".equals(networkType)) {
			code = -10801308;
		} else {
			code = -10801306;
		}
		
		return code;
	}
	
	
	
	
	/**
	 * Index of the last entry that passed the probe, used for both CfgConstant.URLS and
	 * PRODUCT_HOSTS and shared by every caller.
	 */
	private static int url_idx = 0;
	private static boolean isUrlEnable(Context ctx, String host,
			String headHost, String path, String req,String encoding) {
		// Returns true only when the reply body is non-empty JSON whose resultCode is 0. A missing
		// field reads as -999 and unparsable text leaves -1, so both give false.
		boolean ret = false;
		
		HttpResult httpResult = callServer(ctx, host, headHost, path,
				req, encoding);
		
		if (httpResult != null) {
			String resp = httpResult.getResp();
			if (resp != null && resp.length() > 0) {
				int resultCode = -1;
				
				try {
					Log.d(TAG, "isUrlEnable resp=" + resp);
					resultCode = new JSONObject(resp).optInt("resultCode", -999);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				
				if (resultCode == 0) {
					ret = true;
				}
			}
		}
		
		return ret;
	}
	
	public static String[] getUrlAndHeadHost(Context ctx) {
		
		Log.d(TAG, "getUrlAndHeadHost b");
		
		String[] ret = null;
		
		// PRODUCT_HOSTS must be at least as long as URLS, because both arrays are read at the same
		// index.
		String host = CfgConstant.URLS[url_idx];
		String headHost = CfgConstant.PRODUCT_HOSTS[url_idx];
		String path = "/woa/accquirguid/guid.shtm";
		String req = "";
		String encoding = "GB2312";
		
		int curlidx = url_idx + 1;
		
		// If the stored entry fails, later entries are tried in order, wrapping once past the end.
		// For example, with three URLs and url_idx 1 the order is 1, 2, 0, stopping when curlidx
		// comes back to 1. The first entry that passes becomes url_idx; if none passes, the result
		// is null.
		if (!isUrlEnable(ctx, host, headHost, path, req, encoding)) {
			boolean isFirst = true;
			while (curlidx != url_idx) {
				if (curlidx >= CfgConstant.URLS.length) {
					curlidx = curlidx % CfgConstant.URLS.length;
					if (isFirst) {
						isFirst = false;
					} else {
						break;
					}
				}
				
				host = CfgConstant.URLS[curlidx];
				headHost = CfgConstant.PRODUCT_HOSTS[curlidx];
				
				if (isUrlEnable(ctx, host, headHost, path, req, encoding)) {
					ret = new String[] {host, headHost};
					url_idx = curlidx;
					break;
				} else {
					Log.d(TAG, "getUrlAndHeadHost curlidx=" + curlidx + ", url_idx=" + url_idx);
				}
				
				curlidx++;
				
			}
		} else {
			ret = new String[] {host, headHost};
		}
		
		return ret;
	}
	
}
