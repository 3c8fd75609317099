/*
 * Maps each character of a string to the first letter of its pinyin by encoding it in GB2312 and
 * finding which range of a sorted code table it falls into. ASCII characters, characters outside
 * the table's range, and characters that do not encode to two bytes are copied through unchanged.
 */
package com.quararex.whq.android.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母。
 * <p>
 * GB2312 一级汉字（区位 16-55 区）按拼音排序，所以用每个首字母第一个汉字的编码作为分界，
 * 就能查出一级汉字的拼音首字母。二级汉字和不在 GB2312 中的字符原样保留。
 */
public class CnToSpell {

	/** 各首字母在 GB2312 中第一个汉字的编码（高字节 * 256 + 低字节），最后一项为一级汉字的结束。 */
	private static final int[] SECTION_STARTS = {
			0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA,
			0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };

	/** 与 SECTION_STARTS 对应的首字母（没有 I、U、V 开头的拼音） */
	private static final char[] SECTION_LETTERS = {
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
			'r', 's', 't', 'w', 'x', 'y', 'z' };

	/**
	 * 取每个汉字的拼音首字母（小写），其他字符原样保留。例如 "中国a1" 得到 "zga1"。
	 * null 返回空串。
	 */
	public static String getFirstSpell(String chinese) {
		if (chinese == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(chinese.length());
		for (int i = 0; i < chinese.length(); i++) {
			sb.append(getFirstLetter(chinese.charAt(i)));
		}
		return sb.toString();
	}

	private static char getFirstLetter(char ch) {
		// ASCII 字符不查表
		if (ch < 0x80) {
			return ch;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(ch).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return ch;
		}
		// Anything that does not encode to exactly two bytes, including characters GB2312 cannot
		// represent, is kept as it is.
		if (bytes.length != 2) {
			return ch;
		}
		int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		// Codes below the first start or at or past the final end entry are outside the table, so
		// the character is kept.
		if (code < SECTION_STARTS[0] || code >= SECTION_STARTS[SECTION_STARTS.length - 1]) {
			return ch;
		}
		// The scan runs from the highest start downward and takes the first start not above the
		// code. It never reads the final end entry, because there is one letter fewer than there
		// are starts.
		for (int i = SECTION_LETTERS.length - 1; i >= 0; i--) {
			if (code >= SECTION_STARTS[i]) {
				return SECTION_LETTERS[i];
			}
		}
		return ch;
	}
}
