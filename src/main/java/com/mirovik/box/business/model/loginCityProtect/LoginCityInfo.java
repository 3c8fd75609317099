/*
 * Mutable holder for one city; the setters store values unchanged, and the grouping fields
 * (section, sectionTitle, position) are set separately from the city data, so the same city values
 * can be placed anew in each list.
 */
package com.mirovik.box.business.model.loginCityProtect;

import java.io.Serializable;

/**
 * One city of the login-city protection lists. section, sectionTitle and position place the city
 * in a grouped list; protectStatus 1 means the city is in the account's permitted list.
 */
public class LoginCityInfo implements Serializable {

	/**
	 * Fixed, so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String cityCode = "";

	private String cityName = "";

	private String provinceName = "";

	private String countryCode = "";

	private String countryName = "";

	/**
	 * 1: 已允许登录的城市; 0: 未允许
	 */
	private int protectStatus = 0;

	private int allowUnknownIp = 0;

	/**
	 * Starts at 0, unlike AkCountryInfo which starts at -1, so 0 cannot tell an ungrouped city
	 * from one in the first group.
	 */
	private int section = 0;

	private String sectionTitle = "";

	private int position = 0;

	/**
	 * All fields keep their defaults: strings "", ints 0.
	 */
	public LoginCityInfo() {
	}

	/**
	 * A copy holding only the name, the code and the protect status.
	 */
	public LoginCityInfo(String cityName, String cityCode, int protectStatus) {
		// Fields other than these three keep their defaults, so section and position are 0 and the
		// province and country texts are "".
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.protectStatus = protectStatus;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public int getProtectStatus() {
		return protectStatus;
	}

	public void setProtectStatus(int protectStatus) {
		this.protectStatus = protectStatus;
	}

	public void setAllowUnknownIp(int allowUnknownIp) {
		this.allowUnknownIp = allowUnknownIp;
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

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
