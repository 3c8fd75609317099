/*
 * Serializable result of placing a pay order: a pay code and content text, day and month remainder
 * strings, and the captcha kind and parameters that go with it.
 */
package com.mirovik.box.business.model.recharge;

import java.io.Serializable;

public class PayOrderInfo implements Serializable {

	/** 图片验证码 */
	public static final int CAPTCHA_TYPE_IMAGE = 1;

	/**
	 * captchaType is a plain int that starts at 0, so it matches neither this value nor
	 * CAPTCHA_TYPE_IMAGE until setCaptchaType stores 1 or 4.
	 */
	public static final int CAPTCHA_TYPE_JIYAN = 4;

	/**
	 * Boxed, so getPayCode returns null until it is set, and unboxing that null into an int throws
	 * NullPointerException.
	 */
	private Integer payCode;

	private String payContent;

	
	private String dayRest;
	
	private String monthRest;
	
	private int captchaType;
	
	private String captchaParams;
	
	public Integer getPayCode() {
		return payCode;
	}

	public void setPayCode(Integer payCode) {
		this.payCode = payCode;
	}

	public String getPayContent() {
		return payContent;
	}

	public void setPayContent(String payContent) {
		this.payContent = payContent;
	}

	public String getDayRest() {
		return dayRest;
	}

	public void setDayRest(String dayRest) {
		this.dayRest = dayRest;
	}

	public String getMonthRest() {
		return monthRest;
	}

	public void setMonthRest(String monthRest) {
		this.monthRest = monthRest;
	}

	public int getCaptchaType() {
		return captchaType;
	}

	public void setCaptchaType(int captchaType) {
		this.captchaType = captchaType;
	}

	public String getCaptchaParams() {
		return captchaParams;
	}

	public void setCaptchaParams(String captchaParams) {
		this.captchaParams = captchaParams;
	}
}
