/*
 * Describes a device model and an OS version pattern that intercepts SMS. The two-argument
 * constructor is for records not yet stored and sets id to 0, which toString then shows.
 */
package com.quararex.woa.android.business.smsIntercept;

/**
 * 会拦截短信的设备：机型及系统版本(可用"*"通配)
 */
public class SmsInterceptDeviceModel {

	/** 主键id，未入库时为0 */
	private int id;
	/** 设备型号，与Build.MODEL比较 */
	private String device;
	/** 系统版本，如 "4.0.*" */
	private String osVersion;

	public SmsInterceptDeviceModel(String device, String osVersion) {
		this(0, device, osVersion);
	}

	public SmsInterceptDeviceModel(int id, String device, String osVersion) {
		this.id = id;
		this.device = device;
		this.osVersion = osVersion;
	}

	public String getDevice() {
		return device;
	}

	public String getOsVersion() {
		return osVersion;
	}

	@Override
	public String toString() {
		return "[id=" + id + ", device=" + device + ", osVersion=" + osVersion + "]";
	}
}
