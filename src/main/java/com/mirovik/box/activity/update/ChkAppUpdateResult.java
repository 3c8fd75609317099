/*
 * Holds the outcome of one app-update check as plain fields with getters and setters. Each field
 * starts at a default, so a result nobody filled in reads as unsuccessful, with no update and
 * empty strings.
 */
package com.mirovik.box.activity.update;

/**
 * Result of the update check. result is true only when the answer was read in full; type is the
 * server's return code (0 on success, -1 until an answer is read); iUpdateType is UpdateFlag:
 * 0 no update, 1 a recommended update, 2 a forced update.
 */
public class ChkAppUpdateResult {

	/**
	 * Stays false until setResult(true), so the other fields should be trusted only after it has
	 * been checked.
	 */
	private boolean result = false;

	private int type = -1;

	private int iUpdateType = 0;

	/**
	 * The string fields start as "" and not null, so a getter returns null only if its setter was
	 * given null.
	 */
	private String title = "";

	private String updateNote = "";

	private String version = "";

	private String url = "";

	private String announceUrl = "";

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getiUpdateType() {
		return iUpdateType;
	}

	public void setiUpdateType(int iUpdateType) {
		this.iUpdateType = iUpdateType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdateNote() {
		return updateNote;
	}

	public void setUpdateNote(String updateNote) {
		this.updateNote = updateNote;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAnnounceUrl(String announceUrl) {
		this.announceUrl = announceUrl;
	}
}
