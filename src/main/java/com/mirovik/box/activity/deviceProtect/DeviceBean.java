/*
 * Holds one row of the grouped device list: the device's data plus the row's place, namely its
 * section, section title and section size. Fields start as empty strings or 0, so a getter returns
 * null only if a setter stored null. It is Serializable so it can be put into an intent or bundle.
 */
package com.mirovik.box.activity.deviceProtect;

import java.io.Serializable;

/**
 * One device of the device protection list, plus its place in the grouped list (section 0 常用设备,
 * section 1 黑名单设备). A row with count 0 is the placeholder of an empty section.
 */
public class DeviceBean implements Serializable {

	/**
	 * Fixed ID; a serialized bean read back by a class with a different ID fails with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String deviceId = "";

	/**
	 * 1: 常用设备 (trusted); 2: 黑名单设备 (blacklisted)
	 */
	private int trustStatus = 0;

	private String deviceModel = "";

	private int deviceType = 0;

	private String deviceName = "";

	/**
	 * 1 marks this phone itself ("本机").
	 */
	private int displayType = 0;

	/**
	 * Holds the section numbers given in the class note; setSection does no range check, so any
	 * int is stored.
	 */
	private int section = 0;

	private String sectionTitle = "";

	/**
	 * Number of devices in this row's section.
	 */
	private int count = 0;

	private int position = 0;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getTrustStatus() {
		return trustStatus;
	}

	public void setTrustStatus(int trustStatus) {
		this.trustStatus = trustStatus;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
