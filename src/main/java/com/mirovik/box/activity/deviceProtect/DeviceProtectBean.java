/*
 * Holds the device-protection answer with a getter and setter per field, starting at status 0 and
 * an empty list.
 */
package com.mirovik.box.activity.deviceProtect;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list answer: whether device protection is on (protectDeviceStatus) and the devices.
 */
public class DeviceProtectBean {

	private int protectDeviceStatus = 0;

	/**
	 * Starts empty rather than null, so callers can iterate at once; setDeviceList can still store
	 * null.
	 */
	private List<DeviceBean> deviceList = new ArrayList<DeviceBean>(0);

	public int getProtectDeviceStatus() {
		return protectDeviceStatus;
	}

	public void setProtectDeviceStatus(int protectDeviceStatus) {
		this.protectDeviceStatus = protectDeviceStatus;
	}

	public List<DeviceBean> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<DeviceBean> deviceList) {
		this.deviceList = deviceList;
	}
}
