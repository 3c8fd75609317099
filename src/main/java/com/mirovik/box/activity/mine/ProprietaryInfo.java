/*
 * Plain data holder for one app's balance card: app id, name and icon URL, a top-level balance
 * with its unit, description and transfer text, a transfer flag and product id, a pay type id, and
 * an optional list of per-currency ProprietaryItemInfo entries. TubatuAdapter reads it to fill one
 * pager page, and the size of that list decides whether the top-level fields or the item entries
 * are shown.
 */
package com.mirovik.box.activity.mine;

import java.util.List;

public class ProprietaryInfo {

	private final static String TAG = "ProprietaryInfo";

	private String appId = "";
	private String appName = "";

	private String appIcon = "";

	/**
	 * The String fields start as "", so their getters return "" until set otherwise, but this list
	 * has no default and stays null until setBalanceList; TubatuAdapter binds nothing for a page
	 * whose list is null.
	 */
	private List<ProprietaryItemInfo> balanceList;

	public List<ProprietaryItemInfo> getBalanceList() {
		return balanceList;
	}

	public void setBalanceList(List<ProprietaryItemInfo> balanceList) {
		this.balanceList = balanceList;
	}

	public String getTransferProductId() {
		return transferProductId;
	}

	public void setTransferProductId(String transferProductId) {
		this.transferProductId = transferProductId;
	}

	/**
	 * Defaults to 1 and is an int here, while ProprietaryItemInfo keeps its own transferEnable as
	 * a String.
	 */
	private int transferEnable = 1;

	private String payTypeId = "";

	private String balanceUnit = "";
	private String balanceDesc = "";
	private String balanceTransfer = "";
	private String balance = "";
	private String transferProductId = "";

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}
	
	public int getTransferEnable() {
		return transferEnable;
	}

	public void setTransferEnable(int transferEnable) {
		this.transferEnable = transferEnable;
	}

	public String getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBalanceTransfer() {
		return balanceTransfer;
	}

	public void setBalanceTransfer(String balanceTransfer) {
		this.balanceTransfer = balanceTransfer;
	}

	public String getBalanceDesc() {
		return balanceDesc;
	}

	public void setBalanceDesc(String balanceDesc) {
		this.balanceDesc = balanceDesc;
	}

	public String getBalanceUnit() {
		return balanceUnit;
	}

	public void setBalanceUnit(String balanceUnit) {
		this.balanceUnit = balanceUnit;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}
	
	public void setAppName(String appName) {
		this.appName = appName;
	}

}
