/*
 * Switches the status bar icons between dark and light by toggling one system UI flag on the
 * activity's decor view, leaving its other flags as they are.
 */
package com.mirovik.box.util.common;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字及图标颜色
 */
public class StatusBarUtils {

    /**
     * @param isDarkMode true: 状态栏文字及图标为深色（浅色背景）; false: 浅色
     * Needs Android 6.0; older systems keep their light icons.
     */
    public static void setStatusBarLightMode(Activity activity, boolean isDarkMode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (isDarkMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // AND NOT clears only this bit, which brings back the light icons.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
