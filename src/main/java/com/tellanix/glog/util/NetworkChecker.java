/*
 * Reports whether the device has no connected network, treating every failure to read the network
 * state as offline.
 */
package com.tellanix.glog.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    /**
     * True when no network is connected. A context whose network state cannot be read counts as
     * offline.
     */
    @SuppressWarnings("deprecation")
    public static boolean isOffline(Context context) {
        if (context == null) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return true;
            }
            // This API is deprecated, hence the suppression; a network that is present but still
            // connecting counts as offline.
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info == null || !info.isConnected();
        } catch (Exception e) {
            GLog.e("GLog", "read network state fail", e);
            return true;
        }
    }
}
