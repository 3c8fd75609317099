/*
 * Wraps android.util.Base64 so that strings travel as UTF-8 bytes and errors become null plus a
 * log line instead of exceptions.
 */
package com.quararex.whq.android.util.code;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编解码（标准字母表，带 "=" 填充，不换行），字符串按 UTF-8 处理。
 */
public class Base64 {
	private static final String TAG = "Base64";
	private static final String CHARSET = "UTF-8";

	/**
	 * 字节数组编码为 Base64 文本。null 返回 null。
	 */
	public static String encodeToString(byte[] data) {
		if (data == null) {
			return null;
		}
		// NO_WRAP keeps the output on one line; the DEFAULT flag would break lines every 76
		// characters and add a trailing newline.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * 字符串的 UTF-8 字节编码为 Base64 文本，例如 "123" 得到 "MTIz"。null 返回 null。
	 */
	public static String encodeString(String str) {
		if (str == null) {
			return null;
		}
		try {
			return encodeToString(str.getBytes(CHARSET));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "encode error: ", e);
		}
		return null;
	}

	/**
	 * Base64 文本解码为 UTF-8 字符串，例如 "MTIz" 得到 "123"。null 或不是合法 Base64 时返回 null。
	 */
	public static String decodeString(String str) {
		if (str == null) {
			return null;
		}
		try {
			// Malformed input, such as bad padding, makes decode throw IllegalArgumentException,
			// which the catch below turns into null.
			byte[] data = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
			return new String(data, CHARSET);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "decode error: ", e);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "decode error: ", e);
		}
		return null;
	}
}
