/*
 * Keeps one shared TCP client alive while a user is logged in, and tracks whether that connection
 * has finished a push-server login. doChkTcpConnect decides whether to drop, rebuild or keep the
 * client. notifyConnectSuccess runs the push login on a two-thread pool and records the phone
 * number it succeeded for, and notifyDisconnect clears that record. isPushLogined compares the
 * record with the current login, so an account change forces a rebuild on the next check. Login
 * results go to the host as IpcV2 request 3 with true or false.
 */
package com.mirovik.box.business.tcp;

import android.content.Context;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.business.model.PvLogInfo;
import com.quararex.whq.android.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AkTcpConnectManager {
    private static final String TAG=AkTcpConnectManager.class.getSimpleName();
    private static AkTcpClient tcpClient;
    /**
     * Set while a push-login task is queued or running, so repeated connect notices start only one
     * task; it is cleared when the task ends and in notifyDisconnect.
     */
    private static boolean loginLock = false;
    /**
     * Phone number that the last successful push login ran for; empty when there is none.
     */
    private static String loginedPhoneNum = "";

    public static AkTcpClient getTcpClient(){
        return tcpClient;
    }
    /**
     * Returns an empty string when no client exists.
     */
    public static String getSocketFlag(){
        String socketFlag = "";
        AkTcpClient tcpClient = getTcpClient();
        if(tcpClient != null){
            socketFlag = tcpClient.getSocketFlag();
        }
        return socketFlag;
    }
    public static void reconnecttcp(String socketflag){
        AkTcpClient tcpClient = getTcpClient();
        if(tcpClient != null){
            tcpClient.shundown(socketflag);
        }
    }
    public static void reconnecttcpUI(String socketflag){
        AkTcpClient tcpClient = getTcpClient();
        if(tcpClient != null){
            tcpClient.shundownUI(socketflag);
        }
    }
    /**
     * Checks in this order. When logged out, the client is torn down and left null. When there is
     * no client, the socket reports not connected, or the push login belongs to another number,
     * the client is replaced by a new connected one and a distinct PvLogInfo tag is sent with
     * request 11. Only a connected, push-logged client gets the hello-clock response.
     */
    public static void doChkTcpConnect(Context context){
        Log.d(TAG, "doChkTcpConnect()");
        if(!LoginManageUtil.isLogined()){
            if(tcpClient != null){
                tcpClient.setSocketExit();
                tcpClient = null;
            }
            return;
        }
        if(tcpClient == null){
            tcpClient = new AkTcpClient();
            IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_doChkTcpConnect_tcpClient_null"), null);
            tcpClient.connect(context);
        }else {
            if(!tcpClient.getSocketStatus()){
                tcpClient.setSocketExit();
                IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_doChkTcpConnect_n_connected"), null);
                tcpClient = new AkTcpClient();
                tcpClient.connect(context);
            }else {
                if(!isPushLogined()){
                    tcpClient.setSocketExit();
                    IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_doChkTcpConnect_n_pushLogin"), null);
                    tcpClient = new AkTcpClient();
                    tcpClient.connect(context);
                }else {
                    AkPushMsgQueueManager.resoponsToHelloClock(context);
                }
            }
        }
    }

    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);
    public static boolean isStoping = false;
    public static boolean isUIPushLogin = false;

    public static boolean isPushLoginPrepared(){
        return isUIPushLogin;
    }

    public static void notifyDisconnect() {
        Log.d(TAG, "AkConnectMonitor notifyDisconnect");
        loginLock = false;
        loginedPhoneNum = "";
        isUIPushLogin = false;
        // IPC failures are swallowed, so the local state reset above still completes.
        try{
            IpcV2.sendRequestToHost(RePlugin.getHostContext(), 3, false, null);
        }catch(Exception e){}
    }
    /**
     * Does nothing when logged out or when a login task is already pending.
     */
    public static void notifyConnectSuccess(final Context context) {
        Log.d(TAG, "notifyConnectSuccess");
        if (LoginManageUtil.isLogined()) {
            if (!loginLock) {
                loginLock = true;
                fixedThreadPool.execute(new Runnable() {
                    public void run() {
                        // Read before the blocking login, so a failed attempt shuts down by the
                        // flag of the socket that was current when the login began.
                        String socketflag = getSocketFlag();
                        if (AkPushMsgQueueManager.loginPushServer(context)) {
                            Log.d(TAG, "Login push sever success");
                            loginedPhoneNum = LoginManageUtil.getPhoneNum();
                            isUIPushLogin = true;
                            try{
                                IpcV2.sendRequestToHost(RePlugin.getHostContext(), 3, true, null);
                            }catch(Exception e){}
                            AkPushMsgQueueManager.sendHelloPackets(context);
                        } else {
                            // On failure the socket is shut down and the push-login state cleared,
                            // which makes isPushLogined false.
                            reconnecttcp(socketflag);
                            loginedPhoneNum = "";
                            isUIPushLogin = false;
                            try{
                                IpcV2.sendRequestToHost(RePlugin.getHostContext(), 3, false, null);
                            }catch(Exception e){}
                        }
                        loginLock = false;
                    }
                });
            }
        }
    }

    /**
     * For example, after a push login as one number and a switch to another, this is false and
     * doChkTcpConnect replaces the client.
     */
    public static boolean isPushLogined() {
        return StringUtil.isNotBlank(loginedPhoneNum) && loginedPhoneNum.equals(LoginManageUtil.getPhoneNum());
    }
}
