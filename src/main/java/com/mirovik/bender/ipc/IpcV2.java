/*
 * Runs request/response messaging between host and plug-in over two broadcast actions. init
 * registers one side's receiver under the shared lock. sendRequestToHost stamps each request with
 * a fresh sequence id and parks its callback in ResponseProcesser before broadcasting.
 * sendResponse sends an answer on the action opposite to the one that carried the request. The
 * receiver fields and their contexts are process-wide static state guarded by lock; release clears
 * a side, so a later init registers it afresh.
 */
package com.mirovik.bender.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.mirovik.bender.ipc.constant.DataType;
import com.mirovik.bender.ipc.processer.RequestProcesser;
import com.mirovik.bender.ipc.processer.ResponseProcesser;
import com.mirovik.bender.ipc.receiver.HostReceiver;
import com.mirovik.bender.ipc.receiver.IpcReceiver;
import com.mirovik.bender.ipc.receiver.PluginReceiver;
import com.mirovik.bender.ipc.util.JsonUtil;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Broadcast IPC between the host and the plug-in.
 * <p>
 * Two actions keep the directions apart: what the host's receiver takes ({@link #ACTION_TO_HOST}:
 * the plug-in's requests and the responses to the host's requests) and what the plug-in's receiver
 * takes ({@link #ACTION_TO_PLUGIN}: the host's requests and the responses to the plug-in's
 * requests). Each side registers its receiver with {@link #init(Context, boolean)}; request
 * handlers are registered by request id with {@link #register(int, IHandler)}, response callbacks
 * are kept by sequence id until their response arrives.
 * <p>
 * Extras: Extra_Data_Type (1 request, 2 response), Extra_Request_Id, Extra_Sequence_Id,
 * Extra_From_Package_Name, Extra_Data (the data as JSON, absent for null), and in responses
 * Extra_Response_Code and Extra_Response_Msg.
 */
public class IpcV2 {
    private static final String TAG = IpcV2.class.getSimpleName();

    /** Taken by the host's receiver (HostReceiver). */
    public static final String ACTION_TO_HOST = "com.mirovik.bender.ipc.action.TO_HOST";
    /** Taken by the plug-in's receiver (PluginReceiver). */
    public static final String ACTION_TO_PLUGIN = "com.mirovik.bender.ipc.action.TO_PLUGIN";

    /**
     * Sequence ids start from the clock so that ids from an earlier run of the process are not
     * reused; the receivers drop a request whose id equals the one before it.
     */
    private static final AtomicLong sequenceGenerator = new AtomicLong(System.currentTimeMillis() * 1000L);

    /**
     * Guards the four receiver fields below; init, release and ensurePluginReceiver read or change
     * them only while holding it.
     */
    private static final Object lock = new Object();
    /**
     * Set by init and cleared by release. The context kept next to it is the one release
     * unregisters from, since Android expects unregistering on the context that registered.
     */
    private static IpcReceiver hostReceiver;
    private static Context hostReceiverContext;
    /**
     * Same pair for the plug-in side, also filled lazily by ensurePluginReceiver when the plug-in
     * sends a request before init was called.
     */
    private static IpcReceiver pluginReceiver;
    private static Context pluginReceiverContext;

    /**
     * Registers the receiver of one side: the host's when isHost is true, else the plug-in's. A side
     * whose receiver is already registered is left as it is.
     */
    public static void init(Context context, boolean isHost) {
        // The null check and the assignment share one lock, so two concurrent init calls for the
        // same side register only one receiver; the later call changes nothing and the first
        // call's context is kept.
        synchronized (lock) {
            if (isHost) {
                if (hostReceiver == null) {
                    hostReceiver = new HostReceiver();
                    hostReceiverContext = context;
                    registerReceiver(context, hostReceiver, ACTION_TO_HOST);
                }
            } else {
                if (pluginReceiver == null) {
                    pluginReceiver = new PluginReceiver();
                    pluginReceiverContext = context;
                    registerReceiver(context, pluginReceiver, ACTION_TO_PLUGIN);
                }
            }
        }
    }

    /**
     * Unregisters the receiver of one side, from the context it was registered with. Registered
     * handlers and pending callbacks stay (the other side's handlers may live in the same process).
     */
    public static void release(Context context, boolean isHost) {
        synchronized (lock) {
            if (isHost) {
                // Falls back to the passed context only when none was stored. If the side was
                // never registered the receiver is null and unregisterReceiver returns at once, so
                // a second release does nothing.
                unregisterReceiver(hostReceiverContext != null ? hostReceiverContext : context, hostReceiver);
                hostReceiver = null;
                hostReceiverContext = null;
            } else {
                unregisterReceiver(pluginReceiverContext != null ? pluginReceiverContext : context, pluginReceiver);
                pluginReceiver = null;
                pluginReceiverContext = null;
            }
        }
    }

    /**
     * Registers the handler of one request id, replacing an earlier one.
     */
    public static void register(int requestId, IHandler handler) {
        RequestProcesser.register(requestId, handler);
    }

    /**
     * Sends a request from the plug-in to the host. data goes as JSON (null sends no data). A
     * non-null callback is kept under the request's sequence id and called once when the host
     * answers. The plug-in's receiver is registered first (on the application context) if it is not,
     * so that the answer and the host's follow-up requests can arrive.
     */
    public static void sendRequestToHost(Context context, int requestId, Object data, Ipc.ICallback callback) {
        // With no context the request is dropped and a supplied callback is never called.
        if (context == null) {
            Log.w(TAG, "sendRequestToHost(" + requestId + "): null context");
            return;
        }
        ensurePluginReceiver(context);

        // incrementAndGet gives each request in the process a distinct id, even when several
        // threads send at once.
        long sequenceId = sequenceGenerator.incrementAndGet();
        // The callback is stored before the broadcast goes out, so an answer that arrives quickly
        // already finds it.
        if (callback != null) {
            ResponseProcesser.putCallback(sequenceId, callback);
        }

        Intent intent = new Intent(ACTION_TO_HOST);
        intent.putExtra(IpcReceiver.Extra_Data_Type, DataType.Request);
        intent.putExtra(IpcReceiver.Extra_Request_Id, requestId);
        intent.putExtra(IpcReceiver.Extra_Sequence_Id, sequenceId);
        intent.putExtra(IpcReceiver.Extra_From_Package_Name, context.getPackageName());
        String json = JsonUtil.toJson(data);
        if (json != null) {
            intent.putExtra(IpcReceiver.Extra_Data, json);
        }
        Log.d(TAG, "sendRequestToHost(" + requestId + "," + sequenceId + ")");
        context.sendBroadcast(intent);
    }

    /**
     * Answers a request. isHostReceiver tells which receiver took the request: the host's (the
     * answer goes to the plug-in) or the plug-in's (the answer goes to the host). content goes as
     * JSON (null sends no data).
     */
    public static void sendResponse(Boolean isHostReceiver, Context context, int requestId, long sequenceId,
                                    int code, String msg, Object content) {
        if (context == null) {
            Log.w(TAG, "sendResponse(" + requestId + "," + sequenceId + "): null context");
            return;
        }
        // Boolean.TRUE.equals treats a null isHostReceiver like false, so such an answer goes out
        // on ACTION_TO_HOST.
        boolean toPlugin = Boolean.TRUE.equals(isHostReceiver);
        // Unlike Ipc.sendResponse, no target package is set; routing relies only on which receiver
        // listens to the chosen action.
        Intent intent = new Intent(toPlugin ? ACTION_TO_PLUGIN : ACTION_TO_HOST);
        intent.putExtra(IpcReceiver.Extra_Data_Type, DataType.Response);
        intent.putExtra(IpcReceiver.Extra_Request_Id, requestId);
        intent.putExtra(IpcReceiver.Extra_Sequence_Id, sequenceId);
        intent.putExtra(IpcReceiver.Extra_From_Package_Name, context.getPackageName());
        intent.putExtra(IpcReceiver.Extra_Response_Code, code);
        intent.putExtra(IpcReceiver.Extra_Response_Msg, msg);
        String json = JsonUtil.toJson(content);
        if (json != null) {
            intent.putExtra(IpcReceiver.Extra_Data, json);
        }
        Log.d(TAG, "sendResponse(" + requestId + "," + sequenceId + "," + code + ") to "
                + (toPlugin ? "plugin" : "host"));
        context.sendBroadcast(intent);
    }

    private static void ensurePluginReceiver(Context context) {
        // The early check under the lock skips work when the receiver exists. The lock is let go
        // before init, which takes it again and repeats the null check, so a race here still
        // registers only once.
        synchronized (lock) {
            if (pluginReceiver != null) {
                return;
            }
        }
        // The application context is used so the registration outlives the component that sent the
        // request; the passed context is used only when none is available.
        Context appContext = context.getApplicationContext();
        init(appContext != null ? appContext : context, false);
    }

    private static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        // Host and plug-in run in the host's process, so the receivers take only broadcasts of this
        // app (Android 13 and above require the flag).
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        Log.d(TAG, "registered " + receiver.getClass().getSimpleName() + " for " + action);
    }

    private static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            // Android throws IllegalArgumentException for a receiver not registered on that
            // context; it is logged and swallowed so release never fails.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "receiver was not registered", e);
        }
    }
}
