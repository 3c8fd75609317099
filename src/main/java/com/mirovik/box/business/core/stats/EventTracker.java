/*
 * Reports a named event by firing a new SubmitLogHttpQuery per call with the stored context;
 * nothing is returned or retried here.
 */
package com.mirovik.box.business.core.stats;

import android.content.Context;

import com.mirovik.box.business.http.log.SubmitLogHttpQuery;

/**
 * 事件统计: sends the step name to the server's step log.
 */
public class EventTracker {

    private final Context mContext;

    public EventTracker(Context context) {
        mContext = context;
    }

    public void track(String eventName) {
        new SubmitLogHttpQuery(mContext).requestSubmitLog(eventName);
    }
}
