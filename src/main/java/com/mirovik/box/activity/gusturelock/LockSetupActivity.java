/*
 * Runs a gesture lock keyed by step. STEP_0 checks a drawing against the saved gesture and opens
 * TXZSetStartPwdActivity_ on a match. STEP_1, STEP_3 and STEP_4 record a new gesture, ask for it
 * again and save it when both drawings agree. The saved gesture is the Base64 form of
 * patternToNumString under "gusturelock_key". Failures and their time are kept under
 * "gusturelock_count" and "gusturelock_timestamp", so a 30-second lockout after MAX_COUNT failures
 * survives pause and resume. onPatternDetected advances step and calls updateView. clearLockSetup
 * wipes the drawing after 500 ms and, outside STEP_0, returns to STEP_1 unless a pattern was
 * saved.
 */
package com.mirovik.box.activity.gusturelock;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.setting.TXZSetStartPwdActivity_;
import com.mirovik.box.business.PreferenceUtil;
import com.quararex.GestureRecognition.LockPatternView;
import com.quararex.whq.android.util.code.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LockSetupActivity extends BaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener{

	private static final String TAG = "LockSetupActivity";
	public static final String EXTRA_STEP = "step";

	// 0 = 核对一次锁定手势密码
	// 1 = 首次绘制锁定手势密码
	// 2 = 再次绘制锁定手势密码
	// 3 = 核对两次绘制锁定手势密码
	public static final int STEP_0 = 0;
	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	public static final int STEP_3 = 3;
	/**
	 * STEP_4 shows the outcome of the second drawing; STEP_2 has no behaviour in updateView or
	 * onPatternDetected.
	 */
	public static final int STEP_4 = 4;

	public static final int INFO_COLOR = Color.parseColor("#888888");
	public static final int INFO_COLOR_ERR = Color.parseColor("#D41B24");
	public static final int MAX_COUNT = 5;// 最大错误次数
	public static final long TIMEOUT_MILLISECOND = 30000;// 终止倒计时的毫秒数

	private Timer timer;// 计时器
	private Timer progressTimer;// 倒计时计时器
	private int errCount = 0;// 重试次数
	private final int COUNTDOWN_PROGRESS = 0;// 倒计时消息标识
	private TimerTask task;
	private ProgressTask progressTask = null;
	/**
	 * choosePattern stays null until the first valid drawing; lockPattern holds the decoded saved
	 * gesture used only in STEP_0.
	 */
	private List<LockPatternView.Cell> choosePattern;
	private List<LockPatternView.Cell> lockPattern;
	protected TextView lockInfo;
	protected LockPatternView lockPatternView; // 手势密码视图
	/**
	 * Defaults to STEP_1; init and updateView read it, so it must already hold STEP_0 before init
	 * runs for the screen to start in verify mode.
	 */
	protected int step = STEP_1;
	private int diffTime = 0;// 剩余时间
	private boolean confirm = false;// 是否按照规则绘制确认手势密码
	private String lockPattenString;
	/**
	 * Static, so it is shared by every instance; once true, clearLockSetup no longer sends the
	 * screen back to STEP_1.
	 */
	public static boolean isSavePattern = false;

	protected void init() {
		initBackOfActionBar();
		initTitleOfActionBar("设置启动密码");
		lockPatternView.setOnPatternListener(this);
		// The title depends on whether a stored gesture decodes to non-null: "修改" when one exists,
		// "设置" otherwise.
		lockPattenString = Base64.decodeString(PreferenceUtil.getStringValue("gusturelock_key", null, null));
		if (getIntent() != null) {
			if (step == STEP_0) {
				mTitleTextView.setText("验证启动密码");
			} else {
				if (lockPattenString != null) {
					mTitleTextView.setText("修改启动密码");
				} else {
					mTitleTextView.setText("设置启动密码");
				}
			}
		}
		updateView();
	}

	/**
	 * The error colour also schedules a wipe of the drawing, so every red message clears the
	 * pattern after 500 ms.
	 */
	private void setInfo(String info, int color) {
		lockInfo.setText(info);
		lockInfo.setTextColor(color);

		Paint pathPaint = lockPatternView.getmPathPaint();
		if (color == INFO_COLOR_ERR) {
			pathPaint.setColor(getResources().getColor(R.color.red));
			lockPatternView.setmBitmapBtnTouched(R.drawable.v6_icon_draw_e);
			lockPatternView.setmBitmapCircleGreen(R.drawable.v6_icon_draw_e);
			lockPatternView.setmBitmapCircleRed(R.drawable.v6_icon_draw_e);
			clearLockSetup();
		} else {
			pathPaint.setColor(getResources().getColor(R.color.common_bg_blue));
			lockPatternView.setmBitmapBtnTouched(R.drawable.v6_icon_draw_on);
			lockPatternView.setmBitmapCircleGreen(R.drawable.v6_icon_draw_on);
			lockPatternView.setmBitmapCircleRed(R.drawable.v6_icon_draw_on);
		}
	}

	private void updateView() {
		switch (step) {
		case STEP_0:// 显示核对一次锁定手势密码
			setInfo(getString(R.string.lockpattern_info_4), INFO_COLOR);
			lockPattern = LockPatternView.numStringToPattern(lockPattenString);
			break;
		case STEP_1:// 显示首次绘制锁定手势密码
			if (lockPattenString != null) {
				setInfo(getString(R.string.lockpattern_info_5), INFO_COLOR);
			} else {
				setInfo(getString(R.string.lockpattern_info_2), INFO_COLOR);
			}
			// Dropping choosePattern and confirm means the next valid drawing is treated as a
			// fresh first drawing.
			choosePattern = null;
			confirm = false;
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_2:
			break;
		case STEP_3:// 显示核对两次绘制锁定手势密码
			setInfo(getString(R.string.lockpattern_info_3), INFO_COLOR);
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_4:
			// The gesture is saved only when the second drawing matched; input is disabled first
			// so no further drawing arrives before finish.
			if (confirm) {
				lockPatternView.disableInput();
				PreferenceUtil.setStringValue("gusturelock_key", Base64.encodeString(LockPatternView.patternToNumString(choosePattern)), null);
				// 绘制成功，保存至用户配置文件
				isSavePattern = true;
				finish();
			} else {
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				lockPatternView.enableInput();
				setInfo(getString(R.string.lockpattern_info_6), INFO_COLOR_ERR);
				clearLockSetup();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
		setInfo(getString(R.string.lockpattern_info_7), INFO_COLOR);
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
		switch (step) {
		case STEP_0:
			// While locked, drawings are ignored. For example, a last failure 10 s ago gives 10000
			// ≤ 30000 and returns. After 30 s the count restarts and the drawing is checked
			// normally.
			if (errCount >= MAX_COUNT) {// 超过最大尝试次数
				long time = PreferenceUtil.getlongValue("gusturelock_timestamp", 0L, null);
				if (System.currentTimeMillis() - time <= TIMEOUT_MILLISECOND) {
					return;
				}
				errCount = 0;// 冻结时间过后重新计数
			}
			if (pattern.equals(lockPattern)) {
				errCount = 0;
				PreferenceUtil.setIntValue("gusturelock_count", 0, null);

				setInfo(getString(R.string.lockpattern_info_2), INFO_COLOR);
				Intent intent = new Intent(LockSetupActivity.this, TXZSetStartPwdActivity_.class);
				startActivity(intent);
				finish();
			} else {
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				// The timestamp is rewritten on every failure, so the lockout window is measured
				// from the latest failure.
				PreferenceUtil.setIntValue("gusturelock_count", ++errCount, null);
				PreferenceUtil.setLongValue("gusturelock_timestamp", System.currentTimeMillis(), null);
				if (errCount == MAX_COUNT) {// 验证手势密码错误超过MAX_COUNT后冻结30秒
					// 30000 / 1000 gives 30 seconds for the first countdown value.
					diffTime = Math.round(TIMEOUT_MILLISECOND / 1000);
					setInfo(getString(R.string.lockpattern_error_retry, MAX_COUNT, diffTime), INFO_COLOR_ERR);
					countDown();
				} else {
					// Shows the tries left; after two failures it shows 5 − 2 = 3.
					setInfo(getString(R.string.lockpattern_error_count, MAX_COUNT - errCount), INFO_COLOR_ERR);
				}
				clearLockSetup();
			}
			break;
		case STEP_1:
			if (pattern.size() < 4) {
				Toast.makeText(LockSetupActivity.this, R.string.lockpattern_recording_incorrect_too_short, Toast.LENGTH_LONG).show();
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			} else {
				// Only the first valid drawing is kept, and the screen moves straight to STEP_3 to
				// ask for the repeat.
				if (choosePattern == null) {
					choosePattern = new ArrayList<LockPatternView.Cell>(pattern);

					Log.d(TAG, "choosePattern = " + Arrays.toString(choosePattern.toArray()));
					step = STEP_3;
					updateView();
				}
			}
			break;
		case STEP_2:
			break;
		case STEP_3:
			Log.d(TAG, "choosePattern = " + Arrays.toString(choosePattern.toArray()));
			Log.d(TAG, "pattern = " + Arrays.toString(pattern.toArray()));
			// Any difference in cells or their order leaves confirm false, and STEP_4 then shows
			// the mismatch message.
			if (choosePattern.equals(pattern)) {
				Log.d(TAG, "pattern = " + Arrays.toString(pattern.toArray()));
				confirm = true;
			} else {
				confirm = false;
			}
			step = STEP_4;
			updateView();
			break;
		default:
			break;
		}
	}

	/*
	 * 倒计时 自定义Handler
	 */
	Handler handler = new Handler() {
		// Runs on the thread that created the handler. Each tick removes a second. At zero it
		// restores the verify prompt, resets errCount and stops the countdown timer; otherwise it
		// shows the remaining seconds in red.
		public void handleMessage(Message msg) {
			if (msg.what == COUNTDOWN_PROGRESS) {
				// 倒计时减一秒
				diffTime--;
				if (diffTime <= 0) {
					setInfo(getString(R.string.lockpattern_info_4), INFO_COLOR);

					errCount = 0;
					if (progressTask != null) {
						progressTask.cancel();
						progressTask = null;
					}
					if (progressTimer != null) {
						progressTimer.cancel();
						progressTimer.purge();
						progressTimer = null;
					}
				} else {
					setInfo(getString(R.string.lockpattern_error_retry, MAX_COUNT, diffTime), INFO_COLOR_ERR);
					clearLockSetup();
				}
			}
		}
	};

	/**
	 * The first tick fires after one second, then one each second, until the handler stops the
	 * timer.
	 */
	private void countDown() {
		if (progressTimer == null) {
			progressTimer = new Timer();
		}
		progressTask = new ProgressTask();
		progressTimer.schedule(progressTask, 1000, 1000);
	}

	/**
	 * 计时器
	 */
	private class ProgressTask extends TimerTask {
		public void run() {
			handler.sendEmptyMessage(COUNTDOWN_PROGRESS);
		}
	}

	/**
	 * Stops only the countdown; onResume rebuilds it from the stored count and timestamp.
	 */
	@Override
	public void onPause() {
		Log.d(TAG, "onPause start ...");
		super.onPause();
		if (progressTask != null) {
			progressTask.cancel(); // 将原任务从队列中移除
			progressTask = null;
		}
		if (progressTimer != null) {
			progressTimer.cancel();// 将原任务从队列中移除
			progressTimer.purge(); // 清除计时器队列
			progressTimer = null;
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume start ...");
		super.onResume();

		setCountDown();
	}

	/**
	 * 重置计时器
	 */
	private void setCountDown() {
		// Resumes a lockout still in force. For example, with a failure 12000 ms ago and a stored
		// count of 5, diffTime becomes (30000 − 12000) / 1000 = 18.
		long time = PreferenceUtil.getlongValue("gusturelock_timestamp", 0L, null);
		long progressTime = System.currentTimeMillis() - time;
		if (progressTime <= TIMEOUT_MILLISECOND) {
			errCount = PreferenceUtil.getIntValue("gusturelock_count", 0, null);
			if (errCount >= MAX_COUNT) {
				diffTime = Math.round((TIMEOUT_MILLISECOND - progressTime) / 1000);
				setInfo(getString(R.string.lockpattern_error_retry, MAX_COUNT, diffTime), INFO_COLOR_ERR);
				countDown();
			}
		}
	}

	/**
	 * 结束绘制
	 */
	private void clearLockSetup() {
		// A pending task is reused rather than replaced. The task clears the pattern on the UI
		// thread and then drops both timer and task. Any exception from scheduling is only logged.
		try {
			if (timer == null) {
				timer = new Timer();
			}
			if (task == null) {
				task = new TimerTask() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								lockPatternView.clearPattern();
								// Outside STEP_0, and only while nothing has been saved, the wipe
								// returns the flow to a fresh first drawing.
								if (!isSavePattern && step != STEP_0) {// 还原至第一次初始化状态
									step = STEP_1;
									updateView();
								}
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								if (task != null) {
									task.cancel();
									task = null;
								}
							}
						});
					}
				};
			}
			timer.schedule(task, 500);
		} catch (Exception e) {
			Log.e(TAG, "exception: ", e);
		}
	}
}
