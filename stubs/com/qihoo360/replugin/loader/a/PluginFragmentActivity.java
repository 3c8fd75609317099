/*
 * Stand-in for RePlugin's PluginFragmentActivity: the base that a plug-in's FragmentActivity
 * takes so that the host can load it. Outside a RePlugin host it is a plain FragmentActivity.
 */
package com.qihoo360.replugin.loader.a;

import android.support.v4.app.FragmentActivity;

public class PluginFragmentActivity extends FragmentActivity {
}
