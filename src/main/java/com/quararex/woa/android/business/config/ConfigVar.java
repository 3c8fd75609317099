/*
 * Reads login timing and experience-login settings saved from the server's config through
 * StorageUtil, falling back to built-in defaults, and lists the countries offered for phone
 * numbers. Each getter calls StorageUtil every time, so nothing is held in this class. Dialing
 * codes in the list are not unique: United States and Canada both use 1, so a code alone does not
 * identify a country.
 */
package com.quararex.woa.android.business.config;

import android.content.Context;

import com.quararex.woa.android.util.StorageUtil;

/**
 * 配置接口(ObtainConfigService)下发并保存的配置项，以及支持的国家列表
 */
public class ConfigVar {

	/** 读取上行短信结果的等待时间，默认2分钟 */
	private static final long DEFAULT_TIMEOUT_READ_SMS = 2 * 60 * 1000;
	/** 不读短信时轮询登录结果的总时长，默认60秒 */
	private static final long DEFAULT_TIMEOUT_TRY_LOGIN = 60 * 1000;
	/** 发出短信后第一次查询登录结果前的等待，默认5秒 */
	private static final long DEFAULT_INTEVAL_FIRST_TRY = 5 * 1000;
	/** 之后每次查询的间隔，默认3秒 */
	private static final long DEFAULT_INTEVAL_NEXT_TRY = 3 * 1000;
	/** 强体验登录的等待时长，默认30秒 */
	private static final long DEFAULT_TIMEOUT_TO_EXP = 30 * 1000;

	/**
	 * 支持的国家：中文名、国际电话区号、英文名、ISO 3166-1代码、中文名拼音首字母
	 */
	public static final String[][] countryCodeList = {
			{ "中国", "86", "China", "cn", "Z" },
			{ "中国香港", "852", "Hong Kong", "hk", "Z" },
			{ "中国澳门", "853", "Macao", "mo", "Z" },
			{ "中国台湾", "886", "Taiwan", "tw", "Z" },
			{ "美国", "1", "United States", "us", "M" },
			{ "加拿大", "1", "Canada", "ca", "J" },
			{ "日本", "81", "Japan", "jp", "R" },
			{ "韩国", "82", "Korea", "kr", "H" },
			{ "新加坡", "65", "Singapore", "sg", "X" },
			{ "马来西亚", "60", "Malaysia", "my", "M" },
			{ "泰国", "66", "Thailand", "th", "T" },
			{ "越南", "84", "Vietnam", "vn", "Y" },
			{ "菲律宾", "63", "Philippines", "ph", "F" },
			{ "印度尼西亚", "62", "Indonesia", "id", "Y" },
			{ "澳大利亚", "61", "Australia", "au", "A" },
			{ "新西兰", "64", "New Zealand", "nz", "X" },
			{ "英国", "44", "United Kingdom", "gb", "Y" },
			{ "法国", "33", "France", "fr", "F" },
			{ "德国", "49", "Germany", "de", "D" },
			{ "俄罗斯", "7", "Russia", "ru", "E" } };

	/**
	 * A missing or unparseable value parses to -1 and, like any value of 0 or below, yields the
	 * default; e.g. a stored "0" for the SMS wait still gives 120000.
	 */
	private static long getLong(Context ctx, String key, long defaultValue) {
		long value = StorageUtil.parseString2long(StorageUtil.getData(ctx, key), -1);
		return value > 0 ? value : defaultValue;
	}

	public static long getTimeoutReadSms(Context ctx) {
		return getLong(ctx, "conf_timeoutReadSMS", DEFAULT_TIMEOUT_READ_SMS);
	}

	public static long getTimeoutMobileLoginWithoutReadSms(Context ctx) {
		return getLong(ctx, "conf_timeoutTryLogin", DEFAULT_TIMEOUT_TRY_LOGIN);
	}

	public static long getIntevalMobileLoginFirstTryLogin(Context ctx) {
		return getLong(ctx, "conf_intevalFirstTry", DEFAULT_INTEVAL_FIRST_TRY);
	}

	public static long getIntervalMobileLoginNextTryLogin(Context ctx) {
		return getLong(ctx, "conf_intevalNextTry", DEFAULT_INTEVAL_NEXT_TRY);
	}

	/**
	 * 体验登录类型：配置strongLogin为1时是强类型(ExpLoginService.EXP_TYPE_STRONG)，否则为弱类型
	 */
	public static int getExpType(Context ctx) {
		// Any stored value other than exactly "1", including a missing one, gives 0.
		return "1".equals(StorageUtil.getData(ctx, "conf_strongLogin", true)) ? 1 : 0;
	}

	/**
	 * 强体验登录的等待时长(毫秒)
	 */
	public static long getExpTimeout(Context ctx) {
		// Unlike getLong, only the -999 parse fallback selects the default, so a stored "0" or
		// negative value is returned as is.
		long value = StorageUtil.parseString2long(StorageUtil.getData(ctx, "conf_timeoutToExp", true), -999);
		return value == -999 ? DEFAULT_TIMEOUT_TO_EXP : value;
	}
}
