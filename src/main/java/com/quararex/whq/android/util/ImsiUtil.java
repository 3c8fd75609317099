/*
 * Reads SIM and network details from TelephonyManager and turns operator codes into names or China
 * checks. Every getter catches exceptions, including those from a null context or a missing
 * permission, logs them and returns a fallback. The fallback differs between methods: empty
 * string, null or false. The two "in China" checks also treat a missing value in opposite ways.
 */
package com.quararex.whq.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ImsiUtil {

	private static final String	TAG	= "ImsiUtil";

	/**
	 * 根据imsi前缀判断运营商
	 * 
	 * @param imsi
	 * @return
	 */
	public static String getOperatorByImsi(String imsi) {
		// Returns an empty string for null or for any prefix not listed below.
		if (imsi == null) {
			return "";
		}

		// Prefixes are tested in order, and the first matching group decides which of three fixed
		// operator names is returned.
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") || imsi.startsWith("898600") || imsi.startsWith("898602")) {
			return "中国移动";
		} else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("898601")) {
			return "中国联通";
		} else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011") || imsi.startsWith("898603")) {
			return "中国电信";
		}

		return "";
	}

	/**
	 * Returns "" for a null context or on an exception, but can still return null when
	 * getSubscriberId itself has no value.
	 */
	public static String getImsiInfo(Context context) {
		if (context == null) {
			return "";
		}
		
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return mTelephonyManager.getSubscriberId();
		} catch (Exception e) {
			Log.e(TAG, "get imsi info exception: ", e);
		}
		
		return "";
	}

	/**
	 * 检查手机sim卡状态是否是可用状态
	 * 
	 * @param context 应用上下文
	 * @return
	 */
	public static boolean isSimCardValid(Context context) {
		// Checks that the telephony service can be obtained and the SIM state is ready. A null
		// context is caught and gives false.
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (mTelephonyManager == null) {
				return false;
			}

			if (mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, "获取sim卡状态出错: ", e);
			return false;
		}

		return true;
	}

	/**
	 * 获取sim卡权识字imsi
	 * 
	 * @param context
	 * @return
	 */
	public static String getImsi(Context context) {
		// Same lookup as getImsiInfo, but the failure value is null rather than "".
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return mTelephonyManager.getSubscriberId();
		} catch (Exception e) {
			Log.e(TAG, "获取sim卡出错: ", e);
		}
		return null;
	}

	/**
	 * 获取sim卡所属国家，确保sim卡可用情况下调用
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimCountryIso(Context context) {
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return mTelephonyManager.getSimCountryIso();
		} catch (Exception e) {
			Log.e(TAG, "获取sim卡所属国家出错: ", e);
		}
		return null;
	}
	
	/**
	 * 确认sim卡所属国家是否是cn
	 * @param context
	 * @return
	 */
	public static boolean simCountryIsCn(Context context) {
		String countrycode = getSimCountryIso(context);
		if (countrycode == null) {
			return false;
		}
		
		// The comparison is exact and case-sensitive, so only lowercase "cn" gives true.
		if ("cn".equals(countrycode)) {
			return true;
		}
		
		return false;
	}

	/**
	 * 获取sim卡运营商所属mcc + mnc,确保sim卡可用情况下调用
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimOperator(Context context) {
		// The value combines MCC and MNC; null comes back when the service is missing or the call
		// throws.
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (mTelephonyManager == null) {
				return null;
			}
			return mTelephonyManager.getSimOperator();
		} catch (Exception e) {
			Log.e(TAG, "获取sim卡所属运营商出错: ", e);
		}
		return null;
	}

	/**
	 * 检查sim卡所属的运营商是否是中国
	 * 
	 * @param context
	 * @return
	 */
	public static boolean simOperatorIsInCn(Context context) {
		String operatorIso = getSimOperator(context);
		
		if (operatorIso == null) {
			return false;
		}

		// Only the leading three digits are checked: "46001" gives true, and an empty string gives
		// false.
		if (operatorIso.startsWith("460")) {
			return true;
		}
		return false;
	}

	/**
	 * 获取网络运营商
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworkOperator(Context context) {
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return mTelephonyManager.getNetworkOperator();
		} catch (Exception e) {
			Log.e(TAG, "获取网络运营商出错: ", e);
		}
		return null;
	}

	/**
	 * 判断当前网络是否是中国
	 * 
	 * @param context
	 * @return
	 */
	public static boolean networkOperatorIsInCn(Context context) {
		// Unlike simOperatorIsInCn, an unknown operator counts as being in China.
		String operatorIso = getNetworkOperator(context);
		
		if (operatorIso == null) {
			return true;
		}
		
		// A value that StringUtil.isBlank accepts also counts as being in China.
		if (StringUtil.isBlank(operatorIso)) {
			return true;
		}
		
		if (operatorIso.startsWith("460")) {
			return true;
		}
		return false;
	}
	
	/***
	 * 从TelephonyManager中获取手机号码
	 */
	public static String getMobileNum(Context context) {
		// Gives "" when the number is not available and null when the call throws.
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			String mobile = mTelephonyManager.getLine1Number();
			if (mobile == null) {
				mobile = "";
			}

			return mobile;
		} catch (Exception e) {
			Log.e(TAG, "从TelephonyManager中获取手机号码出错: ", e);
		}
		return null;
	}

}
