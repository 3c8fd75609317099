/*
 * An empty Serializable type; its fixed serialVersionUID stops the JVM from deriving one from the
 * class's shape.
 */
package com.mirovik.box.wxapi;

import java.io.Serializable;

/**
 * 微信支付订单, handed to the host's pay screen as the Serializable "model" (HostApi.zxPay).
 * Nothing in the app fills it yet, so it carries no fields.
 */
public class WXPayModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
