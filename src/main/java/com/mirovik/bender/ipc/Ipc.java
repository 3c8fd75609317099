/*
 * Holds the first version's shared action, its typed response callback and a helper that
 * broadcasts one response. sendResponse builds an intent under ACTION_IPC, fills the IpcReceiver
 * extras and sends it. The request and sequence ids are written back unchanged, so the requester
 * can pair the answer with its pending callback.
 */
package com.mirovik.bender.ipc;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirovik.bender.ipc.constant.DataType;
import com.mirovik.bender.ipc.receiver.IpcReceiver;
import com.mirovik.bender.ipc.util.JsonUtil;

/**
 * First version of the broadcast IPC: a response goes back to the package that sent the request
 * (Extra_From_Package_Name), under one shared action. IpcV2 replaced it for host and plug-in.
 */
public class Ipc {
    private static final String TAG = Ipc.class.getSimpleName();

    /** The single action of the first version, for requests and responses alike. */
    public static final String ACTION_IPC = "com.mirovik.bender.ipc.action.IPC";

    /**
     * Receives the response to one request. The class must name ICallback with a concrete type
     * argument as its first directly implemented interface (an anonymous class such as
     * {@code new Ipc.ICallback<Integer>() {...}}): the response's JSON is read into that type. code
     * is 0 on success and -1 when the other side has no handler for the request id (data null).
     */
    public interface ICallback<T> {
        void callback(int code, String msg, T data);
    }

    /**
     * Sends a response to the package that made the request. A blank package name sends it to
     * every receiver of the action.
     */
    static void sendResponse(Context context, int requestId, long sequenceId, String sourcePackageName,
                             int code, String msg, Object content) {
        Intent intent = new Intent(ACTION_IPC);
        // A null or empty package leaves the intent without a target package, so every registered
        // receiver of ACTION_IPC gets it; otherwise delivery is limited to that one package.
        if (sourcePackageName != null && sourcePackageName.length() > 0) {
            intent.setPackage(sourcePackageName);
        }
        intent.putExtra(IpcReceiver.Extra_Data_Type, DataType.Response);
        intent.putExtra(IpcReceiver.Extra_Request_Id, requestId);
        intent.putExtra(IpcReceiver.Extra_Sequence_Id, sequenceId);
        // The responder writes its own package into the same from-package extra that the requester
        // filled to say where to answer.
        intent.putExtra(IpcReceiver.Extra_From_Package_Name, context.getPackageName());
        intent.putExtra(IpcReceiver.Extra_Response_Code, code);
        intent.putExtra(IpcReceiver.Extra_Response_Msg, msg);
        // JsonUtil.toJson gives null for null content, so a response without content carries no
        // Extra_Data at all rather than an empty value.
        String data = JsonUtil.toJson(content);
        if (data != null) {
            intent.putExtra(IpcReceiver.Extra_Data, data);
        }
        Log.d(TAG, "sendResponse(" + requestId + "," + sequenceId + "," + sourcePackageName + "," + code + ")");
        context.sendBroadcast(intent);
    }
}
