/*
 * Holds one downloadable app's metadata together with the state of its download and notification.
 * String fields start as empty strings and versionCode starts at 1, so the getters return non-null
 * strings unless a caller sets null. The download progress is read through the attached
 * DownloadFileTask, which is null until a caller attaches one.
 */
package com.mirovik.box.business.downloadApp;

import com.quararex.whq.android.util.download.DownloadFileTask;
import com.quararex.whq.android.util.download.FileDownloadingInfo;

import java.io.Serializable;

public class AppInfo implements Serializable {
    private String packageName = "";
    private String versionName = "";
    private int versionCode = 1;
    private String downloadUrl = "";
    private String localSaveFilePath = "";
    private String appDownloadingFileName = "";
    private String appName = "";
    private String appIntro = "";
    /**
     * Stays null until setDownloadFileTask is called, and getFileDownloadingInfo returns null in
     * that state.
     */
    private DownloadFileTask downloadFileTask = null;
    /**
     * Starts at -1, which is below any real percentage, so callers can tell that no progress value
     * has been set yet.
     */
    private int downloadPercent = -1;
    /**
     * Every instance starts with the same value, so two AppInfo objects share a notification id
     * unless setNotifyId gives them different ones.
     */
    private int notifyId = 888900;

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public DownloadFileTask getDownloadFileTask() {
        return downloadFileTask;
    }

    public void setDownloadFileTask(DownloadFileTask downloadFileTask) {
        this.downloadFileTask = downloadFileTask;
    }

    public String getLocalSaveFilePath() {
        return localSaveFilePath;
    }

    public void setLocalSaveFilePath(String localSaveFilePath) {
        this.localSaveFilePath = localSaveFilePath;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIntro() {
        return appIntro;
    }

    public void setAppIntro(String appIntro) {
        this.appIntro = appIntro;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getAppDownloadingFileName() {
        return appDownloadingFileName;
    }

    public void setAppDownloadingFileName(String appDownloadingFileName) {
        this.appDownloadingFileName = appDownloadingFileName;
    }

    /**
     * Asks the task for its progress info and returns null instead of throwing when no task is
     * attached.
     */
    public FileDownloadingInfo getFileDownloadingInfo() {
        if (downloadFileTask == null) {
            return null;
        }
        return downloadFileTask.getFileDownloadingInfo();
    }

    /**
     * Lists every field, and the task appears through its own toString, or as null when none is
     * attached.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", localSaveFilePath='" + localSaveFilePath + '\'' +
                ", appDownloadingFileName='" + appDownloadingFileName + '\'' +
                ", appName='" + appName + '\'' +
                ", appIntro='" + appIntro + '\'' +
                ", downloadFileTask=" + downloadFileTask +
                ", downloadPercent=" + downloadPercent +
                ", notifyId=" + notifyId +
                '}';
    }
}
