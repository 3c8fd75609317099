/*
 * Carries request-reply and pushed messages over the push TCP connection. A sender takes a
 * sequence number, writes its frame through the shared TCP client, registers a waiter holding that
 * number and blocks on it. Incoming frames are queued by addReceiveMsg2List and drained by one
 * background thread. That thread hands type 4100 messages to the dispatcher and copies any other
 * frame into the waiter with the matching sequence, then wakes it. The keepalive and login helpers
 * build on this blocking send, hold a partial wake lock while it runs, and set the shared login
 * flag or ask for a reconnect from the result.
 */
package com.mirovik.box.business.tcp;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.business.tcp.model.AkPushMessage;
import com.mirovik.box.business.tcp.model.AkPushMsgUtil;
import com.mirovik.box.business.tcp.model.MsgHead;
import com.quararex.whq.android.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AkPushMsgQueueManager {
    private static final String TAG = "AkPushMsgQueueManager";

    /**
     * Pending waiters, each holding only a sequence number. An entry is removed by the reader
     * thread when its reply arrives, or by the sender once its wait ends. Senders and the reader
     * change it from different threads, and the reader walks a snapshot of it.
     */
    private static final List<AkPushMessage> waitronpselist = new CopyOnWriteArrayList<>();
    /**
     * Last sequence number handed out, changed only inside the class-locked getmsgsenquece.
     */
    private static int mSenquence = 0;

    /**
     * Inbound queue shared by addReceiveMsg2List and the reader thread. Both touch it only while
     * holding its monitor, which also carries the wait and notify signal between them.
     */
    private static final List<AkPushMessage> pushmsglist = new ArrayList<>();

    /**
     * Null until the first send creates the reader thread, and set back to null by stopwork so
     * that a later send creates a new thread.
     */
    private static Thread processPushmsgThread = null;

    /**
     * Two worker threads, so keepalive sends from resoponsToHelloClock block a worker instead of
     * the caller, and at most two run at once.
     */
    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);


    /**
     * Queues one inbound frame and wakes the reader thread waiting on the same list. The logged
     * body is decoded from its bytes with the platform default charset.
     */
    public static void addReceiveMsg2List(AkPushMessage msg) {
        Log.d(TAG, "receive message: type[" + msg.getMsgType() + "],body[" + new String(msg.getMsgBodyBytes()) + "]");
        synchronized (pushmsglist) {
            pushmsglist.add(msg);
            pushmsglist.notifyAll();
        }
    }

    /**
     * @Title: sendmsgtopushserver
     * @Description: 发送消息并等待回复的结果
     */
    public static AkPushMessage sendmsgtopushserver(MsgHead.MsgType sendtype, String data, int timeout, Context context) {
        // Taken before anything else, so every call uses up a number, even one whose write then
        // fails.
        int msgSenquence = getmsgsenquece();
        // The thread is created only while this field is null: on the first send, and on the first
        // send after stopwork.
        if (processPushmsgThread == null) {
            processPushmsgThread = new Thread(new Runnable() {
                public void run() {
                    // Gives this thread a Looper, which Android requires before a Handler can be
                    // created on it, so code reached from dispatch can do so. Looper.loop is never
                    // called here.
                    Looper.prepare();
                    Log.d(TAG,"processPushmsgThread start:");
                    while (true) {
                        // Any exception from waiting or parsing is swallowed and the loop starts
                        // over, so one bad message does not end the thread.
                        try {
                            synchronized (pushmsglist) {
                                // a message added while this thread was not waiting is taken at once
                                if (pushmsglist.isEmpty()) {
                                    // wait releases the list's monitor, which lets
                                    // addReceiveMsg2List add a frame and notify.
                                    pushmsglist.wait();
                                }
                                Log.d(TAG, "processPushmsgThread wait messge :");
                                for (int i = 0; i < pushmsglist.size(); i++) {
                                    AkPushMessage msg = pushmsglist.get(i);
                                    // Removed before it is parsed, so a message whose dispatch
                                    // throws is not taken again. After removing index i, the next
                                    // element shifts into slot i, so i-- keeps the loop from
                                    // skipping it. The list is empty when the loop ends.
                                    pushmsglist.remove(i);
                                    i--;
                                    // Parsing runs while the list's monitor is still held, so new
                                    // arrivals block in addReceiveMsg2List until the drain ends.
                                    // Dispatch of type 4100 messages also runs under this lock.
                                    parserPushMsg(msg, context);
                                }
                                pushmsglist.notifyAll();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
            // Daemon, so this endless loop does not keep the process alive on its own.
            processPushmsgThread.setDaemon(true);
            processPushmsgThread.start();
        }
        AkPushMessage pushmsg = new AkPushMessage(sendtype, data, msgSenquence);
        // Holds only the sequence. The reader copies the reply into this same object, and it is
        // what the caller gets back.
        AkPushMessage watcpselist = new AkPushMessage(msgSenquence);
        AkTcpClient tcpClient = AkTcpConnectManager.getTcpClient();
        // With no client the write is skipped, and the call still waits until the timeout for a
        // reply with this sequence.
        if (tcpClient != null) {
            boolean ret = tcpClient.write(pushmsg.tobytes());
            Log.d(TAG, "send msg: type[" + sendtype.ruturnvalue() + "], sequence[" + msgSenquence + "], body[" + data + "], result[" + ret + "]");
            // A failed write returns null, as no reply does: callers take their failed-reply path.
            if (!ret) {
                return null;
            }
        }
        // If the reader fills the waiter before this thread enters the block below, its notify is
        // missed. The getisig check still finds the reply once the wait times out.
        waitronpselist.add(watcpselist);
        try {
            synchronized (watcpselist) {
                Log.d(TAG, "reponsemsg wait  " + watcpselist + "   start");
                // Timeout is in milliseconds, and 0 waits until notified. The keepalive passes
                // 1000*60*3 = 180000, which is three minutes.
                watcpselist.wait(timeout);
                // Also removed here because a timed-out waiter is still listed. Removing an entry
                // the reader already took just returns false.
                waitronpselist.remove(watcpselist);
                // A getisig value of 0 is taken to mean no reply was copied in, so the call
                // reports a timeout.
                if (watcpselist.getisig() == 0) {
                    Log.d(TAG, "reponsemsg wait timeout");
                    return null;
                }
                watcpselist.notifyAll();
                Log.d(TAG, "reponsemsg wait " + watcpselist + " end");
                return watcpselist;
            }
        } catch (Exception e) {
            // Interruption lands here too. The waiter is removed and the caller gets null.
            Log.e(TAG, "wait reponse message exception: ", e);
            waitronpselist.remove(watcpselist);
        }
        return null;
    }

    /**
     * Builds the reply with AkPushMsgUtil.getResponseMsg from the received message and writes it
     * without waiting for an answer. Returns false when there is no client or the write fails.
     */
    public static boolean sendResponseMsg(AkPushMessage pushmsg, String data) {
        AkTcpClient tcpClient = AkTcpConnectManager.getTcpClient();
        if (tcpClient == null) {
            return false;
        }
        AkPushMessage comMsg = AkPushMsgUtil.getResponseMsg(pushmsg, data);
        boolean ret = tcpClient.write(comMsg.tobytes());
        Log.d(TAG, "send response msg: type[" + pushmsg.getMsgType() + "], body[" + data + "], result[" + ret + "]");
        return ret;
    }

    /**
     * @Title: stopwork
     * @Description: 关闭
     */
    public static void stopwork() {
        Log.d(TAG, "stopwork");
        if (processPushmsgThread != null) {
            processPushmsgThread.interrupt();
            processPushmsgThread = null;
        }
    }

    /**
     * @Title: parserPushMsg
     * @Description: 分拣消息的类型：应答消息唤醒等待者，推送消息交给分发处理
     */
    private static void parserPushMsg(AkPushMessage pushmsg, Context mContext) {
        // Type 4100 goes to the dispatcher. Every other type is treated as a reply and matched by
        // sequence, so the else-if test below is always true when reached.
        if (pushmsg.getMsgType() != 4100) {
            // Walks a snapshot, so removing inside the loop is allowed. Only the first match is
            // served, and a reply with no waiter, such as one that arrives after its timeout, is
            // dropped.
            for (AkPushMessage comMsg : waitronpselist) {
                int sequnce = pushmsg.getMsgSenquenc();
                if (sequnce == comMsg.getMsgSenquenc()) {
                    // Copying and notifying under the waiter's monitor, the one the sender waits
                    // on, makes the copied fields visible to the sender when it wakes.
                    synchronized (comMsg) {
                        comMsg.cyppushmsg(pushmsg);
                        waitronpselist.remove(comMsg);
                        comMsg.notify();
                        Log.d(TAG, "response" + comMsg + "notify");
                    }
                    break;
                }
            }
        } else if (pushmsg.getMsgType() == 4100) {
            AkPushMsgDispath.instance().recepushmsg(pushmsg, mContext);
        }
    }

    /**
     * @Title: getmsgsenquece
     * @Description: 获取序列号
     */
    private static synchronized int getmsgsenquece() {
        // Values run 1, 2, … 1000. The next step gives 1001, which is reset to 0, so numbers cycle
        // through 0..1000 and repeat after 1001 sends.
        mSenquence = mSenquence + 1;
        if (mSenquence > 1000) {
            mSenquence = 0;
        }
        return mSenquence;
    }

    static void sendHelloPackets(Context context) {
        // A partial wake lock keeps the CPU running through the blocking send, which can last up
        // to three minutes.
        PowerManager am = (PowerManager) AkApplication.getApplication().getSystemService(Context.POWER_SERVICE);
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wl = am.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test");
        try {
            wl.acquire();
            // Read before the send, so reconnecttcp gets the flag as it was before the wait.
            String socketFlag = AkTcpConnectManager.getSocketFlag();
            AkPushMessage reponsemsg = AkPushMsgQueueManager.sendmsgtopushserver(MsgHead.MsgType.MSG_TYPE_KEEPALIVE, null, 1000 * 60 * 3, context);
            if (reponsemsg != null) {
                // A good keepalive reply carries the keepalive type value plus one. Any other type
                // counts as a failure.
                int showtype = MsgHead.MsgType.MSG_TYPE_KEEPALIVE.ruturnvalue() + 1;
                if (showtype == reponsemsg.getMsgType()) {
                    AkTcpConnectManager.isUIPushLogin = true;
                    Log.d(TAG, "keep live response success" + reponsemsg.getMsgSenquenc());
                } else {
                    AkTcpConnectManager.isUIPushLogin = false;
                    Log.d(TAG, "keep live response fail");
                    AkTcpConnectManager.reconnecttcp(socketFlag);

                    if (AkCommonUtils.isDebug()) {
                        Log.d(TAG, "receive hello  wrong reply");
                    }
                }
            } else {
                AkTcpConnectManager.isUIPushLogin = false;
                Log.d(TAG, "keep live response fail");
                AkTcpConnectManager.reconnecttcp(socketFlag);
            }
        } catch (Exception e) {
            Log.e(TAG, "push socket message exception: ", e);
        } finally {
            // Released only if held, since acquire or the lookup before it may have thrown.
            if (wl != null && wl.isHeld())
                wl.release();
        }
    }

    /**
     * Same flow as sendHelloPackets, but the timeout is helloInterval in seconds (30 gives 30000
     * ms), and a failure reconnects through reconnecttcpUI only when isRestart is true.
     */
    public static void sendUIHelloPackets(int helloInterval, boolean isRestart, Context mContext) {
        PowerManager am = (PowerManager) AkApplication.getApplication().getSystemService(Context.POWER_SERVICE);
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wl = am.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test");
        try {
            wl.acquire();
            String socketFlag = AkTcpConnectManager.getSocketFlag();
            AkPushMessage reponsemsg = AkPushMsgQueueManager.sendmsgtopushserver(MsgHead.MsgType.MSG_TYPE_KEEPALIVE, null, helloInterval * 1000 * 1, mContext);
            if (reponsemsg != null) {
                int showtype = MsgHead.MsgType.MSG_TYPE_KEEPALIVE.ruturnvalue() + 1;
                if (showtype == reponsemsg.getMsgType()) {
                    AkTcpConnectManager.isUIPushLogin = true;
                } else {
                    AkTcpConnectManager.isUIPushLogin = false;
                    if (isRestart)
                        AkTcpConnectManager.reconnecttcpUI(socketFlag);
                }
            } else {
                AkTcpConnectManager.isUIPushLogin = false;
                if (isRestart)
                    AkTcpConnectManager.reconnecttcpUI(socketFlag);
            }
        } catch (Exception e) {
            Log.e(TAG, "push socket message exception: ", e);
        } finally {
            if (wl != null && wl.isHeld())
                wl.release();
        }
    }


    public static void resoponsToHelloClock(final Context context) {
        // Skipped unless already logged in. Otherwise the send runs on the pool, because it can
        // block for three minutes.
        if (!AkTcpConnectManager.isPushLogined()) {
            return;
        }
        fixedThreadPool.execute(new Runnable() {
            public void run() {
                sendHelloPackets(context);
            }
        });
    }

    /**
     * Returns true as soon as any reply arrives, whatever its content. Returns false after three
     * failed attempts, on a missing token or on an exception.
     */
    public static boolean loginPushServer(Context mcontext) {
        PowerManager am = (PowerManager) AkApplication.getApplication().getSystemService(Context.POWER_SERVICE);
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wl = am.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test");
        try {
            wl.acquire();
            int maxCount = 0;
            // Up to 3 attempts, stopping early once isStoping is set. Only a null result, meaning
            // a failed send, timeout or wait failure, uses up an attempt.
            while ((maxCount < 3) && (!AkTcpConnectManager.isStoping)) {
                JSONObject data = new JSONObject();

                AkTokenGenerater tokenGenerater = new AkTokenGenerater();
                // A fresh token is fetched on each attempt. A null token ends the call at once
                // with false, without using the remaining attempts.
                String ticket = tokenGenerater.getToken(AkApplication.getApplication(), 935);
                if (ticket == null) {
                    return false;
                }
                try {
                    data.put("ticket", ticket);
                    data.put("deviceId", DeviceUtil.getImei(AkApplication.getApplication()));
                } catch (JSONException e) {
                    Log.e(TAG, "put json ticket field exception: ", e);
                }
                // Each attempt can wait three minutes, so three failed attempts hold the wake lock
                // for up to about nine minutes.
                AkPushMessage comMsg = AkPushMsgQueueManager.sendmsgtopushserver(MsgHead.MsgType.MSG_TYPE_LOGIN, data.toString(), 1000 * 60 * 3, mcontext);
                if (comMsg != null) {
                    int ret = 0;
                    try {
						JSONObject info = new JSONObject(new String(comMsg.getMsgBodyBytes()));
						// optInt gives 0 when "ret" is missing or not numeric, and a parse failure
						// also leaves ret at 0.
						ret = info.optInt("ret");
					}catch (JSONException e){
						Log.e(TAG,"get ret field from json exception: ",e);
					}
					// Local login data is cleared when ret is one of the invalid-ticket codes, yet
					// the method still returns true below.
					if(ErrorCodeConstants.SET_APP_TICKET_INVALID.contains(ret)){
						LoginManageUtil.removeLocalData(false);
					}
                    Log.d(TAG, "login push server result " + maxCount +new String(comMsg.getMsgBodyBytes()) );
                    return true;
                } else {
                    maxCount++;
                }

            }
            // Reached after three null results, or at once when isStoping is set.
            return false;
        } catch (Exception e) {
            Log.e(TAG, "connect push server exception: ", e);
            return false;
        } finally {
            if (wl != null && wl.isHeld())
                wl.release();
        }

    }
}
