/*
 * Builds 32-character identifiers from a prefix, a device-based or date-based part and random
 * characters from RandomUtil. Strings shorter than 32 are padded at the end; longer ones are cut
 * from the front, which can drop the prefix.
 */
package com.quararex.woa.android.util;

import android.content.Context;

import com.quararex.woa.android.business.var.InitVar;

import java.util.Date;

/**
 * 产生uuid的工具类
 * 
 */
public class UuidUtil {

	private static final int UUID_LENGHT = 32;

	/**
	 * 生成uuid
	 */
	public static String generateUUID(Context ctx) {
		StringBuilder s = new StringBuilder();
		s.append("A");

		try{
			String deviceId = DeviceUtil.getDeviceId(ctx);
			if(deviceId == null){
				deviceId = "";
			}
			// Caps the device id at 16 characters. For example, "A" plus 16 characters plus a
			// 13-digit time gives 30, so 2 random characters are appended.
			if (deviceId.length() > 16) {
				deviceId = deviceId.substring(0, 16);
			}
			s.append(deviceId);
		}catch (Exception e) {
			LogUtil.e("E", "uuid error", e);
		}
		
		s.append(System.currentTimeMillis());
		String uid = s.toString();
		int size = uid.length();
		int remain = UUID_LENGHT - size;
		if (remain >= 0) {
			uid +=RandomUtil.generate(remain); 
		} else {
			int delete = remain * -1;
			// Keeps the last 32 characters; for example, a length of 35 removes the first 3.
			uid = uid.substring(delete);
		}

		return uid.toString();
	}

	/**
	 * 生成uuid
	 */
	public static String generateUUID() {
		StringBuilder s = new StringBuilder();
		s.append("And");
		// The prefix "And", the formatted date and the app id are joined, then forced to 32
		// characters the same way.
		s.append(DateTimeUtil.date2dateTime(new Date()));
		try {
			s.append(InitVar.getAppId());
		} catch (Exception e) {
			LogUtil.e("E", "uuid error", e);
		}
		String uid = s.toString();
		int size = uid.length();
		int remain = UUID_LENGHT - size;
		if (remain >= 0) {
			uid +=RandomUtil.generate(remain); 
		} else {
			int delete = remain * -1;
			uid = uid.substring(delete);
		}
		return uid.toString();
	}

}
