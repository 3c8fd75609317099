/*
 * Lets the user set a new gesture pattern by drawing it twice, then sends it to the server as a
 * gesture-password reset. The first valid draw, four or more cells, is stored in choosePattern and
 * shown in the small preview. The second draw must match it; a match calls resetGesture, and a
 * mismatch discards the stored pattern so both draws start over. After each step the large view is
 * wiped 300 ms later by a Timer task that runs on the UI thread, and onPause cancels any pending
 * wipe. init uses both pattern views, so they must be assigned before it runs.
 */
package com.mirovik.box.activity.gusturelock;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.gesturePwd.GesturePwdResetHttpQuery;
import com.quararex.GestureRecognition.LockPatternSmallView;
import com.quararex.GestureRecognition.LockPatternView;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LockForgetActivity extends BaseActivity implements LockPatternView.OnPatternListener{
	private static final String TAG = "LockForgetActivity";

	/**
	 * setInfo compares against INFO_COLOR_ERR by value to choose the red path and error bitmaps,
	 * so any other color gets the black styling.
	 */
	public static final int INFO_COLOR = Color.parseColor("#888888");
	public static final int INFO_COLOR_ERR = Color.parseColor("#D41B24");

	private Timer timer;// 计时器
	protected TextView lockInfo;
	protected LockPatternView lockPatternView; // 手势密码视图
	protected LockPatternSmallView lock_small_pattern;
	private int errCount = 0;// 重试次数
	private TimerTask task;
	private List<LockPatternView.Cell> choosePattern = new ArrayList<LockPatternView.Cell>();

	private String currentInfo = "";
	private int currentColor = INFO_COLOR;
	private Paint pathPaint; // for change path style
	/**
	 * Passed as isError from onPatternStart; when false, red info text keeps the normal cell
	 * bitmaps.
	 */
	private Boolean requestErrorStyle = false;

	protected GesturePwdResetHttpQuery gesturePwdResetHttpQuery;

	protected void init() {
		initBackOfActionBar();
		initTitleOfActionBar("重设手势密码");
		lockPatternView.setOnPatternListener(this);
		lock_small_pattern.setIsRequireSmallPatternChange(true);
		updateView();
	}

	/**
	 * b set to true also schedules the 300 ms wipe of the large view. The path paint is fetched
	 * from the view once and then recolored in place on later calls.
	 */
	private void setInfo(String info, int color, Boolean b, Boolean isError) {
		if (pathPaint == null) {
			pathPaint = lockPatternView.getmPathPaint();
		}
		if (isError == null) { // default use error style button bitmap.
			isError = true;
		}
		lockInfo.setText(info);
		lockInfo.setTextColor(color);

		if (color == INFO_COLOR_ERR) {
			pathPaint.setColor(getResources().getColor(R.color.red));
			if (isError) {
				lockPatternView.setmBitmapBtnTouched(R.drawable.v6_icon_draw_e);
				lockPatternView.setmBitmapCircleGreen(R.drawable.v6_icon_draw_e);
				lockPatternView.setmBitmapCircleRed(R.drawable.v6_icon_draw_e);
			} else {
				lockPatternView.setmBitmapBtnTouched(R.drawable.v6_icon_draw_on);
				lockPatternView.setmBitmapCircleGreen(R.drawable.v6_icon_draw_on);
				lockPatternView.setmBitmapCircleRed(R.drawable.v6_icon_draw_on);
			}
		} else {
			pathPaint.setColor(getResources().getColor(R.color.black));
			lockPatternView.setmBitmapBtnTouched(R.drawable.v6_icon_draw_on);
			lockPatternView.setmBitmapCircleGreen(R.drawable.v6_icon_draw_on);
			lockPatternView.setmBitmapCircleRed(R.drawable.v6_icon_draw_on);
		}
		if (b) {
			clearLockSetup();
		}
	}

	/**
	 * With no stored pattern it shows info_10 and hides the preview. After the first valid draw it
	 * shows info_9 with the preview. Either way the info is grey and a wipe is scheduled.
	 */
	private void updateView() {
		currentInfo = getString(R.string.lockpattern_info_10);
		if (!choosePattern.isEmpty()) {
			lock_small_pattern.setPattern(choosePattern);
			lock_small_pattern.setVisibility(View.VISIBLE);
			currentInfo = getString(R.string.lockpattern_info_9);
		} else {
			lock_small_pattern.setVisibility(View.INVISIBLE);
		}
		setInfo(currentInfo, INFO_COLOR, true, null);
	}

	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
		// Replays the current prompt in its current color without scheduling a wipe, since the
		// user is still drawing.
		if (StringUtil.isNotBlank(currentInfo)) {
			setInfo(currentInfo, currentColor, false, requestErrorStyle);
		} else {
			setInfo(getString(R.string.lockpattern_info_7), INFO_COLOR, false, requestErrorStyle);
		}
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
		lock_small_pattern.clearPatternDrawLookup();
		lock_small_pattern.refresh();
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		// A short draw, for example three cells, is not stored and leaves choosePattern unchanged,
		// so a short second draw keeps the first pattern.
		if (pattern.size() < 4) {
			Toast.makeText(this, R.string.lockpattern_recording_incorrect_too_short, Toast.LENGTH_LONG).show();
			
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		} else {
			currentColor = INFO_COLOR;
			if (choosePattern.isEmpty()) {
				choosePattern.addAll(pattern);
				updateView();
				clearLockSetup();
			} else {
				// List.equals compares cells in order, so the same cells drawn in a different
				// order do not match.
				if (pattern.equals(choosePattern)) {
					resetGesture();
				} else {
					// On a mismatch the message is shown in red with error bitmaps. currentColor
					// is set back to grey, so the next onPatternStart repeats info_6 in grey.
					choosePattern.clear();
					lock_small_pattern.clearPatternDrawLookup();
					lock_small_pattern.refresh();
					lockPatternView.enableInput();
					setInfo(getString(R.string.lockpattern_info_6), INFO_COLOR_ERR, true, null);
					currentInfo = getString(R.string.lockpattern_info_6);
					currentColor = INFO_COLOR;
					requestErrorStyle = false;
					clearLockSetup();
				}
			}
		}

	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause start ...");
		super.onPause();
		// Cancels a wipe that has not yet run, so it does not reach the view after the pause.
		if (task != null) {
			task.cancel(); // 将原任务从队列中移除
			task = null;
		}
		if (timer != null) {
			timer.cancel();// 将原任务从队列中移除
			timer.purge(); // 清除计时器队列
			timer = null;
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume start ...");
		super.onResume();
	}

	/**
	 * The task cancels and nulls both timer and task after running, so the next call builds a
	 * fresh Timer. A second call before the first wipe fires overwrites task, but the earlier task
	 * still runs.
	 */
	private void clearLockSetup() {
		try {
			if (timer == null) {
				timer = new Timer();
			}
			task = new TimerTask() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							lockPatternView.clearPattern();
							if (task != null) {
								task.cancel();
								task = null;
							}
							if (timer != null) {
								timer.cancel();
								timer.purge();
								timer = null;
							}
						}
					});
				}
			};
			timer.schedule(task, 300);
		} catch (Exception e) {
			Log.e(TAG, "exception: ", e);
		}
	}
	
	
	private void resetGesture() {
		if (!chkNetworkValid()) {
			return;
		}

		showDialogLoading(getString(R.string.ak_wait));
		// Sends choosePattern encoded by patternToNumString. Only respCode 0 closes the screen;
		// otherwise choosePattern is kept, so drawing the same pattern again retries the request.
		gesturePwdResetHttpQuery.requestResetGesture(LockPatternView.patternToNumString(choosePattern), new BaseHttpQuery.SimpleHttpQueryCallback() {
			@Override
			public void handleSimpleHttpQueryResult(final int respCode, String respAddition) {
				hideProgressDialog();
				if (respCode == 0) {
					TipUtil.tipDescription(LockForgetActivity.this, "重设手势密码成功");
					finish();
				} else {
					showErrorDialog(LockForgetActivity.this, respAddition);
				}
			}
		});
	}
}
