package com.mirovik.box.business.tcp.msgHandler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.common.HostApi;
import com.mirovik.box.activity.common.SingleBtnDlgActivity_;
import com.mirovik.box.activity.home.TXZMainActivity_;
import com.mirovik.box.activity.messageCenter.MsgCenterActivity_;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.StringUtils;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.MsgHttpQuery;
import com.mirovik.box.business.model.GameMsg;
import com.mirovik.box.business.model.LoginPromotion;
import com.mirovik.box.business.tcp.model.AkPushMessage;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.cache.CacheFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles general push messages. It parses fields from "msg" and "attr" and forwards the raw body
 * to the host. It then shows either the remote-login alert (msgid check against "1003") or an
 * unread-message notification.
 */
public class PushNormalMsgHandler extends AbstractPushMsgHandler {
    private static final String TAG = PushNormalMsgHandler.class.getSimpleName();
    private String msgStr;
    private int unreadSystemMsgCount = 0;
    private String msgid = "";
    private String msgContent = "";

    private String gid = "";
    private String sndaId = "";
    private int serverId;
    private int areaId;
    private int kickoff;
    private int appId;
    private int subMsgType;

    /**
     * Set from attr "nt" and defaults to 3. Only 2 and 3 allow a local notification.
     */
    private int notifyType = 3;

    @Override
    public void onReceivePsg(AkPushMessage psg, Context ctx) {
        Log.d(TAG, "OnReceivePsg start ...");
        if (null == psg) {
            return;
        }

        this.notifyjson = psg.getMsgBodyJson();
        if (null == notifyjson) {
            return;
        }
        Log.d(TAG, "msg body is " + notifyjson);
        // Decoded with the platform default charset and forwarded unchanged to the host.
        msgStr = new String(psg.getMsgBodyBytes());
        handleNewNormalMsg(ctx);
        // Runs even when parsing fails, since handleNewNormalMsg then only returns early.
        sendResponse(psg);
    }


    private void handleNewNormalMsg(final Context ctx) {
        //消息体解析
        if (!this.parseMsgContentJson()) {
            return;
        }
        try {
            // Failures reaching the host are ignored so local handling still goes ahead.
            IpcV2.sendRequestToHost(RePlugin.getHostContext(), 4, msgStr, null);
        } catch (Exception e) {
        }
        //弹框提示多次异地登录
        if ("1003".endsWith(msgid)) {
            //设置push中时间的缓存
            if (subMsgType == 1) {
                // Records, as formatted text, when the last game-login push arrived.
                PreferenceUtil.setStringValue("push_msg_game_login", new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss").format(new Date()), ctx);
                //传递游戏登录信息
                GameMsg gameMsg = new GameMsg(appId, areaId, serverId, kickoff, sndaId, msgContent);
                HostApi.gameKick(ctx, gameMsg, 1);
            } else {
                // For gid "-1" the dialog shows only when the last login type is 1 or 2. The
                // stored default is 2, so with no saved value the dialog shows.
                if ("-1".equals(gid)) {
                    int loginType = PreferenceUtil.getIntValue("last_login_type", 2, AkApplication.getApplication().getApplicationContext());
                    if (loginType == 1 || loginType == 2) {
                        Intent it = new Intent();
                        it.setClass(ctx, SingleBtnDlgActivity_.class);
                        it.putExtra("msgcontent", msgContent);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(it);
                    }
                } else {
                    // Any other gid always shows the dialog, after the login-log notification.
                    generateLoginLogNotification();
                    Intent it = new Intent();
                    it.setClass(ctx, SingleBtnDlgActivity_.class);
                    it.putExtra("msgcontent", msgContent);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(it);
                }
            }
            // Remote-login messages never reach the unread-count query below.
            return;
        }

        //站内信普通通知消息，如果有未读消息时显示通知
        MsgHttpQuery msgHttpQuery = new MsgHttpQuery(this.ctx);
        msgHttpQuery.requestGetUnreadMsgCount(new BaseHttpQuery.BaseObjectHttpQueryCallback<Integer>() {
            @Override
            public void handleBaseObjectHttpQueryResult(int errorCode, String errorMessage, Integer objectExt) {
                // A null or zero count means there is nothing to show.
                if (objectExt == null || objectExt <= 0) {
                    return;
                } else {
                    unreadSystemMsgCount = objectExt;
                    generateNotification();
                }
            }
        });
    }

    /**
     * Sends the message to the host first. A local notification with id 888890 is posted only when
     * that call throws and notifyType is 2 or 3.
     */
    private void generateLoginLogNotification() {
        try {
            IpcV2.sendRequestToHost(RePlugin.getHostContext(), 1, msgContent, null);
        } catch (Exception e) {
            if (notifyType != 2 && notifyType != 3) {
                return;
            }
            final Context application = AkApplication.getApplication();
            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            Bundle b = new Bundle();
            Intent intent = new Intent(AkApplication.getApplication(), TXZMainActivity_.class);
            b.putInt("gotoFirstLoginLogDetail", 1);
            intent.putExtras(b);
            String tickerText = msgContent;
            try {
                String contentTitle = application.getResources().getString(R.string.app_name);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("loginrecordEntryFlag", "loginrecordEntryNoticeFlag");
                NotificationCompat.Builder builder;
                // Android 8.0 and later require a channel. Creating the same channel id again does
                // not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel("daoyu", "daoyu", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(mChannel);
                    builder = new NotificationCompat.Builder(application, "daoyu");
                } else {
                    builder = new NotificationCompat.Builder(application);
                }
                builder.setContentTitle(contentTitle);
                builder.setContentText(tickerText);
                builder.setSmallIcon(R.drawable.icon_logo);
                builder.setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                // Cancelling any matching PendingIntent first means the one created next carries
                // this message's extras.
                getNotificationPendingIntent(intent, TXZMainActivity_.class).cancel();
                builder.setContentIntent(getNotificationPendingIntent(intent, TXZMainActivity_.class));
                Notification notification = builder.build();
                notificationManager.notify(888890, notification);
            } catch (Exception e1) {
                Log.e(TAG, "generate notification exception:", e1);
            }
        }
    }

    private void generateNotification() {
        if (notifyType != 2 && notifyType != 3) {
            return;
        }
        final Context application = AkApplication.getApplication();
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = null;
        String tickerText;
        Bundle b = new Bundle();
        b.putBoolean("notify", true);
        b.putInt("tab", 3);
        // With two or more unread, a summary text opens the list; for example, 5 gives "您有5条未读消息".
        // With exactly one, the message text is shown and the first message opens.
        if (unreadSystemMsgCount >= 2) {
            tickerText = "您有" + unreadSystemMsgCount + "条未读消息";
            b.putInt("gotoFirstMsgDetail", 0);
            intent = new Intent(AkApplication.getApplication(), MsgCenterActivity_.class);
            intent.putExtras(b);
        } else if (unreadSystemMsgCount == 1) {
            tickerText = msgContent;
            intent = new Intent(AkApplication.getApplication(), MsgCenterActivity_.class);
            b.putInt("gotoFirstMsgDetail", 1);
            intent.putExtras(b);
        } else {
            return;
        }
        try {
            String contentTitle = application.getResources().getString(R.string.app_name);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("loginrecordEntryFlag", "loginrecordEntryNoticeFlag");


            NotificationCompat.Builder builder = new NotificationCompat.Builder(application);
            builder.setContentTitle(contentTitle);
            builder.setContentText(tickerText);
            builder.setSmallIcon(R.drawable.icon);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            getNotificationPendingIntent(intent, MsgCenterActivity_.class).cancel();
            builder.setContentIntent(getNotificationPendingIntent(intent, MsgCenterActivity_.class));
            Notification notification = builder.build();
            // A fixed id, so each new unread notification replaces the previous one.
            notificationManager.notify(888888, notification);
        } catch (Exception e) {
            Log.e(TAG, "generate notification exception:", e);
        }

    }

    /**
     * Returns false when "msg" is missing, attr is not valid JSON, or areaId, serverId, kickoff or
     * gid is not numeric. msgid defaults to "". Fields are only overwritten when attr is
     * non-empty.
     */
    private boolean parseMsgContentJson() {
        try {
            msgid = this.notifyjson.optString("msgid", "");
            msgContent = this.notifyjson.getString("msg");
            String attrStr = this.notifyjson.optString("attr");
            if (!StringUtils.isEmpty(attrStr)) {
                JSONObject attrJson = new JSONObject(attrStr);
                notifyType = attrJson.optInt("nt", 3);

                //多平台多地异地登录提醒,游戏消息推送相关字段赋值
                String areaIdStr = attrJson.optString("areaId", "");
                if (StringUtil.isNotEmpty(areaIdStr)) {
                    areaId = Integer.parseInt(areaIdStr);
                }
                String serverIdStr = attrJson.optString("serverId", "");
                if (StringUtil.isNotEmpty(serverIdStr)) {
                    serverId = Integer.parseInt(serverIdStr);
                }
                sndaId = attrJson.optString("sndaid", "");
                String kickoffStr = attrJson.optString("kickoff", "");
                if (StringUtil.isNotEmpty(kickoffStr)) {
                    kickoff = Integer.parseInt(kickoffStr);
                }

                gid = attrJson.optString("gid");
                subMsgType = attrJson.optInt("subMsgType", 0);
                if (StringUtil.isNotEmpty(gid)) {
                    // A gid of "-1" gives appId -1.
                    appId = Integer.parseInt(gid);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parse json exception:", e);
            return false;
        }
        return true;
    }

    private void sendResponse(AkPushMessage psg) {
        if (null == notifyjson) {
            return;
        }
        JSONObject responsejson = new JSONObject();
        try {
            responsejson.put("msg", "receive MsgCenter notify");
            responsejson.put("appid", notifyjson.getString("appid"));
            responsejson.put("msgid", notifyjson.getString("msgid"));
            responsejson.put("ret", "1");
            responsejson.put("ack_type", notifyjson.getString("ack_type"));
            responsejson.put("sound", notifyjson.optString("sound", ""));
            responsejson.put("attr", notifyjson.optString("attr", ""));
        } catch (Exception e) {
            Log.e(TAG, "create json exception:", e);
        }
        super.sendResponseMsg(psg, responsejson.toString());
    }

    /**
     * Returns an empty map on a null context, a failed read or a null cache entry; never returns
     * null.
     */
    private static HashMap<String, LoginPromotion> getLoginPromotionMapFromCache(Context ctx) {
        HashMap<String, LoginPromotion> lpmap = new HashMap<String, LoginPromotion>(0);
        if (ctx == null) {
            return lpmap;
        }

        try {
            lpmap = (HashMap<String, LoginPromotion>) CacheFile.readObject(ctx, "login_promotion_setting.cache");
        } catch (Exception e) {
        }
        if (lpmap == null) {
            return new HashMap<String, LoginPromotion>(0);
        } else {
            return lpmap;
        }
    }

    /***
     * 设置通知下的pendingIntent
     */
    private PendingIntent getNotificationPendingIntent(Intent resultIntent, Class<?> tclz) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(AkApplication.getApplication());
        // Builds back navigation from the parent activities declared for tclz.
        stackBuilder.addParentStack(tclz);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 is used for every notification; with FLAG_UPDATE_CURRENT a matching
        // PendingIntent takes the new extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        return resultPendingIntent;
    }
}
