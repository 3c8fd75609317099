/*
 * Serializable description of one recharge payment channel with plain accessors: id, type, name,
 * icon URL, two hint texts, a pay amount and a selection flag.
 */
package com.mirovik.box.business.model.recharge;

import java.io.Serializable;

public class RechargePayChannelInfo implements Serializable{

	private Integer channelId;

	/* 渠道类型 */
	private String channelType;

	/**
	 * 渠道名称
	 */
	private String channelName;

	/**
	 *  渠道图标
	 */
	private String iconUrl;
	
	/**
	 * Kept apart from hint below; each has its own getter and setter, so setting one does not fill
	 * the other.
	 */
	private String hintMsg;
	
	/**
	 * A primitive double, so it reads 0.0 before setPayAmount runs.
	 */
	private double payAmount;
	
	/**
	 * Selection flag for this channel only, false until setSeletedStatus is called; nothing in
	 * this class clears it on other channel objects.
	 */
	private boolean seletedStatus = false;

	/**
	 * 渠道提示文本
	 */
	private String hint;

	public String getIconUrl() {
		return iconUrl;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isSeletedStatus() {
		return seletedStatus;
	}

	public void setSeletedStatus(boolean seletedStatus) {
		this.seletedStatus = seletedStatus;
	}

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getHintMsg() {
		return hintMsg;
	}

	public void setHintMsg(String hintMsg) {
		this.hintMsg = hintMsg;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}
	
	

}
