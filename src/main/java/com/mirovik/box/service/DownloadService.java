/*
 * Every start with a non-null intent hands its appInfo extra to
 * DownloadAppUtil.realStartDownloadOneAppTask; the service itself keeps no state and offers no
 * binding.
 */
package com.mirovik.box.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mirovik.box.business.downloadApp.AppInfo;
import com.mirovik.box.business.downloadApp.DownloadAppUtil;

/**
 * 应用下载服务: keeps the process alive while apps download. Each start carries the
 * Serializable extra "appInfo" (see DownloadAppUtil.startDownloadOneAppTask) and begins that
 * download; progress and results come through DownloadAppUtil's notifications and broadcasts.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Guards against a null intent; such a start does nothing.
        if (intent != null) {
            AppInfo appInfo = (AppInfo) intent.getSerializableExtra("appInfo");
            DownloadAppUtil.realStartDownloadOneAppTask(getApplicationContext(), appInfo, true);
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service for
        // this start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
