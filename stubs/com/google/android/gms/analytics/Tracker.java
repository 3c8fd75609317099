// Stand-in for com.google.android.gms.analytics.Tracker of Google Play services Analytics
// (play-services-analytics 17.0.0). Only the members the app calls. Hits are written to the log
// and not sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4-stand-in";

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    /** Sent with every later hit, as the real tracker does. */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&tid", mTrackingId);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        if (params != null) {
            hit.putAll(params);
        }
        Log.d(TAG, "hit " + hit);
    }
}
