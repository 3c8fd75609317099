/*
 * One UploadLogTask runs at a time: mUploading is set before the task starts and cleared in its
 * onPostExecute, and starts that arrive in between return at once without a new upload.
 */
package com.mirovik.box.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mirovik.box.business.log.UploadLogTask;

/**
 * 发送日志服务: each start uploads the stored logs (UploadLogTask) unless an upload is still
 * running; the service stops itself when the upload is over. Started by the splash screen and by
 * the hourly alarm of SendLogServiceManageUtil.
 */
public class SendLogService extends Service {

    private static final String TAG = SendLogService.class.getSimpleName();

    /**
     * Set in onStartCommand and cleared by the task; a newly created service instance starts with
     * it false.
     */
    private boolean mUploading = false;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (mUploading) {
            Log.d(TAG, "upload already running");
            return START_NOT_STICKY;
        }
        mUploading = true;
        new UploadLogTask(getApplicationContext()) {
            @Override
            protected void onPostExecute(String result) {
                // Cleared before stopSelf so that a start delivered after this point begins a
                // fresh upload.
                mUploading = false;
                stopSelf(startId);
            }
        }.execute();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
