/*
 * Holds one login promotion entry: app id, button text, jump URL, account type and web page title,
 * reachable only through getters and setters.
 */
package com.mirovik.box.business.model;

import java.io.Serializable;

/**
 * 登录推广项
 */
public class LoginPromotion implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * Every field starts non-null, and appid holds the text "0" rather than an int, so callers
     * compare it as a string.
     */
    private String appid = "0";
    private String buttonText = "";
    private String jumpUrl = "";
    private int accountType = 0;
    private String webTitle = "";

    public String getAppid() {
        return appid;
    }
    public void setAppid(String appid) {
        this.appid = appid;
    }
    public String getButtonText() {
        return buttonText;
    }
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
    public String getJumpUrl() {
        return jumpUrl;
    }
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
    public int getAccountType() {
        return accountType;
    }
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
	public String getWebTitle() {
		return webTitle;
	}
	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}
}
