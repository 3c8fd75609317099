/*
 * Keeps a persistent TCP connection to one of several push servers listed in preferences, reads
 * length-framed messages on a background thread and hands each complete frame to the push message
 * queue. connect starts one reader thread that loops until setSocketExit is called; whenever there
 * is no socket, a read fails or the stream ends, it calls reconnect. reconnect closes the old
 * socket, rotates to the next configured server and, if that fails, blocks up to a minute before
 * returning to the loop. write sends bytes on a shared two-thread pool over the same socket, and a
 * partial wake lock is held only while received data is handled. A notification is posted after
 * repeated failed reconnects and cancelled once a connection succeeds.
 */
package com.mirovik.box.business.tcp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.model.PvLogInfo;
import com.mirovik.box.business.tcp.model.AkPushMessage;
import com.mirovik.box.business.tcp.model.AkTcpServerConfig;
import com.mirovik.box.util.code.ByteConvert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AkTcpClient {
    /**
     * Static, so every instance shares it; rebuilt by initTcpServerConfig and read by reconnect
     * when choosing a server.
     */
    private static final List<AkTcpServerConfig> TCP_SERVER_CONFIG_LIST = new ArrayList<AkTcpServerConfig>(
            0);
    /**
     * Round-robin cursor, pre-incremented before each attempt: with 3 servers the first attempt
     * uses index 1, then 2, then 0.
     */
    private static int hostindex = 0;
    private final String TAG = AkTcpClient.class.getSimpleName();
    private Socket socket = null;
    private Thread connectthread = null;
    /**
     * Header size in bytes; a frame's total length is an int at offset 8 of its header, so fewer
     * than 36 buffered bytes cannot yet be parsed.
     */
    private int iMsgHeadLen = 36;
    private OutputStream sendStream;
    private InputStream ips;
    /**
     * Counts consecutive reconnect attempts; starting at -1 makes the very first call land on 0,
     * capped at 5 and reset to 0 on each successful connect.
     */
    private int iRcontTimeCnt = -1;
    private String writesocketflag = "";

    /**
     * Set when shundown or shundownUI receives the current socketflag; an idle read timeout leads
     * to reconnect only while this is true.
     */
    private Boolean shutdownflag = false;
    private boolean isShowDisconnect = false;

    /**
     * Identifies the current connection; rebuilt from the socket text plus the current time on
     * every successful connect.
     */
    private String socketflag = "";
    /**
     * Static pool of two threads shared by all instances, so write callers never block on the
     * socket.
     */
    private static ExecutorService fixedThreadPool = Executors
            .newFixedThreadPool(2);
    private PowerManager pm;
    private PowerManager.WakeLock wakelock;
    /**
     * Only creates the partial wake lock; it is first acquired by the reader loop after a read
     * returns.
     */
    public AkTcpClient() {
        this.pm = (PowerManager) AkApplication.getApplication()
                .getSystemService(Context.POWER_SERVICE);
        this.wakelock = this.pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "sdo:test");
        exited=false;
    }
    /**
     * Returns false and only logs if a reader thread already exists; connectthread is never reset
     * here, so each instance starts at most one thread. Otherwise it loads the server list before
     * starting the reader.
     */
    public boolean connect(final Context context) {

        if (!(connectthread == null)) {

            IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11,
                    new PvLogInfo("RePlugin_AkTcpClient_connect_connectThread"), null);
            return false;
        } else {
            IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11,
                    new PvLogInfo("AkTcpClient_connect_connectThread_null"), null);
            initTcpServerConfig();
        }

        connectthread = new Thread(new Runnable() {

            public void run() {
                // The buffer size also caps frame length; iLeft counts bytes of an unfinished
                // frame kept at the start of the buffer between reads.
                byte[] buffer = new byte[4096];
                int iLeft = 0;

                exited=false;
                while (!exited) {
                    try {
                        // No socket on the first pass or after a failed attempt: reconnect either
                        // opens one or waits up to 60 s, then the loop checks again.
                        if (socket == null) {
                            if (AkCommonUtils.isDebug()) {
                                Log.d(TAG, "ListentThread socket=null reconnect");
                            }
                            reconnect(context);
                            continue;
                        } else {
                            // The input stream is fetched once per socket; reconnect clears ips,
                            // so a new socket also resets iLeft and drops bytes left from the old
                            // stream.
                            if (ips == null) {
                                ips = socket.getInputStream();
                                iLeft = 0;
                            }
                            if (ips == null) {
                                if (AkCommonUtils.isDebug()) {
                                    Log.d(TAG, "ListentThread ips=null reconnect");
                                }
                                reconnect(context);
                                continue;
                            }
                        }

                        // Released before the blocking read so the device can sleep while idle; it
                        // is acquired again only when read returns.
                        if (wakelock != null && wakelock.isHeld()) {
                            wakelock.release();
                        }

                        Log.d(TAG, "Enter receive data loop");

                        // Appends after any leftover bytes; the 30 s timeout set in reconnect
                        // makes this throw SocketTimeoutException when no data arrives.
                        int iRecvLen = ips.read(buffer, iLeft, buffer.length - iLeft);
                        wakelock.acquire();

                        if (iRecvLen != -1) {
                            // From here iRecvLen counts all unparsed bytes, starting at index.
                            iRecvLen += iLeft;
                            iLeft = 0;
                            Log.d(TAG, "recv data:"
                                    + bytesToHexString(buffer, 0, iRecvLen)
                                    + "iRecvLen:" + iRecvLen);
                            int index = 0;
                            int iMsgTotalLen = 0;
                            // Example: 100 bytes buffered and the first frame says 40, so it is
                            // queued, index becomes 40 and 60 remain; if the next frame says 80,
                            // the 60 bytes move to the buffer start, iLeft is 60 and the next read
                            // appends after them.
                            while (true) {
                                // Too few bytes for a header: the tail is shifted to the front
                                // only if something was consumed, then more data is awaited.
                                if (iRecvLen < iMsgHeadLen) {
                                    if (index != 0) {
                                        for (int n = 0; n < iRecvLen; n++) {
                                            buffer[n] = buffer[n + index];
                                        }
                                    }
                                    iLeft = iRecvLen;
                                    break;
                                }
                                // Reads the frame's total length from offset 8 of its header,
                                // decoded by ByteConvert.bytesToInt.
                                iMsgTotalLen = ByteConvert.bytesToInt(buffer,
                                        index + 8);

                                Log.d(TAG, "iMsglen:  " + iMsgTotalLen);
                                // A length below the header size or larger than the whole buffer
                                // can never be completed; the throw reaches the generic catch,
                                // which reconnects and discards the stream.
                                if (iMsgTotalLen < iMsgHeadLen
                                        || iMsgTotalLen > buffer.length) {
                                    throw new Exception();
                                }

                                if (iRecvLen < iMsgTotalLen) {
                                    if (index != 0) {
                                        for (int n = 0; n < iRecvLen; n++) {
                                            buffer[n] = buffer[n + index];
                                        }
                                    }
                                    iLeft = iRecvLen;
                                    break;
                                }

                                // A complete frame is copied out and queued before index moves
                                // past it.
                                precessmsg(buffer, index, iMsgTotalLen);
                                iRecvLen -= iMsgTotalLen;
                                index += iMsgTotalLen;

                            }
                        } else {

                            // read returned -1, meaning the peer closed the stream.
                            Log.d(TAG, "Listen reveive data len = -1,reconnect");
                            reconnect(context);
                        }

                    } catch (SocketTimeoutException e) {
                        // An idle timeout is normal and keeps the connection, unless the current
                        // socket was marked by shundown, in which case a new connection is made.
                        if (shutdownflag) {
                            reconnect(context);
                        }
                    } catch (IOException e) {
                        reconnect(context);
                    } catch (SecurityException e) {
                        Log.e(TAG, "receive data SecurityException ,reconnect: ", e);
                        reconnect(context);
                    } catch (IndexOutOfBoundsException e) {
                        Log.e(TAG, "receive data IndexOutOfBoundsException ,reconnect: ", e);
                        reconnect(context);
                    } catch (Exception e) {
                        Log.e(TAG, "receive data ProtocolException ,reconnect: ", e);
                        reconnect(context);
                    } finally {
                       // Runs after every pass, so the lock held while frames were processed is
                       // released even when an exception ended the pass.
                       if (wakelock != null && wakelock.isHeld()) {
                            wakelock.release();
                        }
                    }

                }

                // Reached only after setSocketExit; exited is checked at the top of each pass, so
                // stopping can wait for a read timeout or a 60 s reconnect wait.
                if (socket != null) {
                    try {
                        InputStream is = socket.getInputStream();
                        OutputStream os = socket.getOutputStream();
                        try {
                            is.close();
                            os.close();
                        } catch (Exception e) {
                            Log.e(TAG, "close stream exception: ", e);
                        }
                        socket.shutdownInput();
                        socket.shutdownOutput();
                        socket.close();
                    } catch (Exception e) {
                        Log.e(TAG, "close socket exception: ", e);
                    }
                }
            }
        });
        // Daemon, so this thread does not keep the process's JVM alive on its own.
        connectthread.setDaemon(true);
        connectthread.start();
        Log.d(TAG, "connectthread---->" + connectthread);
        return true;
    }

    public String getSocketFlag() {
        return socketflag;
    }

    /**
     * Returns false only when there is no connected socket; otherwise true once the task is
     * queued, and send errors inside the task are swallowed, so true does not mean the bytes went
     * out.
     */
    public boolean write(final byte[] data) {
        if (socket == null || socket.isConnected() == false) {

            return false;
        }
        fixedThreadPool.execute(new Runnable() {

            public void run() {
                try {
                    // The output stream is cached until reconnect clears sendStream, and
                    // writesocketflag records which connection it came from.
                    if (sendStream == null && socket != null) {
                        writesocketflag = socketflag;
                        sendStream = socket.getOutputStream();
                    }

                    if (sendStream != null) {
                        sendStream.write(data);
                        sendStream.flush();
                        Log.d(TAG, "send data:" + bytesToHexString(data, 0, data.length));
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
        return true;
    }

    /**
     * Copies msgLen bytes of the frame at index into a new array through ByteConvert.bytescopy2,
     * wraps it in AkPushMessage and adds it to AkPushMsgQueueManager's list.
     */
    private void precessmsg(byte[] aData, int index, int msgLen) {
        byte[] element = new byte[msgLen];
        Log.d(TAG, "funtion precessmsg offset =" + index + "msglen=" + msgLen);
        ByteConvert.bytescopy2(element, index, aData, msgLen);
        AkPushMsgQueueManager.addReceiveMsg2List(new AkPushMessage(element));

    }

    /**
     * Marks the connection for reconnect only if the socket is connected and the given flag equals
     * socketflag, so a flag from an older connection has no effect; the reader loop acts on it at
     * its next read timeout.
     */
    public void shundown(String writesocketflag) {
        this.writesocketflag = writesocketflag;
        if (socket == null) {
            return;
        }
        if (socket != null) {
            Log.d(TAG,
                    "writesocketflag" + this.writesocketflag + "socket="
                            + socket.toString());
        }
        if (socket != null) {
            if (socket.isConnected()) {
                if (this.writesocketflag == null) {
                } else {
                    if ((socketflag != null)
                            && (this.writesocketflag.compareTo(socketflag
                            .toString()) == 0)) {
                        shutdownflag = true;
                    }
                }
            }

        }

    }

    /**
     * Same checks and effect as shundown.
     */
    public void shundownUI(String writesocketflag) {

        this.writesocketflag = writesocketflag;
        if (socket == null) {
            return;
        }
        Log.d(TAG,
                "writesocketflag" + this.writesocketflag + "socket="
                        + socket.toString());
        if (socket != null) {
            if (socket.isConnected()) {
                if (this.writesocketflag == null) {
                } else {
                    if ((socketflag != null)
                            && (this.writesocketflag.compareTo(socketflag
                            .toString()) == 0)) {
                        shutdownflag = true;
                    }

                }

            }
        }

    }

    /**
     * Stop flag for the reader loop; cleared by the constructor and at thread start, set by
     * setSocketExit.
     */
    private boolean exited = false;

    /**
     * Makes one attempt per call: counts it, maybe posts the disconnect notification, closes the
     * old socket, notifies AkTcpConnectManager, maybe reloads the server list, then connects to
     * the next server. All exceptions are logged and reported, never thrown to the reader loop.
     */
    private void reconnect(Context context) {
        try {
            IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11,
                    new PvLogInfo("AkTcpClient_connect_reconnect"), null);
            // 网络断开界面提示
            Log.d(TAG, " try connect sever:" + iRcontTimeCnt);
            // The cap at 5 means the checks for 2 and 3 below match once per run of failures.
            if (iRcontTimeCnt < 5) {
                iRcontTimeCnt++;
            }

            // Example: the startup call makes the count 0, the first drop 1 and the next failure
            // 2, which posts the notification once until a successful connect resets
            // isShowDisconnect.
            if (iRcontTimeCnt == 2 && !isShowDisconnect) {
                notifyDisconnect(context);
                isShowDisconnect = true;
            }

            if (socket != null) {
                try {
                    InputStream is = socket.getInputStream();
                    OutputStream os = socket.getOutputStream();
                    try {
                        is.close();
                        os.close();
                    } catch (IOException e) {
                        Log.e(TAG, "close stream error:", e);
                    }
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    socket.close();
                } catch (SocketException e) {

                } catch (Exception e) {

                } finally {
                    // Cleared in finally so the reader loop fetches fresh streams even when
                    // closing threw.
                    socket = null;
                    sendStream = null;
                    ips = null;
                }

            }

            // Skipped only on the very first attempt, when the count moves from -1 to 0.
            if (iRcontTimeCnt != 0) {

                AkTcpConnectManager.notifyDisconnect();
            }

            // 第3次重连时重新读取服务器配置
            if (iRcontTimeCnt == 3) {
                initTcpServerConfig();
            }

            // 开始重连
            if (TCP_SERVER_CONFIG_LIST.size() <= 0) {
                // Returns before the wait in the finally below, so the reader loop calls reconnect
                // again at once.
                IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11,
                        new PvLogInfo("AkTcpClient_connect_reconnect_config_size_zero"), null);
                return;
            }

            try {
                // The remainder is negative once hostindex overflows, e.g. Integer.MIN_VALUE % 3
                // is -2, which is reset to 0.
                int idx = (++hostindex) % TCP_SERVER_CONFIG_LIST.size();

                if (idx < 0) {
                    idx = 0;
                }

                Log.d(TAG, "hostidx =" + idx + ", server count: " + TCP_SERVER_CONFIG_LIST.size());

                AkTcpServerConfig config = TCP_SERVER_CONFIG_LIST.get(idx);
                if (config != null) {
                    // Connects while blocking; a failure throws into the catch below and leaves
                    // socket null, which triggers the wait.
                    socket = new Socket(config.getIpAddress(),
                            config.getPort());
                    Log.d(TAG,
                            " try connect sever->" + config.getIpAddress()
                                    + ":" + config.getPort());

                    if (socket != null) {
                        socket.setKeepAlive(true);
                        socket.setTcpNoDelay(true);
                        // The 30 s read timeout drives the timeout branch in the reader loop;
                        // closing lingers up to 5 s to flush unsent data.
                        socket.setSoTimeout(30 * 1000);
                        socket.setSoLinger(true, 5);
                        AkTcpConnectManager.notifyConnectSuccess(context);

                        NotificationManager manager = (NotificationManager) AkApplication
                                .getApplication()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // Removes the disconnect notification posted by notifyDisconnect under the
                        // same id.
                        manager.cancel(888888);
                        iRcontTimeCnt = 0;
                        isShowDisconnect = false;
                        // A new flag per connection, so shundown calls aimed at an earlier
                        // connection no longer match.
                        socketflag = socket.toString()
                                + AkCommonUtils.getCurrentRealTime();
                        shutdownflag = false;
                        IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11,
                                new PvLogInfo("AkTcpClient_connect_success"), null);
                        Log.d(TAG,
                                "connect sever->" + config.getIpAddress() + ":"
                                        + config.getPort() + "successsokcet="
                                        + socket.toString());
                    }

                } else {
                    IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11,
                            new PvLogInfo("AkTcpClient_connect_reconnect_config_null"), null);
                }
            } catch (Exception e) {
                IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11,
                        new PvLogInfo("AkTcpClient_connect_error1"), null);
                Log.e(TAG, "reconnect error1:", e);
            } finally {
                if (socket == null) {
                    synchronized (this) {
                        try {
                            Log.d(TAG, "wait reconnect before->");
                            // Waits on this instance's monitor; it ends after 60 s unless it is
                            // notified or interrupted first.
                            this.wait(60000);
                            Log.d(TAG, "wait reconnect after->");
                        } catch (Exception e) {
                            Log.e(TAG, "wait reconnect exception->", e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11,
                    new PvLogInfo("AkTcpClient_connect_error2"), null);
            Log.e(TAG, "reconnect error2:", e);
        }
    }

    /**
     * Socket.isConnected stays true after a socket has once connected, so this turns false only
     * once reconnect has cleared socket.
     */
    public boolean getSocketStatus() {
        if (socket == null) {
            return false;
        }

        return socket.isConnected();
    }

    /**
     * The ak_main_push_ip preference holds comma-separated host:port entries;
     * "hostA:9000,hostB:9001" gives two configs. Entries without exactly one colon, with
     * unresolvable hosts or with non-numeric ports are logged and skipped. A missing preference
     * keeps the old list, otherwise it is cleared first; returns true if at least one entry
     * remains.
     */
    private boolean initTcpServerConfig() {

        String ipstr = PreferenceUtil.getStringValue("ak_main_push_ip",
                null, null);
        if (ipstr == null) {
            Log.d(TAG, "pushserverinfo is null");
            return false;
        }
        String[] ipportstr = ipstr.split(",");
        TCP_SERVER_CONFIG_LIST.clear();
        for (int i = 0; i < ipportstr.length; i++) {
            String[] ipport = ipportstr[i].split(":");
            if (ipport.length != 2) {
                Log.e(TAG, "push server [" + ipportstr[i] + "] is rong");

            } else {
                Log.d(TAG, "push server " + i + "->" + ipportstr[i]);

                try {
                    // getByName may perform a DNS lookup, which blocks the calling thread.
                    InetAddress tmpip = InetAddress.getByName(ipport[0]);
                    int nPort = Integer.valueOf(ipport[1]);
                    TCP_SERVER_CONFIG_LIST.add(new AkTcpServerConfig(tmpip,
                            nPort));
                } catch (Exception e) {
                    Log.e(TAG, "init ip and port [" + ipportstr[i] + "] list error:", e);
                }
            }
        }

        return (TCP_SERVER_CONFIG_LIST.size() > 0) ? true : false;
    }

    public void setSocketExit() {
        exited = true;
    }

    /**
     * Writes two lowercase hex digits per byte, so {0x0A, 0xFF} gives "0aff"; returns null for a
     * null or empty array, and start plus iLen must stay within src.
     */
    public static String bytesToHexString(byte[] src, int start, int iLen) {

        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = start; i < start + iLen; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();

    }


    /**
     * Does nothing unless the msg_setting_isnetdown preference is true; records the time of the
     * tip before building the notification.
     */
    private void notifyDisconnect(Context context) {
        if (!PreferenceUtil.getbooleanValue("msg_setting_isnetdown", false, AkApplication.getApplication())) {
            return;
        }
        PreferenceUtil.set_SendTipLastTime(System.currentTimeMillis());
        AkApplication app = AkApplication.getApplication();

        //发送状态栏通知
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String title = app.getResources().getString(R.string.app_name);
        String content = "您目前没有网络连接,将无法收到登录通知";
        int smallIcon = R.drawable.disconnect_icon;

        NotificationCompat.Builder builder = null;
        // From Android O a notification must belong to a channel, which is created before the
        // builder uses its id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("daoyu", "daoyu", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, "daoyu");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // The empty Intent gives the notification a content action that names no target component.
        PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pi)
                .setSmallIcon(smallIcon)
                .setWhen(System.currentTimeMillis());

        Notification notification = builder.build();
        manager.notify(888888, notification);
    }

}
