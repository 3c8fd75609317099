/*
 * Mutable holder filled field by field through its setters; nothing here checks the values, so an
 * unset appId stays 0 and the three strings stay "" rather than null.
 */
package com.mirovik.box.business.model;

/**
 * What a desktop shortcut to a web page needs: the app id and account type used to log in, the
 * page URL, the icon URL and the shortcut's name.
 */
public class GzhanAddShortcutProperty {

	private int appId = 0;

	/**
	 * 登录账号类型, 2 unless the page says otherwise
	 */
	private int accountType = 2;

	private String url = "";

	private String iconUrl = "";

	private String name = "";

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Stored as given, without any check that the text is a well-formed URL.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
