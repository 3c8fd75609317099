/*
 * Has only getters, so its three strings stay null unless filled by name when the object is built;
 * toString prints them for logging, with null shown as "null".
 */
package com.mirovik.box.business.model.recharge;

import java.io.Serializable;

/**
 * A payment ad handed over by the host (IPC request 16, or the answer to request 12). adCode
 * names the place (pay_alipay, pay_weixin, pay_jd, pay_alipay_huabei, pay_success_*), and the
 * fields are filled from the host's JSON by name.
 */
public class RechargeAdInfo implements Serializable {

	private String adCode;

	private String adPictureUrl;

	private String adUrl;

	public String getAdCode() {
		return adCode;
	}

	public String getAdPictureUrl() {
		return adPictureUrl;
	}

	public String getAdUrl() {
		return adUrl;
	}

	@Override
	public String toString() {
		return "RechargeAdInfo{" +
				"adCode='" + adCode + '\'' +
				", adPictureUrl='" + adPictureUrl + '\'' +
				", adUrl='" + adUrl + '\'' +
				'}';
	}
}
