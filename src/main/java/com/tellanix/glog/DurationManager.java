package com.tellanix.glog;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures spans between a start and its end: of an activity or fragment (per object and name), of
 * a page (per page id) and of an event (per name, or name and tag). Times come from the monotonic
 * clock, in milliseconds.
 */
class DurationManager {

    private static DurationManager instance;

    private final Map<String, Long> starts = new HashMap<>();

    private DurationManager() {
    }

    static synchronized DurationManager getInstance() {
        if (instance == null) {
            instance = new DurationManager();
        }
        return instance;
    }

    /**
     * The key is per object, so two instances of one activity class are timed apart.
     */
    void startContext(Object context, String name) {
        start(contextKey(context, name));
    }

    long endContext(Object context, String name) {
        return end(contextKey(context, name));
    }

    void startPage(String pageId) {
        start("page#" + pageId);
    }

    long endPage(String pageId) {
        return end("page#" + pageId);
    }

    void startEvent(String eventName) {
        start("event#" + eventName);
    }

    long endEvent(String eventName) {
        return end("event#" + eventName);
    }

    void startEvent(String eventName, String tag) {
        start("event#" + eventName + "#" + tag);
    }

    long endEvent(String eventName, String tag) {
        return end("event#" + eventName + "#" + tag);
    }

    private static String contextKey(Object context, String name) {
        return "context#" + context.getClass().getName() + "@" + System.identityHashCode(context) + "#" + name;
    }

    /**
     * A second start before the end restarts the span.
     */
    private synchronized void start(String key) {
        starts.put(key, SystemClock.elapsedRealtime());
    }

    /**
     * Returns the milliseconds since the matching start and forgets it; 0 when nothing was started.
     */
    private synchronized long end(String key) {
        Long start = starts.remove(key);
        if (start == null) {
            return 0;
        }
        return Math.max(0, SystemClock.elapsedRealtime() - start);
    }
}
