/*
 * Holds one cache entry: a key, a value and an absolute expiry time in epoch milliseconds, which
 * isValid checks against the current clock.
 */
package com.quararex.whq.android.util.cache;

public class CacheRecord {
	private String key = "";
	private Object value = null;
	private long timeoutTimestamp;
	
	public CacheRecord() {
		// The no-argument record expires at its creation time, so isValid returns false from then
		// on.
		timeoutTimestamp = System.currentTimeMillis();
	}

	/**
	 * 构造方法
	 * @param key Key
	 * @param value 值
	 * @param timeoutTimestamp 缓存失效时间戳,单位为毫秒
	 */
	public CacheRecord(String key, Object value, long timeoutTimestamp) {
        long timestamp = System.currentTimeMillis();
		this.key = key;
		this.value = value;
		this.timeoutTimestamp = timeoutTimestamp;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public long getTimeoutTimestamp() {
		return timeoutTimestamp;
	}

	public void setTimeoutTimestamp(long timeoutTimestamp) {
		this.timeoutTimestamp = timeoutTimestamp;
	}
	
	public boolean isValid() {
	    // Valid only while the current time is strictly before the expiry, so at the exact expiry
	    // millisecond the record is already invalid.
	    if (timeoutTimestamp > System.currentTimeMillis()) {
	        return true;
	    } else {
	        return false;
	    }
	}
}
