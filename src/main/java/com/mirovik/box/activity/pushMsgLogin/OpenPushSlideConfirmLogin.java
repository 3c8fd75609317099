/*
 * Shows a pushed login-confirmation request that the user approves by sliding a button or rejects
 * through close. It follows the gesture screen: init loads the countdown length, wires the slider,
 * starts a one-second countdown that finishes the activity at zero and builds a wake lock acquired
 * in onResume and released in onDestroy. confirmLogin sends the session key and accept flag with
 * an empty pattern string, and every server answer shows a tip and closes the screen.
 */
package com.mirovik.box.activity.pushMsgLogin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.openPushConfirm.OpenPushConfirmHttpQuery;
import com.mirovik.box.business.model.openPushConfirm.ConfirmDisplayContent;
import com.mirovik.box.business.model.openPushConfirm.ConfirmDisplayContentItem;
import com.mirovik.box.util.view.SlidButton;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 一键验证activity
 * 
 */
@EActivity(R.layout.activity_open_slide_auth)
public class OpenPushSlideConfirmLogin extends BaseActivity {
	private static final String TAG = OpenPushSlideConfirmLogin.class
			.getSimpleName();
	/**
	 * Source of the labels, title, result hints and session key; confirmLogin reads it without a
	 * null check.
	 */
	protected ConfirmDisplayContent confirmDisplayContent;
	@ViewById(R.id.tv_title)
	protected TextView tvTitle;
	@ViewById(R.id.v_swith)
	protected SlidButton mDWSldingUnlockView;
	@ViewById(R.id.tv_app_name)
	protected TextView tvAppName;
	@ViewById(R.id.tv_account)
	protected TextView tvAccount;
	@ViewById(R.id.tv_code_text)
	protected TextView tvCodeText;

	@ViewById(R.id.tv_account_label)
	protected TextView tvAccountLabel;
	@ViewById(R.id.tv_code_label)
	protected TextView tvCodeLabel;
	@ViewById(R.id.tv_app_label)
	protected TextView tvAppLabel;

	@ViewById(R.id.tv_label1)
	protected TextView tvLabel1;
	@ViewById(R.id.tv_label2)
	protected TextView tvLabel2;

	protected OpenPushConfirmHttpQuery openPushConfirmHttpQuery;

	private String failureMsg;
	private String successMsg;

	private Timer counterTimer;
	private Timer timer;

	/**
	 * Seconds left before the screen closes, derived from the millisecond delay resource and
	 * decremented on the timer thread.
	 */
	private int allSeconds;
	private long allMiniSeconds;

	private PowerManager.WakeLock mWakeLock;
	private PowerManager mPm;

	protected void init() {

		// The resource is a millisecond string truncated to whole seconds, e.g. "30500" gives 30;
		// a non-numeric value makes parseLong throw.
		allMiniSeconds = Long.parseLong(getResources().getString(
				R.string.confirm_dismiss_delay));
		allSeconds = (int) (allMiniSeconds / 1000);

		mDWSldingUnlockView.resetBtn();
		// Sliding to the open end approves; the isFinishing check keeps a slide from sending a
		// request while the screen is closing.
		mDWSldingUnlockView.setOnSlipListener(new SlidButton.onSlipListener() {
			@Override
			public void open() {
				Log.d(TAG, "同意进行一键验证 open()");
				if (!isFinishing()) {
					showDialogLoading(getString(R.string.common_progress_submit));
					confirmLogin(OpenPushSlideConfirmLogin.this, true);
				}
			}
		});

		resetTimer();

		updateKeyLoginInfo();

		mPm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquiring this lock in onResume turns the screen on; ON_AFTER_RELEASE keeps it lit
		// briefly after onDestroy releases it.
		mWakeLock = mPm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "wakescreen");
	}

	/**
	 * Rejects the request with the same loading dialog and finishing guard as the slide approval.
	 */
	protected void close() {
		if (!isFinishing()) {
			showDialogLoading(getString(R.string.common_progress_submit));
			confirmLogin(this, false);
		}
	}

	/**
	 * Unlike the gesture screen, a new intent does not reapply the labels, and resetTimer keeps
	 * any running countdown, so the deadline stays the same.
	 */
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent start ...");
		resetTimer();
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume start ...");
		super.onResume();
		// init must have run first, since it creates mWakeLock; isHeld stops a second acquire on
		// later resumes.
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy start ...");

		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (counterTimer != null) {
			counterTimer.cancel();
			counterTimer.purge();
			counterTimer = null;
		}
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below API level 7 a first back press is routed to onBackPressed by hand; the event still
		// goes to the superclass.
		int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		if (sdkVersion < 7) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
	}

	/**
	 * Same positional mapping as the gesture screen: items 0 to 2 fill label and value pairs, 3
	 * and 4 fill free lines hidden when both parts are blank; the title goes to tvTitle instead of
	 * the action bar.
	 */
	private void updateKeyLoginInfo() {
		if (confirmDisplayContent != null) {
			List<ConfirmDisplayContentItem> items = confirmDisplayContent
					.getDisplayContent();
			if (items != null) {
				final int size = items.size();

				if (size >= 1 && items.get(0) != null) {
					tvAppLabel.setText(items.get(0).getItem());
					tvAppName.setText(items.get(0).getContent());
				}

				if (size >= 2 && items.get(1) != null) {
					tvAccountLabel.setText(items.get(1).getItem());
					tvAccount.setText(items.get(1).getContent());
				}

				if (size >= 3 && items.get(2) != null) {
					tvCodeLabel.setText(items.get(2).getItem());
					tvCodeText.setText(items.get(2).getContent());
				}

				if (size >= 4 && items.get(3) != null) {
					if (!StringUtil.isNotBlank(items.get(3).getItem())
							&& !StringUtil.isNotBlank(items.get(3).getContent())) {
						tvLabel1.setVisibility(View.GONE);
					} else {
						tvLabel1.setText(items.get(3).getItem()
								+ items.get(3).getContent());
					}
				}

				if (size >= 5 && items.get(4) != null) {
					if (!StringUtil.isNotBlank(items.get(4).getItem())
							&& !StringUtil.isNotBlank(items.get(4).getContent())) {
						tvLabel2.setVisibility(View.GONE);
					} else {
						tvLabel2.setText(items.get(4).getItem()
								+ items.get(4).getContent());
					}

				}
			}

			tvTitle.setText(confirmDisplayContent.getDisplayTitle());

			successMsg = confirmDisplayContent.getAgreeHint();
			failureMsg = confirmDisplayContent.getRejectHint();

		}
	}

	/**
	 * Schedules timertask only if no timer exists; a TimerTask cannot be scheduled twice, so a
	 * second Timer with it would throw.
	 */
	private void resetTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(timertask, 0, 1000);
		}
	}

	/**
	 * Runs on the main thread and finishes the activity when a tick reports zero seconds.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				finish();
		}
	};

	/**
	 * Ticks start at once, so with allSeconds at 2 the messages are 2, 1 and 0, and the screen
	 * closes two seconds in.
	 */
	private TimerTask timertask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = allSeconds;
			mainHandler.sendMessage(message);
			allSeconds--;
		}
	};

	/**
	 * Sends approve or reject with an empty pattern string. Every result code, success or not,
	 * shows a tip and finishes, so a failed approval cannot be retried on this screen.
	 */
	private void confirmLogin(Context ctx, final boolean islogin) {
		if (!PreferenceUtil.isPreferenceExist(
				"ak_pushlogin_used", ctx)) {
			PreferenceUtil.setBooleanValue("ak_pushlogin_used",
					true, ctx);
		}

		if (AkCommonUtils.isDebug()) {
			Log.d("tag", "开始confirmLogin");
		}

		openPushConfirmHttpQuery.requestConfirm(
				confirmDisplayContent.getSessionKey(), islogin, "",
				new BaseHttpQuery.SimpleHttpQueryCallback() {
					@Override
					public void handleSimpleHttpQueryResult(int resultCode,
							String msg) {
						hideProgressDialog();
						Log.d(TAG, "resultCode:" + resultCode);
						if (resultCode == 0) {
							if (islogin) {
								TipUtil.tipDescription(
										OpenPushSlideConfirmLogin.this,
										successMsg);
								OpenPushSlideConfirmLogin.this.finish();
							} else {
								TipUtil.tipDescription(
										OpenPushSlideConfirmLogin.this,
										"您已拒绝验证请求");
								OpenPushSlideConfirmLogin.this.finish();
							}
						} else {
							// The failure tip joins the server message and code, e.g. "busy" and 5
							// give "busy, 错误码[5]".
							if (islogin) {
								TipUtil.tipDescription(
										OpenPushSlideConfirmLogin.this, msg
												+ ", 错误码[" + resultCode + "]");
								OpenPushSlideConfirmLogin.this.finish();
							} else {
								TipUtil.tipDescription(
										OpenPushSlideConfirmLogin.this,
										failureMsg);
								OpenPushSlideConfirmLogin.this.finish();
							}
						}
					}
				});
	}

}
