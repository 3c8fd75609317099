/*
 * Handles a login push message. The message body JSON is kept in the inherited notifyjson field. A
 * pool thread then parses its "msg" text and opens a login screen, while an acknowledgement goes
 * back at once on the calling thread. The pool task reads notifyjson when it runs, not a copy
 * taken on receipt. The gesture screen is chosen when a gesture password is valid, and the slide
 * screen otherwise.
 */
package com.mirovik.box.business.tcp.msgHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.activity.pushMsgLogin.PushGestureSndaAccountLogin_;
import com.mirovik.box.activity.pushMsgLogin.PushSlideSndaAccountLogin_;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.business.tcp.model.AkPushMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSndaAccountLoginMsgHandler extends AbstractPushMsgHandler {
	private static final String TAG = PushSndaAccountLoginMsgHandler.class
			.getSimpleName();
	/**
	 * Static pool of two threads shared by every instance of this handler, so at most two popup
	 * tasks run at the same time.
	 */
	private static ExecutorService fixedThreadPool = Executors
			.newFixedThreadPool(2);

	@Override
	public void onReceivePsg(AkPushMessage msg, Context c) {

		Log.d(TAG, "OnReceivePsg start ...");
		if (msg == null)
			return;
		this.notifyjson = msg.getMsgBodyJson();
		if (notifyjson == null)
			return;
		Log.d(TAG, "msg body is " + notifyjson);
		fixedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				popupConfirmLoginModel(notifyjson);

			}
		});
		// The acknowledgement does not wait for the queued popup task; it is sent as soon as the
		// task is queued.
		sendResponse(msg);
	}

	private void popupConfirmLoginModel(final JSONObject obj) {
		if (obj == null)
			return;
		try {

			String msg = obj.getString("msg");
			Log.d(TAG, "AkPushLoginNotify.Msg:" + msg);
			// The split is on a literal pipe and drops trailing empty parts. For example, "a|b|c"
			// gives t=a, s=b, m=c, and a fourth part is ignored, while "a|b|" gives only two parts
			// and is rejected below.
			String[] msgSlice = msg.split("\\|");
			if (msgSlice == null || msgSlice.length < 3) {
				Log.e(TAG, "push msg should have 2 |");
				return;
			}
			String t = msgSlice[0];
			String s = msgSlice[1];
			String m = msgSlice[2];

			Log.d(TAG, "popupConfirmLoginModel msg[" + m + "]");

			Intent intent = null;
			if (LoginManageUtil.isGesturePwdValid(AkApplication.getApplication())) {
				intent = new Intent(AkApplication.getApplication(),
						PushGestureSndaAccountLogin_.class);
			} else {
				intent = new Intent(AkApplication.getApplication(),
						PushSlideSndaAccountLogin_.class);
			}

			Bundle data = new Bundle();
			data.putString("t", t);
			data.putString("m", m);
			data.putString("s", s);
			intent.putExtras(data);
			// NEW_TASK is required because the activity is started from a context that is not an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		} catch (JSONException e) {
			Log.e(TAG, "parse json [" + obj + "] exception:", e);

		}
	}

	// send back the response.
	private void sendResponse(AkPushMessage msg) {
		if (notifyjson == null)
			return;
		JSONObject rsp = new JSONObject();
		try {
			rsp.put("msg", "receive PushLogin notify");
			// appid, msgid and ack_type must be present; a missing one throws, the catch logs it,
			// and the keys put before it are still sent, e.g. a missing ack_type leaves only msg,
			// appid, msgid and ret.
			rsp.put("appid", notifyjson.getString("appid"));
			rsp.put("msgid", notifyjson.getString("msgid"));
			rsp.put("ret", "1");
			rsp.put("ack_type", notifyjson.getString("ack_type"));
			rsp.put("sound", notifyjson.optString("sound", ""));

			rsp.put("attr", notifyjson.optString("attr", ""));
		} catch (JSONException e) {
			// json error.
			Log.e(TAG, "create json exception:", e);
		}
		sendResponseMsg(msg, rsp.toString());
	}
}
