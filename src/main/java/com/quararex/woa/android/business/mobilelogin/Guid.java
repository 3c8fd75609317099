/*
 * Holds a fixed guid and key pair that StorageUtil returns as a preset login uuid, plus a mutable
 * sequence number that starts at 0.
 */
package com.quararex.woa.android.business.mobilelogin;

public class Guid {

	/* guid */
	private final String guid;
	/* guid的key */
	private final String key;

	private long seq = 0;

	public Guid(String guid, String key) {
		this.guid = guid;
		this.key = key;
	}

	public String getGuid() {
		return guid;
	}

	public String getKey() {
		return key;
	}

	public long getSeq() {
		return seq;
	}

	public void setSeq(long seq) {
		this.seq = seq;
	}
}
