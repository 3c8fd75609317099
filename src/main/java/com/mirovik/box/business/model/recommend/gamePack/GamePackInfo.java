/*
 * Plain data holder for one game gift package: its account type, name, detail lines, activity link
 * and usage steps, each kept as set with no checks, so any field stays null until its setter runs.
 */
package com.mirovik.box.business.model.recommend.gamePack;

import java.util.List;

public class GamePackInfo {

	private String accountType;
	private String packageName;
	/**
	 * Getters hand back the stored list and array themselves, so a caller changing their contents
	 * changes this object's state too.
	 */
	private List<String> packageDetail;
	private String activityUrl;
	private String[] usageMethod;

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public List<String> getPackageDetail() {
		return packageDetail;
	}

	public void setPackageDetail(List<String> packageDetail) {
		this.packageDetail = packageDetail;
	}

	public String[] getUsageMethod() {
		return usageMethod;
	}

	public void setUsageMethod(String[] usageMethod) {
		this.usageMethod = usageMethod;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

}
