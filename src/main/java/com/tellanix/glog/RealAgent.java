/*
 * Does the work behind the static facade. After init, it records each lifecycle, page and custom
 * event by timing it through the shared DurationManager. It then hands the shared RecordSaver an
 * event-type code, a name, a timestamp, an optional tag and optional duration and data. Start
 * calls open a timer under a key; onPause, onPageEnd and the event end calls close it and pass the
 * returned duration on. Every recording method returns early with an error log while isInitialized
 * is false, and most also reject a null activity, fragment or context.
 */
package com.tellanix.glog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.tellanix.glog.util.TimeHelper;
import com.tellanix.glog.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class RealAgent {
    /**
     * Set once by init. The ctx parameters of the event methods shadow this field and are only
     * null-checked; toasts always use this stored context.
     */
    private Context ctx; // 使用application context
    private RecordSaver recordSaver;
    private DurationManager durationManager;
    /**
     * Set once by init. Every recording method checks it first, so calls made before init are
     * logged and dropped instead of reaching the still-null recordSaver and durationManager.
     */
    private boolean isInitialized = false;
    /**
     * Static, so it applies to every RealAgent and can be switched before init.
     */
    private static boolean showReport = false;

    static void setShowReport(boolean show) {
        showReport = show;
    }

    /**
     * Only the first call does anything. A later init with another context or app_info is ignored,
     * because recordSaver and durationManager are already set up. ctx must be non-null or
     * getApplicationContext throws. Keeping the application context means the agent holds no
     * activity reference.
     */
    public void init(Context ctx, Map<String, ?> app_info) {
        if (!isInitialized) {
            this.ctx = ctx.getApplicationContext();
            recordSaver = RecordSaver.getInstance(this.ctx);
            recordSaver.setAppInfo(app_info);
            durationManager = DurationManager.getInstance();
            isInitialized = true;
        }
    }

    Context getCtx() {
        return ctx;
    }

    /**
     * Shows a toast only when showReport is on, always through the stored application context.
     */
    private void showToast(String msg) {
        if (!showReport) {
            return;
        }
        ToastUtil.show(ctx, msg);
    }

    /**
     * Builds the text used in toasts in the map's iteration order. For example, {a=1, b=2} gives
     * "{a:1,b:2}"; null gives "" and an empty map gives "{}". Keys and values are cast to String.
     */
    private String toMapString(Map<String, String> data) {
        if (data == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        String separator = "";
        stringBuilder.append("{");
        for (Map.Entry map : data.entrySet()){
                String key = (String) map.getKey();
                String value = (String) map.getValue();
                stringBuilder.append(separator).append(key).append(":").append(value);
                separator = ",";
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    void onCreate(Activity activity) {
        onCreate(activity, null);
    }

    /**
     * Opens the "onCreate" timer for this activity and saves an onCreate record with no tag.
     * onDestroy later closes the same key.
     */
    void onCreate(Activity activity, Map<String, String> data) {
        if (activity == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null activity in onCreate");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        durationManager.startContext(activity, "onCreate");
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onCreate, "onCreate", timestamp, null, data);
    }

    void onCreate(Fragment fragment) {
        onCreate(fragment, null);
    }

    void onCreate(Fragment fragment, Map<String, String> data) {
        if (fragment == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null fragment in onCreate");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        durationManager.startContext(fragment, "onCreate");
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onCreate, "onCreate", timestamp, null, data);
    }

    void onDestroy(Activity activity) {
        onDestroy(activity, null);
    }

    void onDestroy(Activity activity, Map<String, String> data) {
        if (activity == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null activity in onDestroy");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        // Closes the timer that onCreate opened under "onCreate"; there is no separate "onDestroy"
        // key. The duration returned here is not saved with the record.
        durationManager.endContext(activity, "onCreate");
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onDestroy, "onDestroy", timestamp, null, data);
    }

    void onDestroy(Fragment fragment) {
        onDestroy(fragment, null);
    }

    void onDestroy(Fragment fragment, Map<String, String> data) {
        if (fragment == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null fragment in onDestroy");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        durationManager.endContext(fragment, "onCreate");
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onDestroy, "onDestroy", timestamp, null, data);
    }

    void onResume(Activity activity) {
        onResume(activity, null);
    }

    void onResume(Activity activity, Map<String, String> data) {
        if (activity == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null activity in onResume");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        durationManager.startContext(activity, "onResume");
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onResume, "onResume", timestamp, null, data);
    }

    void onResume(Fragment fragment) {
        onResume(fragment, null);
    }

    void onResume(Fragment fragment, Map<String, String> data) {
        if (fragment == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null fragment in onResume");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        durationManager.startContext(fragment, "onResume");
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onResume, "onResume", timestamp, null, data);
    }

    void onPause(Activity activity) {
        onPause(activity, null);
    }

    void onPause(Activity activity, Map<String, String> data) {
        if (activity == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null activity in onPause");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        // Closes the "onResume" timer that onResume opened for this activity and saves the
        // returned value as the record's duration. This makes onResume and onPause a pair for the
        // same object.
        long duration = durationManager.endContext(activity, "onResume");
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onPause, "onPause", timestamp, null, duration, data);
    }

    void onPause(Fragment fragment) {
        onPause(fragment, null);
    }

    void onPause(Fragment fragment, Map<String, String> data) {
        if (fragment == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null fragment in onPause");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        long duration = durationManager.endContext(fragment, "onResume");
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onPause, "onPause", timestamp, null, duration, data);
    }

    void onPageStart(String pageId) {
        if (showReport) {
            showToast("pageStart:" + pageId);
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        durationManager.startPage(pageId);
        // Start data: page_id and page_name both carry pageId, active_id is "show", and request_id
        // is an empty string.
        Map<String,String> values = new HashMap<>(3);
        values.put(Key.field.page_id, pageId);
        values.put(Key.field.page_name,pageId);
        values.put(Key.field.active_id,"show");
        values.put(Key.field.request_id,"" );
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onPageStart, pageId, timestamp, null, values);
    }

    void onPageEnd(String pageId) {
        if (showReport) {
            showToast("pageEnd:" + pageId);
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        // Closes the timer onPageStart opened for the same pageId. The duration goes both into the
        // data map and into the record's duration argument.
        long duration = durationManager.endPage(pageId);
        // raw map: the duration is stored as a Long value
        Map values = new HashMap<>(3);
        values.put(Key.field.page_id, pageId);
        values.put(Key.field.page_name, pageId);
        // "close" pairs with the "show" that onPageStart writes, so the two page records can be
        // told apart by this field.
        values.put(Key.field.active_id,"close");
        values.put(Key.field.duration, duration);
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onPageEnd, pageId, timestamp, null, duration, values);
    }

    void onEvent(Context ctx, String eventName) {
        if (ctx == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null context in onEvent");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        if (showReport) {
            showToast("event:" + eventName);
        }

        long timestamp = new Date().getTime();
        // This two-argument form saves no tag and no data. Only the four-argument form adds the
        // time strings to data.
        recordSaver.save(Key.eventType.onEvent, eventName, timestamp, null);
    }

    void onEvent(Context ctx, String eventName, String tag) {
        onEvent(ctx, eventName, tag, null);
    }

    void onEvent(Context ctx, String eventName, Map<String, String> data) {
        onEvent(ctx, eventName, null, data);
    }

    /**
     * The tag-only and Map-only overloads end up here, with the missing argument as null.
     */
    void onEvent(Context ctx, String eventName, String tag, Map<String, String> data) {
        if (ctx == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null context in onEvent");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        if (showReport) {
            String str = "event:" + eventName + "; tag:" + tag + "; data:" + toMapString(data);
            showToast(str);
        }

        // A null map is replaced so the time fields can always be added. A caller's map is written
        // to directly, so it must be mutable, and afterwards it holds "timestamp" and "event_time"
        // entries.
        if (data == null) {
            data = new HashMap<>();
        }
        // Each field reads the clock separately, so the two strings can come from instants a
        // millisecond apart. Both are formatted by TimeHelper.
        data.put("timestamp", TimeHelper.getISO8601Timestamp(new Date().getTime()));
        data.put("event_time", TimeHelper.longToTimeString(new Date().getTime()));
        // The numeric timestamp argument is 0 here; the event's time travels in the data map
        // instead.
        recordSaver.save(Key.eventType.onEvent, eventName, 0, tag, data);
    }

    void onEventStart(Context ctx, String eventName) {
        if (ctx == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null context in onEventBegin");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        if (showReport) {
            showToast("startEvent:" + eventName);
        }

        // Untagged timer keyed by the event name. The two-argument onEventEnd with the same name
        // is its counterpart.
        durationManager.startEvent(eventName);
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onEventStart, eventName, timestamp, null);
    }

    void onEventEnd(Context ctx, String eventName) {
        if (ctx == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null context in onEventEnd");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        if (showReport) {
            showToast("endEvent:" + eventName);
        }

        long duration = durationManager.endEvent(eventName);
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onEventEnd, eventName, timestamp, null, duration);
    }

    void onEventStart(Context ctx, String eventName, String tag) {
        if (ctx == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null context in onEventBegin");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        if (showReport) {
            showToast("startEvent:" + eventName + "; tag:" + tag);
        }

        // Uses the name-and-tag overload. The matching end is onEventEnd or onKVEventEnd with the
        // same name and tag.
        durationManager.startEvent(eventName, tag);
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onEventStart, eventName, timestamp, tag);
    }

    void onEventEnd(Context ctx, String eventName, String tag) {
        if (ctx == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null context in onEventEnd");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        if (showReport) {
            showToast("endEvent:" + eventName + "; tag:" + tag);
        }

        long duration = durationManager.endEvent(eventName, tag);
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onEventEnd, eventName, timestamp, tag, duration);
    }

    /**
     * Opens the same tagged timer as onEventStart, but the saved start record also carries data.
     * Its end, onKVEventEnd, saves the same record as the tagged onEventEnd.
     */
    void onKVEventStart(Context ctx, String eventName, Map<String, String> data, String tag) {
        if (ctx == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null context in onKVEventBegin");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        if (showReport) {
            showToast("startEvent:" + eventName + "; tag:" + tag + "; data:" + toMapString(data));
        }

        durationManager.startEvent(eventName, tag);
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onEventStart, eventName, timestamp, tag, data);
    }

    void onKVEventEnd(Context ctx, String eventName, String tag) {
        if (ctx == null) {
            com.tellanix.glog.util.GLog.e("GLog", "unexpected null context in onKVEventEnd");
            return;
        }

        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        if (showReport) {
            showToast("endEvent:" + eventName + "; tag:" + tag);
        }

        long duration = durationManager.endEvent(eventName, tag);
        long timestamp = new Date().getTime();
        recordSaver.save(Key.eventType.onEventEnd, eventName, timestamp, tag, duration);
    }

    /**
     * Errors skip DurationManager and go straight to saveError with the current time. The ctx
     * parameter is not read.
     */
    void reportError(Context ctx, String errorInfo) {
        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        long timestamp = new Date().getTime();
        recordSaver.saveError(errorInfo, timestamp);
    }

    void reportError(Context ctx, Throwable t) {
        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        long timestamp = new Date().getTime();
        recordSaver.saveError(t, timestamp);
    }

    /**
     * Saves the app key, version and channel together with the current time.
     */
    void reportAppInfo(final String appKey, final String versionName, final String channel) {
        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        long timestamp = new Date().getTime();
        recordSaver.saveAppInfo(timestamp, appKey, versionName, channel);
    }

    /**
     * These identity setters pass the value straight to RecordSaver. A value set before init is
     * logged and lost, not kept for later.
     */
    void setDeviceIdServer(final String deviceIdServer) {
        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        recordSaver.saveDeviceIdServer(deviceIdServer);
    }

    void setOaidKey(final String oaid) {
        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        recordSaver.saveOaid(oaid);
    }

    void setUserId(final String userId) {
        if (!isInitialized) {
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        recordSaver.saveUserId(userId);
    }
}
