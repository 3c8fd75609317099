/*
 * Static facade over one shared RealAgent. init writes the upload URLs and the appId and gameId
 * values into GLogConfig, then initializes the agent. After that, lifecycle, page, event, error
 * and identity calls are forwarded to that same agent. The agent drops calls made before a
 * successful init, so init with a non-null app_info must come first. A public list of key names,
 * seeded with "pwd" and "password" by init, and a debug flag are also kept here for other code to
 * read.
 */
package com.tellanix.glog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLog {
    /**
     * Single agent behind every static call. RealAgent.init only takes effect once, so this
     * instance keeps its first context and app_info for the life of the process.
     */
    private static final RealAgent agent = new RealAgent();

    private static String TAG = "GLog";

    /**
     * Public and mutable. init appends "pwd" and "password" on each call that has app_info, and
     * addSafeLogKey appends callers' keys. Duplicates are kept because it is a plain list.
     */
    public static List<String> SAFE_LOG_KEYS = new ArrayList<>();

    /**
     * Writes the three upload endpoints into GLogConfig. init passes one URL for all three, so
     * call this after init to give them different values.
     */
    public static void setReportUrl(String urlCommon, String urlErrorPrefix, String urlAnr) {
        GLogConfig.UPLOAD_URL = urlCommon;
        GLogConfig.UPLOAD_ERROR_URL_PREFIX = urlErrorPrefix;
        GLogConfig.UPLOAD_URL_ANR = urlAnr;
    }


    /**
     * Appends every element of the given list in order. A null list throws NullPointerException
     * from addAll.
     */
    public static void addSafeLogKey(List<String> list) {
        SAFE_LOG_KEYS.addAll(list);
    }

    public static void init(Context ctx, String url, Map<String, ?> app_info) {
        Log.e(TAG,"glog init start");
        // URLs are set before the null check, so they are stored even when app_info is null. A
        // null app_info then returns before agent.init, which leaves the agent uninitialized:
        // every later call is logged as "init first!" and dropped.
        setReportUrl(url, url, url);
        if (app_info == null) {
            return;
        }
        // app_info must hold Integer values (or nothing) under "appId" and "gameId". Any other
        // type throws ClassCastException here, before the agent is initialized.
        GLogConfig.RAPP_ID = (Integer) app_info.get("appId");
        GLogConfig.GAPP_ID = (Integer) app_info.get("gameId");

        SAFE_LOG_KEYS.add("pwd");
        SAFE_LOG_KEYS.add("password");

        // Hands the whole app_info to the agent, which only uses the values from the first call.
        agent.init(ctx, app_info);
    }

    /**
     * Writes the same flag as setDebug.
     */
    public static void setLoggingEnabled(boolean showLog) {
        debug = showLog;
    }

    public static void showReport(boolean show) {
        RealAgent.setShowReport(show);
    }

    /**
     * Starts true, so isDebug reports true until setLoggingEnabled or setDebug turns it off.
     */
    private static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        GLog.debug = isDebug;
    }

    /**
     * Lifecycle overloads follow one pattern: the Map forms attach caller data to the saved
     * record, and the short forms pass null data.
     */
    public static void onCreate(Activity activity) {
        agent.onCreate(activity);
    }

    public static void onCreate(Activity activity, Map<String, String> data) {
        agent.onCreate(activity, data);
    }

    public static void onCreate(Fragment fragment) {
        agent.onCreate(fragment);
    }

    public static void onCreate(Fragment fragment, Map<String, String> data) {
        agent.onCreate(fragment, data);
    }

    public static void onDestroy(Activity activity) {
        agent.onDestroy(activity);
    }

    public static void onDestroy(Activity activity, Map<String, String> data) {
        agent.onDestroy(activity, data);
    }

    public static void onDestroy(Fragment fragment) {
        agent.onDestroy(fragment);
    }

    public static void onDestroy(Fragment fragment, Map<String, String> data) {
        agent.onDestroy(fragment, data);
    }

    public static void onResume(Activity activity) {
        agent.onResume(activity);
    }

    public static void onResume(Activity activity, Map<String, String> data) {
        agent.onResume(activity, data);
    }

    public static void onResume(Fragment fragment) {
        agent.onResume(fragment);
    }

    public static void onResume(Fragment fragment, Map<String, String> data) {
        agent.onResume(fragment, data);
    }

    public static void onPause(Activity activity) {
        agent.onPause(activity);
    }

    public static void onPause(Activity activity, Map<String, String> data) {
        agent.onPause(activity, data);
    }

    public static void onPause(Fragment fragment) {
        agent.onPause(fragment);
    }

    public static void onPause(Fragment fragment, Map<String, String> data) {
        agent.onPause(fragment, data);
    }

    public static void onPageStart(String pageId) {
        agent.onPageStart(pageId);
    }

    public static void onPageEnd(String pageId) {
        agent.onPageEnd(pageId);
    }

    public static void onEvent(Context ctx, String eventName) {
        agent.onEvent(ctx, eventName);
    }

    public static void onEvent(Context ctx, String eventName, String tag) {
        agent.onEvent(ctx, eventName, tag);
    }

    public static void onEvent(Context ctx, String eventName, Map<String, String> data) {
        agent.onEvent(ctx, eventName, data);
    }

    public static void onEvent(Context ctx, String eventName, String tag, Map<String, String> data) {
        agent.onEvent(ctx, eventName, tag, data);
    }

    public static void onEventStart(Context ctx, String eventName) {
        agent.onEventStart(ctx, eventName);
    }

    public static void onEventEnd(Context ctx, String eventName) {
        agent.onEventEnd(ctx, eventName);
    }

    public static void onEventStart(Context ctx, String eventName, String tag) {
        agent.onEventStart(ctx, eventName, tag);
    }

    public static void onEventEnd(Context ctx, String eventName, String tag) {
        agent.onEventEnd(ctx, eventName, tag);
    }

    public static void onKVEventStart(Context ctx, String eventName, Map<String, String> data, String tag) {
        agent.onKVEventStart(ctx, eventName, data, tag);
    }

    public static void onKVEventEnd(Context ctx, String eventName, String tag) {
        agent.onKVEventEnd(ctx, eventName, tag);
    }


    public static void reportError(Context ctx, String error) {
        agent.reportError(ctx,error);
    }

    public static void reportError(Context ctx, Throwable e) {
        agent.reportError(ctx, e);
    }

    public static void reportAppInfo(final String appKey, final String versionName, final String channel) {
        agent.reportAppInfo(appKey, versionName, channel);
    }

    public static void setDeviceIdServer(final String deviceIdServer) {
        agent.setDeviceIdServer(deviceIdServer);
    }

    public static void setOaidKey(final String oaid) {
        agent.setOaidKey(oaid);
    }

    public static void setUserId(final String userId) {
        agent.setUserId(userId);
    }

    /**
     * Records an ad impression as a plain onEvent named "ad_report" whose data holds the ad id
     * under "ad_id". It therefore goes through the same null-context and init checks, and it picks
     * up the time fields onEvent adds.
     */
    public static void onAdShow(Context context, String adId) {
        Map<String, String> data = new HashMap<>();
        data.put("ad_id", adId);
        onEvent(context,"ad_report", data);
    }

}
