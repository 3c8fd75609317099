/*
 * Serializable holder for a failed-login statistic keyed by sndaid, carrying a type code, the
 * account name to display and a count. Every field is a boxed or reference type with no initial
 * value, so each getter returns null until it is set.
 */
package com.mirovik.box.business.model.loginlog;

import java.io.Serializable;

public class SndaIdFailedStatInfo implements Serializable {
	
	private Integer type;
	
	private String sndaid;
	
	private String displayAccount;
	
	private Integer count;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getSndaid() {
		return sndaid;
	}

	public void setSndaid(String sndaid) {
		this.sndaid = sndaid;
	}

	public String getDisplayAccount() {
		return displayAccount;
	}

	public void setDisplayAccount(String displayAccount) {
		this.displayAccount = displayAccount;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
	

}
