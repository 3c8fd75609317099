/*
 * Plugin-side twin of the host receiver: it handles request broadcasts and passes them to
 * RequestProcesser with the flag set to false.
 */
package com.mirovik.bender.ipc.receiver;

import android.content.Context;
import android.util.Log;

import com.mirovik.bender.ipc.processer.RequestProcesser;

public class PluginReceiver extends IpcReceiver {
    private static final String TAG = PluginReceiver.class.getSimpleName();

    private long lastSeqId = -1;

    @Override
    void requestHandle(Context context, int requestId, long sequenceId, String pkgName, String data) {
        // Only the previous id is remembered, and only within this receiver instance, so ids 5,5
        // process once while 5,6,5 process 5 twice.
        if (lastSeqId == sequenceId) {
            return;
        }

        lastSeqId = sequenceId;
        Log.d(TAG, "requestHandle(" + requestId + "," + sequenceId + "," + pkgName + ")");

        RequestProcesser.process(false, context, requestId, sequenceId, data);
    }

}
