/*
 * Sends one SMS and tracks its outcome in resultCode, which a caller polls with getResultCode. The
 * constructor registers a receiver for a private sent-status action. That action can come from the
 * system through sentPI on the single-SIM path, or from a 5-second timer that broadcasts it
 * itself. Whichever arrives first unregisters the receiver and clears isSendBroadcast, so the
 * timer then stays quiet. resultCode starts at -1 for pending and is set to 0 on RESULT_OK; the
 * timer sets 100, and any other code becomes -10801016.
 */
package com.quararex.woa.android.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;

import com.quararex.youni.dualsim.DualSimAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 短信发送类
 * 
 */
public class SMSSender {

	private static final String TAG = "SmsSender";
	private static final String SENT_SMS_ACTION = "com.quararex.woa.SentSMSAction"; //广播名
	//发送和发送状态监听
	private Context mContext; //上下文
	private PendingIntent sentPI; //发送状态广播
	private PendingIntent deliveryPI; //送达状态广播
	/**
	 * Stays true until the receiver runs; the timer broadcasts only while it is still true.
	 */
	private boolean isSendBroadcast = true; 
	/**
	 * -1 means no outcome yet; SmsSendUtil's polling loop waits for this value to change.
	 */
	private int resultCode = -1; 

	public SMSSender(Context context) {
		mContext = context;
		Intent sentIntent = new Intent(SENT_SMS_ACTION);  
		// With request code 0 and flags 0, a PendingIntent for the same action can be reused
		// across instances rather than created anew.
		sentPI = PendingIntent.getBroadcast(mContext, 0,sentIntent,0);
		SmsReceiver mReceiver = new SmsReceiver();
		mContext.registerReceiver(mReceiver, new IntentFilter(SENT_SMS_ACTION));
	}

	class SmsReceiver extends BroadcastReceiver  
	{  
		public SmsReceiver(){}
		
		@Override  
		public void onReceive(Context context, Intent intent){ 
			
			try {
				// Unregistering first makes the receiver fire only once; the catch covers the case
				// where it is already unregistered.
				context.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			isSendBroadcast = false;
			int iResultCode = getResultCode();
			LogUtil.d(TAG, "result code : " +iResultCode);
			switch (iResultCode) 
			{    
				case Activity.RESULT_OK:  
					LogUtil.i(TAG, "send sms is success!");  
					resultCode = 0;  
					break;  
				//发送失败，超时（100）的结果保持不变
				default:  
				{  
					// The value 100 set by the timer is kept; any other code that is not OK
					// becomes the generic send failure.
					if (resultCode != 100) 
					{ 
						resultCode = -10801016; 
					} 
					break;  
				}  
			}  
		}

	}  
	/**
	 * 发短信方法
	 * @param number 
	 * @param data
	 * @throws Exception
	 */
	public void sendMessage(String number, String data) throws Exception {
			
	
		try {
				LogUtil.d(TAG, "phone:" + number + " ;data:" + data);
				//发送短信
				// 需要区分卡槽
				int selectCars = -1;
				try {
					// Reads the chosen card slot. A missing or non-numeric value leaves -1, which
					// skips the dual-SIM path.
					selectCars = Integer.parseInt(StorageUtil.getData(mContext,
							"key_selected_card", true));
				} catch (Exception e) {
				}

				DualSimAgent mDualSimAgent = null;
				if (selectCars >= 0
						&& selectCars <= 1) {
					mDualSimAgent = new DualSimAgent(mContext.getApplicationContext());
				}
				if (mDualSimAgent != null
						&& mDualSimAgent.isSupportedDualSim()) {
					 // The dual-SIM path passes no PendingIntents, so only the timer can broadcast
					 // the status action there.
					 mDualSimAgent
					.sendTextMessage(number, null, data, null,
							null, selectCars);
				} else {
					SmsManager sms = SmsManager.getDefault();
					sms.sendTextMessage(number, null, data, sentPI, deliveryPI);
				}
				
				Timer mTimer = new Timer();
				// mTimerTask is a single field, so a second sendMessage on the same instance would
				// schedule an already-scheduled task and Timer would throw IllegalStateException;
				// each instance supports one send.
				mTimer.schedule(mTimerTask, 5000);
		} catch (Exception e) {
			throw e;
		}
	}
    private TimerTask mTimerTask = new TimerTask(){  
	    public void run() {
	    	if (isSendBroadcast) 
	    	{ 
	    		resultCode = 100;
	    		Intent intent = new Intent();  
				intent.setAction(SENT_SMS_ACTION);  
				mContext.sendBroadcast(intent);
	
	    	} 
	   }};  

	   public int getResultCode() {
		   return resultCode;
	   }

}
