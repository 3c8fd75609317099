/*
 * Handles a modal confirm push. It first acknowledges the message, then asks an HTTP service for
 * the modal to show. When the reply describes a web confirm page with content, it starts that page
 * in a new task. The acknowledgement is sent before the request goes out, so it does not depend on
 * the request's result.
 */
package com.mirovik.box.business.tcp.msgHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.activity.pushMsgLogin.TxzConfirmWebviewActivity_;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.model.ModalEntity;
import com.mirovik.box.business.tcp.model.AkPushMessage;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushConfirmMsgHandler extends AbstractPushMsgHandler {

	private static final String TAG = PushConfirmMsgHandler.class.getSimpleName();
	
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

		sendResponse(psg);
        Map<String,String> params =new HashMap<String,String>(0);
        params.put("method", "cmodal");
        BaseTxzHttpQuery baseTxzHttpQuery = new BaseTxzHttpQuery(this.ctx);
        String url="https://service.example/fk/yaoshi/onekeylogin/getMsg";
        baseTxzHttpQuery.requestByGet(url, 943, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int errorCode, String errorMessage, JSONObject objectExt) {
				// A non-zero errorCode drops the reply silently, with no retry.
				if (errorCode==0){
					try {
						// The msg field holds URL-encoded JSON, so it is decoded as UTF-8 before
						// parsing. A missing Content, Title or UIType key throws and lands in the
						// catch below.
						String msg = URLDecoder.decode(objectExt.getString("msg"),"UTF-8");
						JSONObject contentJson = new JSONObject(msg);
						ModalEntity md = new ModalEntity();
						md.set_content(contentJson.getString("Content"));
						md.set_title(contentJson.getString("Title"));
						md.set_uiType(contentJson.getInt("UIType"));
						Intent it = null;
						// Only UIType 5 with non-empty content gets an intent. For example, UIType
						// 5 with Content "" leaves it null, and so does any other UIType.
						if(md.get_uiType()==5) {
							if (md.get_content()==null || md.get_content().equals("")) {

							}else {
								it = new Intent(AkApplication.getApplication(), TxzConfirmWebviewActivity_.class);

							}
						}
						// only the web confirm page with content is shown
						if (it == null) {
							return;
						}

						Bundle b = new Bundle();
						b.putSerializable("md", md);
						it.putExtras(b);
						// NEW_TASK is needed because the page is started from ctx, the application
						// object, rather than from an activity.
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PushConfirmMsgHandler.this.ctx.startActivity(it);
					} catch (Exception e) {
						Log.e(TAG, "parse json ["+objectExt+"] exception:", e);
					}
				}
			}
		});
		
    }
	
	/**
	 * appid, msgid and ack_type are required. If one is missing, the JSONException is logged and
	 * the fields put before it are still sent. sound and attr default to empty strings, and ret is
	 * always "1".
	 */
	private void sendResponse(AkPushMessage psg)
	{
        if(null == notifyjson){
        	return;
        }
		JSONObject responsejson = new JSONObject();
		try{
			responsejson.put("msg", "receive ModalConfirmLogin notify");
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
