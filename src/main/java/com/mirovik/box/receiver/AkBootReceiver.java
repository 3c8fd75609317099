/*
 * Starts AkConnectService on boot, and on a connectivity change only when a user is logged in; an
 * account-switch broadcast opens the splash activity in a new task. Every handled broadcast stores
 * this receiver in a static field that Instance returns, which is null until the first broadcast
 * arrives.
 */
package com.mirovik.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirovik.box.activity.guide.AkSplashActivity_;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.service.AkConnectService;

public class AkBootReceiver extends BroadcastReceiver {

	private static AkBootReceiver instance;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("AkBootReceiver", action);
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			Intent i = new Intent(context, AkConnectService.class);
			context.startService(i);
		} else if (intent.getAction().equals(
				"android.net.conn.CONNECTIVITY_CHANGE")) {
			Log.d("AkBootReceiver",
					"receve android.net.conn.CONNECTIVITY_CHANGE"
							+ intent.getBooleanExtra("noConnectivity", false));
			if (LoginManageUtil.isLogined()) {
				Intent i = new Intent(context, AkConnectService.class);
				context.startService(i);
			}
		} else if (intent.getAction().equals("com.mirovik.akaccountkey.switchaccount")) {
			AkSplashActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
		}
    	
    	instance = this;
    }
    
    public static AkBootReceiver Instance(){
    	return instance;
    }

}
