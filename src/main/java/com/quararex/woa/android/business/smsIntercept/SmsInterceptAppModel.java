/*
 * Holds one SMS-intercepting app record as read from or written to sms_intercept_app by
 * SmsInterceptAppUtil. Its fields never change after construction, and toString feeds that class's
 * log lines.
 */
package com.quararex.woa.android.business.smsIntercept;

/**
 * 会拦截短信的应用：包名、应用名及版本(可用"*"通配)
 */
public class SmsInterceptAppModel {

	/** 包名 */
	private String appPackage;
	/** 应用名 */
	private String appName;
	/** 版本名 */
	private String appVersion;

	public SmsInterceptAppModel(String appPackage, String appName, String appVersion) {
		this.appPackage = appPackage;
		this.appName = appName;
		this.appVersion = appVersion;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	@Override
	public String toString() {
		return "[appPackage=" + appPackage + ", appName=" + appName + ", appVersion=" + appVersion + "]";
	}
}
