/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as lowercase hex through a
 * lookup table.
 */
package com.quararex.whq.android.util.code.md5;

import android.util.Log;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Coder {
	private static final String TAG = "MD5Coder";
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * 字符串 UTF-8 字节的 MD5，32 位小写十六进制，例如 "" 得到
	 * "d41d8cd98f00b204e9800998ecf8427e"。null 或出错时返回 null。
	 */
	public static String md5Encode(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Each byte gives two characters, high nibble first. The & 0x0F drops the sign
				// bits that >> copies in for negative bytes, so 0xAB (-85) gives 'a' then 'b'.
				out[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
				out[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
			}
			return new String(out);
		} catch (Exception e) {
			Log.e(TAG, "md5 error: ", e);
		}
		return null;
	}
}
