/*
 * Built only through parseBankCard, since there are no setters; the getters then hand the parsed
 * strings to screens as they are.
 */
package com.mirovik.box.business.model;

import org.json.JSONObject;

/**
 * 我的银行卡, one element of the "Cards" array of the bank card list.
 */
public class MyBankCardModel {

	/**
	 * 绑卡id, appended to the card detail page as BindID
	 */
	private String bindid = "";

	/**
	 * 银行名称
	 */
	private String name = "";

	/**
	 * 卡类型: "CreditCard" or "DebitCard"
	 */
	private String type = "";

	/**
	 * 卡号 as the server shows it (masked)
	 */
	private String number = "";

	/**
	 * 银行代码, names the bank's icon
	 */
	private String code = "";

	/**
	 * Reads one card object: BindID, BankName, CardType, CardNumber and BankCode. A missing key,
	 * or a null object, leaves the field as "".
	 */
	public static MyBankCardModel parseBankCard(JSONObject card) {
		// A null card still gives a model with every field "", so callers never get null back.
		MyBankCardModel model = new MyBankCardModel();
		if (card == null) {
			return model;
		}
		// optString turns a non-string value into its text, so a numeric id such as 123 is read as
		// "123".
		model.bindid = card.optString("BindID", "");
		model.name = card.optString("BankName", "");
		model.type = card.optString("CardType", "");
		model.number = card.optString("CardNumber", "");
		model.code = card.optString("BankCode", "");
		return model;
	}

	public String getBindid() {
		return bindid;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getNumber() {
		return number;
	}

	public String getCode() {
		return code;
	}
}
