/*
 * Builds random strings from a 62-character alphabet using one shared SecureRandom. Each character
 * is drawn uniformly, so length 8 allows 62^8 strings.
 */
package com.quararex.woa.android.util;

import java.security.SecureRandom;

/**
 * 随机串生成
 */
public class RandomUtil {

	private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 生成由数字和大小写字母组成的随机串
	 * @param length 长度，0或负数得到空串
	 */
	public static String generate(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
