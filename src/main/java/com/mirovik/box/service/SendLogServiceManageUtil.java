/*
 * Schedules SendLogService to start once an hour through AlarmManager, registering at most once
 * per loaded class. The static running flag is set on the first call and never cleared here, so
 * later calls return at once.
 */
package com.mirovik.box.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirovik.box.AkApplication;

import java.util.Calendar;

public class SendLogServiceManageUtil {

	private static final String TAG = SendLogServiceManageUtil.class.getSimpleName();

	private static boolean mSendLogServiceRunning = false;

	private static PendingIntent pendingopertion;

	private static final int PENDINGINTENT_INTERVAL_SECOND = 60 * 60;//1小时

	public static void runSendLogService(){
		if(mSendLogServiceRunning){
			return;
		}
		mSendLogServiceRunning = true;
		regiterAlarmNotification();
	}


	private static void regiterAlarmNotification() {
		Log.d(TAG, "regiterAlarmNotification");
		AlarmManager am = (AlarmManager) AkApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(AkApplication.getApplication(), SendLogService.class);
		pendingopertion = PendingIntent.getService(AkApplication.getApplication(), 0, intent, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, PENDINGINTENT_INTERVAL_SECOND);
		// 3600 s gives a first start one hour from now, then one every 3600000 ms; RTC does not
		// wake the device, so a due alarm waits until the device is awake.
		am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), PENDINGINTENT_INTERVAL_SECOND * 1000, pendingopertion);
	}


}
