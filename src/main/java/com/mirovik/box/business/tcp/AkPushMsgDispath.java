/*
 * Routes push messages from the long-lived TCP link to a handler chosen by the "appid" in the
 * message's JSON body, and alerts the user with sound and vibration first. Whether sound and
 * vibration happen depends on the stored preferences, the phone's ringer mode and, for normal
 * messages, a 20-second quiet period kept as a timestamp in preferences. The "file" field is
 * shared state: loadMsgSound picks the sound resource and playSound plays whichever one it last
 * picked. One instance is kept in a static field and built on first use.
 */
package com.mirovik.box.business.tcp;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.StringUtils;
import com.mirovik.box.business.tcp.model.AkPushMessage;
import com.mirovik.box.business.tcp.msgHandler.AbstractPushMsgHandler;
import com.mirovik.box.business.tcp.msgHandler.PushConfirmMsgHandler;
import com.mirovik.box.business.tcp.msgHandler.PushMobileAccountLoginMsgHandler;
import com.mirovik.box.business.tcp.msgHandler.PushNormalMsgHandler;
import com.mirovik.box.business.tcp.msgHandler.PushOpenConfirmMsgHandler;
import com.mirovik.box.business.tcp.msgHandler.PushSndaAccountLoginMsgHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AkPushMsgDispath {
	private static final String TAG = AkPushMsgDispath.class.getSimpleName();

	private Context ctx;
	private static AkPushMsgDispath instance;
	private Map<String, AbstractPushMsgHandler> handlersmap;
	private MediaPlayer mMediaPlayer;
	/**
	 * Starts as key_login_popup; an unknown or empty sound code keeps the last choice.
	 */
	private AssetFileDescriptor file;

	/**
	 * ctx must be set first, because initMsgSound reads resources through it.
	 */
	public AkPushMsgDispath() {
		ctx = AkApplication.getApplication();
		initchannelsmap();
		initMsgSound();
		instance = this;
	}

	public static AkPushMsgDispath instance() {
		if (instance == null) {
			instance = new AkPushMsgDispath();
		}
		return instance;
	}

	/**
	 * 初始化渠道与处理类的map
	 */
	private void initchannelsmap() {
		// Keys are the appid strings exactly as trimmed from the message. The handler under
		// "10004" is stored without an init call.
		handlersmap = new HashMap<String, AbstractPushMsgHandler>();
		AbstractPushMsgHandler myhandler = null;

		myhandler = new PushNormalMsgHandler();
		myhandler.init(10000, null);
		handlersmap.put("10000", myhandler);

		myhandler = new PushSndaAccountLoginMsgHandler();
		myhandler.init(10001, null);
		handlersmap.put("10001", myhandler);

		myhandler = new PushConfirmMsgHandler();
		myhandler.init(10002, null);
		handlersmap.put("10002", myhandler);

		myhandler = new PushMobileAccountLoginMsgHandler();
		myhandler.init(10003, null);
		handlersmap.put("10003", myhandler);

		myhandler = new PushOpenConfirmMsgHandler();
		handlersmap.put("10004", myhandler);
	}

	/**
	 * 处理接收到的长连接(tcp)消息
	 * 
	 * @param ak
	 *            AkPushMessage消息实体
	 * @param context
	 *            ctx
	 * @return 是否已由对应的处理类处理
	 */
	public boolean recepushmsg(AkPushMessage ak, Context context) {
		// Returns false with no sound when the message is null, its body is not JSON, it has no
		// "appid", or no handler is registered for that appid.
		if (ak == null) {
			return false;
		}
		try {
			// The body bytes are decoded with the platform's default charset.
			JSONObject jo = new JSONObject(new String(ak.getMsgBodyBytes()));
			String appid = jo.getString("appid").trim();
			Log.i(TAG, "receive message appid: " + appid);
			AbstractPushMsgHandler myhandler = handlersmap.get(appid);
			Log.i(TAG, "receive message channel: " + myhandler);
			if (myhandler != null) {
				// msg sound
				String sound = jo.optString("sound", "");
				String msgId = jo.optString("msgid", "");
				loadMsgSound(sound);

				// notify type, defaults to 3
				int notifyType = 3;
				// "attr" holds a nested JSON text whose "nt" sets the notify type. Examples: no
				// attr gives 3; {"nt":2} gives 2. An attr that is not valid JSON aborts the whole
				// message, and the handler is not called.
				String attr = jo.optString("attr");
				if (!StringUtils.isEmpty(attr)) {
					JSONObject jobj = new JSONObject(attr);
					notifyType = jobj.optInt("nt", 3);
				}
				Log.d(TAG, "" + notifyType);

				// 启动声音
				if (myhandler instanceof PushNormalMsgHandler) {
					// Only normal messages check the type: nt 1 or 3 sends the new-message
					// broadcast, and any other value skips it.
					if (notifyType == 1 || notifyType == 3) {
						// 通知有新消息
						sendNewMsgBroadcast();
					}
					// The timestamp is updated whenever the quiet period has passed, even if both
					// preferences turn ringing and vibration off.
					if (repeatMsgRing()) {
						if (PreferenceUtil.getbooleanValue("msg_set_ring", true,
								AkApplication.instance)) {
							playSound(sound);
						}
						if (PreferenceUtil.getbooleanValue("msg_setting_iszd",
								true, ctx)) {
							// For a normal message whose msgid is "1", vibration is skipped.
							if (!"1".equals(msgId)) {
								playVibrator();
							}
						}
						PreferenceUtil.setLongValue("ak_last_ring_time",
								System.currentTimeMillis(), ctx);
					}
				} else {
					// Other handlers ring and vibrate on every message, ignore the quiet period
					// and do not update the timestamp.
					if (PreferenceUtil.getbooleanValue("msg_set_ring", true,
							AkApplication.instance)) {
						playSound(sound);
					}
					if (PreferenceUtil.getbooleanValue("msg_setting_iszd", true,
							ctx)) {
						playVibrator();
					}
				}

				myhandler.onReceivePsg(ak, context);
				return true;
			}
		} catch (JSONException e) {
			Log.e(TAG, "parse json exception: ", e);
		}
		return false;
	}

	/**
	 * 角标提示有新消息
	 */
	private void sendNewMsgBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.mirovik.sdaccountkey.receiver.newMsg");
		ctx.sendBroadcast(intent);
	}

	private void initMsgSound() {
		file = ctx.getResources().openRawResourceFd(R.raw.key_login_popup);
	}

	/**
	 * Codes "0" and "1" pick the same resource, and "6" to "10" share one. Any other code leaves
	 * "file" unchanged.
	 */
	private void loadMsgSound(String sound) {
		if (sound != null && !"".equals(sound)) {
			if ("0".equals(sound)) {
				file = ctx.getResources().openRawResourceFd(
						R.raw.key_success_login);
			} else if ("1".equals(sound)) {
				file = ctx.getResources().openRawResourceFd(
						R.raw.key_success_login);
			} else if ("2".equals(sound)) {
				file = ctx.getResources().openRawResourceFd(
						R.raw.key_login_popup);
			} else if ("3".equals(sound)) {
				file = ctx.getResources().openRawResourceFd(R.raw.lock);
			} else if ("4".equals(sound)) {
				file = ctx.getResources().openRawResourceFd(R.raw.unlock);
			} else if ("5".equals(sound)) {
				file = ctx.getResources()
						.openRawResourceFd(R.raw.safe_alarm);
			} else if ("6".equals(sound) || "7".equals(sound)
					|| "8".equals(sound) || "9".equals(sound)
					|| "10".equals(sound)) {
				file = ctx.getResources().openRawResourceFd(R.raw.normal_msg);
			}
		}
	}

	/**
	 * play sound to inform receive a message
	 * 
	 * @param sound
	 *            sound code
	 */
	private void playSound(final String sound) {
		// 判断当前消息设置
		if (!PreferenceUtil.getbooleanValue("config_sound", true, ctx)) {
			return;
		}
		// With an empty code nothing plays, even though "file" holds a sound. The last player is
		// released before a new one is made, so only one plays at a time.
		if (sound != null && !"".equals(sound)) {
			try {
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
				}
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

				// A raw resource descriptor points into the app package, so the offset and length
				// mark where the sound lies.
				mMediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (Exception e) {
				Log.e(TAG, "play sound exception: ", e);
			}
		}
	}

	/**
	 * play vibrator to inform receive a message
	 */
	private void playVibrator() {
		// 判断当前消息设置
		if (!PreferenceUtil.getbooleanValue("config_vibrator", true, ctx)) {
			return;
		}
		// 当前情景模式是否是属于振动
		if (shouldVibrator()) {
			// The pattern waits 100 ms, vibrates 400 ms, pauses 100 ms and vibrates 400 ms; -1
			// means it plays once without repeating.
			try {
				Vibrator vibrator = (Vibrator) ctx.getApplicationContext()
						.getSystemService(Context.VIBRATOR_SERVICE);
				// pattern => {delay, vibrate, sleep, vibrate, sleep...}
				vibrator.vibrate(new long[] { 100L, 400L, 100L, 400L }, -1);
			} catch (Exception e) {
				Log.e(TAG, "play vibrator exception: ", e);
			}
		}
	}

	/**
	 * 20秒内不再提醒
	 */
	public static boolean repeatMsgRing() {
		// A stored time of 0 means the first message always rings. Example: last ring at 100000 ms
		// and now at 115000 gives 15000, so false; at 120000 it gives 20000, so true.
		return (System.currentTimeMillis() - PreferenceUtil
				.getlongValue("ak_last_ring_time", 0L, AkApplication
						.getApplication())) >= 20000L;
	}

	/**
	 * 情景模式
	 */
	public static boolean shouldVibrator() {
		// Silent mode never vibrates and vibrate mode always does; in normal mode the ringer
		// vibrate setting decides.
		AudioManager am = (AudioManager) AkApplication.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
		switch (am.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			return false;
		case AudioManager.RINGER_MODE_VIBRATE:
			return true;
		case AudioManager.RINGER_MODE_NORMAL:
			// Both ON and ONLY_SILENT count as vibrate here, and any value other than those two
			// and OFF gives false.
			int vibrateType = am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
			if (vibrateType == AudioManager.VIBRATE_SETTING_OFF) {
				return false;
			} else if (vibrateType == AudioManager.VIBRATE_SETTING_ON
					|| vibrateType == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
				return true;
			}
			return false;
		default:
			return false;
		}
	}

}
