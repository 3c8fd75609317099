package com.quararex.woa.android.business.smsIntercept;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信拦截的默认数据
 * 
 */
public class DefaultSmsInterceptData {
	/** 短信拦截的设备信息列表（机型：MI-ONE Plus，通配符匹配所有的操作系统）  **/
	public static final List<SmsInterceptDeviceModel> DEFAULT_SMS_INTERCEPT_DEVICE_LIST = 
		new ArrayList<SmsInterceptDeviceModel>(0);
	static {
		// Single default rule: "*" matches every OS version of this model. The default app list
		// stays empty.
		DEFAULT_SMS_INTERCEPT_DEVICE_LIST.add(
				new SmsInterceptDeviceModel("MI-ONE Plus", "*"));
	}
	
	/** 短信拦截的应用信息列表  **/
	public static final List<SmsInterceptAppModel> DEFAULT_SMS_INTERCEPT_APP_LIST = 
		new ArrayList<SmsInterceptAppModel>(0);
}
