/*
 * Unbound Android service whose starts carry settings from the host and trigger
 * AkTcpConnectManager.doChkTcpConnect. onCreate sets up IpcV2 and registers handlers 7, 8 and 9,
 * each of which writes the received Boolean into its own preference. Every lifecycle callback also
 * sends a PvLogInfo event to the host with request code 11. Each start that has extras saves them
 * through achieveAndReserveParam and requests the gesture status. The alarm helpers can re-deliver
 * a start every 15 minutes.
 */
package com.mirovik.box.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.ICallback;
import com.mirovik.bender.ipc.IHandler;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.UrlConstants;
import com.mirovik.box.business.http.txz.gesturePwd.GesturePwdHttpQuery;
import com.mirovik.box.business.model.PvLogInfo;
import com.mirovik.box.business.tcp.AkTcpConnectManager;

import java.util.Calendar;

public class AkConnectService extends Service {

	private static final String TAG = "AkConnectService";

	private static final int PENDINGINTENT_INTERVAL = 15 * 60;

	private PendingIntent pendingopertion = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means a bind gets no binder; the service is driven by start requests.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		IpcV2.init(this, false);
		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_AkConnectService_OnCreate"), null);

		IpcV2.register(7, new IHandler<Boolean>() {
			@Override
			public void process(Boolean par, ICallback callback) {
				PreferenceUtil.setBooleanValue("msg_set_ring", par, AkApplication.getApplication());
			}
		});

		IpcV2.register(8, new IHandler<Boolean>() {
			@Override
			public void process(Boolean par, ICallback callback) {
				PreferenceUtil.setBooleanValue("msg_setting_iszd", par, AkApplication.getApplication());
			}
		});

		IpcV2.register(9, new IHandler<Boolean>() {
			@Override
			public void process(Boolean par, ICallback callback) {
				PreferenceUtil.setBooleanValue("msg_setting_login_dialog_on", par, AkApplication.getApplication());
			}
		});

		Log.d(TAG, "AkConnectService onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "AkConnectService onStartCommand");
		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_AkConnectService_onStartCommand"), null);
		if (intent != null && intent.getExtras() != null) {
			Bundle b = intent.getExtras();
			achieveAndReserveParam(b);

			GesturePwdHttpQuery query = new GesturePwdHttpQuery(this);
			query.requestGetGestureStatus(null);
		}
		AkTcpConnectManager.doChkTcpConnect(this);
		// Service's default onStartCommand calls onStart, so the overridden onStart below also
		// runs, logging a second event and calling doChkTcpConnect a second time.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_AkConnectService_onDestroy"), null);
		Log.d(TAG, "AkConnectService onDestroy");
		// Released with the same flag that init used in onCreate.
		IpcV2.release(this, false);
		super.onDestroy();

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_AkConnectService_onLowMemory"), null);
		Log.d(TAG, "AkConnectService onLowMemory");
	}

	@Override
	public void onRebind(Intent rebindintent) {
		if (rebindintent != null && rebindintent.getExtras() != null) {
			IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_AkConnectService_onRebind"), null);
			Bundle b = rebindintent.getExtras();
			achieveAndReserveParam(b);
		}
		super.onRebind(rebindintent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_AkConnectService_onStart"), null);
		AkTcpConnectManager.doChkTcpConnect(this);
	}

	private void regiterAlarmNotification() {
		Log.d(TAG, "AkConnectService regiterAlarmNotification");
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(AkApplication.getApplication(), AkConnectService.class);
		// Request code 0 and no flags; the PendingIntent is kept so that
		// unregiterAlarmNotification can cancel the same one.
		pendingopertion = PendingIntent.getService(AkApplication.getApplication(), 0, intent, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, PENDINGINTENT_INTERVAL);
		// PENDINGINTENT_INTERVAL is in seconds: 15 * 60 = 900, so the first start comes 900 s from
		// now and then repeats every 900 * 1000 = 900000 ms, waking the device.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PENDINGINTENT_INTERVAL * 1000, pendingopertion);
	}

	private void unregiterAlarmNotification() {
		Log.d(TAG, "AkConnectService UnregiterAlarmNotification");
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Nothing is cancelled unless regiterAlarmNotification ran in this service instance, since
		// only it sets pendingopertion.
		if (pendingopertion != null) {
			am.cancel(pendingopertion);
		}

	}

	/**
	 * Static so it can be called without a service instance. Each known key that is present in the
	 * bundle is written to its preference, and absent keys leave older values untouched. A null
	 * bundle changes nothing, not even UrlConstants.IS_HTTPS.
	 */
	public static void achieveAndReserveParam(Bundle bundle) {
		// Any exception is swallowed, so values written before it stay and the later ones are
		// skipped.
		try {
			// 非空检查
			if (bundle != null) {
				if (bundle.containsKey("Phone")) {
					PreferenceUtil.setStringValue("ak_main_phonenum", bundle.getString("Phone"), AkApplication.getApplication());
				}

				if (bundle.containsKey("Key")) {
					PreferenceUtil.setStringValue("ak_new_main_token", bundle.getString("Key"), AkApplication.getApplication());
				}

				if (bundle.containsKey("Attachment")) {
					PreferenceUtil.setStringValue("ak_main_push_ip", bundle.getString("Attachment"), AkApplication.getApplication());
					IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_AkConnectService_onRebind_data_success"), null);
				}
				// HTTPS is turned off only when the bundle marks a test environment; if the key is
				// missing, it is set back on.
				if (bundle.containsKey("IsTestEnvir")) {
					boolean isTest = bundle.getBoolean("IsTestEnvir", false);
					PreferenceUtil.setBooleanValue("ak_is_test_envir", isTest, AkApplication.getApplication());
					UrlConstants.IS_HTTPS = isTest ? false: true;
				} else {
					UrlConstants.IS_HTTPS = true;

				}
			}
		} catch (Exception e) {
			// 捕获所有异常
		}
	}
}
