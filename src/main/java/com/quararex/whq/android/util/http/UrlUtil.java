/*
 * Builds query strings from a map, optionally URL-encoding names and values, and appends them to a
 * base URL with the right separator.
 */
package com.quararex.whq.android.util.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL 拼接工具类
 */
public class UrlUtil {
	private static final String TAG = "UrlUtil";

	/**
	 * 把参数拼到 url 的查询串上：url 没有 "?" 时先加 "?"，已有参数时用 "&" 连接。
	 * isEncode 为 true 时参数名和值按 UTF-8 做 URL 编码；值为 null 时写成空串。
	 * 例如 ("https://a.example/p", {k=v 1}, true) 得到 "https://a.example/p?k=v+1"。
	 * 参数为空时原样返回 url。
	 */
	public static String generateUrl(String url, Map<String, String> params, boolean isEncode) {
		if (url == null) {
			url = "";
		}
		String query = generateParams(params, isEncode);
		if (query.length() == 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Separator choice: "p" gives "p?k=v", and "p?a=1" gives "p?a=1&k=v". "p?" and "p?a=1&"
		// get no extra character.
		if (url.indexOf('?') < 0) {
			sb.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append('&');
		}
		sb.append(query);
		return sb.toString();
	}

	/**
	 * 生成 "k1=v1&k2=v2" 形式的参数串，顺序为 map 的遍历顺序。null 或空 map 返回空串。
	 */
	static String generateParams(Map<String, String> params, boolean isEncode) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Entries with null keys are skipped entirely, while a null value still produces "k=".
			if (entry.getKey() == null) {
				continue;
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(isEncode ? encode(entry.getKey()) : entry.getKey());
			sb.append('=');
			sb.append(isEncode ? encode(value) : value);
		}
		return sb.toString();
	}

	private static String encode(String str) {
		try {
			// Form encoding turns spaces into "+" and turns "&" and "=" inside a value into %26
			// and %3D, so they cannot split the pairs.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "encode[" + str + "] error: ", e);
			return str;
		}
	}
}
