/*
 * Plain data holder: each setter stores its value as given, and nothing is checked or derived. The
 * code that reads the provider must therefore fill the index letter before the adapter shows the
 * bean, or the bean appears under '#'.
 */
package com.mirovik.box.activity.common.contacts;

/**
 * One phone number of one contact, as read from the contacts provider by ContactSelectedActivity.
 * formattedNumber holds the upper-case index letter of the name ("#" when there is none), which
 * ContactsAdapter uses for its section headers and the side bar.
 */
public class ContactBean {

	private String displayName;
	/**
	 * A contact with several numbers gives several beans that share the same name and contactId.
	 */
	private String phoneNum;
	private int contactId;
	private String lookUpKey;
	private String formattedNumber;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getLookUpKey() {
		return lookUpKey;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}

	public String getFormattedNumber() {
		return formattedNumber;
	}

	public void setFormattedNumber(String formattedNumber) {
		this.formattedNumber = formattedNumber;
	}
}
