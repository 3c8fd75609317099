/*
 * Exchanges a command and a string with another app through permission-guarded broadcasts:
 * sendStatus broadcasts the request, and the receiver registered in the constructor takes the
 * first reply on the app action, unregisters itself and stores the result for getCommand and
 * getData. If no reply comes within two seconds, a timer sends an empty broadcast on that same
 * action, which the receiver records as the timeout outcome. Replies for commands 1, 3 and 5 with
 * non-blank data are also copied into StorageUtil.
 */
package com.quararex.woa.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quararex.woa.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广播status
 * 
 */
public class StatusSender {

	private static final String LOGIN_RECEIVER_NAME = "woa_login_status";
	private static final String APP_RECEIVER_NAME = "woa_app_status";
	private static final String KEY_COMMAND = "key_command";
	private static final String KEY_DATA = "key_data";
	/** Signature permission: only apps signed like this one exchange the status. */
	private static final String STATUS_PERMISSION = "com.quararex.woa.permission.STATUS";
	
	//发送和发送状态监听
	private Context mContext; 
	/**
	 * Cleared by the receiver on the first reply; the timer sends its timeout broadcast only while
	 * this is still true.
	 */
	private boolean isSendBroadcast = true; 
	/**
	 * Stays -1, with data null, until a reply or timeout arrives, so a caller reading getCommand
	 * sees -1 while waiting.
	 */
	private int command = -1; 
	private String data = null;

	
	public StatusSender(Context context) {
		mContext = context;
		StatusReceiver mReceiver = new StatusReceiver(this);
		mContext.registerReceiver(mReceiver, new IntentFilter(
				APP_RECEIVER_NAME), STATUS_PERMISSION, null);
	}

	class StatusReceiver extends BroadcastReceiver {
		private StatusSender mSCb;

		public StatusReceiver(StatusSender sCb) {
			mSCb = sCb;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// Only the first reply is handled; the catch covers a receiver that is already
				// unregistered.
				context.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
			}
			isSendBroadcast = false;
			// The timeout broadcast carries no extras, so it arrives here as command -1 with null
			// data.
			int command = intent.getIntExtra(KEY_COMMAND, -1);

			String data = intent.getStringExtra(KEY_DATA);
			LogUtil.d(APP_RECEIVER_NAME, "command : " + command + " data : " + data);
			if (StringUtils.isNotBlank(data)) {
				switch (command) {
				 //1 取出手机号 3 取出MOBILETOKEN 5 取出UUID
				case 1 :
					StorageUtil.locMobile = data;
					break;
				case 3 :
					StorageUtil.mobileToken = data;
					break;
				case 5 :
					StorageUtil.uuid = data;
					break;
				default :
				 break;
				}
			}
			mSCb.sCallback(command, data);
		}

	}

	/**
	 * 发送数据到主程序
	 * @param command 命令
	 * @param data 数据
	 */
	public void sendStatus(int command, String data) 
	{	
		try {
				Intent intent = new Intent();  
		        intent.putExtra(KEY_COMMAND, command);  
		        intent.putExtra(KEY_DATA, data);  
				intent.setAction(LOGIN_RECEIVER_NAME);
				mContext.sendBroadcast(intent, STATUS_PERMISSION);
				LogUtil.d(APP_RECEIVER_NAME, "command:" + command + " ;data:" + data);
				
				Timer mTimer = new Timer();
				// Runs the timeout check once, 2000 ms later, on the timer's own thread.
				mTimer.schedule(mTimerTask, 2000);
				
		} catch (Exception e) {
		}
	}
	/**
	 * 回调，登陆和短信
	 * @param command 命令
	 * @param data 数据
	 */
	public void sCallback(int command, String data) {
		LogUtil.d(APP_RECEIVER_NAME, "command : " + command);
		this.command = command;
		this.data = data;
	}
	
	/**
	 * 获取命令
	 * @return 命令
	 */
	public int getCommand() {
		LogUtil.d(APP_RECEIVER_NAME, "command : " + command + " data : " + data);
		return command;
	}
	
	/**
	 * 获取数据
	 * @return 数据
	 */
	public String getData() {
		return data;
	}

	/**
	 * 超时回调
	 */
	private TimerTask mTimerTask = new TimerTask() {
		public void run() {
			LogUtil.d(APP_RECEIVER_NAME, "isSendBroadcast : " + isSendBroadcast
					+ " sendBroadcast : " + data);
			if (isSendBroadcast) {
				Intent intent = new Intent();
				intent.setAction(APP_RECEIVER_NAME);
				mContext.sendBroadcast(intent, STATUS_PERMISSION);
				LogUtil.d(APP_RECEIVER_NAME, "command : " + command + " sendBroadcast : " + data);
			}
		}
	};

}
