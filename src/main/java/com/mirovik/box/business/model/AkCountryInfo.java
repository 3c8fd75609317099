/*
 * Plain holder for one country row; every field has a default, so the String getters return ""
 * rather than null until a setter stores something else, and position and section only mean
 * something once the list has been sorted and grouped.
 */
package com.mirovik.box.business.model;

/**
 * 国家/地区信息, one row of the country picker. section and sectionTitle group the rows by the
 * first letter of the name; position is the row's index in the sorted list.
 */
public class AkCountryInfo {

	/**
	 * 国家名称
	 */
	private String countryName = "";

	/**
	 * 国家区号, without the leading "+"
	 */
	private String countryCode = "";

	/**
	 * 列表中的位置
	 */
	private int position = 0;

	/**
	 * 首字母分组序号, -1 until a group is assigned
	 */
	private int section = -1;

	/**
	 * 首字母分组标题
	 */
	private String sectionTitle = "";

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSection() {
		return section;
	}

	/**
	 * Rows sharing a first letter should get the same section and sectionTitle; the setters accept
	 * any value and do not keep the two in step.
	 */
	public void setSection(int section) {
		this.section = section;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}
}
