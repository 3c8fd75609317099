/*
 * Shows a short toast on the main thread from whichever thread calls, posting to the main looper
 * when needed.
 */
package com.tellanix.glog.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows a short toast. It may be called from any thread: off the main thread the toast is
     * posted to the main looper. A null context or message shows nothing.
     */
    public static void show(final Context context, final String msg) {
        if (context == null || msg == null) {
            return;
        }
        // When already on the main thread, the toast shows at once instead of after a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
