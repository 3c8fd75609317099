/*
 * Parses JSON into a caller-given type through one shared Gson instance.
 */
package com.mirovik.box.util.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {

    /**
     * Gson instances are thread-safe, so one is reused for every call.
     */
    private static final Gson GSON = new Gson();

    /**
     * Accepts a Class or a TypeToken type. Returns null for null or empty input; malformed JSON
     * throws JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return GSON.fromJson(json, type);
    }
}
