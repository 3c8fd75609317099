/*
 * Builds each record's JSON on the caller's thread, then queues a task on one daemon worker that
 * appends it to a file and asks UploadManager to send. That executor runs tasks one at a time in
 * submission order, so the startup flush queued by the constructor always finishes before any
 * later record, and file appends never interleave. The app, device and misc info objects are
 * shared state guarded by the instance lock: setAppInfo creates them, the save* setters update
 * them and baseKvs reads them, so records saved before setAppInfo carry only event fields and
 * data.
 */
package com.tellanix.glog;

import android.content.Context;
import android.util.Log;

import com.tellanix.glog.model.AppInfo;
import com.tellanix.glog.model.DeviceInfo;
import com.tellanix.glog.model.MiscInfo;
import com.tellanix.glog.util.GLog;
import com.tellanix.glog.util.MD5;
import com.tellanix.glog.util.ToString;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Turns each reported item into a JSON record and stores it through FileHelper, then has
 * UploadManager send the closed files. Writing and uploading run one after another on a single
 * background thread, so callers never block on disk or network.
 * <p>
 * A record holds the app info and misc info of this app, then event_type, event_name, timestamp
 * (when not 0), tag (when not null) and duration (when given), then the caller's data; a key that
 * comes again keeps its first place and takes the later value. Values of keys listed in
 * com.tellanix.glog.GLog.SAFE_LOG_KEYS are masked.
 */
class RecordSaver {
    private static final String TAG = "GLog";
    /**
     * Written in place of every value whose key matches SAFE_LOG_KEYS, null values included.
     */
    private static final String MASK = "******";

    /**
     * Guarded by the class lock that getInstance takes.
     */
    private static RecordSaver instance;

    /**
     * The application context when one exists, so the singleton does not hold on to the caller's
     * own context.
     */
    private final Context ctx;
    private final ExecutorService executor;
    /**
     * These three are null until setAppInfo, and are read and replaced only under this object's
     * lock.
     */
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private MiscInfo miscInfo;

    private RecordSaver(Context ctx) {
        this.ctx = ctx;
        this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "GLogRecordSaver");
                // A daemon thread never keeps the process from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Files left open by an earlier run are closed and sent now.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Closed first so that the file still open from an earlier run is among the files
                // the uploads below consider.
                FileHelper.closeCurrentFile(RecordSaver.this.ctx, Key.UPLOAD_RECORD_GLOG);
                UploadManager uploadManager = UploadManager.getInstance(RecordSaver.this.ctx);
                uploadManager.uploadRecordsIfNeeded();
                uploadManager.uploadErrorRecordsIfNeeded();
                uploadManager.uploadAnrRecordsIfNeeded();
            }
        });
    }

    /**
     * Only the first context passed is kept.
     */
    static synchronized RecordSaver getInstance(Context ctx) {
        // Later calls return the first instance, whatever context they pass.
        if (instance == null) {
            instance = new RecordSaver(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
        }
        return instance;
    }

    /**
     * Makes new info objects on every call, so values that saveOaid, saveUserId or
     * saveDeviceIdServer set on the old ones are not copied over here.
     */
    synchronized void setAppInfo(Map<String, ?> app_info) {
        appInfo = new AppInfo(ctx, app_info);
        deviceInfo = new DeviceInfo(ctx);
        miscInfo = new MiscInfo(ctx);
    }

    /**
     * A timestamp of 0 leaves the timestamp field out and a null tag leaves tag out; the four
     * overloads differ only in passing a duration and data, or null for them.
     */
    void save(int eventType, String name, long timestamp, String tag) {
        saveRecord(eventType, name, timestamp, tag, null, null);
    }

    void save(int eventType, String name, long timestamp, String tag, Map<String, ?> data) {
        saveRecord(eventType, name, timestamp, tag, null, data);
    }

    void save(int eventType, String name, long timestamp, String tag, long duration) {
        saveRecord(eventType, name, timestamp, tag, duration, null);
    }

    void save(int eventType, String name, long timestamp, String tag, long duration, Map<String, ?> data) {
        saveRecord(eventType, name, timestamp, tag, duration, data);
    }

    /**
     * Stores the error in its own file under glog/error and sends it at once.
     */
    void saveError(String errorInfo, long timestamp) {
        List<Kv> kvs = baseKvs();
        kvs.add(new Kv("event_type", Key.eventType.error));
        kvs.add(new Kv(Key.field.event_name, Key.table.error));
        kvs.add(new Kv(Key.field.timestamp, timestamp));
        // Identical error texts always give the same crashmd5.
        kvs.add(new Kv(Key.field.crashmd5, MD5.digest(errorInfo)));
        kvs.add(new Kv(Key.field.crashinfo, errorInfo));
        // Serialised now, so later changes to the info objects don't alter this record; unlike
        // saveRecord, this list skips masking and withoutDuplicateKeys.
        final String json = ToString.toJsonString(kvs);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileHelper.appendRecord(ctx, Key.UPLOAD_ERROR_RECORD, json);
                // Closing right after the append gives every error a file of its own, which the
                // upload can send at once.
                FileHelper.closeCurrentFile(ctx, Key.UPLOAD_ERROR_RECORD);
                UploadManager.getInstance(ctx).uploadErrorRecordsIfNeeded();
            }
        });
    }

    void saveError(Throwable t, long timestamp) {
        saveError(Log.getStackTraceString(t), timestamp);
    }

    /**
     * Updates the app key, version and channel that later records carry, and records them.
     */
    void saveAppInfo(long timestamp, String appKey, String versionName, String channel) {
        // Before setAppInfo there is no AppInfo to update, yet the app_info record below is still
        // saved.
        synchronized (this) {
            if (appInfo != null) {
                appInfo.app_appid = appKey;
                appInfo.app_version = versionName;
                appInfo.channelId = channel;
            }
        }
        // Called outside the lock; baseKvs takes it again and so reads the values just set.
        saveRecord(Key.eventType.appInfo, Key.table.app_info, timestamp, null, null, null);
    }

    synchronized void saveDeviceIdServer(String deviceIdServer) {
        if (appInfo != null) {
            appInfo.setDeviceIdServer(deviceIdServer);
        }
    }

    synchronized void saveOaid(String oaid) {
        if (appInfo != null) {
            appInfo.setOaidKey(oaid);
        }
        if (deviceInfo != null) {
            deviceInfo.setOaidKey(oaid);
        }
    }

    synchronized void saveUserId(String userId) {
        if (appInfo != null) {
            appInfo.setUserId(userId);
        }
    }

    /**
     * duration is boxed so that null means no duration field, while 0 is still written.
     */
    private void saveRecord(int eventType, String name, long timestamp, String tag, Long duration,
                            Map<String, ?> data) {
        List<Kv> kvs = baseKvs();
        kvs.add(new Kv("event_type", eventType));
        kvs.add(new Kv(Key.field.event_name, name));
        // 0 is the value that means no timestamp field.
        if (timestamp != 0) {
            kvs.add(new Kv(Key.field.timestamp, timestamp));
        }
        if (tag != null) {
            kvs.add(new Kv("tag", tag));
        }
        if (duration != null) {
            kvs.add(new Kv(Key.field.duration, duration));
        }
        if (data != null) {
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Masking is checked first, so a listed key is masked even when its value is a
                // number or null.
                if (isSafeLogKey(key)) {
                    value = MASK;
                } else if (value != null && !(value instanceof Number) && !(value instanceof Boolean)) {
                    value = String.valueOf(value);
                }
                kvs.add(new Kv(key, value));
            }
        }
        // Runs after the data is added, so caller keys win: duration 500 as the argument and
        // {"duration": 800} in data give one "duration":800, in the place of the duration
        // argument.
        kvs = withoutDuplicateKeys(kvs);
        // Built before queuing, so the caller may change its map as soon as save returns.
        final String json = ToString.toJsonString(kvs);
        GLog.v(TAG, "record: " + json);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // No upload is tried when the append reports failure.
                if (FileHelper.appendRecord(ctx, Key.UPLOAD_RECORD_GLOG, json)) {
                    UploadManager.getInstance(ctx).uploadRecordsIfNeeded();
                }
            }
        });
    }

    /**
     * The info pairs every record starts with.
     */
    private synchronized List<Kv> baseKvs() {
        // The order is app, misc, then device pairs; the lock makes the three reads one consistent
        // snapshot against setAppInfo and the setters.
        List<Kv> kvs = new ArrayList<>();
        if (appInfo != null) {
            kvs.addAll(appInfo.toKvList());
        }
        if (miscInfo != null) {
            kvs.addAll(miscInfo.toKvList());
        }
        if (deviceInfo != null) {
            kvs.addAll(deviceInfo.toKvList());
        }
        return kvs;
    }

    /**
     * A key that comes again replaces the earlier value in the earlier place, e.g. the duration
     * inside onPageEnd's data replaces the duration argument.
     */
    private static List<Kv> withoutDuplicateKeys(List<Kv> kvs) {
        // LinkedHashMap.put on an existing key replaces the value but keeps the first insertion
        // place: [a=1, b=2, a=3] becomes [a=3, b=2].
        Map<String, Object> map = new LinkedHashMap<>();
        for (Kv kv : kvs) {
            map.put(kv.getKey(), kv.getValue());
        }
        List<Kv> result = new ArrayList<>(map.size());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.add(new Kv(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    private static boolean isSafeLogKey(String key) {
        if (key == null) {
            return false;
        }
        // The match ignores case, so "Phone" is masked when "phone" is listed; the loop runs over
        // a copy of SAFE_LOG_KEYS.
        for (String safeKey : new ArrayList<>(com.tellanix.glog.GLog.SAFE_LOG_KEYS)) {
            if (key.equalsIgnoreCase(safeKey)) {
                return true;
            }
        }
        return false;
    }
}
