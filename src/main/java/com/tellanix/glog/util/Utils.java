/*
 * Resolves the app id that error and ANR upload URLs end with, preferring manifest meta-data over
 * the id given to GLog.init.
 */
package com.tellanix.glog.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tellanix.glog.GLogConfig;

public class Utils {

    /** Manifest meta-data (application) holding the app id that error and ANR URLs end with. */
    public static final String META_APP_ID = "GLOG_APP_ID";

    /**
     * The app id from the meta-data GLOG_APP_ID (a number or text); without it the appId given to
     * GLog.init; without that "".
     */
    public static String getAppIdFromMetaData(Context context) {
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null && metaData.get(META_APP_ID) != null) {
                    // A numeric meta-data value comes back as an Integer, so String.valueOf turns
                    // 123 into "123".
                    return String.valueOf(metaData.get(META_APP_ID));
                }
            } catch (Exception e) {
                // Any failure, such as the package not being found, falls through to the fallback
                // below.
                GLog.e("GLog", "read meta-data " + META_APP_ID + " fail", e);
            }
        }
        // With neither source the result is "", which leaves the URL prefix alone.
        return GLogConfig.RAPP_ID != null ? String.valueOf(GLogConfig.RAPP_ID) : "";
    }
}
