/*
 * Shows a gesture-pattern lock screen whose behaviour depends on MODE_NOW. In mode 0 it checks the
 * drawn pattern against one stored Base64-encoded in preferences. In mode 1 it hands the drawn
 * pattern back to the caller, and in mode 2 it checks against a pattern passed in the intent. init
 * must run after the views, title and MODE_NOW are set; the pattern view then calls
 * onPatternDetected, which dispatches to one doResultMode method. Wrong attempts are counted and
 * time-stamped in preferences, and reaching maxErrCount starts a 30-second lockout ticked by a
 * Timer through handler, which onPause stops and onResume rebuilds from preferences.
 */
package com.mirovik.box.activity.gusturelock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFuncActivity;
import com.mirovik.box.activity.common.InputStartPwdActivity;
import com.mirovik.box.business.PreferenceUtil;
import com.quararex.GestureRecognition.LockPatternView;
import com.quararex.GestureRecognition.LockPatternView.Cell;
import com.quararex.GestureRecognition.LockPatternView.DisplayMode;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.code.Base64;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LockActivity extends BaseFuncActivity implements LockPatternView.OnPatternListener{
	private static final String TAG = "LockActivity"; 
	protected TextView lockInfo;
	protected TextView lockHintInfo;
	protected LockPatternView lockPatternView;
	protected TextView lockTitle;
	protected String title;
	private String patternString;
	/**
	 * Expected pattern decoded from patternString; it stays null in mode 1, where no comparison
	 * happens.
	 */
	private List<LockPatternView.Cell> lockPattern;
	private final int COUNTDOWN_PROGRESS = 0;
	/**
	 * Wrong attempts since the last success or lockout end, mirrored into the gusturelock_count or
	 * gusturelock_count_ext preference so setCountDown can restore it after a pause.
	 */
	private int errCount = 0;
	private ProgressTask progressTask = null;
	private Timer progressTimer;
	/**
	 * Seconds left in the lockout, shown in the retry message and decremented once per handler
	 * tick.
	 */
	private int diffTime = 0;
	
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_PATTERN = "patternString";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MAXCOUNT = "maxCount";
	public static final String LOCKSTRING = "lockstring";
	public static final String LOCKRESULT = "lockResult";
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	/**
	 * Chooses the branch in init, onPatternDetected, onKeyDown, onResume and setCountDown, so it
	 * must be set before init runs.
	 */
	protected int MODE_NOW = MODE_0;
	/**
	 * Wrong-attempt limit; mode 2 may override it from the EXTRA_MAXCOUNT extra, defaulting to 5.
	 */
	private int maxErrCount = 5;
	
	// 步骤：
	// 模式0 : 判断启动密码输入是否需要，如果需要判断密码是否正确
	// 模式1 : 委托Activity跳入输入界面，输入代码回传给客户Activity
	// 模式2 : 委托Activity跳入输入界面，提供给定字符串比较，输出比对结果
	
	
	protected void init() {
		lockPatternView.setOnPatternListener(this);
		lockInfo.setVisibility(View.GONE);
		lockHintInfo.setVisibility(View.VISIBLE);
		if( title != null ) lockTitle.setText(title);

		// 模式0 : 判断启动密码输入是否需要，如果需要判断密码是否正确
		// 模式1 : 委托Activity跳入输入界面，输入代码回传给客户Activity
		// 模式2 : 委托Activity跳入输入界面，提供给定字符串比较，输出比对结果
		
        switch (MODE_NOW) {
			case MODE_0:
				// If decoding gives null the screen closes at once, since there is nothing to
				// compare against.
				patternString = Base64.decodeString(PreferenceUtil.getStringValue("gusturelock_key", null, null));
				if (patternString == null) {
					finish();
					return;
				}
				lockPattern = LockPatternView.numStringToPattern(patternString);
				break;
			case MODE_1:
				break;
			case MODE_2:
				// 模式2 : 委托Activity跳入输入界面，提供给定字符串比较，输出比对结果
				patternString = getIntent().getStringExtra("patternString");
		        if (patternString == null) {
		        	finish();
		        	return;
		        }
				lockPattern = LockPatternView.numStringToPattern(patternString);
				maxErrCount = getIntent().getIntExtra(EXTRA_MAXCOUNT, 5);
				break;
			}
	}
	/**
	 * In mode 0, back closes the whole app through exitApp instead of revealing the screen below;
	 * the event is still passed on to the superclass afterwards.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK &&
				MODE_NOW == MODE_0) {
			// 退出该应用
	    	AkApplication.exitApp(LockActivity.this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPatternStart() {
        Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared() {
        Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
        Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		switch (MODE_NOW) {
			case MODE_0:
				doResultMode0(pattern);
				break;
			case MODE_1:
				doResultMode1(pattern);
				break;
			case MODE_2:
				doResultMode2(pattern);
				break;
		}
	}
	
	/**
	 * A blank message hides lockInfo and brings back lockHintInfo; any other text replaces the
	 * hint. The success path and the end of the countdown pass null to restore the hint.
	 */
	private void showChkPwdErrorInfo(String text) {
		if (StringUtil.isBlank(text)) {
			lockInfo.setVisibility(View.GONE);
			lockHintInfo.setVisibility(View.VISIBLE);
		} else {
			lockInfo.setVisibility(View.VISIBLE);
			lockHintInfo.setVisibility(View.GONE);
			lockInfo.setText(text);
		}
	}
	
    private void doResultMode0(List<Cell> pattern) {
		// While locked out, input is dropped unchecked until more than 30 seconds have passed
		// since the stored time of the last wrong attempt; after that the count restarts from
		// zero. With limit 5 and a failure 20 s ago, a new pattern is ignored.
		if (this.errCount >= maxErrCount) {
			long timestamp = PreferenceUtil.getlongValue("gusturelock_timestamp", 0L, null);
			if (System.currentTimeMillis() - timestamp > 30 * 1000) {
				errCount = 0;
			} else {
				return;
			}
		}
		
		// List.equals compares cell by cell, so order and length must match exactly.
		if (pattern.equals(lockPattern)) {
			errCount = 0;
			PreferenceUtil.setIntValue("gusturelock_count", 0, null);
			showChkPwdErrorInfo(null);
			InputStartPwdActivity.setStartPwdPassed();
			finish();
		} else {
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			// The count and the time of this failure are stored on every miss, so the 30-second
			// window runs from the latest wrong attempt.
			PreferenceUtil.setIntValue("gusturelock_count", ++errCount, null);
			PreferenceUtil.setLongValue("gusturelock_timestamp", System.currentTimeMillis(), null);
			// Only the attempt that reaches the limit starts the countdown, with diffTime =
			// round(30000 / 1000F) = 30. Below the limit the message shows attempts left: limit 5
			// after 2 failures shows 3.
			if (errCount == maxErrCount) {
				diffTime = Math.round( (1000 * 30) / 1000F);
				showChkPwdErrorInfo(
						getString(R.string.lockpattern_error_retry, maxErrCount, diffTime));
				countDown();
			} else {
				showChkPwdErrorInfo(
						getString(R.string.lockpattern_error_count, maxErrCount - errCount));
			}
		}
    }
    
    /**
     * No checking here: any drawn pattern goes back as its number string under LOCKSTRING with
     * RESULT_OK.
     */
    private void doResultMode1(List<Cell> pattern) {
		Intent intent = new Intent();
		intent.putExtra(LOCKSTRING, LockPatternView.patternToNumString(pattern));
		setResult(RESULT_OK, intent);
		finish();
    }

    /**
     * Same lockout rules as mode 0, but on the _ext preference keys, so mode 2 failures do not
     * lock the mode 0 screen. Only a match sets a result, with LOCKRESULT true.
     */
    private void doResultMode2(List<Cell> pattern) {
		if (this.errCount >= maxErrCount) {
			long timestamp = PreferenceUtil.getlongValue("gusturelock_timestamp_ext", 0L, null);
			if (System.currentTimeMillis() - timestamp > 30 * 1000) {
				errCount = 0;
			} else {
				return;
			}
		}
		if (pattern.equals(lockPattern)) {
			errCount = 0;
			PreferenceUtil.setIntValue("gusturelock_count_ext", 0, null);
			showChkPwdErrorInfo(null);
			InputStartPwdActivity.setStartPwdPassed();
			Intent intent = new Intent();
			intent.putExtra(LOCKSTRING, LockPatternView.patternToNumString(pattern));
			intent.putExtra(LOCKRESULT, true);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			PreferenceUtil.setIntValue("gusturelock_count_ext", ++errCount, null);
			PreferenceUtil.setLongValue("gusturelock_timestamp_ext", System.currentTimeMillis(), null);
			if (errCount == maxErrCount) {
				diffTime = Math.round( (1000 * 30) / 1000F);
				showChkPwdErrorInfo(
						getString(R.string.lockpattern_error_retry, maxErrCount, diffTime));
				countDown();
			} else {
				showChkPwdErrorInfo(
						getString(R.string.lockpattern_error_count, maxErrCount - errCount));
			}
		}
    }
    
    /**
     * Reuses an existing timer and schedules a fresh task that fires after one second and then
     * every second.
     */
    private void countDown() {
		if (progressTimer == null) {
			progressTimer = new Timer();
		}
		progressTask = new ProgressTask();
		progressTimer.schedule(progressTask, 1000, 1000);
    }

	@Override
	public void onPause() {
		Log.d(TAG, "onPause start ...");
		super.onPause();
		// Stopping the task and timer means no ticks arrive while paused; onResume recomputes the
		// remaining time from preferences instead.
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;
		}
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onResume start ...");
		super.onResume();
		// In mode 0, a start password already marked as passed closes the screen without asking
		// again.
		if (MODE_NOW == MODE_0 && InputStartPwdActivity.chkStartPwdPassed(this)) {
			finish();
			return;
		}
		setCountDown();
	}
	
	/**
	 * Restores a lockout on resume. If the last failure is over 30 s old, nothing happens and
	 * errCount keeps its in-memory value. Otherwise the stored count replaces errCount, and at or
	 * above the limit the remaining whole seconds are computed: a failure 12,500 ms ago gives
	 * (30000 - 12500) / 1000 = 17. Mode 1 takes the else branch and uses the mode 0 keys.
	 */
	private void setCountDown() {
		long timestamp = 0;
		long diff = 0;
		if (MODE_NOW == MODE_2) {
			timestamp = PreferenceUtil.getlongValue("gusturelock_timestamp_ext", 0L, null);
			diff = System.currentTimeMillis() - timestamp;
			if (diff > 30 * 1000) {
	        	return;
	        }
			errCount= PreferenceUtil.getIntValue("gusturelock_count_ext", 0, null);
	        if (errCount >= maxErrCount) {
				diffTime = Math.round( (1000 * 30 - diff) / 1000);
				showChkPwdErrorInfo(
						getString(R.string.lockpattern_error_retry, maxErrCount, diffTime));
				countDown();
			}
		} else {
			timestamp = PreferenceUtil.getlongValue("gusturelock_timestamp", 0L, null);
			diff = System.currentTimeMillis() - timestamp;
			if (diff > 30 * 1000) {
	        	return;
	        }
			errCount= PreferenceUtil.getIntValue("gusturelock_count", 0, null);
	        if (errCount >= maxErrCount) {
				diffTime = Math.round( (1000 * 30 - diff) / 1000);
				showChkPwdErrorInfo(
						getString(R.string.lockpattern_error_retry, maxErrCount, diffTime));
				countDown();
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COUNTDOWN_PROGRESS) {
				diffTime--;
				// At zero the lockout ends: the hint returns, errCount resets and the task and
				// timer are torn down so no further ticks arrive.
				if (diffTime <= 0) {
					// 等待锁定结束，然后重置
					showChkPwdErrorInfo(null);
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
					showChkPwdErrorInfo(
							getString(R.string.lockpattern_error_retry, maxErrCount, diffTime));
				}
			}
		};
	};
	
	/**
	 * Runs on the Timer thread and only posts a tick message; all state changes happen in handler.
	 */
	private class ProgressTask extends TimerTask {
		public void run() {
			handler.sendEmptyMessage(COUNTDOWN_PROGRESS);
		}
	}
}
