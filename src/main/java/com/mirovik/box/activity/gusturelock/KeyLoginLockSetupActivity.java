/*
 * Runs a screen where the user adds, changes or removes a gesture password, and each change is
 * confirmed by a server call. Each drawn pattern reaches onPatternDetected, which branches on
 * method. In add mode the same pattern must be drawn twice. In modify mode the old pattern is
 * first verified with the server, then a new one is drawn twice. In remove mode the drawn pattern
 * is sent at once. choosePattern and oldPattern carry patterns between drawings, and updateView
 * picks the prompt from which of them is empty. clearLockSetup wipes the drawing a second later,
 * and a Timer-driven countdown runs once errCount reaches MAX_COUNT.
 */
package com.mirovik.box.activity.gusturelock;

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
import com.mirovik.box.activity.setting.TXZForgetGesturePwdActivity_;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.gesturePwd.GesturePwdHttpQuery;
import com.quararex.GestureRecognition.LockPatternSmallView;
import com.quararex.GestureRecognition.LockPatternView;
import com.quararex.GestureRecognition.LockPatternView.Cell;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class KeyLoginLockSetupActivity extends BaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener {

    /**
     * 手势密码最大失败次数
     */
    public static final int MAX_COUNT = 5;

    /**
     * 用户验证手势密码超过最大失败次数,锁定时间
     */
    public static final long TIMEOUT_MILLISECOND = 30000;

    /**
     * 没有错误的状态下字体警告样式和颜色
     */
    public static final int INFO_COLOR = Color.parseColor("#888888");
    public static final int INFO_COLOR_ERR = Color.parseColor("#D41B24");

    /**
     * 手势密码设置
     */
    public static final String METHOD_MODIFY = "modify";//修改
    public static final String METHOD_REMOVE = "remove";//移除
    public static final String METHOD_ADD = "add";//添加

    /**
     * Defaults to remove mode. init and onPatternDetected branch on this value, so any other mode
     * must be set before init runs.
     */
    protected String method = METHOD_REMOVE;

    GesturePwdHttpQuery gesturePwdHttpQuery;

    protected LockPatternView lockPatternView;

    protected TextView lockInfo;

    protected LockPatternSmallView lock_small_pattern;

    private Timer timer;
    private TimerTask task;

    private static final String TAG = "LockSetupActivity";

    private final int COUNTDOWN_PROGRESS = 0;
    /**
     * Counts mismatched confirmation drawings in add and modify modes. It is reset by a matching
     * add confirmation and when the lockout countdown ends.
     */
    private int errCount = 0;
    private ProgressTask progressTask = null;
    private Paint pathPaint;
    /**
     * Becomes true on the first countdown tick and false when the countdown ends. While it is true
     * and errCount is at MAX_COUNT, onPatternDetected ignores drawings.
     */
    private boolean isErrorProgress = false;
    /**
     * Seconds left in the lockout. onPause keeps this value so that onResume can restart the
     * countdown from where it stopped.
     */
    private int diffTime = 0;
    private Timer progressTimer;
    /**
     * First drawing of the new pattern, which the next drawing must equal. Non-empty means the
     * screen is waiting for confirmation.
     */
    private List<LockPatternView.Cell> choosePattern = new ArrayList<Cell>();
    /**
     * Modify mode only: the current pattern that is sent for verification. It stays filled after a
     * successful verification, which moves the flow on to choosing a new pattern.
     */
    private List<LockPatternView.Cell> oldPattern = new ArrayList<Cell>();
    private String currentInfo = "";
    private int currentColor = INFO_COLOR;
    /**
     * Passed as error_flag when a drawing starts. A mismatch sets it to false so the cells keep
     * the normal icon even when the text is red.
     */
    private Boolean requestErrorStyle = false;

    protected void init() {

        initBackOfActionBar();

        initTitleOfActionBar("设置手势密码");
        lockPatternView.setOnPatternListener(this);
        if (getIntent() != null) {
            if (method.equals(METHOD_REMOVE)) {
                mTitleTextView.setText("关闭手势密码");
            } else if (method.equals(METHOD_MODIFY)) {
                mTitleTextView.setText("修改手势密码");
            } else if (method.equals(METHOD_ADD)) {
                mTitleTextView.setText("设置手势密码");
            }
        }
        lock_small_pattern.setIsRequireSmallPatternChange(true);
        updateView();
    }

    @SuppressWarnings("ConstantConditions")
    private void setInfo(String md5_pwd, int color, Boolean clearPwd, Boolean error_flag) {

        // The paint is fetched from the view once and cached, so later calls recolor that same
        // cached object.
        if (pathPaint == null) {
            pathPaint = lockPatternView.getmPathPaint();
        }

        if (error_flag == null) {
            error_flag = true;
        }

        lockInfo.setText(md5_pwd);
        lockInfo.setTextColor(color);
        if (color == INFO_COLOR_ERR) {
            pathPaint.setColor(getResources().getColor(R.color.red));
            if (error_flag) {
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
        // Requests a redraw so that the new path color and cell bitmaps show without waiting for
        // the next touch.
        lockPatternView.postInvalidate();

        if (clearPwd) {
            clearLockSetup();
        }
    }

    /**
     * Picks the prompt from the mode and the stored patterns. For example, in add mode with
     * choosePattern empty it shows lockpattern_info_10, and after the first drawing it shows
     * lockpattern_info_9.
     */
    private void updateView() {

        switch (method) {
            case METHOD_ADD:
                lock_small_pattern.setVisibility(View.VISIBLE);
                if (choosePattern.isEmpty()) {
                    currentInfo = getString(R.string.lockpattern_info_10);
                } else {
                    currentInfo = getString(R.string.lockpattern_info_9);
                }
                setInfo(currentInfo, INFO_COLOR, true, null);
                break;
            case METHOD_REMOVE:
                lock_small_pattern.setVisibility(View.INVISIBLE);
                // oldPattern is only filled in modify mode, so in remove mode this always sets
                // lockpattern_info_11.
                if (oldPattern.isEmpty()) {
                    currentInfo = getString(R.string.lockpattern_info_11);
                }
                setInfo(currentInfo, INFO_COLOR, false, null);
                break;
            case METHOD_MODIFY:
                lock_small_pattern.setVisibility(View.VISIBLE);
                if (oldPattern.isEmpty()) {
                    // The small preview stays hidden until the old pattern has been verified and a
                    // new one is being chosen.
                    lock_small_pattern.setVisibility(View.INVISIBLE);
                    currentInfo = getString(R.string.lockpattern_info_11);
                } else if (choosePattern.isEmpty()) {
                    currentInfo = getString(R.string.lockpattern_info_10);
                } else {
                    currentInfo = getString(R.string.lockpattern_info_9);
                }
                setInfo(currentInfo, INFO_COLOR, true, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPatternStart() {
        Log.d(TAG, "onPatternStart");

        // Re-applies the last prompt each time a drawing starts. currentInfo starts as an empty
        // string, so the first drawing falls back to lockpattern_info_7.
        if (StringUtil.isNotBlank(currentInfo)) {
            setInfo(currentInfo, currentColor, false, requestErrorStyle);
        } else {
            setInfo(getString(R.string.lockpattern_info_7), INFO_COLOR, false, requestErrorStyle);
        }
    }

    @Override
    public void onPatternCleared() {
        Log.d(TAG, "onPatternCleared");
        // Clears the small preview together with the main pattern so that the two stay in step.
        lock_small_pattern.clearPatternDrawLookup();
        lock_small_pattern.refresh();
    }

    @Override
    public void onPatternCellAdded(List<Cell> pattern) {
        Log.d(TAG, "onPatternCellAdded");
    }

    @Override
    public void onPatternDetected(List<Cell> pattern) {
        Log.d(TAG, "onPatternDetected");
        // Lockout check. When errCount has reached MAX_COUNT and no countdown is running yet, it
        // starts a countdown of 30 seconds (30000 / 1000). Processing of this drawing then
        // continues below.
        if (errCount >= MAX_COUNT) {

            if (isErrorProgress) {
                return;
            }

            diffTime = Math.round(TIMEOUT_MILLISECOND / 1000);
            countDown();
        }

        // Patterns of fewer than 4 cells are rejected. Nothing is stored and errCount is
        // unchanged, so the user simply draws again.
        if (pattern.size() < 4) {
            Toast.makeText(this, R.string.lockpattern_recording_incorrect_too_short, Toast.LENGTH_LONG).show();
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            return;
        }

        currentColor = INFO_COLOR;

        switch (method) {
            case METHOD_ADD:
                // First drawing: stores it, shows it in the preview, switches the prompt to ask
                // for confirmation, and clears the big view.
                if (choosePattern.isEmpty()) {
                    choosePattern.addAll(pattern);
                    lock_small_pattern.setPattern(pattern);
                    updateView();
                    clearLockSetup();
                } else if (pattern.equals(choosePattern)) {
                    errCount = 0;
                    requestSetGesture();
                } else {
                    choosePattern.clear();
                    lock_small_pattern.clearPatternDrawLookup();
                    lock_small_pattern.refresh();
                    lockPatternView.enableInput();
                    setInfo(getString(R.string.lockpattern_info_6), INFO_COLOR_ERR, false, null);
                    currentColor = INFO_COLOR;
                    currentInfo = getString(R.string.lockpattern_info_6);
                    requestErrorStyle = false;
                    clearLockSetup();
                    errCount++;
                }
                break;
            case METHOD_REMOVE:
                // Remove mode has no confirmation step. Every accepted drawing is sent to the
                // server straight away.
                if (pattern != null) {
                    choosePattern.clear();
                    choosePattern.addAll(pattern);
                    requestCancelGesture();
                }
                break;
            case METHOD_MODIFY:
                // Modify advances through three stages: verify the old pattern, record the new
                // one, then confirm it. The first empty list decides which stage runs.
                if (oldPattern.isEmpty()) {
                    oldPattern.addAll(pattern);
                    verifyGesture();
                } else if (choosePattern.isEmpty()) {
                    choosePattern.addAll(pattern);
                    lock_small_pattern.setPattern(pattern);
                    updateView();
                    clearLockSetup();
                } else if (pattern.equals(choosePattern)) {
                    // updateView runs before the server answers, while choosePattern is still
                    // filled, so the confirm prompt stays on screen during the request.
                    requestUpdateGesture();
                    updateView();
                } else {
                    choosePattern.clear();
                    lock_small_pattern.clearPatternDrawLookup();
                    lock_small_pattern.refresh();
                    lockPatternView.enableInput();
                    setInfo(getString(R.string.lockpattern_info_6), INFO_COLOR_ERR, true, null);
                    currentColor = INFO_COLOR;
                    currentInfo = getString(R.string.lockpattern_info_6);
                    requestErrorStyle = false;
                    clearLockSetup();
                    errCount++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses one Timer and schedules a tick every 1000 ms, starting after 1000 ms. The ticks run
     * on the timer thread and only post messages to the handler.
     */
    private void countDown() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        progressTask = new ProgressTask();
        progressTimer.schedule(progressTask, 1000, 1000);
    }

    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(COUNTDOWN_PROGRESS);
        }
    }

    /**
     * Handles the countdown ticks on the looper of the thread that built the activity. With
     * diffTime at 30, the first tick shows the retry text with MAX_COUNT and 29. At 0 it restores
     * the prompt, resets the counters and stops the timer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNTDOWN_PROGRESS) {
                diffTime--;
                if (diffTime <= 0) {
                    setInfo(getString(R.string.lockpattern_info_4), INFO_COLOR, false, null);
                    errCount = 0;
                    isErrorProgress = false;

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
                    isErrorProgress = true;
                    // clearPwd is true and clearLockSetup is also called, so each tick schedules
                    // two clears of anything drawn during the lockout.
                    setInfo(getString(R.string.lockpattern_error_retry, MAX_COUNT, diffTime), INFO_COLOR_ERR, true, null);
                    clearLockSetup();
                }
            }
        }
    };

    /**
     * Stops every timer so that no task touches the views while the activity is paused. errCount
     * and diffTime are kept for onResume.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "onPause start ...");
        super.onPause();

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }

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

    @Override
    public void onResume() {
        Log.d(TAG, "onResume start ...");
        super.onResume();

        // Restarts the countdown only if a lockout was running when the activity paused.
        // progressTask is null here because onPause cleared it.
        if (errCount >= MAX_COUNT && diffTime > 0 && progressTask == null) {
            countDown();
        }
    }

    /**
     * Schedules a one-shot clear of the big pattern view after 1000 ms. Each call replaces task,
     * and the first clear that runs cancels the shared timer, so the next call creates a new one.
     * Any exception is logged and no clear is scheduled.
     */
    private void clearLockSetup() {

        // Clear the pattern in 1 second
        try {
            if (timer == null) {
                timer = new Timer();
            }
            task = new TimerTask() {
                public void run() {
                    // TimerTask runs on the timer thread, so the view work and the timer cleanup
                    // are posted to the UI thread.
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
                    }

                    );
                }
            };
            timer.schedule(task, 1000);

        } catch (Exception ex) {
            Log.e(TAG, "exception: ", ex);
        }
    }

    /**
     * 设置手势密码
     */
    private void requestSetGesture() {
        // Without a network the request is not sent and choosePattern keeps its pattern, so the
        // next drawing is compared with it again.
        if (!chkNetworkValid()) {
            return;
        }

        showDialogLoading(getString(R.string.ak_wait_2));

        // The pattern is sent as the string produced by LockPatternView.patternToNumString.
        gesturePwdHttpQuery.requestSetGesture(LockPatternView.patternToNumString(choosePattern),
                new BaseHttpQuery.SimpleHttpQueryCallback() {
                    @Override
                    public void handleSimpleHttpQueryResult(int resultCode, String errorMsg) {

                        hideProgressDialog();
                        // choosePattern is emptied on every reply, so after a failure the user
                        // starts the add flow again from the first drawing.
                        choosePattern.clear();
                        if (resultCode == 0) {

                            TipUtil.tipDescription(KeyLoginLockSetupActivity.this, "设置手势密码成功");
                            finish();
                        } else {
                            Log.d(TAG, "[设置手势密码错误码：" + resultCode);
                            showErrorDialog(KeyLoginLockSetupActivity.this, errorMsg);
                            lock_small_pattern.setIsRequireSmallPatternChange(true);
                        }
                    }
                });
    }

    /**
     * 取消手势密码
     */
    private void requestCancelGesture() {
        if (!chkNetworkValid()) {
            return;
        }

        showDialogLoading(getString(R.string.ak_wait_2));

        gesturePwdHttpQuery.requestCancelGesture(LockPatternView.patternToNumString(choosePattern),
                new BaseHttpQuery.SimpleHttpQueryCallback() {
                    @Override
                    public void handleSimpleHttpQueryResult(int resultCode, String errorMsg) {

                        hideProgressDialog();
                        choosePattern.clear();
                        // This server code closes the screen and opens
                        // TXZForgetGesturePwdActivity_. That happens only if the network check
                        // passes; otherwise nothing further is done.
                        if (resultCode == ErrorCodeConstants.AK_SERVER_ERR_GESTURE) {

                            if (!chkNetworkValid()) {
                                return;
                            }

                            finish();
                            TXZForgetGesturePwdActivity_.intent(KeyLoginLockSetupActivity.this).start();
                        } else if (resultCode == 0) {
                            TipUtil.tipDescription(KeyLoginLockSetupActivity.this, "取消手势密码成功");

                            finish();
                        } else {
                            Log.d(TAG, "[取消手势密码错误码：" + resultCode);
                            showErrorDialog(KeyLoginLockSetupActivity.this, errorMsg);
                            clearLockSetup();
                        }
                    }
                });
    }

    /**
     * 修改手势密码
     */
    private void requestUpdateGesture() {
        if (!chkNetworkValid()) {
            return;
        }

        showDialogLoading(getString(R.string.ak_wait_2));

        // The new pattern is sent first and the old one second.
        gesturePwdHttpQuery.requestUpdateGesture(
                LockPatternView.patternToNumString(choosePattern),
                LockPatternView.patternToNumString(oldPattern),
                new BaseHttpQuery.SimpleHttpQueryCallback() {
                    @Override
                    public void handleSimpleHttpQueryResult(int resultCode, String errorMsg) {

                        hideProgressDialog();
                        // Both lists are emptied on every reply. After an ordinary failure,
                        // updateView therefore returns the screen to the verify-old-pattern stage.
                        oldPattern.clear();
                        choosePattern.clear();
                        if (resultCode == ErrorCodeConstants.AK_SERVER_ERR_GESTURE) {

                            if (!chkNetworkValid()) {
                                return;
                            }

                            finish();
                            TXZForgetGesturePwdActivity_.intent(KeyLoginLockSetupActivity.this).start();
                        } else if (resultCode == 0) {
                            TipUtil.tipDescription(KeyLoginLockSetupActivity.this, "修改手势密码成功");

                            finish();
                        } else {
                            Log.d(TAG, "[修改手势密码错误码：" + resultCode);
                            showErrorDialog(KeyLoginLockSetupActivity.this, errorMsg);
                            lock_small_pattern.setIsRequireSmallPatternChange(true);
                            clearLockSetup();
                            updateView();
                        }
                    }
                });
    }

    /**
     * 验证手势密码
     */
    private void verifyGesture() {
        if (!chkNetworkValid()) {
            return;
        }

        showDialogLoading(getString(R.string.ak_wait_2));

        gesturePwdHttpQuery.verifyGesture(
                LockPatternView.patternToNumString(oldPattern),
                new BaseHttpQuery.SimpleHttpQueryCallback() {
                    @Override
                    public void handleSimpleHttpQueryResult(int resultCode, String errorMsg) {

                        hideProgressDialog();
                        choosePattern.clear();
                        // On success oldPattern is kept, so the next drawing is recorded as the
                        // new pattern. On failure it is cleared and verification is asked for
                        // again.
                        if (resultCode == ErrorCodeConstants.AK_SERVER_ERR_GESTURE) {

                            if (!chkNetworkValid()) {
                                return;
                            }

                            finish();
                            TXZForgetGesturePwdActivity_.intent(KeyLoginLockSetupActivity.this).start();
                        } else if (resultCode == 0) {
                            TipUtil.tipDescription(KeyLoginLockSetupActivity.this, "验证手势密码成功");
                            clearLockSetup();
                            updateView();
                        } else {
                            Log.d(TAG, "[验证手势密码失败：" + resultCode);
                            oldPattern.clear();
                            currentInfo = errorMsg;
                            currentColor = INFO_COLOR_ERR;
                            setInfo(currentInfo, currentColor, true, null);
                            // The color is reset only after the message is shown, so the next
                            // drawing shows the server's error text in the normal color.
                            currentColor = INFO_COLOR;
                        }
                    }
                });
    }
}
