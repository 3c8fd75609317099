/*
 * Null-tolerant string helpers: emptiness and blankness tests, an ASCII digit check, line-break
 * flattening and a literal splitter. None of them throws on null input.
 */
package com.quararex.whq.android.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * null 或长度为 0 时为空，空白字符不算空，例如 " " 不为空。
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/**
	 * null、长度为 0 或只含空白字符时为空白，例如 " \t\n" 为空白。
	 */
	public static boolean isBlank(CharSequence str) {
		if (str == null) {
			return true;
		}
		int length = str.length();
		for (int i = 0; i < length; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}

	/**
	 * 是否全部由数字 0-9 组成。null 或空串返回 false，带符号或小数点的也返回 false。
	 */
	public static boolean isNumeric(CharSequence str) {
		if (isEmpty(str)) {
			return false;
		}
		int length = str.length();
		for (int i = 0; i < length; i++) {
			char c = str.charAt(i);
			// Only ASCII '0' to '9' pass, so digits from other scripts, such as full-width digits,
			// fail even though Character.isDigit would accept them.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 把换行（\r\n、\n、\r）都换成一个空格，例如 "a\r\nb\nc" 得到 "a b c"。null 返回空串。
	 */
	public static String replaceLineBreak2Space(String str) {
		if (str == null) {
			return "";
		}
		// "\r\n" must be replaced first; otherwise each half would become its own space, and
		// "a\r\nb" would turn into "a  b".
		return str.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
	}

	/**
	 * 按分隔符（按字面匹配）拆成列表，保留空段，例如 ("a,,b", ",") 得到 [a, , b]。
	 * str 为 null 或空串时返回空列表，分隔符为空时返回只含 str 的列表；不返回 null。
	 */
	public static List<String> split2list(String str, String separator) {
		List<String> list = new ArrayList<String>();
		if (isEmpty(str)) {
			return list;
		}
		if (isEmpty(separator)) {
			list.add(str);
			return list;
		}
		// Pattern.quote makes characters such as "." or "|" match literally. The limit -1 keeps
		// trailing empty segments, so "a,b," gives [a, b, ] instead of dropping the last one.
		list.addAll(Arrays.asList(str.split(Pattern.quote(separator), -1)));
		return list;
	}
}
