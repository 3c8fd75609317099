/*
 * Stand-in for RePlugin's PluginActivity: the base that a plug-in's Activity takes so that the
 * host can load it. Outside a RePlugin host it is a plain Activity.
 */
package com.qihoo360.replugin.loader.a;

import android.app.Activity;

public class PluginActivity extends Activity {
}
