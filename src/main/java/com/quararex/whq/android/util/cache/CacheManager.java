/*
 * Keeps one map from key to CacheRecord for the whole process, where each record carries an
 * absolute expiry time. Every public call first runs refreshAllCaches, which sweeps the map at
 * most once a minute and drops null or expired records. Between sweeps, getCacheValue also drops
 * an expired record when it is looked up. All map access happens while holding the map's monitor,
 * and each change is followed by notifyAll on it.
 */
package com.quararex.whq.android.util.cache;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CacheManager {
	private static final String TAG = "CacheManager";
	private static final HashMap<String, CacheRecord> CACHE_MAP = new HashMap<String, CacheRecord>(0);
	/**
	 * Set at class load, so the first sweep happens only after a minute has passed.
	 */
	private static long lastCheckCacheTimeoutTimstamp = System.currentTimeMillis();
	private static final long REFRESH_CACHE_INTERVAL_MILLISECOND
		= 60 * 1000; // 1 minute;
	/**
	 * Set while a sweep runs, so a call that finds it set returns at once.
	 */
	private static boolean refreshCacheRunning = false;

    /**
	 * 检查并刷新缓存信息
	 */
	private static void refreshAllCaches() {
	    if (refreshCacheRunning) {
	        return;
	    } else {
	        refreshCacheRunning = true;
	    }
	    
		// Example: if the last sweep was 45,000 ms ago, 45,000 < 60,000 and the call returns
		// without sweeping; at 61,000 ms it proceeds.
		if (System.currentTimeMillis() - lastCheckCacheTimeoutTimstamp
		        < REFRESH_CACHE_INTERVAL_MILLISECOND) {
		    refreshCacheRunning = false;
			return;
		}
		
		Log.i(TAG, TAG + " begin refresh all caches");
		lastCheckCacheTimeoutTimstamp = System.currentTimeMillis();
		
	    synchronized (CACHE_MAP) {
	    	try {
	    		Iterator<Map.Entry<String, CacheRecord>> iterator = CACHE_MAP.entrySet().iterator();
	    	    while (iterator.hasNext()) {
	    	        Map.Entry<String, CacheRecord> entry = iterator.next();
                    String key = entry.getKey();
                    CacheRecord record = entry.getValue();
                    if (record==null || !record.isValid()) {
                        // Removing through the iterator avoids ConcurrentModificationException
                        // while walking the entry set.
                        iterator.remove();
                        Log.i(TAG, TAG + " cache [" + key + "] timeout ");
                    }
                }
	    	} catch (Exception e) {
                Log.e(TAG, TAG + " refresh all caches exception: ", e);    
            }
	        CACHE_MAP.notifyAll();
	    }
	    Log.i(TAG, TAG + " refresh all caches complete");
	    refreshCacheRunning = false;
	}
	
	/**
	 * 返回缓存内容值
	 * @param key
	 * @return
	 */
	public static Object getCacheValue(String key) {
		refreshAllCaches();
		
	    synchronized (CACHE_MAP) {
	        if (!CACHE_MAP.containsKey(key)) {
	        	return null;
	        } else {
	        	CacheRecord record = CACHE_MAP.get(key);
	        	// An expired record is removed at lookup time, even if no sweep has run yet.
	        	if (record==null || !record.isValid()) {
	        	    synchronized (CACHE_MAP) {
    	        	    CACHE_MAP.remove(key);
    	        	    CACHE_MAP.notifyAll();
       	        	    return null;
                    }
	        	} else {
	        	    return record.getValue();
	        	}
	        }
	    }
	}
	
	/**
	 * 放入缓存内容
	 * @param key
	 * @param value
	 * @param timeoutMillis
	 */
	public static void putCacheValue(String key, Object value, long timeoutMillis) {
	    refreshAllCaches();
		// timeoutMillis is relative and becomes an absolute expiry, so 5,000 given at time T
		// expires at T + 5,000. A value of zero or less yields a record that is already invalid.
		CacheRecord cache = new CacheRecord(
			key, 
			value, 
			System.currentTimeMillis() + timeoutMillis
			);
		synchronized (CACHE_MAP) {
		    // Replaces any existing record under the same key.
		    CACHE_MAP.put(key, cache);
		    CACHE_MAP.notifyAll();
	    }
	}
	
	/**
	 * 清除缓存内容
	 * @param key
	 */
	public static void removeCacheValue(String key) {
	    refreshAllCaches();
	    synchronized (CACHE_MAP) {
            CACHE_MAP.remove(key);
            CACHE_MAP.notifyAll();
        }
	}
}
