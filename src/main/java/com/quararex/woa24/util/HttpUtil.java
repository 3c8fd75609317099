/*
 * Builds session-validation requests for the application server whose base is
 * BaseActivity.appserverPath, and fetches their text through the woa24 HttpClientUtil. Each
 * validateSessionId rebuilds url from appserverPath at call time, encodes the session id, and adds
 * appId and the secure level. It returns either a fixed message for a missing argument or the
 * server reply. readStringFromUrl fills in a default charset, and getStringFromUrl splits the URL
 * into host, path and query for callServer, returning an empty string on any failure.
 */
package com.quararex.woa24.util;

import android.content.Context;
import android.util.Log;

import com.quararex.woa.android.business.var.InitVar;
import com.quararex.woa24.util.httpclient.HttpClientUtil;
import com.quararex.woa24.util.httpclient.HttpResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * http util
 *
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	
	public final static String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Computed at class load, so each validateSessionId reassigns it to pick up later changes to
	 * appserverPath.
	 */
	private static String url = BaseActivity.appserverPath+ "appDemoServlet?sessionId=";
	
	/**
	 * 从应用server校验sessionid
	 * @param appId 应用id
	 * @param sessionId 会话id
	 * @param sndaId 盛大通行证
	 * @param charSet
	 * @return
	 */
	public static String validateSessionId(Context ctx, String appId,
			String sessionId, String sndaId, String charSet) {
		url = BaseActivity.appserverPath + "appDemoServlet?sessionId=";

		String result = "";
		if (null == sessionId || sessionId.equals("")) {
			result = "sessionId 为空";
		} else {
			// The single-argument URLEncoder.encode uses the platform default charset.
			sessionId = URLEncoder.encode(sessionId);
			String uri = url + sessionId;
			if (StringUtils.isNotBlank(sndaId)) {
				uri += "&sndaId=" + sndaId;
			}

			// Sets the shared secure level to 1 before the appId check, so whenever appId is
			// present this overload always adds "&secureLevel=1".
			InitVar.setSecureLevel(1);

			if (null == appId || appId.equals("")) {
				result = "appId 为空";
			} else {
				uri += "&appId=" + appId;
				if (InitVar.getSecureLevel() > 0) {
					uri += "&secureLevel=" + InitVar.getSecureLevel();
				}

				result = readStringFromUrl(ctx, uri, charSet);
			}
		}
		return result;
	}
	
	/**
	 * 从应用server校验sessionid
	 * @param appId
	 * @param sessionId
	 * @param charSet
	 * @return
	 */
	public static String validateSessionId(Context ctx, String appId,
			String sessionId, String charSet) {
		url = BaseActivity.appserverPath + "appDemoServlet?sessionId=";

		String result = "";
		if (null == sessionId || sessionId.equals("")) {
			result = "sessionId 为空";
		} else {
			sessionId = URLEncoder.encode(sessionId);
			String uri = url + sessionId;

			if (null == appId || appId.equals("")) {
				result = "appId 为空";
			} else {
				uri += "&appId=" + appId;
				// Unlike the other overload, this one uses whatever level InitVar already holds
				// and leaves the parameter out when it is 0 or less.
				if (InitVar.getSecureLevel() > 0) {
					uri += "&secureLevel=" + InitVar.getSecureLevel();
				}

				result = readStringFromUrl(ctx, uri, charSet);
			}

		}
		return result;
	}
	
	
	/**
	 * 调用应用server接口，返回接口内容
	 * @param strUrl
	 * @param charSet
	 * @return
	 */
	public static String readStringFromUrl(Context ctx, String strUrl, String charSet) {
		Log.d(TAG, "appserver url is : " + strUrl);
		// A null or empty charSet falls back to UTF-8, which is also the charset used to decode
		// the reply.
		if (null == charSet || charSet.equals("")) {
			charSet = DEFAULT_CHARSET;
		}
		String ret = getStringFromUrl(ctx, strUrl, charSet);
		Log.d(TAG, "ret is : " + ret);
		return ret;
	}

	private static String getStringFromUrl(Context ctx, String url, String encoding) {
		String host = "";
		String path = "";
		String req = "";
		
		try {
			URL aURL = new URL(url);
			host = aURL.getAuthority();
	        path = aURL.getPath();
	        req = aURL.getQuery();
		} catch (MalformedURLException e) {
			Log.e(TAG, "parse url[" + url + "] exception: ", e);
		}

		String ret = "";
		HttpResult httpResult = HttpClientUtil.callServer(ctx, host, path,
				req, encoding);
		
		do {
			// Only code 0, which HttpClientTools gives for HTTP 200, yields the body; every other
			// result returns "".
			if (httpResult != null && httpResult.getCode() == 0) {
				ret = httpResult.getResp();
			}
		} while (false);

		return ret;
	}
}
