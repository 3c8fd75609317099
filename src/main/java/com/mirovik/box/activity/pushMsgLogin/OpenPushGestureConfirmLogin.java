/*
 * Shows a pushed login-confirmation request and lets the user approve it by drawing a gesture
 * pattern or reject it with the cancel label. init fills the labels from confirmDisplayContent,
 * starts a one-second countdown that closes the screen when it reaches zero, and builds a wake
 * lock that onResume acquires so the screen lights up. A detected pattern of four or more cells,
 * or a cancel tap, goes through confirmLogin, which sends the session key, the accept flag and the
 * pattern string to the server and shows a tip chosen by the result code. The back key is
 * swallowed, and onDestroy cancels the timers and releases the wake lock.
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

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.setting.TXZForgetGesturePwdActivity_;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.gesturePwd.GesturePwdHttpQuery;
import com.mirovik.box.business.http.txz.openPushConfirm.OpenPushConfirmHttpQuery;
import com.mirovik.box.business.model.openPushConfirm.ConfirmDisplayContent;
import com.mirovik.box.business.model.openPushConfirm.ConfirmDisplayContentItem;
import com.quararex.GestureRecognition.LockPatternView;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手势密码推送登录activity
 * 
 */
@EActivity(R.layout.activity_home_push_gesture)
public class OpenPushGestureConfirmLogin extends BaseActivity implements
		LockPatternView.OnPatternListener {
	private static final String TAG = OpenPushGestureConfirmLogin.class
			.getSimpleName();

	private int gestureNumber = 1;

	/**
	 * Request shown on this screen: the labels, the two result hints and the session key sent by
	 * confirmLogin all come from it. updateKeyLoginInfo does nothing while it is null, but
	 * confirmLogin reads it without a check.
	 */
	protected ConfirmDisplayContent confirmDisplayContent;

	@ViewById(R.id.lockPatternView)
	protected LockPatternView lockPatternView;
	@ViewById(R.id.tv_validate_title)
	protected TextView tvValidateTitle;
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
	@ViewById(R.id.tv_cancel)
	protected TextView tvCancel;

	protected OpenPushConfirmHttpQuery openPushConfirmHttpQuery;
	GesturePwdHttpQuery gesturePwdHttpQuery;

	/**
	 * Tips taken from the request: successMsg is shown after an approval succeeds, failureMsg when
	 * a rejection fails on the server.
	 */
	private String failureMsg;
	private String successMsg;

	private Timer counterTimer;
	private Timer timer;

	/**
	 * Countdown in whole seconds, sent to mainHandler and decremented on the timer thread each
	 * tick; allMiniSeconds holds the same delay in milliseconds as read from resources.
	 */
	private int allSeconds;
	private long allMiniSeconds;

	private PowerManager.WakeLock mWakeLock;
	private PowerManager mPm;

	protected void init() {
	
		initTitleOfActionBar("一键验证");

		tvCancel.setVisibility(View.VISIBLE);
		tvCancel.setText("取消");

		tvAccountLabel.setText("登录账号 : ");

		// The delay resource is a millisecond string; integer division truncates it to seconds,
		// e.g. "30500" gives 30. A non-numeric string makes parseLong throw here.
		allMiniSeconds = Long.parseLong(getResources().getString(
				R.string.confirm_dismiss_delay));
		allSeconds = (int) (allMiniSeconds / 1000);

		lockPatternView.setOnPatternListener(this);

		// Cancel sends a rejection with an empty pattern string; the isFinishing check keeps a tap
		// from sending a request while the screen is closing.
		tvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isFinishing()) {
					showDialogLoading(getString(R.string.common_progress_submit));
					confirmLogin(OpenPushGestureConfirmLogin.this, false, "");
				}
			}
		});

		// The countdown starts before the labels are filled, so it runs even when
		// confirmDisplayContent is null.
		resetTimer();

		updateKeyLoginInfo();

		mPm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
		// ON_AFTER_RELEASE keeps it lit briefly after release; the lock is only acquired in
		// onResume.
		mWakeLock = mPm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "wakescreen");
	}

	/**
	 * Maps the request's items by position: index 0 to the app label and name, 1 to the account, 2
	 * to the code, 3 and 4 to free text lines. Missing or null items leave the layout's text in
	 * place, and items past index 4 are ignored.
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

			// Replaces the fixed title set in init once a request is present.
			initTitleOfActionBar(confirmDisplayContent.getDisplayTitle());

			successMsg = confirmDisplayContent.getAgreeHint();
			failureMsg = confirmDisplayContent.getRejectHint();
		}
	}

	/**
	 * A new intent reapplies the labels and hints from confirmDisplayContent; resetTimer leaves an
	 * already running countdown untouched, so the deadline is not extended.
	 */
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent start ...");
		resetTimer();
		updateKeyLoginInfo();
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume start ...");
		super.onResume();
		// mWakeLock is created in init, which must therefore have run before the first onResume;
		// the isHeld check stops a second acquire on later resumes.
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy start ...");

		// Cancelling the timer stops further ticks, so the countdown cannot call finish after
		// destroy.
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
		// Parses the API level from the string field; below level 7 a first back press (repeat
		// count 0) is routed to onBackPressed, and the event still goes on to the superclass.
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
	 * Schedules the tick task only while no timer exists; a TimerTask can be scheduled once, so
	 * reusing timertask on a second Timer would throw IllegalStateException.
	 */
	private void resetTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(timertask, 0, 1000);
		}
	}

	/**
	 * Created with the activity, it runs on the main thread and closes the screen only when a tick
	 * reports zero seconds left.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				finish();
		}
	};

	/**
	 * The first run is immediate, so with allSeconds at 3 the messages are 3, 2, 1 and 0 at 0, 1,
	 * 2 and 3 seconds, and the screen closes on the fourth tick.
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
	 * Sends the user's answer for the session: islogin true approves with the drawn pattern
	 * string, false rejects with an empty one. Callers show a loading dialog first, and the
	 * callback hides it.
	 */
	private void confirmLogin(Context ctx, final boolean islogin,
			String gestureNumber) {
		// Records on first use that push confirmation has been used; later calls find the
		// preference and skip the write.
		if (!PreferenceUtil.isPreferenceExist(
				"ak_pushlogin_used", ctx)) {
			PreferenceUtil.setBooleanValue("ak_pushlogin_used",
					true, ctx);
		}

		if (AkCommonUtils.isDebug()) {
			Log.d("tag", "开始confirmLogin");
		}

		openPushConfirmHttpQuery.requestConfirm(
				confirmDisplayContent.getSessionKey(), islogin, gestureNumber,
				new BaseHttpQuery.SimpleHttpQueryCallback() {
					@Override
					public void handleSimpleHttpQueryResult(int resultCode,
							String msg) {
						hideProgressDialog();
						Log.d(TAG, "resultCode:" + resultCode);
						// Server reports a gesture error: with a network, the screen closes and
						// opens the forget-gesture page; without one, the screen stays open.
						if (resultCode == ErrorCodeConstants.AK_SERVER_ERR_GESTURE) {
							if (!chkNetworkValid())
								return;
							OpenPushGestureConfirmLogin.this.finish();
							TXZForgetGesturePwdActivity_.intent(
									OpenPushGestureConfirmLogin.this).start();
						} else {
							if (resultCode == 0) {
								if (islogin) {
									TipUtil.tipDescription(
											OpenPushGestureConfirmLogin.this,
											successMsg);
									OpenPushGestureConfirmLogin.this.finish();
								} else {
									TipUtil.tipDescription(
											OpenPushGestureConfirmLogin.this,
											"您已拒绝验证请求");
									OpenPushGestureConfirmLogin.this.finish();
								}
							} else {
								// A failed approval keeps the screen open so the user can draw
								// again, showing the server message and code, e.g. "busy" and 5
								// give "busy, 错误码[5]"; a failed rejection shows failureMsg and
								// closes.
								if (islogin) {
									TipUtil.tipDescription(
											OpenPushGestureConfirmLogin.this,
											msg + ", 错误码[" + resultCode + "]");
								} else {
									TipUtil.tipDescription(
											OpenPushGestureConfirmLogin.this,
											failureMsg);
									OpenPushGestureConfirmLogin.this.finish();
								}
							}
						}
					}
				});
	}

	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
		// Each new drawing restores the neutral title and blue style, undoing the red error state
		// set by onPatternDetected.
		tvValidateTitle.setText(R.string.gesture_pwd_title);
		tvValidateTitle.setTextColor(getResources().getColor(
				R.color.common_grey));

		lockPatternView.getmPathPaint().setColor(
				getResources().getColor(R.color.common_bg_blue));
		lockPatternView.setmBitmapBtnTouched(R.drawable.v6_icon_draw_on);
		lockPatternView.setmBitmapCircleGreen(R.drawable.v6_icon_draw_on);
		lockPatternView.setmBitmapCircleRed(R.drawable.v6_icon_draw_on);
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		// A pattern of fewer than four cells is rejected locally with a red style and a too-short
		// message; no request is sent.
		if (pattern.size() < 4) {
			lockPatternView.getmPathPaint().setColor(
					getResources().getColor(R.color.red));
			lockPatternView.setmBitmapBtnTouched(R.drawable.v6_icon_draw_e);
			lockPatternView.setmBitmapCircleGreen(R.drawable.v6_icon_draw_e);
			lockPatternView.setmBitmapCircleRed(R.drawable.v6_icon_draw_e);
			tvValidateTitle
					.setText(R.string.lockpattern_recording_incorrect_too_short);
			tvValidateTitle.setTextColor(getResources().getColor(R.color.red));
		} else {
			verifyGesture(pattern);
		}
	}

	/**
	 * The network check runs before the loading dialog, so an offline attempt shows no spinner;
	 * patternToNumString turns the cells into the string sent to the server.
	 */
	private void verifyGesture(List<LockPatternView.Cell> pattern) {
		if (!chkNetworkValid())
			return;
		showDialogLoading(getString(R.string.ak_wait_2));
		confirmLogin(this, true, LockPatternView.patternToNumString(pattern));
	}

	/**
	 * Closes this screen, logs an analytics event, then opens the forget-gesture page with the
	 * extra "from" set to 1.
	 */
	protected void doClickForgetGesturePwd() {
		finish();
		AkApplication.getMyAnalytics().sendEvent(
				"一键验证",
				"点击“忘记手势密码”");
		Intent intent = new Intent(this, TXZForgetGesturePwdActivity_.class);
		intent.putExtra("from", 1);
		startActivity(intent);
	}

}
