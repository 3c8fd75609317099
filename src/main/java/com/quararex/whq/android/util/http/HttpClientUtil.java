/*
 * Both request methods follow one path. checkBeforeRequest may reject early, openConnection
 * applies the shared timeouts and headers, the method-specific setup runs, and readResult turns
 * the response into an HttpResult. Exceptions are mapped by exceptionResult, so callers always get
 * a result object rather than a throw. The connection is disconnected in every case.
 */
package com.quararex.whq.android.util.http;

import android.content.Context;
import android.util.Log;

import com.quararex.whq.android.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

/**
 * 同步 HTTP 请求（HttpURLConnection），在调用线程上阻塞执行，不能在主线程调用。
 * 成功（HTTP 200）时返回 code 0 和返回文本，其他情况返回 HttpErrorCodeConstant 中的错误码。
 */
public class HttpClientUtil {
	private static final String TAG = "HttpClientUtil";

	/**
	 * Values are in milliseconds. The read timeout applies to each blocking read, not to the whole
	 * response.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * GET 请求，返回文本按 encoding 解码（为空时用 UTF-8）。
	 */
	public static HttpResult doGetFromUrl(Context ctx, String url, String encoding) {
		HttpResult check = checkBeforeRequest(ctx, url);
		if (check != null) {
			return check;
		}
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url);
			conn.setRequestMethod("GET");
			return readResult(conn, encoding);
		} catch (Exception e) {
			return exceptionResult(url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POST 表单请求：params 按 UTF-8 编码成 "k1=v1&k2=v2" 放在请求体中，
	 * Content-Type 为 application/x-www-form-urlencoded，返回文本按 UTF-8 解码。
	 */
	public static HttpResult doPostByHttpURLConnection(Context ctx, String url, Map<String, String> params) {
		HttpResult check = checkBeforeRequest(ctx, url);
		if (check != null) {
			return check;
		}
		HttpURLConnection conn = null;
		try {
			// The body is built and encoded before the connection opens, so a failure here costs
			// no network round trip. Encoding is always on here, so a value "a b" is sent as
			// "a+b".
			byte[] body = UrlUtil.generateParams(params, true).getBytes(DEFAULT_CHARSET);
			conn = openConnection(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + DEFAULT_CHARSET);
			// Fixed-length mode sends Content-Length up front instead of buffering the whole body.
			// The length must match the bytes written below exactly.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
				out.flush();
			} finally {
				out.close();
			}
			return readResult(conn, DEFAULT_CHARSET);
		} catch (Exception e) {
			return exceptionResult(url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 请求前的检查：url 为空、飞行模式、没有网络时返回对应的错误结果，可以请求时返回 null。
	 * ctx 为 null 时不做网络检查。
	 */
	private static HttpResult checkBeforeRequest(Context ctx, String url) {
		// Blank URLs are rejected before any network check, so an empty url gives PARAM_ERROR even
		// in airplane mode.
		if (url == null || url.trim().length() == 0) {
			return errorResult(HttpErrorCodeConstant.PARAM_ERROR);
		}
		if (ctx != null) {
			// Airplane mode is tested before general availability, so that case gets its own code
			// instead of NETWORK_UNAVAILABLE.
			if (NetworkUtil.isAirplaneModeOn(ctx)) {
				return errorResult(HttpErrorCodeConstant.AIRPLANE_MODE_ON);
			}
			if (!NetworkUtil.isNetworkAvailable(ctx)) {
				return errorResult(HttpErrorCodeConstant.NETWORK_UNAVAILABLE);
			}
		}
		return null;
	}

	private static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setRequestProperty("Accept-Charset", DEFAULT_CHARSET);
		return conn;
	}

	private static HttpResult readResult(HttpURLConnection conn, String encoding) throws IOException {
		int httpCode = conn.getResponseCode();
		// A blank encoding falls back to UTF-8. An unknown charset name makes new String throw
		// UnsupportedEncodingException, which ends up as REQUEST_FAILED.
		String charset = (encoding == null || encoding.trim().length() == 0) ? DEFAULT_CHARSET : encoding;
		if (httpCode == HttpURLConnection.HTTP_OK) {
			String resp = readStream(conn.getInputStream(), charset);
			Log.d(TAG, "url[" + conn.getURL() + "] http code[200]");
			return new HttpResult(HttpErrorCodeConstant.SUCCESS, resp);
		}
		// For non-200 replies the body comes from getErrorStream, which may be null. readStream
		// turns that into "", so a bare 404 gives "http_code_404_resp_".
		String errorBody = readStream(conn.getErrorStream(), charset);
		Log.w(TAG, "url[" + conn.getURL() + "] http code[" + httpCode + "], resp[" + errorBody + "]");
		return new HttpResult(HttpErrorCodeConstant.SERVER_RESPONSE_ERROR,
				"http_code_" + httpCode + "_resp_" + errorBody);
	}

	private static String readStream(InputStream in, String charset) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			return new String(baos.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	private static HttpResult exceptionResult(String url, Exception e) {
		Log.e(TAG, "request url[" + url + "] error: ", e);
		// Timeouts map to TIMEOUT. Every other exception, such as an unknown host, maps to
		// REQUEST_FAILED, with the exception message as resp.
		if (e instanceof SocketTimeoutException) {
			return new HttpResult(HttpErrorCodeConstant.TIMEOUT, e.getMessage());
		}
		return new HttpResult(HttpErrorCodeConstant.REQUEST_FAILED, e.getMessage());
	}

	private static HttpResult errorResult(int code) {
		// resp here is the message text from MAP_ERROR_CODE, not an exception message.
		return new HttpResult(code, HttpErrorCodeConstant.MAP_ERROR_CODE.get(code));
	}
}
