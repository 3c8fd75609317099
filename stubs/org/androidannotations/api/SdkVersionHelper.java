/*
 * Stand-in for org.androidannotations.api.SdkVersionHelper, a helper of older AndroidAnnotations
 * runtimes that androidannotations-api 4.8.0 no longer carries. Generated X_ classes ask it for
 * the platform's API level.
 */
package org.androidannotations.api;

import android.os.Build;

public class SdkVersionHelper {

    private SdkVersionHelper() {
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
