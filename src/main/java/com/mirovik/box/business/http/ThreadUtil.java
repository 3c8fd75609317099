/*
 * Runs a task on the main thread from any thread; the context serves only to find the main looper.
 */
package com.mirovik.box.business.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    /**
     * Runs at once when called on the main thread, otherwise posts to the main looper.
     */
    public static void runOnUiThread(Context context, Runnable runnable) {
        Looper mainLooper = context.getMainLooper();
        if (Looper.myLooper() == mainLooper) {
            runnable.run();
        } else {
            // A posted task runs later, after this method has returned.
            new Handler(mainLooper).post(runnable);
        }
    }
}
