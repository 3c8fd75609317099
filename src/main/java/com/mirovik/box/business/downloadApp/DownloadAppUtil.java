/*
 * Runs app package downloads keyed by download URL. startDownloadOneAppTask only hands an AppInfo
 * to DownloadService. realStartDownloadOneAppTask builds and runs a DownloadFileTask and records
 * the AppInfo in a static map. Progress callbacks redraw an ongoing notification that has
 * pause/continue and cancel buttons. Each button click arrives as a per-URL broadcast, handled by
 * receivers that are registered lazily and kept in two more maps. Status callbacks either open the
 * installer and clear state, or force a notification redraw. All three maps share the URL as key,
 * and removeOneDownloadInfo clears them together so the receivers get unregistered.
 */
package com.mirovik.box.business.downloadApp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.mirovik.box.R;
import com.mirovik.box.service.DownloadService;
import com.quararex.whq.android.util.NetworkUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;
import com.quararex.whq.android.util.download.DownloadFileTask;
import com.quararex.whq.android.util.download.FileDownloadingInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadAppUtil {
    private static final String TAG = "DownloadAppUtil";

    // 以下载地址为键存放正在下载的应用信息
    private static final Map<String, AppInfo> MAP_DOWNLOAD_APP_INFO = new ConcurrentHashMap<>(0);

    /**
     * Backing counter for notification IDs; it is pre-incremented, so the first ID handed out is
     * 900001, then 900002, and it is never reset.
     */
    private static int nextDownloadNotifyId = 900000;

    /**
     * One receiver per URL for each notification button, so repeated redraws reuse the same
     * registration; removeOneDownloadInfo unregisters and drops both entries.
     */
    private static final Map<String, BroadcastReceiver> MAP_DOWNLOADING_RECEIVE_PAUSE= new ConcurrentHashMap<>(0);
    private static final Map<String, BroadcastReceiver> MAP_DOWNLOADING_RECEIVE_CANCEL= new ConcurrentHashMap<>(0);


    /**
     * Each call advances the shared counter before returning it, so 900000 becomes 900001 on the
     * first call.
     */
    public static int getNextDownloadNotifyId(){
        return ++nextDownloadNotifyId;
    }

    public static AppInfo getAppInfoByDownloadUrl(String downloadUrl){
        return MAP_DOWNLOAD_APP_INFO.get(downloadUrl);
    }

    /**
     * 开始下载
     */
    public static void startDownloadOneAppTask (Context context, AppInfo appInfo) {
        // No download work happens here; the AppInfo travels to the service as the "appInfo"
        // extra.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("appInfo", appInfo);
        context.startService(intent);
    }

    /**
     * 真正开始下载操作
     */
    public static void realStartDownloadOneAppTask (final Context context, final AppInfo appInfo, boolean isTip) {
        // 手动触发定时刷新任务Map
        refreshDownloadFileTaskMap();

        // A blank URL would leave no usable map key for progress lookups, so nothing is started.
        if (context == null || appInfo == null || StringUtil.isBlank(appInfo.getDownloadUrl())) {
            return;
        }

        // An existing file at the save path counts as already downloaded: status 0 is reported at
        // once, which opens the installer and clears this URL's state, and no task is created.
        File targetFile = new File(appInfo.getLocalSaveFilePath());
        if(targetFile.exists()){
            sendDownloadStatusChangeBroadcast(context, appInfo, 0, null);
            return;
        }

        // pauseDownloadOneAppTask passes false when resuming, so the mobile-network tip only
        // appears on a fresh start.
        if(isTip && !"WIFI".equals(NetworkUtil.getNetworkType(context))){
            TipUtil.tipDescription(context, "亲，您正在使用移动网络");
        }

        DownloadFileTask downloadFileTask = appInfo.getDownloadFileTask();
        // A task whose flag is still true is left running, so repeated starts don't spawn parallel
        // downloads; a paused task (flag false) falls through and is replaced by a new one.
        if(downloadFileTask != null && downloadFileTask.isDownloadContinue()){ // 说明目前正在下载
            return;
        }

        // 真正开始下载
        downloadFileTask  = new DownloadFileTask(context, new DownloadFileTask.DownloadFileCallback() {
            // Status codes pass through unchanged; sendDownloadStatusChangeBroadcast reads 0 as
            // success, 1 as failure and 2 as stopped.
            public void callbackRunComplete(int doneStatus, FileDownloadingInfo fileDownloadingInfo) {
                sendDownloadStatusChangeBroadcast(context, appInfo, doneStatus, fileDownloadingInfo);
            }

            @Override
            public void callbackProgressUpdate(Integer progress, FileDownloadingInfo fileDownloadingInfo) {
                // changeButton false means the notification is redrawn only when the percentage
                // actually differs from the stored one.
                sendDownloadProgressChangeBroadcast(context, appInfo.getDownloadUrl(), progress, fileDownloadingInfo, false);
            }
        }, appInfo.getDownloadUrl(), appInfo.getLocalSaveFilePath(), appInfo.getAppDownloadingFileName());

        // Pause, cancel and the notification reach the task through the AppInfo stored in the map.
        appInfo.setDownloadFileTask(downloadFileTask);

        // 开始任务
        MAP_DOWNLOAD_APP_INFO.put(appInfo.getDownloadUrl(), appInfo);
        // The map entry is put before execute so the first progress callback can find the AppInfo
        // by URL; progress for a URL missing from the map is dropped.
        downloadFileTask.execute();

    }

    /**
     * 暂停或继续一个应用的下载任务
     */
    public static void pauseDownloadOneAppTask(Context context, String downloadUrl){
        // Reached from the notification's pause/continue receiver; the same button toggles between
        // the two states.
        AppInfo appInfo = MAP_DOWNLOAD_APP_INFO.get(downloadUrl);
        if (appInfo == null) {
            Log.d(TAG, "pauseDownloadOneAppTask, appinfo[" + downloadUrl + "] is null");
            return;
        }

        DownloadFileTask downloadFileTask = appInfo.getDownloadFileTask();
        // A cancelled task is left alone and no redraw is sent.
        if(downloadFileTask != null && downloadFileTask.isCancelled()) { // 说明下载已被取消
            return;
        } else if (downloadFileTask != null && downloadFileTask.isDownloadContinue()) { // 说明目前正在下载
            // Pausing is done by clearing the flag that realStartDownloadOneAppTask and the button
            // label both read.
            downloadFileTask.setDownloadContinue(false);
        } else {
            // With no task, or a paused one, a new task is started without the network tip; if the
            // file already exists, the success path runs instead and removes the map entry, so the
            // redraw below finds nothing.
            realStartDownloadOneAppTask(context, appInfo, false);
        }

        // changeButton true forces a redraw even when the percent is unchanged, so the button
        // label flips at once.
        sendDownloadProgressChangeBroadcast(context, appInfo.getDownloadUrl(), appInfo.getDownloadPercent(), null, true);
    }

    /**
     * 取消一个应用的下载任务
     */
    public static void cancelDownloadOneAppTask(Context context, String downloadUrl) {
        AppInfo appInfo = MAP_DOWNLOAD_APP_INFO.get(downloadUrl);
        if (appInfo == null) {
            Log.d(TAG, "cancelDownloadOneAppTask, appinfo[" + downloadUrl + "] is null");
            return;
        }

        DownloadFileTask downloadFileTask = appInfo.getDownloadFileTask();
        // Only an existing, not yet cancelled task is torn down; otherwise the method just logs
        // and leaves the map entry in place.
        if(downloadFileTask != null && !downloadFileTask.isCancelled()){ // 处理正常下载的任务
            // 取消下载
            downloadFileTask.setDownloadContinue(false);
            // The flag is cleared first so any redraw racing with the cancel shows the task as
            // stopped.
            downloadFileTask.cancelDownload();

            // 删除Notification
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses the same notify ID that the progress redraw passes to notify.
            notificationManager.cancel(appInfo.getNotifyId());

            // 注销暂停、取消两种广播接收器
            removeOneDownloadInfo(context, appInfo.getDownloadUrl());
        }

        Log.d(TAG, "cancelDownloadOneAppTask complete!");
    }

    /**
     * 发送下载进度变化的广播
     */
    private static void sendDownloadProgressChangeBroadcast(final Context context, final String appDownloadUrl, Integer downloadPercent, FileDownloadingInfo fileDownloadingInfo, boolean changeButton) {
        Log.d(TAG, "sendDownloadProgressChangeBroadcast notify");
        // The lookup is by URL rather than by a passed AppInfo, so progress arriving after
        // removeOneDownloadInfo is ignored.
        final AppInfo appInfo = MAP_DOWNLOAD_APP_INFO.get(appDownloadUrl);
        if (appInfo == null) {
            Log.d(TAG, "sendDownloadProgressChangeBroadcast, appinfo[" + appDownloadUrl + "] is null");
            return;
        }

        Log.d(TAG, "sendDownloadProgressChangeBroadcast appName: " + appInfo.getAppName() + ", downloadUrl: " + appDownloadUrl);

        if(downloadPercent == null) {
            Log.d(TAG, "appName: " + appInfo.getAppName() + ", downloadPercent is null");
            return;
        }

        // At 100 or more no progress notification is built; the success status path cancels the
        // notification instead.
        if(downloadPercent >= 100) {
            Log.d(TAG, "appName: " + appInfo.getAppName() + ", downloadPercent = " + downloadPercent);
            return;
        }

        if (context == null) {
            return;
        }

        try {
            // 是否需要发送广播
            boolean isSendBroadcast = false;

            // Example: stored 40, incoming 40 with changeButton false sends nothing; incoming 41
            // is stored and redrawn. A negative value is stored here before the clamp below.
            int oldPercent = appInfo.getDownloadPercent();
            if (oldPercent != downloadPercent){
                isSendBroadcast = true;

                // 检查是否需要刷新通知栏进度
                appInfo.setDownloadPercent(downloadPercent);
            }

            // Button presses and failure/stop statuses pass true so the label can change without a
            // percent change.
            if(changeButton){
                isSendBroadcast = true;
            }

            if(!isSendBroadcast) { // 如果不用发送任何广播，则直接返回
                return;
            }

            int notifyId = appInfo.getNotifyId();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // A cancelled task's notification is removed instead of redrawn, so a late progress
            // event can't bring it back.
            if (appInfo.getDownloadFileTask() != null && appInfo.getDownloadFileTask().isCancelled()){
                notificationManager.cancel(appInfo.getNotifyId());
                return;
            }

            // Negatives are shown as 0 in the bar and text only; the stored percent keeps the raw
            // value.
            if(downloadPercent < 0){
                downloadPercent = 0;
            }

            // 发送通知栏广播
            String percentText = downloadPercent + "% ";

            String title = "App下载中";
            if (appInfo != null) {
                title = appInfo.getAppName() + " " + appInfo.getVersionName();
            }

            NotificationCompat.Builder mBuilder;
            // Android 8.0 and later need a channel; creating one whose ID already exists performs
            // no new operation, so repeating this on every redraw is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String Id = "daoyu";
                String channelName = "daoyu";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationManager.createNotificationChannel(new NotificationChannel(Id, channelName, importance));
                mBuilder = new NotificationCompat.Builder(context, Id);
            } else {
                mBuilder = new NotificationCompat.Builder(context);
            }

            // The custom layout holds the title, a progress bar with max 100, the percent text and
            // the two buttons.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.txz_donwload_notification);

            remoteViews.setTextViewText(R.id.tvTitle, "叨鱼-"+title);

            // 更新下载进度
            remoteViews.setProgressBar(R.id.pbDownloadProgress, 100, downloadPercent, false);
            remoteViews.setTextViewText(R.id.tvProgressPercent, percentText);

            // The label follows the task flag: 暂停 while running and 继续 while paused.
            remoteViews.setCharSequence(R.id.btnDNotificationPause, "setText", appInfo.getDownloadFileTask().isDownloadContinue()?"暂停":"继续");


            // 更新按钮监听 - 暂停继续
            if (!MAP_DOWNLOADING_RECEIVE_PAUSE.containsKey(appInfo.getDownloadUrl())){
                // The action string embeds the URL, so each download gets its own action and a
                // click reaches only its own receiver.
                IntentFilter pauseFilter = new IntentFilter();
                pauseFilter.addAction("pauseButtonListener-" + appInfo.getDownloadUrl());
                BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Log.d(TAG,"pauseDownloadOneAppTask url:" + appInfo.getDownloadUrl() );
                        pauseDownloadOneAppTask(context, appInfo.getDownloadUrl());
                    }
                };

                // Registered on the context given at the first redraw; removeOneDownloadInfo later
                // unregisters with whatever context it receives.
                context.registerReceiver(pauseReceiver, pauseFilter);
                MAP_DOWNLOADING_RECEIVE_PAUSE.put(appInfo.getDownloadUrl(), pauseReceiver);
            }

            // 更新按钮监听 - 取消
            if (!MAP_DOWNLOADING_RECEIVE_CANCEL.containsKey(appInfo.getDownloadUrl())){
                IntentFilter cancelFilter = new IntentFilter();
                cancelFilter.addAction("cancelButtonListener-" + appInfo.getDownloadUrl());
                BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Exceptions from cancelling are caught and logged so they don't escape
                        // onReceive.
                        try {
                            String url = appInfo.getDownloadUrl();
                            Log.d(TAG,"cancelButtonListener url:" + url );
                            cancelDownloadOneAppTask(context, url);
                        } catch (Exception e) {
                            Log.e(TAG, "cancelButtonListener notification exception:", e);
                        }
                    }
                };

                context.registerReceiver(cancelReceiver, cancelFilter);
                MAP_DOWNLOADING_RECEIVE_CANCEL.put(appInfo.getDownloadUrl(), cancelReceiver);
            }


            // Both PendingIntents use request code 0 and flags 0, but their actions differ per
            // button and per URL, so the system keeps them distinct. A redraw for the same URL
            // gets back the existing one.
            Intent buttonPauseIntent = new Intent("pauseButtonListener-" + appInfo.getDownloadUrl());
            PendingIntent buttonPausePendingIntent = PendingIntent.getBroadcast(context, 0, buttonPauseIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.btnDNotificationPause, buttonPausePendingIntent);

            Intent buttonCancelIntent = new Intent("cancelButtonListener-" + appInfo.getDownloadUrl());
            PendingIntent buttonCancelPendingIntent = PendingIntent.getBroadcast(context, 0, buttonCancelIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.btnDNotificationCancle, buttonCancelPendingIntent);

            // setAutoCancel(false) keeps the notification when it is tapped; setOnlyAlertOnce
            // keeps each update on the high-importance channel from alerting again.
            Notification notification = mBuilder.setAutoCancel(false)
                    .setOnlyAlertOnce(true)
                    .setContentTitle(title)
                    .setContentText(percentText)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon_logo)
                    .setContent(remoteViews)
                    .build();


            // Reusing the same notifyId replaces the previous notification in place instead of
            // stacking a new one.
            notificationManager.notify(notifyId, notification);

        } catch (Exception e) {
            Log.e(TAG, "generate notification exception:", e);
        }
    }

    /**
     * 发送下载状态改变的广播：如 下载失败、下载成功等
     */
    private static void sendDownloadStatusChangeBroadcast(Context context, AppInfo appInfo, int doneStatus, FileDownloadingInfo fileDownloadingInfo) {
        Log.d(TAG, "sendDownloadStatusChangeBroadcast:" + doneStatus);
        if(context == null) {
            return;
        }

        if(appInfo == null) {
            return;
        }

        // Any code other than 0, 1 or 2 is ignored.
        switch (doneStatus){
            case 0: // 下载成功
                if(appInfo.getLocalSaveFilePath() != null){
                    File targetFile = new File(appInfo.getLocalSaveFilePath());
                    // Opens the saved file with the package-archive MIME type.
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context may be a service or
                    // application context rather than an activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(appInfo.getNotifyId());
                }
                // Runs even with no save path, so the map entry and receivers are always cleared
                // on success.
                removeOneDownloadInfo(context, appInfo.getDownloadUrl());

                break;

            case 1: // 下载失败
                TipUtil.tipDescription(context, "下载失败");
                // Clearing the flag makes the button show continue, and a later press restarts
                // through realStartDownloadOneAppTask.
                appInfo.getDownloadFileTask().setDownloadContinue(false);

                sendDownloadProgressChangeBroadcast(context, appInfo.getDownloadUrl(), appInfo.getDownloadPercent(),
                        fileDownloadingInfo, true);

                break;
            case 2: // 下载停止
                TipUtil.tipDescription(context, "下载停止");
                // Stopped leaves the flag untouched and only forces a redraw with the current
                // percent.
                sendDownloadProgressChangeBroadcast(context, appInfo.getDownloadUrl(), appInfo.getDownloadPercent(),
                        fileDownloadingInfo, true);
                break;

            default:
                break;
        }
    }

    /**
     * 删除一个下载中的信息
     */
    private static void removeOneDownloadInfo(Context context, String downloadUrl) {
        if (context == null) {
            return;
        }

        // Removing the entry first turns later progress events for this URL into no-ops.
        MAP_DOWNLOAD_APP_INFO.remove(downloadUrl);

        BroadcastReceiver pauseBR = MAP_DOWNLOADING_RECEIVE_PAUSE.get(downloadUrl);
        // Unregistering a receiver that is already gone, or one registered on another context,
        // throws IllegalArgumentException; it is logged so the cleanup below still runs.
        if (pauseBR != null) {
            try {
                context.unregisterReceiver(pauseBR);
            } catch (Exception ee) {
                Log.e(TAG, "unregisterReceiver pauseButtonListener[" + downloadUrl + "] exception: ", ee);
            }
        }
        // Removed regardless of the outcome, so a later download of the same URL registers fresh
        // receivers.
        MAP_DOWNLOADING_RECEIVE_PAUSE.remove(downloadUrl);

        BroadcastReceiver cancelBR = MAP_DOWNLOADING_RECEIVE_CANCEL.get(downloadUrl);
        if (cancelBR != null) {
            try {
                context.unregisterReceiver(cancelBR);
            } catch (Exception ee) {
                Log.e(TAG, "unregisterReceiver cancelButtonListener[" + downloadUrl + "] exception: ", ee);
            }
        }
        MAP_DOWNLOADING_RECEIVE_CANCEL.remove(downloadUrl);
    }

    // 刷新下载任务的Map - 目前什么都没做
    private static void refreshDownloadFileTaskMap() {
    }

}
