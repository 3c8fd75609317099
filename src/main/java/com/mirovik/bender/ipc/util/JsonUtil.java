/*
 * Wraps one shared Gson instance to turn IPC payloads into JSON text and back, mapping null input
 * and parse failures to null.
 */
package com.mirovik.bender.ipc.util;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON conversion of the data carried in the IPC intents (Extra_Data).
 */
public class JsonUtil {
    private static final String TAG = JsonUtil.class.getSimpleName();

    private static final Gson gson = new Gson();

    /**
     * A null object gives null, so no Extra_Data is sent. A String gives a JSON string, e.g.
     * "abc" gives "\"abc\"", and an Integer 2 gives "2".
     */
    public static String toJson(Object object) {
        // Without this check Gson would write the text null, which the receiver would then get as
        // Extra_Data.
        if (object == null) {
            return null;
        }
        return gson.toJson(object);
    }

    /**
     * Reads json into the given type. Null or empty text gives null, and so does text that does not
     * parse into that type (the error is logged).
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            // For example, the text 2 read as Integer gives 2, and the quoted text "abc" read as
            // String gives abc; Gson signals bad input with runtime exceptions, which are caught
            // below.
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            Log.e(TAG, "fromJson(" + json + ", " + type + ") failed", e);
            return null;
        }
    }
}
