/*
 * Mutable holder of three strings; each starts as null and the setters store values unchanged, so
 * orderToken must be set before anything derives a key from it.
 */
package com.mirovik.box.business.model.recharge;

import java.io.Serializable;

/**
 * The order made by dqOrder_create: its trace id, order id and the token that the pay-info call
 * sends back (and whose MD5 keys the decryption of payContent).
 */
public class RechargeDqOrderCreateInfo implements Serializable {

	private String traceId;

	private String orderId;

	private String orderToken;

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderToken() {
		return orderToken;
	}

	public void setOrderToken(String orderToken) {
		this.orderToken = orderToken;
	}
}
