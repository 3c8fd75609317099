/*
 * Mutable label/text pair; both default to "", so a line missing either shows empty text rather
 * than null.
 */
package com.mirovik.box.business.model.openPushConfirm;

import java.io.Serializable;

/**
 * One line of an authorisation confirm screen: a label (item) and its text (content).
 */
public class ConfirmDisplayContentItem implements Serializable {

	private String item = "";

	private String content = "";

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
