/*
 * Handles a new push-login message. On its own two-thread pool, it parses a title|content string
 * from the body's msg field and opens a gesture or slide login screen. Meanwhile the calling
 * thread acknowledges the message. Because the parse is only queued, the screen launch and the
 * acknowledgement may run in either order.
 */
package com.mirovik.box.business.tcp.msgHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.activity.pushMsgLogin.PushGestureMobileAccountLogin_;
import com.mirovik.box.activity.pushMsgLogin.PushSlideMobileAccountLogin_;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.business.tcp.model.AkPushMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMobileAccountLoginMsgHandler extends AbstractPushMsgHandler {

	private static final String TAG = PushMobileAccountLoginMsgHandler.class.getSimpleName();
	
	/**
	 * Separate from the base class pool; here it runs only the notification work.
	 */
	private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);
	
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
        // Queued so that the screen launch does not hold up the acknowledgement below.
        fixedThreadPool.execute(new Runnable() {
			public void run() {
				generateNotification(psg);
			}
		});
		
		sendResponse(psg);
    }
	
	private void generateNotification(AkPushMessage psg){

        if(null == notifyjson){
        	return;
        }
		String content;
		try {
			content = notifyjson.getString("msg");
			if (AkCommonUtils.isDebug()) {
                Log.d(TAG,"AkNewPushLoginNotify.Msg:"+ content);
            }
			// split takes a regex, so the bar is escaped. For example, "Login|Confirm sign-in"
			// gives title "Login" and content "Confirm sign-in". Text with no bar, or "Login|"
			// (the trailing empty part is dropped), gives one element and is rejected.
			String[] contentArray = content.split("\\|");
			if (contentArray == null || contentArray.length < 2) {
                Log.e(TAG,"push msg should have 1 |");
                return;
			}
			
			String title = contentArray[0];
			String msgContent = contentArray[1];
			
			Intent targetIntent;
			// A valid gesture password selects the gesture screen, otherwise the slide screen.
			// Both receive the title under key t and the content under key m.
			if (LoginManageUtil.isGesturePwdValid(AkApplication.getApplication())) {
			    Log.e("hahfhdfhewfaxtmaster", "PushGestureMobileAccountLogin_class");
	            targetIntent = new Intent(AkApplication.getApplication(), PushGestureMobileAccountLogin_.class);
	        } else {
	            targetIntent = new Intent(AkApplication.getApplication(), PushSlideMobileAccountLogin_.class);
	        }
            Bundle b = new Bundle();
            b.putString("t", title);
            b.putString("m", msgContent);
            targetIntent.putExtras(b);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Started from the base ctx, the application object, which is why the NEW_TASK flag is
            // set above.
            ctx.startActivity(targetIntent);
		} catch (JSONException e) {
			Log.e(TAG, "generate notification exception:", e);
		}
		
	}
	
	/**
	 * Same acknowledgement shape as the other handlers. A missing appid, msgid or ack_type is
	 * logged, and the partly filled JSON is still sent.
	 */
	private void sendResponse(AkPushMessage psg){
        if(null == notifyjson){
        	return;
        }
		JSONObject responsejson = new JSONObject();
		try{
			responsejson.put("msg", "receive NewPushLogin notify");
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
