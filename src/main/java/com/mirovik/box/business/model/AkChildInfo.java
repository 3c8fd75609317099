/*
 * Describes one sub-account for display: its id, names, a UI selection flag, a security score, a
 * dianquan count and three lock states. The lock fields take the LOCK_STATUS_* values and all
 * start at LOCK_STATUS_UNKNOWN (-1) until set. The class only stores values and is Serializable.
 */
package com.mirovik.box.business.model;

import java.io.Serializable;

/**
 * 子账号信息
 */
public class AkChildInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
     * 加锁状态-未知
     */
    public static final int LOCK_STATUS_UNKNOWN = -1;
	
	 /**
     * 加锁状态-未锁定
     */
    public static final int LOCK_STATUS_UNLOCK = 0;

	
	 /**
     * 加锁状态-已锁定
     */
    public static final int LOCK_STATUS_LOCKED = 1;

	/**
	 * 子账号id
	 */
	private String sndaId;
	
	
	/**
	 * 显示 名称
	 */
	private String displayName;
	
	/**
	 * 昵称
	 */
	private String nickName;
	
	
	/**
	 * UI state only, false by default.
	 */
	private boolean selected; //记录UI是否选中
	
	
	/**
	 * 安全评分,-1为没有查询到安全评分的数据
	 */
	private int securityScore = -1;
	
	
	/**
	 * 子账号登录状态等锁状态
	 */
	private int loginLockStatus = -1;
	
	/**
	 * 静态密钥锁状态
	 */
	private int staticPwdLockStatus = -1;
	
	/**
	 * 电权锁锁状态
	 */
	private int dianquanLockStatus = -1;
	
	
	/**
	 * 电权数量
	 */
	private int dianquan = 0;

	
	
	public String getSndaId() {
		return sndaId;
	}

	public void setSndaId(String sndaId) {
		this.sndaId = sndaId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSecurityScore() {
		return securityScore;
	}

	public void setSecurityScore(int securityScore) {
		this.securityScore = securityScore;
	}

	public int getLoginLockStatus() {
		return loginLockStatus;
	}

	public void setLoginLockStatus(int loginLockStatus) {
		this.loginLockStatus = loginLockStatus;
	}

	public int getStaticPwdLockStatus() {
		return this.staticPwdLockStatus;
	}

	public void setStaticPwdLockStatus(int staticPwdLockStatus) {
		this.staticPwdLockStatus = staticPwdLockStatus;
	}
	
	public int getDianquanLockStatus() {
		return dianquanLockStatus;
	}

	public void setDianquanLockStatus(int dianquanLockStatus) {
		this.dianquanLockStatus = dianquanLockStatus;
	}

	public int getDianquan() {
		return dianquan;
	}

	public void setDianquan(int dianquan) {
		this.dianquan = dianquan;
	}


	
	
}
