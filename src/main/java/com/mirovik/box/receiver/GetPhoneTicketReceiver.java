/*
 * Answers a request broadcast by sending a reply broadcast to the action that the requester names
 * in its extras. onReceive checks the request and reads the reply action, then getPhoneTicket
 * builds the reply: code 3001 with an empty ticket and phone number when there is no login
 * encryption key, otherwise code 0 with a generated token and the phone number. Replies are sent
 * only to holders of ParamConstants.PERMISSION_BROADCAST.
 */
package com.mirovik.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirovik.box.business.constants.ParamConstants;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.mirovik.box.business.login.LoginManageUtil;
import com.quararex.whq.android.util.StringUtil;

public class GetPhoneTicketReceiver extends BroadcastReceiver {

	
	protected static final String TAG = GetPhoneTicketReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if(context == null || intent == null ){
				return;
		}
		String action = intent.getAction();
		if(action == null ){
			return;
		}
		if(action.equals("com.mirovik.akaccountkey.RECEIVER.GET_PHONE_TICKET_REQUEST")){
			// A missing bundle, a missing extra or a read exception leaves this blank, and the
			// request is then dropped.
			String responseAction = "";
			try{
				Bundle bundle = intent.getExtras();
				if(bundle != null) {
					responseAction = bundle.getString("responseReceiverAction");
				} 
			}catch(Exception e){
				Log.e(TAG, "try get param [" + "responseReceiverAction" + "] exception: ", e );
			}
			// With no reply action there is nowhere to send a result, so nothing is broadcast.
			if(StringUtil.isBlank(responseAction)){
				return;
			}
			getPhoneTicket(context,responseAction);
		}
	}
	
	private void getPhoneTicket(Context context,String responseAction){
		
		String loginKey = LoginManageUtil.getLoginEncryptKey();
		if(StringUtil.isBlank(loginKey)){
			//没有登录的情况
			Intent returnIntent = new Intent();
			returnIntent.setAction(responseAction);
			String returnCode = "3001";
			String returnMsg = "叨鱼App没有登录" ;
			String ticket = "" ;
			String phoneNumber = "" ;
			// Parsing "3001" gives an int, so this extra has the same type as the 0 sent on
			// success.
			returnIntent.putExtra("returnCode", Integer.parseInt(returnCode));
			returnIntent.putExtra("returnMsg", returnMsg);
			returnIntent.putExtra("ticket", ticket);
			returnIntent.putExtra("phoneNum", phoneNumber);
			context.sendBroadcast(returnIntent, ParamConstants.PERMISSION_BROADCAST);
			return;
		}
		Intent returnIntent = new Intent();
		returnIntent.setAction(responseAction);
		returnIntent.putExtra("returnCode", 0);
		returnIntent.putExtra("returnMsg", "成功");
		// A new token of the auto-login type is requested for each incoming request.
		returnIntent.putExtra("ticket", AkTokenGenerater.getToken(context, LoginManageUtil.LOGIN_TYPE_AUTO_LOGIN));
		returnIntent.putExtra("phoneNum", LoginManageUtil.getPhoneNum());
		context.sendBroadcast(returnIntent, ParamConstants.PERMISSION_BROADCAST);
	}

}
