/*
 * Stateless helpers that format values for display or normalize input. They round money amounts,
 * mask ID and bank card numbers, strip phone numbers to bare digits, and render a millisecond span
 * as day, hour, minute and second text.
 */
package com.mirovik.box.activity.common.contacts;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class QpFormatShow {

	/**
	 * 保留两位小数 5向上取值（取较大值）进行四舍五入
	 * 
	 * @param bigDecimal
	 * @return
	 */
	public static String formatAmount(BigDecimal bigDecimal) {
		// HALF_UP rounds a tie away from zero, so 1.005 gives "1.01"; the scale is always 2, so
		// 2.5 gives "2.50".
		BigDecimal amount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		return amount.toString();
	}

	/**
	 * 身份证号掩码显示
	 * 
	 * @return
	 */
	public static String encodeIdCard(String info) {
		if (info == null) {
			return info;
		}
		// 18位的身份证
		if (info.length() == 18) {
			// Keeps characters 3–7 and 14–17 of an 18-character ID and masks the rest, so the
			// output stays 18 characters long. A 15-character ID keeps characters 3–5 and 12–14,
			// and any other length is returned unmasked.
			return "***" + info.substring(3, 8) + "******"
					+ info.substring(14, 18);
		} else if (info.length() == 15) {
			return "***" + info.substring(3, 6) + "******"
					+ info.substring(12, 15);
		}
		return info;
	}

	/**
	 * 联网过程中客户端对手机号码，充值面额的要求 串联前去除所有非阿拉伯数字的字串，包括全角空格
	 * 1、检查手机号码是否以+86/086/86/+17951/17951/+12593/12593/017951/012593开头 2、如果1成立则去除字串
	 * 否则不作处理
	 * 
	 * @param phoneNum
	 * @return
	 */
	public static String getPurePhoneNum(String phoneNum) {
		if (phoneNum == null) {
			return null;
		}
		// After this step only ASCII digits remain, and the prefix checks below run on that digit
		// string. For example, "+86 100 0000 0000" becomes "8610000000000", and the "86" branch
		// leaves "10000000000"; "086" is tested first, so it loses three digits rather than two.
		phoneNum = Pattern.compile("[^0-9]").matcher(phoneNum).replaceAll("")
				.trim().replaceAll(" ", "").replaceAll("　", "").trim();
		if (phoneNum.startsWith("+86") || phoneNum.startsWith("086")) {
			phoneNum = phoneNum.substring(3, phoneNum.length());
		} else if (phoneNum.startsWith("86")) {
			phoneNum = phoneNum.substring(2, phoneNum.length());
		} else if (phoneNum.startsWith("17951") || phoneNum.startsWith("12593")) {
			phoneNum = phoneNum.substring(5, phoneNum.length());
		} else if (phoneNum.startsWith("+17951")
				|| phoneNum.startsWith("+12593")
				|| phoneNum.startsWith("017951")
				|| phoneNum.startsWith("012593")) {
			phoneNum = phoneNum.substring(6, phoneNum.length());
		}
		return phoneNum;
	}

	/**
	 * 处理银行卡显示，6************+后4位
	 * 
	 * @param number
	 * @return
	 */
	public static String encodeBankCard(String number) {
		String hide = "";
		// Ten characters or fewer yield an empty string. Longer numbers show the first 6 and last
		// 4 digits with six asterisks between, whatever the real middle length.
		if (number.length() <= 10) {
			return hide;
		}
		hide = number.substring(0, 6) + "******"
				+ number.substring(number.length() - 4);
		return hide;
	}
	
	/**
	 * 毫秒转为天时分秒
	 * @param ms
	 * @return
	 */
	public static String formatMillisecond(long ms){
		// For example, 90061001 ms is 1 day, 1 hour, 1 minute, 1 second and 1 ms, which gives
		// "1天1小时1分钟1秒1毫秒".
		long day = ms / (24 * 60 * 60 * 1000);
		long hour = (ms % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
		long minute = (ms % (60 * 60 * 1000) / (60 * 1000));
		long second = (ms % (60 * 1000) / 1000);
		long millisecond = (ms % 1000);
		StringBuffer timeBuffer = new StringBuffer();
		if(day > 0){
			timeBuffer.append(day+"天");
		} 
		// Hours appear whenever days do, so exactly one day gives "1天0小时". Other zero parts are
		// dropped, and 0 ms gives an empty string.
		if(day > 0 || hour > 0){
			timeBuffer.append(hour+"小时");
		}
		if(minute > 0){
			timeBuffer.append(minute+"分钟");
		}
		if(second > 0){
			timeBuffer.append(second+"秒");
		}
		if(millisecond > 0){
			timeBuffer.append(millisecond+"毫秒");
		}
		return timeBuffer.toString();
	}
	

	public static void main(String args[]) {
	}
}
