/*
 * Offers two ways to send an SMS, both after checking the send permission. The first sends without
 * tracking and retries once if the send throws. The second sends through SMSSender and polls its
 * result for up to 5 seconds. Both read the card slot from the stored key_selected_card value and
 * use DualSimAgent only for slots 0 and 1 on dual-SIM devices.
 */
package com.quararex.woa.android.util;

import android.content.Context;
import android.telephony.gsm.SmsManager;

import com.quararex.youni.dualsim.DualSimAgent;

/**
 * 短信发送工具类
 * 
 */
public class SmsSendUtil {

	private static final String TAG = "SmsSendUtil";
	private static final int TIMEOUT = 5000;
	private static final int RETRY_TIMES = 2;

	/**
	 * 不监控短信发送状态，直接发送，失败时重试
	 * @param targetMobile 接收方手机号码
	 * @param msgInfo 短信内容
	 * @return 0 成功 -10801603 无发送短信权限 -10801016 发送失败
	 */
	public static int sendSmsWithoutMonitorStatus(Context ctx,String targetMobile, String msgInfo) {
		LogUtil.i(TAG, "给[" + targetMobile + "]发送短信: " + msgInfo);
		int resultCode = 0;
		//监测短信发送权限是否开启
		if(!PermissionUtil.checkSendSmsPermission(ctx)){
			return -10801603;
		}
		// 需要区分卡槽
		int selectCars = -1;
		try {
			selectCars = Integer.parseInt(StorageUtil.getData(ctx,
					"key_selected_card", true));
		} catch (Exception e) {
		}
		// Makes two attempts, and only a thrown exception triggers the second. Returning 0 means
		// the send call returned, not that the message was delivered.
		for (int i = 0; i < 2; i++) {
			try {
				DualSimAgent mDualSimAgent = null;
				if (selectCars >= 0
						&& selectCars <= 1) {
					mDualSimAgent = new DualSimAgent(ctx.getApplicationContext());
				}
				if (mDualSimAgent != null
						&& mDualSimAgent.isSupportedDualSim()) {
					 mDualSimAgent
					.sendTextMessage(targetMobile, null, msgInfo, null,
							null, selectCars);
				} else {
					SmsManager sms = SmsManager.getDefault();
					sms.sendTextMessage(targetMobile, null, msgInfo, null,
							null);
				}
				return resultCode;
			} catch (Exception e) {
				LogUtil.e(TAG, "send sms error", e);
				continue;
			}
		}
		// Reached only when both attempts threw.
		return -10801016;
	}

	/**
	 * 监控短信发送状态将短信发送至用户手机
	 * @return 0 成功 100 超时 -10801603 无发送短信权限 -10801016 发送失败
	 */
	public static int sendSmsWithMonitorStatus(Context ctx,String targetMobile, String msgInfo) {
		LogUtil.i(TAG, "给[" + targetMobile + "]发送短信: " + msgInfo);
		int resultCode = -1;
		//监测短信发送权限是否开启
		if(!PermissionUtil.checkSendSmsPermission(ctx)){
			return -10801603;
		}
		// Each call creates a new SMSSender, with its own receiver registration and timer.
		SMSSender mSmsSender = new SMSSender(ctx);
		long start = System.currentTimeMillis();
		try {
			mSmsSender.sendMessage(targetMobile, msgInfo); 
			//监控发送状态，超过5s按超时处理
            while (true) 
            { 
                // Polls every 100 ms until resultCode is no longer -1 or TIMEOUT ms have passed.
                // SMSSender's own timer also waits 5000 ms and is scheduled after start, so this
                // loop can end before the timer sets 100.
                if ((System.currentTimeMillis() - start) < TIMEOUT && resultCode == -1) 
                { 
                    Thread.sleep(100); 
                	resultCode = mSmsSender.getResultCode(); 
                } 
                else 
                { 
                    break; 
                } 
            } 
		} catch (Exception e) {
		}
		// An exception from sendMessage or from the sleep also leaves -1, so it is reported here
		// as the timeout 100 rather than as a failure.
		if (resultCode == -1) 
		{ 
			//未拿到发送结果，按超时处理
		    resultCode = 100;
		}
		LogUtil.i(TAG, "resultCode = " + resultCode);
	     return resultCode;
	}
}
