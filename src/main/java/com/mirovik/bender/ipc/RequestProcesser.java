/*
 * Routes each incoming request, by its integer request id, to a handler registered in a static
 * map, and replies through Ipc.sendResponse with the same request id, sequence id and source
 * package so the caller can match the reply. The register, remove and clear methods change the map
 * that process reads. A request whose id has no handler gets a ServiceNotFound reply at once.
 * Otherwise any message content is parsed from JSON into the handler's parameter type before the
 * handler runs.
 */
package com.mirovik.bender.ipc;

import android.content.Context;
import android.util.SparseArray;

import com.mirovik.bender.ipc.constant.ErrorCode;
import com.mirovik.bender.ipc.util.JsonUtil;

import java.lang.reflect.ParameterizedType;

public class RequestProcesser {

    /**
     * Static, so it is shared by every caller in the process; keyed by request id, so registering
     * a second handler for the same id replaces the first.
     */
    private static final SparseArray<IHandler> handlerArray = new SparseArray<>();

    /**
     * process client's request
     */
    static void process(final Context context, final int requestId, final long sequenceId, final String sourcePackageName, String messageContent) {
        IHandler handler = handlerArray.get(requestId);

        if (handler == null) {
            //not found request handler
            Ipc.sendResponse(context, requestId, sequenceId, sourcePackageName, ErrorCode.ServiceNotFound, ErrorCode.getErrorMsg(ErrorCode.ServiceNotFound), null);
            return;
        }

        // Stays null when messageContent is null, so the handler is then called with a null
        // parameter.
        Object param = null;

        if (messageContent != null) {
            // The parameter type is taken from the first interface the handler class implements; a
            // class declared as implementing IHandler<Foo> yields Foo here.
            ParameterizedType t = (ParameterizedType) handler.getClass().getGenericInterfaces()[0];
            param = JsonUtil.fromJson(messageContent, t.getActualTypeArguments()[0]);
        }

        //invoke handler
        handler.process(param, new ICallback() {
            // The reply goes out only when the handler calls this callback, which may happen after
            // process has returned; each call sends one Success reply.
            @Override
            public void callback(Object content) {
                //handler invoke finished, and process the result
                Ipc.sendResponse(context, requestId, sequenceId, sourcePackageName, ErrorCode.Success, ErrorCode.getErrorMsg(ErrorCode.Success), content);
            }
        });
    }

    /**
     * register request handler
     */
    static void register(int requestId, IHandler handler) {
        handlerArray.put(requestId, handler);
    }

    /**
     * unregister request handler
     */
    static void remove(int requestId) {
        handlerArray.remove(requestId);
    }

    /**
     * clear the request handlers
     */
    static void clear() {
        handlerArray.clear();
    }

}
