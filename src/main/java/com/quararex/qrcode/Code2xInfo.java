/*
 * Holds the content of a scanned code and its assigned login token as a serializable pair with
 * plain getters and setters. Three static boolean flags are shared by every instance and the whole
 * process.
 */
package com.quararex.qrcode;

import java.io.Serializable;

/**
 * Static fields are not written during serialization, so the flags are not restored with a
 * deserialized instance.
 */
@SuppressWarnings("serial")
public class Code2xInfo implements Serializable {

	private static final	long	serialVersionUID = 1L;
	
	/**二维码内容*/
	private String code2x;
	/**二维码token:分配码*/
	private String loginSnid;
	
	/**
	 * 是否需要强制刷新二维码
	 */
	public static boolean bIsNeedInValidate = false;
	
	/**
	 * 是否是大屏幕
	 */
	public static boolean bIsLandScape = false;
	
	/**
	 * 是否是按键在上面的手机
	 */
	public static boolean bIsHeadStand = false;
	
	
	public String getCode2x() {
		return code2x;
	}
	public void setCode2x(String code2x) {
		this.code2x = code2x;
	}
	public String getLoginSnid() {
		return loginSnid;
	}
	public void setLoginSnid(String loginSnid) {
		this.loginSnid = loginSnid;
	}
	
	
}
