/*
 * Carries what a confirmation prompt shows: a title, agree and reject hints, a session key and an
 * ordered list of content items. The string fields start empty rather than null, so getters never
 * return null unless a setter stored null.
 */
package com.mirovik.box.business.model.openPushConfirm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfirmDisplayContent implements Serializable {
	
	private String displayTitle = "";

	private String agreeHint = "";

	private String rejectHint = "";

	private String sessionKey = "";

	/**
	 * Final and without a setter, so items are added through the list that getDisplayContent
	 * returns; it starts empty.
	 */
	private final ArrayList<ConfirmDisplayContentItem> displayContent = new ArrayList<ConfirmDisplayContentItem>(0);

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getDisplayTitle() {
		return displayTitle;
	}

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	public String getAgreeHint() {
		return agreeHint;
	}

	public void setAgreeHint(String agreeHint) {
		this.agreeHint = agreeHint;
	}

	public String getRejectHint() {
		return rejectHint;
	}

	public void setRejectHint(String rejectHint) {
		this.rejectHint = rejectHint;
	}

	public List<ConfirmDisplayContentItem> getDisplayContent() {
		return displayContent;
	}
}
