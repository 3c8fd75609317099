/*
 * Holds one account's login-city protection settings: an id, a display name, and a list of cities
 * permitted for login. The protection status and the unknown-IP flag are stored as ints and
 * compared with the constants below.
 */
package com.mirovik.box.business.model.loginCityProtect;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginCityProtectInfo {

	private String sndaId = "";
	private String displayName;
	private int loginCityProtectStatus = 0;
	private int allowUnknownIp = 1;
	/**
	 * Final with no setter; callers change the permitted cities by adding to the list the getter
	 * returns.
	 */
	private final List<LoginCityInfo> permitLoginCityList = new ArrayList<LoginCityInfo>(
			0);

	public static final int PROTECT_STATUS_PROTECTED = 1;
	public static final int PROTECT_STATUS_UNPROTECTED = 0;
	public static final int ALLOW_UNKNOWN_IP_LOGIN = 1;
	public static final int NOT_ALLOW_UNKNOWN_IP_LOGIN = 0;

	public String getSndaId() {
		return sndaId;
	}

	public void setSndaId(final String sndaId) {
		this.sndaId = sndaId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Only status 1 counts as protected; 0 or any other value, say 2, reads as unprotected.
	 */
	public boolean isLoginCityProtected() {
		return loginCityProtectStatus == PROTECT_STATUS_PROTECTED;
	}

	public int getLoginCityProtectStatus() {
		return loginCityProtectStatus;
	}

	public void setLoginCityProtectStatus(final int loginCityProtectStatus) {
		this.loginCityProtectStatus = loginCityProtectStatus;
	}

	public List<LoginCityInfo> getPermitLoginCityList() {
		return permitLoginCityList;
	}

	public int getAllowUnknownIp() {
		return allowUnknownIp;
	}

	public void setAllowUnknownIp(final int allowUnknownIp) {
		this.allowUnknownIp = allowUnknownIp;
	}
}
