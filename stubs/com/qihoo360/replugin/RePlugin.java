/*
 * Stand-in for RePlugin's plug-in side (com.qihoo360.replugin:replugin-plugin-lib), which no
 * registry serves. Here the host and the plug-in run in one process (under Robolectric), so the
 * host's context and the plug-in's context are both the running application.
 */
package com.qihoo360.replugin;

import android.app.ActivityThread;
import android.content.Context;

public class RePlugin {

    public static Context getHostContext() {
        return ActivityThread.currentApplication();
    }

    public static Context getPluginContext() {
        return ActivityThread.currentApplication();
    }
}
