/*
 * Stand-in for the host app (com.mirovik.sdaccountkey) that loads the Security plug-in. It does the
 * host's part and no more: it starts the plug-in with the host's extras (Phone, Key, Attachment,
 * IsTestEnvir), answers the plug-in's IPC requests (com.mirovik.bender.ipc, host side) and the
 * HostApi intents that the jobs use, and records what it was asked. Payments through the host
 * (WeChat, JD) answer unpaid. It runs under Robolectric, in the plug-in's process.
 */
package standin.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mirovik.bender.ipc.ICallback;
import com.mirovik.bender.ipc.IHandler;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.bender.ipc.receiver.IpcReceiver;
import com.mirovik.bender.ipc.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import standin.StandInProcess;

/**
 * Keeps all state in static fields shared across tests, so install must run first: it resets the
 * recorded lists and test switches, re-creates both sides of the IPC on the given application and
 * registers handlers that log each request in asked and reply either through the callback or with
 * a fresh broadcast from sendToPlugin, which numbers each one from hostSequence. launch,
 * sendToPlugin and context use the application that install stored. onHostIntent logs every intent
 * in hostIntents and picks its reply by the target class's name suffix or the ticket action,
 * turning any exception from a StandInProcess call into an IllegalStateException.
 */
public class HostStandIn {

    public static final String HOST_PACKAGE = "com.mirovik.sdaccountkey";
    public static final String PHONE = "13800000000";
    public static final String KEY = "0123456789abcdef01234567";

    /** One IPC request that the plug-in sent to the host. */
    public static class Asked {
        public final int requestId;
        public final Object data;

        Asked(int requestId, Object data) {
            this.requestId = requestId;
            this.data = data;
        }

        @Override
        public String toString() {
            return requestId + ":" + data;
        }
    }

    public static final List<Asked> asked = new ArrayList<>();
    public static final List<Intent> hostIntents = new ArrayList<>();
    /** The passport account that the user signs in to on the host's bind page. */
    public static String bindName = "playersix";
    public static String bindPassword = "abc12345";
    /** What the user binds on the host's third-party page (alias, game). */
    public static String thirdAlias = "伙伴一号";
    public static String thirdGame = "传奇世界";
    /** What the user does on the host's third-party account page: 100 unbind, 101 rename (to thirdRename). */
    public static int thirdAction = 100;
    public static String thirdRename = "伙伴改名";
    /** The app name that the host gives for a scanned code's source (IPC 17, answered by 18). */
    public static String scanSourceAppName = "Game Client";
    /** Whether the user passes the host's up-going SMS check (a test may set false; install resets it). */
    public static boolean upGoingSmsPasses = true;
    /** Whether the host answers a ticket request (GET_TICKET) at once (a test may set false; install resets it). */
    public static boolean answersTickets = true;
    /** The accounts (sndaIds) that the user has authorised others on (IPC 19 and 21 answer "1"); install empties it. */
    public static final java.util.Set<String> authorisedAccounts = new java.util.HashSet<>();

    private static Application app;
    private static long hostSequence = 1;

    /** Registers the host's side of the IPC. */
    public static void install(Application application) {
        app = application;
        asked.clear();
        hostIntents.clear();
        bindName = "playersix";
        bindPassword = "abc12345";
        thirdAction = 100;
        upGoingSmsPasses = true;
        answersTickets = true;
        authorisedAccounts.clear();
        // Receivers that a former test registered went with its application: both sides anew.
        IpcV2.release(app, true);
        IpcV2.release(app, false);
        IpcV2.init(app, false);
        IpcV2.init(app, true);
        for (int id : new int[] {1, 2, 3, 4, 10, 11}) {
            IpcV2.register(id, new IHandler<Object>() {
                @Override
                public void process(Object data, ICallback callback) {
                    asked.add(new Asked(id, data));
                }
            });
        }
        // WeChat pay: the host pays nothing here and answers unpaid with request 13.
        IpcV2.register(5, new IHandler<Object>() {
            @Override
            public void process(Object data, ICallback callback) {
                asked.add(new Asked(5, data));
                sendToPlugin(13, -1);
            }
        });
        // Pay ads: 1 asks for the list (answered with request 16, none here); 2 waits on the callback.
        IpcV2.register(12, new IHandler<Integer>() {
            @Override
            public void process(Integer which, ICallback callback) {
                asked.add(new Asked(12, which));
                if (which != null && which == 1) {
                    sendToPlugin(16, new ArrayList<Object>());
                } else {
                    callback.callback(new ArrayList<Object>());
                }
            }
        });
        // The source app of a scanned code: answered with request 18, the app's name.
        IpcV2.register(17, new IHandler<Object>() {
            @Override
            public void process(Object data, ICallback callback) {
                asked.add(new Asked(17, data));
                sendToPlugin(18, scanSourceAppName);
            }
        });
        // Authorisation status (19 -> 20), one account's (21 -> 22): "1" where the user has
        // authorised others (the plug-in then warns before ending them), else "0".
        IpcV2.register(19, new IHandler<Object>() {
            @Override
            public void process(Object data, ICallback callback) {
                asked.add(new Asked(19, data));
                sendToPlugin(20, authorisedAccounts.isEmpty() ? "0" : "1");
            }
        });
        IpcV2.register(21, new IHandler<Object>() {
            @Override
            public void process(Object data, ICallback callback) {
                asked.add(new Asked(21, data));
                sendToPlugin(22, authorisedAccounts.contains(String.valueOf(data)) ? "1" : "0");
            }
        });
        // Whether the login-log filter shows (23 -> 24): "1" shows it.
        IpcV2.register(23, new IHandler<Object>() {
            @Override
            public void process(Object data, ICallback callback) {
                asked.add(new Asked(23, data));
                sendToPlugin(24, "1");
            }
        });
        // The status bar's height, through the callback.
        IpcV2.register(28, new IHandler<Object>() {
            @Override
            public void process(Object data, ICallback callback) {
                asked.add(new Asked(28, data));
                callback.callback(0);
            }
        });
    }

    /** A request from the host to the plug-in, in the IPC's wire format. */
    public static void sendToPlugin(int requestId, Object data) {
        Intent intent = new Intent(IpcV2.ACTION_TO_PLUGIN);
        intent.putExtra(IpcReceiver.Extra_Data_Type, 1);
        intent.putExtra(IpcReceiver.Extra_Request_Id, requestId);
        intent.putExtra(IpcReceiver.Extra_Sequence_Id, hostSequence++);
        intent.putExtra(IpcReceiver.Extra_From_Package_Name, HOST_PACKAGE);
        String json = JsonUtil.toJson(data);
        if (json != null) {
            intent.putExtra(IpcReceiver.Extra_Data, json);
        }
        app.sendBroadcast(intent);
    }

    /** Starts the plug-in as the host does: the push service with the host's extras, then the entry. */
    public static void launch() {
        Intent service = new Intent();
        service.setComponent(new ComponentName(app, "com.mirovik.box.service.AkConnectService"));
        putHostExtras(service);
        app.startService(service);

        Intent entry = new Intent();
        entry.setComponent(new ComponentName(app, "com.mirovik.box.activity.guide.TXZFirstActivity_"));
        entry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        putHostExtras(entry);
        app.startActivity(entry);
    }

    static void putHostExtras(Intent intent) {
        intent.putExtra("Phone", PHONE);
        intent.putExtra("Key", KEY);
        intent.putExtra("Attachment", StandInProcess.PUSH_ADDRESS);
        intent.putExtra("IsTestEnvir", true);
    }

    /** True for an intent that the host app, not the plug-in, takes. */
    public static boolean isForHost(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c != null) {
            return HOST_PACKAGE.equals(c.getPackageName());
        }
        return intent.getAction() != null && intent.getAction().startsWith(HOST_PACKAGE + ".");
    }

    /**
     * Takes an intent meant for the host. Returns the result to deliver to the plug-in activity
     * that started it for a result, or null.
     */
    public static Intent onHostIntent(Intent intent, int requestCode, Activity from) {
        hostIntents.add(intent);
        String cls = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        if (cls.endsWith(".UpGoingSmsActivity")) {
            // The upgoing SMS check: passed, go on, with the same login (or, if the test says so, not passed).
            Intent r = new Intent();
            r.putExtra("isPassed", upGoingSmsPasses);
            r.putExtra("isContinue", upGoingSmsPasses);
            putHostExtras(r);
            return r;
        }
        if ((HOST_PACKAGE + ".ACTION.GET_TICKET").equals(intent.getAction())) {
            return answersTickets ? ticketFor(intent) : null;
        }
        if (cls.endsWith(".MJDPayActivity")) {
            // JD pay: the host pays nothing here and answers unpaid on IPC 25.
            sendToPlugin(25, "JDP_PAY_FAIL");
        }
        if (cls.endsWith(".GameKickOffActivity")) {
            // The host kicks the player off the game and tells the plug-in with request 15: -1, kicked.
            sendToPlugin(15, -1);
        }
        try {
            if (cls.endsWith(".WebViewActivityForGGuanjia")) {
                // The host's bind page; type 2 with an account unbinds it.
                String sndaId = intent.getStringExtra("sndaid");
                if (intent.getIntExtra("type", 0) == 2 && sndaId != null && !sndaId.isEmpty()) {
                    StandInProcess.call("host/unbindAccount", "sndaId", sndaId);
                } else {
                    StandInProcess.call("host/bindAccount", "name", bindName, "password", bindPassword);
                }
            } else if (cls.endsWith(".ThirdAccountBindActivity")) {
                StandInProcess.call("host/bindThird", "alias", thirdAlias, "game", thirdGame);
                return new Intent();
            } else if (cls.endsWith(".AccountOperateActivity")) {
                String sndaId = intent.getStringExtra("sndaId");
                String answer = StandInProcess.call("host/operateThird", "sndaId", sndaId,
                        "action", String.valueOf(thirdAction), "name", thirdRename);
                if (answer.contains("\"return_code\":0")) {
                    Intent r = new Intent();
                    r.putExtra("action", thirdAction);
                    r.putExtra("sndaId", sndaId);
                    r.putExtra("name", thirdRename);
                    return r;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    public static Context context() {
        return app;
    }


    /**
     * The host's ticket for an app (GET_TICKET: appId, accountType 2 the phone's account, 1 the
     * chosen game account): "ST-<accountType>-<appId>-<phone>", in "st".
     */
    public static Intent ticketFor(Intent request) {
        Intent r = new Intent();
        r.putExtra("st", "ST-" + request.getIntExtra("accountType", 0) + "-" + request.getIntExtra("appId", 0) + "-" + PHONE);
        return r;
    }
}
