/*
 * Handles an open-confirm push. The body's msg field carries an id, which is used to fetch display
 * content over HTTP. On success, a gesture or slide confirm screen is started with that content.
 * The acknowledgement is sent whether or not an id is present and whether or not the fetch
 * succeeds.
 */
package com.mirovik.box.business.tcp.msgHandler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.activity.pushMsgLogin.OpenPushGestureConfirmLogin_;
import com.mirovik.box.activity.pushMsgLogin.OpenPushSlideConfirmLogin_;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.openPushConfirm.OpenPushConfirmHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.business.model.openPushConfirm.ConfirmDisplayContent;
import com.mirovik.box.business.tcp.model.AkPushMessage;
import com.quararex.whq.android.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushOpenConfirmMsgHandler extends AbstractPushMsgHandler {

	private static final String TAG = PushOpenConfirmMsgHandler.class.getSimpleName();
	

	@Override
	public void onReceivePsg(AkPushMessage psg, Context ctx) {
		Log.d(TAG, "OnReceivePsg start ...");			
        if(null == psg){
        	return;
        }
        
        this.notifyjson = psg.getMsgBodyJson();
        if(null == notifyjson){
        	return;
        }
        Log.d(TAG, "msg body is "+notifyjson);
        
        // optString returns an empty string when msg is absent, so a missing id fails the blank
        // check and skips the fetch.
        String uuid = notifyjson.optString("msg");
        if(StringUtil.isNotBlank(uuid)){
        	OpenPushConfirmHttpQuery query = new OpenPushConfirmHttpQuery(this.ctx);
        	query.requestGetDisplayContent(uuid, new BaseHttpQuery.BaseObjectHttpQueryCallback<ConfirmDisplayContent>() {

				@Override
				public void handleBaseObjectHttpQueryResult(int errorCode, String errorMessage,
						ConfirmDisplayContent objectExt) {
					// Needs both a zero errorCode and a non-null result; otherwise nothing is
					// shown.
					if (errorCode == 0 && objectExt != null) {
						try {
							// The screen follows the gesture-password setting, as in the
							// mobile-login handler. NEW_TASK is set because the launch uses the
							// application object rather than an activity.
							if (LoginManageUtil.isGesturePwdValid(AkApplication.getApplication())) {
								OpenPushGestureConfirmLogin_.intent(AkApplication.getApplication())
										.flags(Intent.FLAG_ACTIVITY_NEW_TASK).confirmDisplayContent(objectExt).start();
					        } else {
					        	OpenPushSlideConfirmLogin_.intent(AkApplication.getApplication())
										.flags(Intent.FLAG_ACTIVITY_NEW_TASK).confirmDisplayContent(objectExt).start();
					        }
						} catch (Exception e) {
							Log.e(TAG, "exception:", e);
						}
					}
				}
        		
        	});
        }

        
		sendResponse(psg);
    }
	
	/**
	 * Acknowledges with ret "1". appid, msgid and ack_type must exist in the body; otherwise the
	 * exception is logged and only the fields put before it are sent.
	 */
	private void sendResponse(AkPushMessage psg) {
        if(null == notifyjson){
        	return;
        }
		JSONObject responsejson = new JSONObject();
		try{
			responsejson.put("msg", "receive PushOpenConfirm notify");
			responsejson.put("appid", notifyjson.getString("appid"));
			responsejson.put("msgid", notifyjson.getString("msgid"));
			responsejson.put("ret", "1");
			responsejson.put("ack_type", notifyjson.getString("ack_type"));
			responsejson.put("sound", notifyjson.optString("sound", ""));
			responsejson.put("attr", notifyjson.optString("attr", ""));
		}catch(JSONException e){
			Log.e(TAG, "create json exception:", e);
		}
		sendResponseMsg(psg, responsejson.toString());
	}
}
