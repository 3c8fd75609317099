/*
 * Stand-in for ShareSDK's framework entry point (cn.sharesdk.framework.ShareSDK), which no
 * registry serves. There are no share platforms here: initialising only records the context.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context sContext;

    public static void initSDK(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
