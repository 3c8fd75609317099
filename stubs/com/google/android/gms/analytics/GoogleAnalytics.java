// Stand-in for com.google.android.gms.analytics.GoogleAnalytics of Google Play services Analytics
// (play-services-analytics 17.0.0), which the build does not have. Only the members the app calls;
// it sends nothing: see Tracker.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
