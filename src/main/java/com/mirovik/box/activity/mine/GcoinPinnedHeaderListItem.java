/*
 * Holds one row of the game-coin list, pairing an account with its total balance; accountInfo
 * starts null and totalBalance starts at -1 until their setters are called.
 */
package com.mirovik.box.activity.mine;

import com.mirovik.box.business.model.AkChildInfo;

/**
 * 游戏币分类列表中的行数据类
 * */
public class GcoinPinnedHeaderListItem {
	private AkChildInfo accountInfo = null;
	private int totalBalance = -1;

	/*
	 * 账号信息
	 */
	public AkChildInfo getAccountInfo() {
		return accountInfo;
	}

	/*
	 * 总余额
	 */
	public int getTotalBalance() {
		return totalBalance;
	}

	public void setAccountInfo(AkChildInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	public void setTotalBalance(int totalBalance) {
		this.totalBalance = totalBalance;
	}
	
	
}
