/*
 * Turns the system status bar into a colored or transparent overlay in one of two ways. One colors
 * the window's bar directly; the other makes the bar transparent and sizes a caller-supplied view
 * to stand in for it. The View overload walks the view's context back to its Activity and calls
 * the Activity overload with 0. It then colors the view and sizes it with getStatusBarHeight.
 */
package com.mirovik.box.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具类
 */
public class BarUtils {

    /**
     * Lets the content draw under the status bar and gives the bar the color (0 is fully
     * transparent).
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only when the window is not translucent-status and draws
        // system bar backgrounds, hence the two flag changes before it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // These flags are OR-ed into the existing ones, so other system UI flags stay set.
        // Together they lay the content out from the top of the screen, under the bar.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }

    /**
     * Makes the status bar of the view's activity transparent and lets the fake view take its
     * place: the view gets the height of the status bar, the color, and is shown.
     */
    public static void setStatusBarColor(View fakeStatusBar, int color) {
        if (fakeStatusBar == null) {
            return;
        }
        // A view's context can be a wrapper around the Activity, so it is unwrapped. When no
        // Activity is found, the window is left alone but the view is still colored.
        Activity activity = getActivity(fakeStatusBar.getContext());
        if (activity != null) {
            setStatusBarColor(activity, 0);
        }
        fakeStatusBar.setVisibility(View.VISIBLE);
        fakeStatusBar.setBackgroundColor(color);
        ViewGroup.LayoutParams layoutParams = fakeStatusBar.getLayoutParams();
        if (layoutParams != null) {
            // The height is set only when the view already has layout params; otherwise the view
            // keeps whatever height it gets later.
            layoutParams.height = getStatusBarHeight();
            fakeStatusBar.setLayoutParams(layoutParams);
        }
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks the height up in the platform's own dimension resources; the result is 0 when the
        // platform has no such resource.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    private static Activity getActivity(Context context) {
        // Follows base contexts until an Activity turns up. A context that is neither an Activity
        // nor a wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
