/*
 * Shows a pushed login request for the user to confirm, and closes itself after a countdown. init
 * reads the ticket, message and numeric id from the launching intent. It parses the message into
 * app name, account and confirmation code, and starts a timer that ticks once a second into
 * mainHandler. Sliding the button sends the confirmation through pushLoginHttpQuery, and every
 * reply closes the screen. The prevent-confirm button flips the card with a two-stage 3D rotation
 * and stops the countdown ticks. A wake lock taken in onResume keeps the screen on; onDestroy
 * cancels both timers and releases the lock.
 */
package com.mirovik.box.activity.pushMsgLogin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.accountManage.AccountSecurityManagerActivity_;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.pushLogin.PushLoginHttpQuery;
import com.mirovik.box.util.view.SlidButton;
import com.quararex.whq.android.util.TipUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PushSlideSndaAccountLogin extends BaseActivity {
	private static final String TAG = PushSlideSndaAccountLogin.class
			.getSimpleName();

	protected FrameLayout containerView;
	protected TextView mIvPrevent;
	protected TextView mIvClose;
	protected TextView mConfirmPrevent;
	protected RelativeLayout mAllView;
	protected RelativeLayout mContentPha;
	protected TextView tvAppLabel;
	protected TextView tvAppName;
	protected TextView tvAccountLabel;
	protected TextView tvAccount;
	protected TextView tvCodeLabel;
	protected TextView tvCodeText;
	protected SlidButton mDWSldingUnlockView;
	protected TextView tvCounter;

	private Timer timer;
	private Timer counterTimer;

	private long allMiniSeconds;
	private int allSeconds;

	private PowerManager mPm;
	private PowerManager.WakeLock mWakeLock;
	private boolean isConfirmLogin;
	private int index = 1;

	/**
	 * Runs on the thread that created the activity and receives the remaining seconds from
	 * timertask. A nonzero value is shown with a trailing double quote, so 30 shows as 30". Zero
	 * closes the screen.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0) {
				tvCounter.setText(String.format("%s\"", msg.what));
			} else {
				finish();
			}
		}
	};
	/**
	 * Set by the prevent-confirm button and never cleared here, so after the first flip the
	 * countdown freezes at its last shown value.
	 */
	private Boolean Click = false;

	/**
	 * Runs on the Timer thread. It sends the current value first and decrements after, so a
	 * 30-second delay posts 30, 29, …, 1, then 0, which finishes the activity.
	 */
	private TimerTask timertask = new TimerTask() {
		@Override
		public void run() {
			if (!Click) {
				Message msg = new Message();
				msg.what = allSeconds;
				mainHandler.sendMessage(msg);
				allSeconds -= 1;
			}
		}
	};

	/**
	 * Used by confirmLogin; it must be set before the slide button can fire.
	 */
	protected PushLoginHttpQuery pushLoginHttpQuery;

	/**
	 * Stay empty until getParameters finds extras. A missing key makes them null, which
	 * setContentByMsg and confirmLogin both check.
	 */
	private String ticket = "";
	private String msg = "";
	private String sdid = "";

	protected void init() {
		getParameters(getIntent());
		// The resource holds milliseconds and must parse as a long. Integer division truncates it,
		// so 30500 gives 30 seconds.
		allMiniSeconds = Long.parseLong(getResources().getString(
				R.string.confirm_dismiss_delay));
		allSeconds = (int) (allMiniSeconds / 1000);

		mDWSldingUnlockView.resetBtn();
		mDWSldingUnlockView
				.setOnSlipListener(new SlidButton.onSlipListener() {

					@Override
					public void open() {
						Log.d(TAG, "同意进行一键验证 open()");
						// Only true is ever passed from this screen, so confirmLogin's refusal
						// branches are not reached from here.
						isConfirmLogin = true;
						if (!isFinishing()) {
							showDialogLoading(getString(R.string.common_progress_submit));
							confirmLogin(PushSlideSndaAccountLogin.this,
									ticket, sdid, isConfirmLogin);
						}
					}
				});

		mIvPrevent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountSecurityManagerActivity_.intent(
						PushSlideSndaAccountLogin.this).action(TAG).start();
				finish();
			}
		});
		mConfirmPrevent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Click = true;
				// index 1 flips to mContentPha via position 1; index 0 flips back to mAllView via
				// position 0.
				if (index == 1) {
					applyRotation(1, 0, 90);
					index = 0;
				} else {
					applyRotation(0, 0, -90);
					index = 1;
				}
			}
		});
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Starts the countdown once; later calls keep the running timer.
		resetTimer();
		setContentByMsg(msg);

		mPm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = mPm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK + PowerManager.ACQUIRE_CAUSES_WAKEUP
						+ PowerManager.ON_AFTER_RELEASE, "wakescreen");
		// Non-counted, so acquiring on every onResume still needs only one release in onDestroy.
		mWakeLock.setReferenceCounted(false);
	}

	/**
	 * First half of the flip: it turns the whole container from 0 to ±90 degrees over 300 ms,
	 * accelerating. DisplayNextView then swaps the faces once the container is edge-on.
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = containerView.getWidth() / 2.0f;
		final float centerY = containerView.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3d rotation = new Rotate3d(start, end, centerX, centerY,
				310.0f, true);
		rotation.setDuration(300);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		containerView.startAnimation(rotation);
	}

	private void showView(int position, RelativeLayout in, RelativeLayout out,
			int start, int end) {
		// Find the center of the container
		float centerX = in.getWidth() / 2.0f;
		float centerY = in.getHeight() / 2.0f;
		// A face that is GONE or not yet laid out reports zero size. Measuring it unconstrained
		// gives its natural size, so the pivot is not at the corner.
		if (centerX == 0 || centerY == 0) {
			// 如果上面获取有一个为0， 会造成之后的旋转角度会出现问题
			in.measure(0, 0);
			centerX = in.getMeasuredWidth() / 2.0f;
			centerY = in.getMeasuredHeight() / 2.0f;
		}

		// Show the final page
		out.setVisibility(View.GONE);
		in.setVisibility(View.VISIBLE);

		// Create a new 3D rotation with the supplied parameter
		Rotate3d rotation = new Rotate3d(start, end, centerX, centerY, 310.0f,
				false);
		rotation.setDuration(300);
		rotation.setInterpolator(new DecelerateInterpolator());

		containerView.startAnimation(rotation);
	}

	/**
	 * Position 0 brings back mAllView starting from 90 degrees; position 1 shows mContentPha
	 * starting from -90. Any other value does nothing.
	 */
	private final class SwapViews implements Runnable {
		private final int tag;

		public SwapViews(int position) {
			tag = position;
		}

		public void run() {
			if (tag == 0) {
				showView(tag, mAllView, mContentPha, 90, 0);
			} else if (tag == 1) {
				showView(tag, mContentPha, mAllView, -90, 0);
			}
		}
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int tag;

		private DisplayNextView(int position) {
			tag = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting defers the swap until after the animation callback returns, so the second
			// rotation starts on a fresh frame.
			containerView.post(new SwapViews(tag));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private void getParameters(Intent intent) {
		// With a null intent, the previously read ticket, msg and sdid are kept.
		if (null == intent) {
			Log.w(TAG, "parameters is null.");
			return;
		}
		Bundle extras = intent.getExtras();

		if (extras != null) {
			ticket = extras.getString("t");
			msg = extras.getString("m");
			sdid = extras.getString("s");
			if (AkCommonUtils.isDebug()) {
				Log.d(TAG, "ticket[" + ticket + "] msg[" + msg + "] sdid[" + sdid
						+ "]");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent start ...");
		getParameters(intent);
		// A new request while the screen is open does not restart the countdown; it only replaces
		// the shown fields.
		resetTimer();
		setContentByMsg(msg);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume start ...");
		super.onResume();
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the request arrives while the device is
		// asleep.
		mWakeLock.acquire();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy start ...");
		if (null != timer) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (null != counterTimer) {
			counterTimer.cancel();
			counterTimer.purge();
			counterTimer = null;
		}
		if (null != mWakeLock && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On old platform levels, the back key is routed to the empty onBackPressed, but
		// super.onKeyDown still runs afterwards.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() < 7) {
			// 按下OS的回退键
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	private void resetTimer() {
		// A TimerTask can be scheduled only once, so timertask is scheduled only when no timer
		// exists. The first tick fires immediately.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(timertask, 0, 1000);
		}
	}

	/* 根据消息中内容进行解析并在界面上进行显示 */
	private void setContentByMsg(String msg2) {
		if (null == msg2 || "".equals(msg2)) {
			Log.e(TAG, "msg is null.");
			return;
		}

		Log.d(TAG, "msg before replace is : " + msg2);
		// After the fixed phrases are removed and the two labels become "-", the text reduces to
		// "app-account-code" and splits into three parts. A "-" inside the app name or account
		// shifts the fields; parts past the third are ignored. With fewer than three parts, the
		// labels stay unchanged.
		msg2 = msg2.replace("\r", "").replace("\n", "").replace("\t", "");
		msg2 = msg2.replace("您正在登录", "").replace(", 请确认是否本人操作。登录账号：",
				"-").replace("登录确认码：", "-").replace("请比对电脑上的登录确认码是否一致", "");
		Log.d(TAG, "msg after replace is : " + msg2);
		String[] bodys = msg2.split("-");

		if (null == bodys || bodys.length < 3) {
			Log.e(TAG, "msg bodys is null or length less than 3.");
			return;
		}
		tvAppName.setText(bodys[0]);
		tvAccount.setText(bodys[1]);
		tvCodeText.setText(bodys[2]);
	}

	private void confirmLogin(final Context context, String t, String s,
			final boolean islogin) {
		// Records that push login has been used. TXZKeyLoginActivity reads this flag to pick its
		// hint text.
		if (!PreferenceUtil.isPreferenceExist(
				"ak_pushlogin_used", context)) {
			PreferenceUtil.setBooleanValue("ak_pushlogin_used",
					true, context);
		}
		// Without the numeric id no request is sent; only an error dialog is shown.
		if (s == null || "".equals(s)) {
			showErrorDialog(context, "数字账号解析错误,请稍后在试");
		} else {
			if (AkCommonUtils.isDebug()) {
				Log.d("tag", "开始confirmLogin");
			}
			pushLoginHttpQuery.requestConfirmSndaLogin(t, islogin, s, "",
					new BaseHttpQuery.SimpleHttpQueryCallback() {
						@Override
						public void handleSimpleHttpQueryResult(int errorCode,
								String errorMessage) {
							// Every branch hides the progress dialog, shows a tip and closes the
							// screen. On success the tip says confirmed or refused depending on
							// the flag. On failure, a confirmation shows the server message and
							// code; a refusal says the request expired.
							hideProgressDialog();
							if (errorCode == 0) {
								if (islogin) {
									TipUtil.tipDescription(
											PushSlideSndaAccountLogin.this,
											"已确认,正在登录...");
									finish();
								} else {
									TipUtil.tipDescription(
											PushSlideSndaAccountLogin.this,
											"您拒绝了本次登录");
									finish();
								}
							} else {
								if (islogin) {
									TipUtil.tipDescription(
											PushSlideSndaAccountLogin.this,
											errorMessage + ", 错误码["
													+ errorCode + "]");
									finish();
								} else {
									TipUtil.tipDescription(
											PushSlideSndaAccountLogin.this,
											"本次登录已失效,请重试");
									finish();
								}
							}
						}

					});
		}
	}
}
