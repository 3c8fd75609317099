/*
 * Plain holder for one currency line inside a ProprietaryInfo balance list; TubatuAdapter joins
 * its balanceUnit and balance as "unit:balance", two items per description. Every field starts as
 * "", and transferEnable is kept as a String, not an int.
 */
package com.mirovik.box.activity.mine;

public class ProprietaryItemInfo {

	private String balanceUnit = "";
	private String balance = "";
	private String transferEnable = "";

	public String getTransferProductId() {
		return transferProductId;
	}

	public void setTransferProductId(String transferProductId) {
		this.transferProductId = transferProductId;
	}

	private String transferProductId = "";

	public String getTransferEnable() {
		return transferEnable;
	}

	public void setTransferEnable(String transferEnable) {
		this.transferEnable = transferEnable;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBalanceUnit() {
		return balanceUnit;
	}

	public void setBalanceUnit(String balanceUnit) {
		this.balanceUnit = balanceUnit;
	}
}
