/*
 * Wraps one Google Analytics tracker, made once per instance from the given context, and sends
 * event hits through it; the labelled form sends the same category and action hit with a label
 * added. Callers can take the tracker itself for screen views or other hits.
 */
package com.mirovik.box.business.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Google Analytics: one tracker for the app, screen views and events.
 */
public class MyGoogleAnalytics {

    /** Google Analytics 跟踪ID */
    private static final String TRACKING_ID = "YOUR_TRACKING_ID";

    /**
     * Made in the constructor and used by both sendEvent forms, so every hit from one instance
     * goes to the same tracking ID.
     */
    private final Tracker mTracker;

    public MyGoogleAnalytics(Context context) {
        mTracker = GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID);
    }

    public Tracker getTracker() {
        return mTracker;
    }

    /**
     * 发送事件
     * @param category 事件类别, 如 "设置"
     * @param action 事件操作, 如 "清除缓存"
     */
    public void sendEvent(String category, String action) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    /**
     * 发送带标签的事件
     */
    public void sendEvent(String category, String action, String label) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
