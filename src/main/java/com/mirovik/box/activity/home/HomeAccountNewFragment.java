/*
 * Runs an account security check screen and a one-tap switch that locks or unlocks every account.
 * A lock-list request starts the scan: a background ScrollThread posts ticks to mHandler to spin
 * the ring, and two text views trade account names through an animation loop. When the loop ends,
 * doRefreshAccountsStatus shows either the locked-days panel or the score panel, chosen by the
 * cached TmpCacheUtil.SECURITY_LOCKED flag. Any failure shows the failure panel. Toggling the
 * switch sends a lock request, fetches the lock list again, then steps each account through the
 * animated slots, checks its status, and may open a details screen. mCountingThread,
 * mScanningProgress, notifyStop, mSwitchLockWillShowAccountIndex and needGoError are shared across
 * these callbacks.
 */
package com.mirovik.box.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.mirovik.box.activity.accountManage.TXZAccountSecurityDetailsActivity_;
import com.mirovik.box.business.TmpCacheUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.util.TipUtil;
import com.quararex.whq.android.view.progressWheel.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

/**
 * The view fields are not assigned in this class, so they must be bound before init runs, since
 * init and every display method use them directly.
 */
public class HomeAccountNewFragment extends BaseFragment {
    private static final String TAG = HomeAccountNewFragment.class.getSimpleName();

    /**
     * Sent on each ring tick; mHandler answers it by moving the ring forward 10 degrees.
     */
    static private final int MSG_SCANNING = 10;
    /**
     * Sent once by ScrollThread after a stop is requested and the ring reaches 350 degrees; it
     * leads to doRefreshAccountsStatus.
     */
    static private final int MSG_STOPSCAN = 4;
    static private final int SCAN_RING_BEGIN_DEGREE = 0;

    /**
     * Passed with startForResult when the details screen opens; onActivityResult matches it to
     * rerun the visibility check.
     */
    static private final int REFRESH_REQUESTCODE = 1;

    protected ProgressWheel progressWheelScanningRing;

    protected RelativeLayout layoutScanningAccount;
    protected RelativeLayout layoutScanResultSecurity;
    protected RelativeLayout layoutScanResultFailed;
    protected RelativeLayout layoutScanResultScore;
    protected RelativeLayout layoutSwitchSecurityLocking;
    /**
     * The show, move_1, move_2 and hide slots hold the accounts at
     * mSwitchLockWillShowAccountIndex, minus 1, minus 2 and minus 3. The success slot holds the
     * account being checked, at index minus 1.
     */
    protected RelativeLayout layoutSwitchSecurityLockAccountCenter_show;
    protected RelativeLayout layoutSwitchSecurityLockAccountCenter_move_1;
    protected RelativeLayout layoutSwitchSecurityLockAccountCenter_move_2;
    protected RelativeLayout layoutSwitchSecurityLockAccountCenter_hide;
    protected RelativeLayout layoutSwitchSecurityLockAccountCenter_success;

    /**
     * Show and Hide swap roles on each step: Show gets the next name and Hide gets the one just
     * shown, so one name animates out while the next comes in.
     */
    protected TextView tvScanAccountNameShow;
    protected TextView tvScanAccountNameHide;
    protected TextView tvScaning;
    protected TextView tvScanFailedHint;
    protected TextView tvScanResultScoreHint;
    protected TextView tvLastScanDays;
    protected TextView tvSecurityScore;
    protected TextView tvSecurityDays;
    protected TextView tvSecurityText;
    protected LinearLayout tvSecurityProtectInfo;


    protected Button btnBeginScan;
    protected Button btnBeginScanAgain;
    protected Button btnCancelScan;

    protected ToggleButton slipBtnSecuritySwitch;
    protected TextView tvSwitchSecurityHint;


    // 标记扫描环扫描的进度（0-360）
    private int mScanningProgress = 0;
    // 标记正在扫描的账号
    private final List<AkChildInfo> mScanAccountList = new ArrayList<AkChildInfo>(0);
    /**
     * Points at the next account for the name loop. doInitScanAccountName resets it to 0, and the
     * loop moves it forward once per animation end.
     */
    private int mScaningAccountIndex = 0;
    /**
     * Created in doRequestGetAllAccountLockList and then reused by the score and switch requests,
     * so those must not run before a lock-list request has been made.
     */
    private AccountListHttpQuery mAccountListHttpQuery = null;


    // 临时的用户想要切换的目标安全锁
    private boolean mTargetSecurityLock = false;

    /**
     * 保存账号切换安全锁的列表
     */
    private final ArrayList<AkChildInfo> mSwitchAccountLockList = new ArrayList<AkChildInfo>(0);
    /**
     * Starts at -1 because doChgAllSwitchLockAnimAccountName increments it before use, so the
     * first step puts account 0 in the show slot.
     */
    private int mSwitchLockWillShowAccountIndex = -1;

    /**
     * The checkmark image inside the success slot. It is looked up when the switch animation
     * starts, and doStopSwitchingSecurityLockAccountAnim null-checks it because that can run
     * before any lookup.
     */
    private ImageView mIvSwitchAccountLockSuccess = null;


    /**
     * Also acts as the run flag: ScrollThread loops while this field is non-null, and clearWheel
     * sets it to null.
     */
    private ScrollThread mCountingThread;
    private Animation mScanningAccountShow;
    private Animation mScanningAccountHide;

    /**
     * Sets up the ring, the switch listener and the name animations, then starts the first
     * request. It records inComingTime, and a non-zero value tells setUserVisibleHint that the
     * view is ready.
     */
    protected void init() {
        progressWheelScanningRing.setBeginDegree(SCAN_RING_BEGIN_DEGREE);

        slipBtnSecuritySwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without network, the toggle is put back to the cached lock state, which undoes
                // the check change the tap already made.
                if (!chkNetworkValid()) {
                    slipBtnSecuritySwitch.setChecked(TmpCacheUtil.SECURITY_LOCKED);
                    return;
                }
                // By the time onClick runs, isChecked already reports the state the user tapped
                // toward, so it is the target lock state.
                boolean isLock = slipBtnSecuritySwitch.isChecked();
                if (isLock) {
                    AkApplication.getMyAnalytics().sendEvent("安全开关",
                            "开启安全开关");
                } else {
                    AkApplication.getMyAnalytics().sendEvent("安全开关",
                            "关闭安全开关");
                }
                doBeginSwitchSecurityLock(isLock);
            }
        });
        // Reference point for the one-minute reload and the days-since-check figure in
        // setUserVisibleHint.
        inComingTime = System.currentTimeMillis();

        mScanningAccountShow = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scan_account_show);
        mScanningAccountHide = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scan_account_hide);


        doRequestGetAllAccountLockList(); // 页面展示后，向网络发送查账号锁状态信息的请求
    }

    /**
     * Counts calls only for the log line below.
     */
    private int requestCount = 0;

    /**
     * Disables the switch, then asks for the lock list. An error code, a null list or an empty
     * list leads to the failure panel; otherwise the scan animation starts. The list returned here
     * is not kept: the names come from the preference copy in doStartScanningRingAnim.
     */
    private void doRequestGetAllAccountLockList() {
        requestCount++;
        Log.i(TAG,"doRequestGetAllAccountLockList was called:" + requestCount);
        // Stays disabled until a result panel's final animation, or doDisplayScanFailedInfo,
        // enables it again, so a toggle cannot start while a scan is running.
        slipBtnSecuritySwitch.setEnabled(false);
        mAccountListHttpQuery = new AccountListHttpQuery(getActivity());
        mAccountListHttpQuery.requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback() {
            @Override
            public void handleAccountLockListHttpQueryResult(int globalErrorCode,
                                                             String globalErrorText,
                                                             List<AkChildInfo> resultList,
                                                             int count) {
                if (globalErrorCode != 0 || resultList == null || resultList.isEmpty()) {
                    doDisplayScanFailedInfo();
                } else {  //进入刷新请求结果等待态
                    doStartScanningRingAnim();
                }
            }
        });
    }

    // 开始最图扫描动画
    private void doStartScanningRingAnim() {
        // Starts the ring thread first. If no account is found below, clearWheel stops it again
        // before the failure panel shows.
        scrollWheel();

        layoutScanResultSecurity.setVisibility(View.GONE);
        layoutSwitchSecurityLocking.setVisibility(View.GONE);
        layoutScanResultFailed.setVisibility(View.GONE);
        layoutScanResultScore.setVisibility(View.GONE);

        layoutScanningAccount.setVisibility(View.VISIBLE);
        tvScanAccountNameShow.setVisibility(View.VISIBLE);
        tvScanAccountNameHide.setVisibility(View.VISIBLE);
        tvScaning.setVisibility(View.VISIBLE);
        btnCancelScan.setVisibility(View.VISIBLE);

        // Copies from preferences into the field list, so a null result leaves the list empty
        // instead of null.
        mScanAccountList.clear();
        ArrayList<AkChildInfo> accountList = TXZAccountBaseActivity.getAccountListFromPreference();
        if (accountList != null) {
            mScanAccountList.addAll(accountList);
        }
        // With no bound accounts, the failure panel shows a bind prompt on the retry button
        // instead of the retry text.
        if (mScanAccountList.isEmpty()) { //如果没有账号绑定直接显示账号未绑定
            clearWheel();
            layoutScanningAccount.setVisibility(View.GONE);
            layoutScanResultFailed.setVisibility(View.VISIBLE);
            tvScanFailedHint.setText("尚未绑定任何账号");

            btnBeginScanAgain.setText("立即绑定");
            return;
        }


        // The listener is set again on the same animation object on every scan, which replaces the
        // earlier one. Trace with accounts A, B, C: the first end shows B and moves A out (index
        // 2), the second shows C and moves B out (index 3), and the third finds index 3 ≥ 3 and
        // ends the loop. With only A, the first end moves the index to 1 ≥ 1 and asks the thread
        // to stop.
        mScanningAccountShow.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // A zero delay runs the step as a later message on this thread's looper, so the
                // animations restart after onAnimationEnd has returned, not from inside it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        tvScanAccountNameHide.clearAnimation();
                        tvScanAccountNameShow.clearAnimation();
                        int accountCount = mScanAccountList.size();
                        // Reached when the loop had already passed the last account.
                        if (mScaningAccountIndex >= accountCount) {
                            //如果动画到最后一个態，就开始停止滚轮
                            if (mScanAccountList != null && mScanAccountList.size() == 1 && mCountingThread != null) {
                                mCountingThread.setNotifyStop(true); // 通知停止
                            } else {
                                doRefreshAccountsStatus();
                            }
                            return;
                        }
                        String showText = "";
                        AkChildInfo accountUsed = mScanAccountList.get(mScaningAccountIndex);
                        if (accountUsed != null)
                            showText = accountUsed.getDisplayName();
                        mScaningAccountIndex++;
                        if (mScaningAccountIndex >= accountCount) {
                            //如果动画到最后一个態，就开始停止滚轮
                            if (mScanAccountList != null && mScanAccountList.size() == 1 && mCountingThread != null) {
                                mCountingThread.setNotifyStop(true); // 通知停止
                            } else {
                                doRefreshAccountsStatus();
                            }
                            return;
                        }

                        String hideText = "";
                        accountUsed = mScanAccountList.get(mScaningAccountIndex);
                        if (accountUsed != null)
                            hideText = accountUsed.getDisplayName();

                        // The view named Show gets the upcoming name (hideText) and the view named
                        // Hide gets the current one, which is the reverse of what the variable
                        // names suggest.
                        tvScanAccountNameShow.setText(hideText);
                        tvScanAccountNameHide.setText(showText);

                        tvScanAccountNameHide.startAnimation(mScanningAccountHide);
                        tvScanAccountNameShow.startAnimation(mScanningAccountShow);

                    }
                }, 0);
            }
        });

        // Resets the index to 0 and puts the first name in place before the first show animation
        // runs.
        doInitScanAccountName();

        tvScanAccountNameShow.startAnimation(mScanningAccountShow);

    }

    /**
     * If the list is non-empty, shows account 0 in the Show view and clears the Hide view. A null
     * entry gives an empty name.
     */
    private void doInitScanAccountName() {
        mScaningAccountIndex = 0;

        if (mScanAccountList.isEmpty()) { //防止有判空逻辑，再多加一层保护吧
            tvScanAccountNameShow.setText("");
            tvScanAccountNameHide.setText("");
            return;
        }
        String accountName = "";
        AkChildInfo accountUsed = mScanAccountList.get(mScaningAccountIndex);
        if (accountUsed != null)
            accountName = accountUsed.getDisplayName();
        tvScanAccountNameShow.setText(accountName);
        tvScanAccountNameHide.setText("");
    }

    /**
     * 刷新账号扫描状态
     */
    private void doRefreshAccountsStatus() {
        // Ends the scan visuals and chooses the result panel from the cached lock flag. Locked
        // shows the locked-days count. Unlocked resets the switch and hint, then requests scores.
        // It is reached from the name loop, from MSG_STOPSCAN and at the end of a switch run.
        tvScanAccountNameHide.clearAnimation();
        tvScanAccountNameShow.clearAnimation();
        tvScanAccountNameShow.setVisibility(View.INVISIBLE);
        tvScanAccountNameHide.setVisibility(View.INVISIBLE);
        tvScaning.setVisibility(View.INVISIBLE);
        btnCancelScan.setVisibility(View.INVISIBLE);

        if (TmpCacheUtil.SECURITY_LOCKED) {
            doDisplayScanResultSecurity(TmpCacheUtil.SECURITY_DAYS);
        } else {
            slipBtnSecuritySwitch.setChecked(false);
            tvSwitchSecurityHint.setText("安全开关：一键冻结账号和点券");
            doGetAccountListScore();
        }
    }

    /**
     * The response list is only checked to be non-empty. The score shown is the cached
     * TmpCacheUtil.SECURITY_SCORE, and passTime 0 selects the just-checked wording.
     */
    private void doGetAccountListScore() {
        mAccountListHttpQuery.requestGetAllAccountScoreList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {
            @Override
            public void handleBaseListHttpQueryResult(int globalErrorCode, String globalErrorText, List<AkChildInfo> responseList) {
                if (globalErrorCode != 0 || responseList == null || responseList.isEmpty()) {
                    doDisplayScanFailedInfo();
                } else {
                    doDisplayScanResultScore(TmpCacheUtil.SECURITY_SCORE, 0);
                }
            }
        });
    }

    /**
     * With passTime 0, the color and text come from the score. 100 or more takes the first color
     * with the no-risk text; 50 to 99, for example 75, takes the second color with the risk text;
     * below 50 takes the third color. A positive passTime, for example 3, always uses the second
     * color with the days-since-check text and sets the button to re-check.
     */
    private void doDisplayScanResultScore(int score, int passTime) {
        layoutScanResultScore.setVisibility(View.VISIBLE);
        layoutScanResultSecurity.setVisibility(View.GONE);
        layoutSwitchSecurityLocking.setVisibility(View.GONE);
        layoutScanResultFailed.setVisibility(View.GONE);

        tvLastScanDays.setVisibility(View.VISIBLE);

        tvSecurityScore.setText(score + "");
        int color = 0;
        if (passTime == 0) {
            if (score >= 100) {
                tvLastScanDays.setText("账号暂无风险");
                color = Color.parseColor("#8fc31f");
            } else if (score >= 50) {
                color = Color.parseColor("#f39700");
                tvLastScanDays.setText("账号存在风险");
            } else {
                tvLastScanDays.setText("账号存在风险");
                color = Color.parseColor("#ff0000");
            }
            btnBeginScan.setText("账号管理");
        } else if (passTime > 0) {
            color = Color.parseColor("#f39700");
            tvLastScanDays.setText("账号已有" + passTime + "天没有体检");
            btnBeginScan.setText("立即体检");
        }
        // These views are hidden now so they can fade in one by one once the scanning layout has
        // animated away.
        tvScanResultScoreHint.setVisibility(View.GONE);
        tvSecurityScore.setVisibility(View.GONE);
        tvSecurityScore.setTextColor(color);
        tvLastScanDays.setVisibility(View.GONE);
        tvLastScanDays.setTextColor(color);
        btnBeginScan.setVisibility(View.GONE);


        // When the hide animation ends, the scanning layout goes away. The hint, score, days text
        // and button then fade and slide up 50 over 500 ms each, starting at 0, 500, 1000 and 1000
        // ms. The button's end re-enables the switch as unchecked.
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scan_hide);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvScanAccountNameHide.clearAnimation();
                tvScanAccountNameShow.clearAnimation();
                tvScanAccountNameShow.setVisibility(View.INVISIBLE);
                tvScanAccountNameHide.setVisibility(View.INVISIBLE);
                tvScaning.setVisibility(View.INVISIBLE);
                btnCancelScan.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutScanningAccount.setVisibility(View.GONE);

                tvScanResultScoreHint.setVisibility(View.VISIBLE);

                tvSecurityScore.setVisibility(View.VISIBLE);
                tvLastScanDays.setVisibility(View.VISIBLE);
                btnBeginScan.setVisibility(View.VISIBLE);


                AnimationSet set = new AnimationSet(true);
                Animation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(500);
                set.addAnimation(alpha);
                TranslateAnimation tran = new TranslateAnimation(0, 0, 50, 0);
                tran.setDuration(500);
                tran.setStartOffset(0);
                set.addAnimation(tran);

                tvScanResultScoreHint.startAnimation(set);

                set = new AnimationSet(true);
                alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(500);
                alpha.setStartOffset(500);
                set.addAnimation(alpha);
                tran = new TranslateAnimation(0, 0, 50, 0);
                tran.setDuration(500);
                tran.setStartOffset(500);
                set.addAnimation(tran);

                tvSecurityScore.startAnimation(set);

                set = new AnimationSet(true);
                alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(500);
                alpha.setStartOffset(1000);
                set.addAnimation(alpha);
                tran = new TranslateAnimation(0, 0, 50, 0);
                tran.setDuration(500);
                tran.setStartOffset(1000);
                set.addAnimation(tran);

                tvLastScanDays.startAnimation(set);

                set = new AnimationSet(true);
                alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(500);
                alpha.setStartOffset(1000);
                set.addAnimation(alpha);
                tran = new TranslateAnimation(0, 0, 50, 0);
                tran.setDuration(500);
                tran.setStartOffset(1000);
                set.addAnimation(tran);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        slipBtnSecuritySwitch.setEnabled(true);
                        slipBtnSecuritySwitch.setChecked(false);
                        tvSwitchSecurityHint.setText("安全开关：一键冻结账号和点券");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                btnBeginScan.startAnimation(set);

            }
        });
        // Stops the ticking thread and puts the ring back to 0 before the scanning layout animates
        // away.
        clearWheel();
        layoutScanningAccount.startAnimation(a);

    }

    /**
     * Same hide-then-reveal sequence as the score panel, with the locked-days count. The text and
     * protect info fade in at 0 and 500 ms. The last animation's end re-enables the switch,
     * checked, with the frozen hint.
     */
    private void doDisplayScanResultSecurity(int securityDays) {
        layoutScanResultSecurity.setVisibility(View.VISIBLE);
        layoutScanResultScore.setVisibility(View.GONE);
        layoutSwitchSecurityLocking.setVisibility(View.GONE);
        layoutScanResultFailed.setVisibility(View.GONE);

        tvSecurityDays.setText(securityDays + "");
        tvSecurityText.setVisibility(View.GONE);
        tvSecurityProtectInfo.setVisibility(View.GONE);

        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scan_hide);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvScanAccountNameHide.clearAnimation();
                tvScanAccountNameShow.clearAnimation();
                tvScanAccountNameShow.setVisibility(View.INVISIBLE);
                tvScanAccountNameHide.setVisibility(View.INVISIBLE);
                tvScaning.setVisibility(View.INVISIBLE);
                btnCancelScan.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutScanningAccount.setVisibility(View.GONE);

                tvSecurityText.setVisibility(View.VISIBLE);
                tvSecurityProtectInfo.setVisibility(View.VISIBLE);


                AnimationSet set = new AnimationSet(true);
                Animation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(500);
                set.addAnimation(alpha);
                TranslateAnimation tran = new TranslateAnimation(0, 0, 50, 0);
                tran.setDuration(500);
                tran.setStartOffset(0);
                set.addAnimation(tran);

                tvSecurityText.startAnimation(set);

                set = new AnimationSet(true);
                alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(500);
                alpha.setStartOffset(500);
                set.addAnimation(alpha);
                tran = new TranslateAnimation(0, 0, 50, 0);
                tran.setDuration(500);
                tran.setStartOffset(500);
                set.addAnimation(tran);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        slipBtnSecuritySwitch.setEnabled(true);
                        slipBtnSecuritySwitch.setChecked(true);
                        tvSwitchSecurityHint.setText("安全开关：账号和点券已冻结");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tvSecurityProtectInfo.startAnimation(set);
            }
        });
        clearWheel();
        layoutScanningAccount.startAnimation(a);
    }

    /*
     * 开始安全开关动画效果
     */
    private void doBeginSwitchSecurityLock(boolean targetSecurityLock) {
        // Keeps the switch disabled through the whole switch run, and stores the target so the
        // callbacks below can flip it back on failure.
        slipBtnSecuritySwitch.setEnabled(false);
        mTargetSecurityLock = targetSecurityLock;
        tvSwitchSecurityHint.setText("正在处理中……");
        doStartSwitchingSecurityLockRingAnim();
    }

    /* 开始安全锁锁定态动画 */
    private void doStartSwitchingSecurityLockRingAnim() {
        // After the show animation, this starts the ring, hides the other panels and, 10 ms later,
        // sends the lock request. On success it fetches the lock list again and starts the account
        // slot animation. Every slot is hidden as the animation starts, so the slot sequence
        // begins from empty.
        layoutSwitchSecurityLocking.setVisibility(View.VISIBLE);

        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scan_show);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                layoutSwitchSecurityLockAccountCenter_show.setVisibility(View.INVISIBLE);
                layoutSwitchSecurityLockAccountCenter_move_1.setVisibility(View.INVISIBLE);
                layoutSwitchSecurityLockAccountCenter_move_2.setVisibility(View.INVISIBLE);
                layoutSwitchSecurityLockAccountCenter_hide.setVisibility(View.INVISIBLE);
                layoutSwitchSecurityLockAccountCenter_success.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollWheel();

                layoutScanningAccount.setVisibility(View.GONE);
                layoutScanResultFailed.setVisibility(View.GONE);
                layoutScanResultScore.setVisibility(View.GONE);
                layoutScanResultSecurity.setVisibility(View.GONE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAccountListHttpQuery.requestSwitchAllAccountLoginAndDianquanLock(mTargetSecurityLock, new BaseHttpQuery.SimpleHttpQueryCallback() {
                            @Override
                            public void handleSimpleHttpQueryResult(int globalErrorCode, String globalErrorText) {
                                if (globalErrorCode != 0) {
                                    doDisplayScanFailedInfo();
                                    // Flipping the target makes it hold the state from before the
                                    // tap. Example: the user tapped to lock (true), the request
                                    // failed, so the target becomes false, the switch is unchecked
                                    // and the unlocked hint returns.
                                    mTargetSecurityLock = !mTargetSecurityLock;
                                    slipBtnSecuritySwitch.setChecked(mTargetSecurityLock);
                                    if (mTargetSecurityLock) {
                                        tvSwitchSecurityHint.setText("安全开关：账号和点券已冻结");
                                    } else {
                                        tvSwitchSecurityHint.setText("安全开关：一键冻结账号和点券");
                                    }
                                } else { //再查一次账号状态，然后启动动画
                                    mAccountListHttpQuery.requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback() {
                                        @Override
                                        public void handleAccountLockListHttpQueryResult(int globalErrorCode, String globalErrorText, List<AkChildInfo> resultList, int count) {
                                            // A failure of the follow-up query is treated the same
                                            // way as a failed switch request.
                                            if (globalErrorCode != 0) {
                                                doDisplayScanFailedInfo();
                                                mTargetSecurityLock = !mTargetSecurityLock;
                                                slipBtnSecuritySwitch.setChecked(mTargetSecurityLock);
                                                if (mTargetSecurityLock) {
                                                    tvSwitchSecurityHint.setText("安全开关：账号和点券已冻结");
                                                } else {
                                                    tvSwitchSecurityHint.setText("安全开关：一键冻结账号和点券");
                                                }
                                                return;
                                            }

                                            // Replaces the list with the fresh statuses, which
                                            // doAfterAnimation checks one account at a time.
                                            mSwitchAccountLockList.clear();
                                            mSwitchAccountLockList.addAll(resultList);
                                            doStartSwitchingSecurityLockAccountAnim();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }, 10);
            }
        });
        layoutSwitchSecurityLocking.startAnimation(a);
    }

    /* 开始切换安全锁账号显示动画 */
    private void doStartSwitchingSecurityLockAccountAnim() {
        // Each run loads fresh animation objects, which the step closures below capture. Each step
        // works like this: the listener's end calls doAfterAnimation, which runs the success
        // animation, and the success end either starts the next step or finishes the run.
        final Animation anim_switch_lock_show = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_switch_lock_show);
        final Animation anim_switch_lock_move_1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_switch_lock_move_1);
        final Animation anim_switch_lock_sucess = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_switch_lock_sucess);
        final Animation anim_switch_lock_move_2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_switch_lock_move_2);
        final Animation anim_switch_lock_hide = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_switch_lock_hide);
        final Animation anim_switch_lock_stay_above = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_switch_lock_stay_above);
        final Animation anim_switch_lock_stay_below = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_switch_lock_stay_below);

        mIvSwitchAccountLockSuccess = (ImageView) layoutSwitchSecurityLockAccountCenter_success.findViewById(R.id.ivChecked);
        // Kept in a field so resetAccountAndDoAnimation can attach it each step. Detaching it on
        // end means that when the next step picks a different slot's animation, only one animation
        // carries the listener.
        listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doAfterAnimation(anim_switch_lock_show, anim_switch_lock_move_1, anim_switch_lock_move_2, anim_switch_lock_hide, anim_switch_lock_sucess); //回动态变化帐号名
                    }
                }, 10);
            }
        };
        // As the checkmark plays, the move_1 and hide slots are hidden. The show and move_2 slots,
        // if visible, play the stay-below and stay-above animations.
        anim_switch_lock_sucess.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layoutSwitchSecurityLockAccountCenter_move_1.setVisibility(View.GONE);
                layoutSwitchSecurityLockAccountCenter_hide.setVisibility(View.GONE); // 保底处理

                if (layoutSwitchSecurityLockAccountCenter_show.getVisibility() == View.VISIBLE) {
                    layoutSwitchSecurityLockAccountCenter_show.startAnimation(anim_switch_lock_stay_below); //后移动画,如果可视
                }
                if (layoutSwitchSecurityLockAccountCenter_move_2.getVisibility() == View.VISIBLE) {
                    layoutSwitchSecurityLockAccountCenter_move_2.startAnimation(anim_switch_lock_stay_above); //前移动画,如果可视
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) { //恢复帐号名显示,并继续动画
                // Finishes once the account just checked (index minus 1) is the last one. With 3
                // accounts, index 3 checks account 2, and 2 ≥ 2 ends the run.
                int accountCount = mSwitchAccountLockList.size();
                if (mSwitchLockWillShowAccountIndex - 1 >= accountCount - 1) { //动画到头了
                    doStopSwitchingSecurityLockAccountAnim();
                    clearWheel();
                    // With no mismatch, the status is refreshed 10 ms later. With a mismatch, the
                    // flag is cleared and the details screen opens.
                    if (!needGoError) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doRefreshAccountsStatus();
                            }
                        }, 10);
                        return;
                    }
                    needGoError = false;
                    doGotoSwitchAccountLockError();
                }
                /* 启动动画,第二个阶段 */
                resetAccountAndDoAnimation(anim_switch_lock_show, anim_switch_lock_move_1, anim_switch_lock_move_2, anim_switch_lock_hide);
                layoutSwitchSecurityLockAccountCenter_success.setVisibility(View.GONE); // 保底处理

            }
        });

        // 启动动画,第一个阶段
        mSwitchLockWillShowAccountIndex = -1;
        resetAccountAndDoAnimation(anim_switch_lock_show, anim_switch_lock_move_1, anim_switch_lock_move_2, anim_switch_lock_hide);
    }

    /**
     * Set by doAfterAnimation when any checked account does not match the target. It stays set
     * until the run ends and is checked there.
     */
    private boolean needGoError = false;

    /**
     * Enables the switch again and opens the details screen for a result, passing the target state
     * and the list just checked.
     */
    private void doGotoSwitchAccountLockError() {
        slipBtnSecuritySwitch.setEnabled(true);
        TXZAccountSecurityDetailsActivity_.intent(getActivity()).switchLocked(mTargetSecurityLock).mSwitchAccountLockList(mSwitchAccountLockList)
                .startForResult(REFRESH_REQUESTCODE);
        getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_static);
        TipUtil.tipDescription(getActivity(), "跳转到错误处理页面");
    }


    /**
     * Shared with the step closure created in doStartSwitchingSecurityLockAccountAnim.
     */
    private Animation.AnimationListener listener;

    /* 每次切换帐号前的准备工作 */
    private void resetAccountAndDoAnimation(Animation anim_switch_lock_show, Animation anim_switch_lock_move_1, Animation anim_switch_lock_move_2, Animation anim_switch_lock_hide) {
        // The names are reassigned first because that sets each slot's visibility from its index.
        // Example with 3 accounts: index 1 shows slots show(1) and move_1(0); index 4 shows only
        // move_2(2) and hide(1); index 6 shows none, so the run ends.
        doChgAllSwitchLockAnimAccountName(); //先动态变化帐号名

        /* 检查必须可见的帐号名位置,并设定动画 */
        HashMap<RelativeLayout, Animation> ls = new HashMap<>();
        if (layoutSwitchSecurityLockAccountCenter_show.getVisibility() == View.VISIBLE) {
            ls.put(layoutSwitchSecurityLockAccountCenter_show, anim_switch_lock_show);
        }
        if (layoutSwitchSecurityLockAccountCenter_move_1.getVisibility() == View.VISIBLE) {
            ls.put(layoutSwitchSecurityLockAccountCenter_move_1, anim_switch_lock_move_1);
        }
        if (layoutSwitchSecurityLockAccountCenter_move_2.getVisibility() == View.VISIBLE) {
            ls.put(layoutSwitchSecurityLockAccountCenter_move_2, anim_switch_lock_move_2);
        }
        if (layoutSwitchSecurityLockAccountCenter_hide.getVisibility() == View.VISIBLE) {
            ls.put(layoutSwitchSecurityLockAccountCenter_hide, anim_switch_lock_hide);
        }
        // The listener goes on only one visible slot's animation: the first key the HashMap
        // yields, in no fixed order. The slot animations start together below, so any one of them
        // can drive the next step. With an empty list no slot is visible, so the run ends here and
        // the account status is refreshed.
        for (RelativeLayout lr : ls.keySet()) {
            ls.get(lr).setAnimationListener(listener);
            break;
        }
        if (ls.isEmpty()) {
            doStopSwitchingSecurityLockAccountAnim();
            clearWheel();
            doRefreshAccountsStatus();
            return;
        }

        // Animations start only in visible slots, all at once, so the one slot holding the
        // listener controls the timing of the next step.
        if (layoutSwitchSecurityLockAccountCenter_show.getVisibility() == View.VISIBLE) {
            layoutSwitchSecurityLockAccountCenter_show.startAnimation(anim_switch_lock_show);
        } else {
            layoutSwitchSecurityLockAccountCenter_show.clearAnimation();
        }
        if (layoutSwitchSecurityLockAccountCenter_move_1.getVisibility() == View.VISIBLE) {
            layoutSwitchSecurityLockAccountCenter_move_1.startAnimation(anim_switch_lock_move_1);
        }
        if (layoutSwitchSecurityLockAccountCenter_move_2.getVisibility() == View.VISIBLE) {
            layoutSwitchSecurityLockAccountCenter_move_2.startAnimation(anim_switch_lock_move_2);
        }
        if (layoutSwitchSecurityLockAccountCenter_hide.getVisibility() == View.VISIBLE) {
            layoutSwitchSecurityLockAccountCenter_hide.startAnimation(anim_switch_lock_hide);
        }
    }


    /**
     * Pre-increments the index, then fills the slots at offsets 0, -1, -2 and -3. The last two
     * show a checkmark because those accounts have already passed through the success slot.
     */
    private void doChgAllSwitchLockAnimAccountName() {
        mSwitchLockWillShowAccountIndex++;
        doChgOneSwitchLockAnimAccountName(layoutSwitchSecurityLockAccountCenter_show, mSwitchLockWillShowAccountIndex, false);
        doChgOneSwitchLockAnimAccountName(layoutSwitchSecurityLockAccountCenter_move_1, mSwitchLockWillShowAccountIndex - 1, false);
        doChgOneSwitchLockAnimAccountName(layoutSwitchSecurityLockAccountCenter_move_2, mSwitchLockWillShowAccountIndex - 2, true);
        doChgOneSwitchLockAnimAccountName(layoutSwitchSecurityLockAccountCenter_hide, mSwitchLockWillShowAccountIndex - 3, true);
    }

    /**
     * An index outside the list hides the slot. An index inside it makes the slot visible and sets
     * its name. A null account keeps the slot's earlier text.
     */
    private void doChgOneSwitchLockAnimAccountName(RelativeLayout lr, int accountIndex, boolean showSuccessImage) {
        int accountCount = mSwitchAccountLockList.size();
        TextView tvAccountName = (TextView) lr.findViewById(R.id.tvAccountName);
        ImageView ivChecked = (ImageView) lr.findViewById(R.id.ivChecked);

        if (accountIndex >= 0 && accountIndex < accountCount) {
            lr.setVisibility(View.VISIBLE);

            AkChildInfo accountUsed = mSwitchAccountLockList.get(accountIndex);
            if (accountUsed != null) {
                String accountName = "";
                accountName = accountUsed.getDisplayName();
                tvAccountName.setText(accountName);

            }
            if (showSuccessImage) {
                ivChecked.setVisibility(View.VISIBLE);
            } else {
                ivChecked.setVisibility(View.INVISIBLE);
            }
        } else {
            lr.setVisibility(View.GONE);
        }

    }


    /* 动画之后回调处理 */
    private void doAfterAnimation(Animation anim_switch_lock_show, Animation anim_switch_lock_move_1, Animation anim_switch_lock_move_2, Animation anim_switch_lock_hide, Animation anim_switch_lock_sucess) {
        // The account to check is at index minus 1, the one that has moved off the show slot.
        // Trace with 2 accounts: index 0 gives -1, so the step repeats with index 1, which checks
        // account 0. Index 2 then checks account 1, and the success end stops the run because 1 ≥
        // 1.
        int accountCount = mSwitchAccountLockList.size();

        int accountIndex = mSwitchLockWillShowAccountIndex - 1;
        // An out-of-range index, such as -1 on the first step, skips the check and goes straight
        // to the next step.
        if (accountIndex < 0 || accountIndex >= accountCount) { // 动画出错，回到上一次的状态
            resetAccountAndDoAnimation(anim_switch_lock_show, anim_switch_lock_move_1, anim_switch_lock_move_2, anim_switch_lock_hide);
            return;
        }


        AkChildInfo accountUsed = mSwitchAccountLockList.get(accountIndex);
        if (accountUsed != null) {
            // 0: 未锁定, 1: 已锁定
            if (mTargetSecurityLock) {
                if (accountUsed.getLoginLockStatus() == 0 || accountUsed.getDianquanLockStatus() == 0) {
                    needGoError = true;
                }
            } else {
                if (accountUsed.getLoginLockStatus() == 1 || accountUsed.getDianquanLockStatus() == 1) {
                    needGoError = true;
                }
            }
        } else {
            needGoError = true;
        }


        // Shows the checked account's name in the success slot. The success animation then runs on
        // its checkmark, and its end drives the next step.
        doChgOneSwitchLockAnimAccountName(layoutSwitchSecurityLockAccountCenter_success, accountIndex, false);


        if (layoutSwitchSecurityLockAccountCenter_success.getVisibility() == View.VISIBLE) {
            mIvSwitchAccountLockSuccess.startAnimation(anim_switch_lock_sucess);
        }


    }

    /**
     * clearWheel sets progress to 0 and draws clockwise before a new ticking thread starts.
     */
    private void scrollWheel() {
        progressWheelScanningRing.setVisibility(View.VISIBLE);
        clearWheel();

        mCountingThread = new ScrollThread();
        mCountingThread.start();
    }

    /**
     * When run, it sends one MSG_SCANNING tick, the same message ScrollThread sends.
     */
    private class ScanningTask extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_SCANNING);

        }
    }

    /**
     * Ticks every 50 ms. At 10 degrees per tick, a full turn takes 36 ticks, about 1.8 s. Once a
     * stop is requested, it checks for 350 before each sleep. Because progress moves in steps of
     * 10 and wraps at 360, it reaches 350 exactly once per turn, so stopping can take almost a
     * full turn.
     */
    private class ScrollThread extends Thread {

        @Override
        public void run() {
            while (mCountingThread != null) {
                try {
                    if (!notifyStop) { // 变为长转(>360度)再停，要么不停，转到头了才根据停止信号停
                        sleep(50);
                        if (mCountingThread != null) { // stopped while asleep: no tick after the stop
                            mHandler.sendEmptyMessage(MSG_SCANNING);
                        }
                    } else {
                        if (mScanningProgress == 350) {
                            mHandler.sendEmptyMessage(MSG_STOPSCAN);
                            return;
                        }
                        sleep(50);
                        if (mCountingThread != null) { // stopped while asleep: no tick after the stop
                            mHandler.sendEmptyMessage(MSG_SCANNING);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Writes the fragment's field, not a field of the thread, so mHandler can clear it after
         * the stop.
         */
        public void setNotifyStop(boolean notifyStop) {
            HomeAccountNewFragment.this.notifyStop = notifyStop;
        }
    }

    /**
     * Written by the UI side and read by ScrollThread. MSG_STOPSCAN clears it.
     */
    private boolean notifyStop;

    /**
     * Created as a field with the no-argument constructor, so it is tied to the looper of the
     * thread that creates the fragment. Every tick and stop therefore changes the views on that
     * thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCANNING:
                    doChangeScanningRingProgress();
                    break;
                case MSG_STOPSCAN:
                    doRefreshAccountsStatus();
                    // Cleared after the refresh so that the next scan spins freely until a new
                    // stop is requested.
                    notifyStop = false;
                    break;
            }
        }
    };

    /**
     * Adds 10 degrees per tick. At 360 it wraps to 0 and reverses the draw direction: 350 becomes
     * 360, the direction flips, and progress goes back to 0. A tick that arrives after clearWheel
     * finds the thread field null and resets the wheel instead.
     */
    private void doChangeScanningRingProgress() {
        if (mCountingThread != null) {
            mScanningProgress += 10;
            progressWheelScanningRing.setProgress(mScanningProgress);
            if (mScanningProgress >= 360) {
                if (progressWheelScanningRing.isClockwiseDraw()) {
                    progressWheelScanningRing.setClockwiseDraw(false);
                } else {
                    progressWheelScanningRing.setClockwiseDraw(true);
                }
                mScanningProgress = 0;
            }
            progressWheelScanningRing.setProgress(mScanningProgress);


        } else {
            clearWheel();
        }
    }

    /**
     * Setting the field to null ends ScrollThread's loop at its next check. Progress and direction
     * are put back to their starting values.
     */
    private void clearWheel() {
        if (mCountingThread != null) {
            mCountingThread = null;
        }
        mScanningProgress = 0;
        progressWheelScanningRing.setClockwiseDraw(true);
        progressWheelScanningRing.setProgress(mScanningProgress);
    }

    /* 多账户接口 */
    public interface CallBack {
        void callback();
    }


    /**
     * Stops the ring, re-enables the switch and hides every other panel. The hint and the retry
     * button then slide up over 1000 ms each, the button starting 500 ms later.
     */
    private void doDisplayScanFailedInfo() {
        clearWheel();
        slipBtnSecuritySwitch.setEnabled(true);

        layoutScanningAccount.setVisibility(View.GONE);
        layoutScanResultFailed.setVisibility(View.VISIBLE);
        tvScanFailedHint.setText("无法显示安全评分");
        btnBeginScanAgain.setText("重新体检");

        layoutScanResultSecurity.setVisibility(View.GONE);
        layoutScanResultScore.setVisibility(View.GONE);
        layoutSwitchSecurityLocking.setVisibility(View.GONE);

        TranslateAnimation tran = new TranslateAnimation(0, 0, 50, 0);
        tran.setDuration(1000);
        tran.setStartOffset(0);
        tvScanFailedHint.startAnimation(tran);

        tran = new TranslateAnimation(0, 0, 50, 0);
        tran.setDuration(1000);
        tran.setStartOffset(500);
        btnBeginScanAgain.startAnimation(tran);
    }

    /**
     * Cancels all slot animations and the checkmark animation, then hides the switching panel.
     */
    private void doStopSwitchingSecurityLockAccountAnim() {
        layoutSwitchSecurityLockAccountCenter_show.clearAnimation();
        layoutSwitchSecurityLockAccountCenter_move_1.clearAnimation();
        layoutSwitchSecurityLockAccountCenter_move_2.clearAnimation();
        layoutSwitchSecurityLockAccountCenter_hide.clearAnimation();
        if (mIvSwitchAccountLockSuccess != null) {
            mIvSwitchAccountLockSuccess.clearAnimation();
        }
        layoutSwitchSecurityLocking.setVisibility(View.GONE);
    }

    private ViewPager mViewPager;

    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ring while the fragment is paused.
        clearWheel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return from the details screen with result code 1 reruns the visibility logic, which
        // may reload the lock list.
        if (requestCode == REFRESH_REQUESTCODE && resultCode == 1) {
            this.setUserVisibleHint(true);
        }
    }

    private long inComingTime;
    private long againComingTime;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // inComingTime is 0 until init runs, so early calls only record the time and return.
        // Example: 90 s after init, needReload is true because 90000 ≥ 60000.
        againComingTime = System.currentTimeMillis();
        // 距上次刷新超过一分钟则需要重新加载
        boolean needReload = (inComingTime != 0 && (againComingTime - inComingTime) >= 60000L);

        if (inComingTime == 0) { //表明第一次创建
            return;
        }
        if (isVisibleToUser) {
            AkApplication.getMyAnalytics().sendEvent("账号", "点击“安全评分”页签");
            // Only when unlocked and with no flow running, since the switch is disabled during a
            // scan or switch run. The gap is divided into whole days: 2 days and 3 hours gives 2,
            // which shows the score panel with the 2-day wording.
            if (!TmpCacheUtil.SECURITY_LOCKED && slipBtnSecuritySwitch.isEnabled()) {
                int passTime = (int) (againComingTime - inComingTime);
                int passDays = passTime / 86400000;
                if (passDays >= 1) {
                    doDisplayScanResultScore(TmpCacheUtil.SECURITY_SCORE, passDays);
                }
            }

            // Reloads when the cached flag says accounts changed, or when the lock is on and over
            // a minute has passed. It then clears the flag and resets the time base.
            if (TmpCacheUtil.IS_OPERATIONED_USERS || (TmpCacheUtil.SECURITY_LOCKED && needReload)) {
                doRequestGetAllAccountLockList(); //进入页面做一次存量刷新工作
                TmpCacheUtil.IS_OPERATIONED_USERS = false;
                inComingTime = againComingTime;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ticks already queued would reach views that are gone
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ends the scan's ticking thread, which would post to a view that is gone
        mCountingThread = null;
    }

    /**
     * Each of the four scan handlers starts the same inspection activity from this fragment.
     */
    protected void doScanAccountAgain() {
        AccountsInspectionActivity_.intent(this).start();
    }

    protected void doReScan() {
        AccountsInspectionActivity_.intent(this).start();
    }

    protected void doScanAccount() {
        AccountsInspectionActivity_.intent(this).start();
    }

    protected void doCancelScanAccount() {
        AccountsInspectionActivity_.intent(this).start();
    }
}
