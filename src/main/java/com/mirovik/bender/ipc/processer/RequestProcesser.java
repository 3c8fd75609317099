/*
 * Dispatches incoming requests, by integer request id, to handlers kept in a static map, and
 * replies through IpcV2.sendResponse. The isHostReceiver flag, the request id and the sequence id
 * are passed through to every reply, so the reply can be matched to its request. An unknown id
 * gets a ServiceNotFound reply without any handler running. Otherwise any JSON content is parsed
 * into the handler's declared parameter type, and the Success reply is sent only when the handler
 * calls the callback it is given.
 */
package com.mirovik.bender.ipc.processer;

import android.content.Context;
import android.util.SparseArray;

import com.mirovik.bender.ipc.ICallback;
import com.mirovik.bender.ipc.IHandler;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.bender.ipc.constant.ErrorCode;
import com.mirovik.bender.ipc.util.JsonUtil;

import java.lang.reflect.ParameterizedType;

public class RequestProcesser {

    /**
     * Static and shared by all callers; a later register for the same request id overwrites the
     * earlier handler.
     */
    private static final SparseArray<IHandler> handlerArray = new SparseArray<>();

    /**
     * process client's request
     */
    public static void process(final Boolean isHostReceiver, final Context context, final int requestId, final long sequenceId, String messageContent) {
        IHandler handler = handlerArray.get(requestId);

        if (handler == null) {
            IpcV2.sendResponse(isHostReceiver, context, requestId, sequenceId, ErrorCode.ServiceNotFound, ErrorCode.getErrorMsg(ErrorCode.ServiceNotFound), null);
            return;
        }

        // Stays null when messageContent is null, so the handler is then called with a null
        // parameter.
        Object param = null;

        if (messageContent != null) {
            // Reads the type argument of the first interface the handler class implements; a
            // handler implementing IHandler<Foo> gets the JSON parsed into Foo.
            ParameterizedType t = (ParameterizedType) handler.getClass().getGenericInterfaces()[0];
            param = JsonUtil.fromJson(messageContent, t.getActualTypeArguments()[0]);
        }

        //invoke handler
        handler.process(param, new ICallback() {
            // Each call of this callback sends one Success reply carrying content, so the handler
            // decides when the reply goes out.
            @Override
            public void callback(Object content) {
                //handler invoke finished, and process the result
                IpcV2.sendResponse(isHostReceiver, context, requestId, sequenceId, ErrorCode.Success, ErrorCode.getErrorMsg(ErrorCode.Success), content);
            }
        });
    }

    /**
     * register request handler
     */
    public static void register(int requestId, IHandler handler) {
        handlerArray.put(requestId, handler);
    }

    /**
     * unregister request handler
     */
    public static void remove(int requestId) {
        handlerArray.remove(requestId);
    }

    /**
     * clear the request handlers
     */
    public static void clear() {
        handlerArray.clear();
    }

}
