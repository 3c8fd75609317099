package com.quararex.woa.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null、空串或只含空白字符时为true
	 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * null或空串时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 按separatorChars中的任一字符拆分，不保留空串。str为null时返回null。
	 * 例如 split("A1|B2||C3", "|") 得到 {"A1", "B2", "C3"}
	 */
	public static String[] split(String str, String separatorChars) {
		if (str == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (separatorChars != null && separatorChars.indexOf(c) >= 0) {
				if (sb.length() > 0) {
					list.add(sb.toString());
					sb.setLength(0);
				}
			} else {
				sb.append(c);
			}
		}
		if (sb.length() > 0) {
			list.add(sb.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 数组转成 "[a, b, c]" 形式的字符串，null返回"null"
	 */
	public static String arrayToString(String[] arr) {
		if (arr == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < arr.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(arr[i]);
		}
		return sb.append("]").toString();
	}

	/**
	 * 转成可写入数据收集记录的字符串：null变为空串，记录分隔符"|"替换为"_"
	 */
	public static String converString2log(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("|", "_");
	}
}
