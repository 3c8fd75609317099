/*
 * Keeps the callbacks for outstanding requests in a static map keyed by sequence id. When a
 * response arrives, process looks up the callback for its sequence id and ignores responses that
 * have no entry. Otherwise it parses any JSON content into the callback's declared type, calls the
 * callback with the code and message, and then removes the entry so the callback fires at most
 * once.
 */
package com.mirovik.bender.ipc.processer;

import com.mirovik.bender.ipc.Ipc;
import com.mirovik.bender.ipc.util.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ResponseProcesser {

    private final static Map<Long, Ipc.ICallback> callbackArray = new HashMap<>();


    /**
     * process server's response
     */
    public static void process(int requestId, long sequenceId, int code, String message, String messageContent) {
        Ipc.ICallback callback = callbackArray.get(sequenceId);

        if (callback == null) return;

        if (messageContent != null) {

            // The first interface of the callback class must carry a type argument; for
            // Ipc.ICallback<Foo> the content is parsed into Foo.
            ParameterizedType superClass = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];

            Type type = superClass.getActualTypeArguments()[0];

            callback.callback(code, message, JsonUtil.fromJson(messageContent, type));
        } else {
            // With no content, the callback still receives the code and message, and its result is
            // null.
            callback.callback(code, message, null);
        }

        // This runs only after the callback returns normally; an exception from the callback
        // leaves the entry in place.
        removeCallback(sequenceId);
    }

    /**
     * put response callback
     */
    public static void putCallback(long sequenceId, Ipc.ICallback callback) {
        // A second put with the same sequence id replaces the earlier callback.
        callbackArray.put(sequenceId, callback);
    }

    /**
     * remove response callback
     */
    public static void removeCallback(long sequenceId) {
        callbackArray.remove(sequenceId);
    }

    /**
     * clear callbacks
     */
    public static void clear() {
        callbackArray.clear();
    }
}
