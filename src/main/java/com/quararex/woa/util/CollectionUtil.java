package com.quararex.woa.util;

import java.util.List;

/**
 * 集合工具类
 */
public class CollectionUtil {

	/**
	 * 用split连接列表的各项，例如 [200, 180, 250] 和 "," 得到 "200,180,250"；null或空列表得到空串
	 */
	public static String convertList2String(List<?> list, String split) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(split);
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}
}
