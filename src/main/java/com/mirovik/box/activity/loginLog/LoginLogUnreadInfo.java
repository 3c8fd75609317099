/*
 * Serializable holder for a count, an intercept count and a last-intercept timestamp in long
 * milliseconds, read and written only through plain getters and setters. All three fields stay
 * zero until set, and no validation is done.
 */
package com.mirovik.box.activity.loginLog;

import java.io.Serializable;

public class LoginLogUnreadInfo implements Serializable {
    
    private int count;
    private int interceptCount;
    private long interceptLastTimestampMs;
    
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public int getInterceptCount() {
        return interceptCount;
    }
    public void setInterceptCount(int interceptCount) {
        this.interceptCount = interceptCount;
    }
    public long getInterceptLastTimestampMs() {
        return interceptLastTimestampMs;
    }
    public void setInterceptLastTimestampMs(long interceptLastTimestampMs) {
        this.interceptLastTimestampMs = interceptLastTimestampMs;
    }
    
    
}
