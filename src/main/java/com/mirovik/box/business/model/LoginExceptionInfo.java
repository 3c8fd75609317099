/*
 * Read-only holder: there are no setters, so every field keeps its default ("", 0 or false) unless
 * it is filled when the object is built, and screens only read it through the getters.
 */
package com.mirovik.box.business.model;

import java.io.Serializable;

/**
 * 异常登录信息, passed to the emergency-handling screen as the Serializable extra "data".
 */
public class LoginExceptionInfo implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable after compatible changes to the class; changing
	 * this value makes previously serialized data fail to read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 通行证号 of the account that logged in
	 */
	private String id = "";

	private String title = "";

	private String appName = "";

	private String loginTime = "";

	private String location = "";

	/**
	 * 处理状态: 0 未处理, 1 已纠正地点, 2 已确认为本人登录
	 */
	private int handleState = 0;

	/**
	 * True when the login was judged abnormal (for example from an unusual place).
	 */
	private boolean abnormal = false;

	/**
	 * 图标类型, 101 to 104; other values keep the screen's default icon.
	 */
	private int iconType = 0;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAppName() {
		return appName;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public String getLocation() {
		return location;
	}

	public int getHandleState() {
		return handleState;
	}

	public boolean isAbnormal() {
		return abnormal;
	}

	public int getIconType() {
		return iconType;
	}
}
