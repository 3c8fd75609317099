/*
 * Asks the user to approve or refuse a login request that arrives by push. The intent extras carry
 * a ticket and a message, and the message is split into app name, phone number and confirm code
 * for display. The slider or the refuse button sends the choice to the server through
 * PushLoginHttpQuery. A one-second Timer counts down from a delay set in resources and closes the
 * screen at zero, and a 100 ms Timer feeds a progress counter; both post to a Handler, so UI work
 * runs on the main thread. A screen wake lock keeps the display on while the request waits.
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
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.pushLogin.PushLoginHttpQuery;
import com.mirovik.box.util.view.SlidButton;
import com.quararex.whq.android.util.TipUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PushSlideMobileAccountLogin extends BaseActivity {
    private static final String TAG = PushSlideMobileAccountLogin.class.getSimpleName();
    /**
     * Filled from extra "t"; stays "" until an intent with extras arrives, and becomes null if
     * that extra is missing.
     */
    private String ticket = "";
    private String msg = "";
    protected TextView appNameTextView;
    protected TextView accountTextView;
    protected TextView confirmCodeTextView;

    protected SlidButton mDWSldingUnlockView;
    protected TextView mConfirmPrevent;
    private boolean isConfirmLogin = true;

    // 倒计时显示
    protected TextView tvCounter;
    private Timer timer;
    /**
     * Delay from R.string.confirm_dismiss_delay in milliseconds; allSeconds is its whole-second
     * part, e.g. 30000 gives 30, and timertask counts it down.
     */
    private long allMiniSeconds;
    private int allSeconds;
    private PowerManager mPm;
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void init() {

        // Reads ticket and msg first, so setContentByMsg below shows this intent's text.
        getParameters(getIntent());

        TextView tv = (TextView) findViewById(R.id.account_textview);
        tv.setText("手机号码 : ");

        // Long.parseLong throws NumberFormatException if the resource is not a plain integer.
        allMiniSeconds = Long.parseLong(getResources().getString(R.string.confirm_dismiss_delay));
        allSeconds = (int) (allMiniSeconds / 1000);

        mDWSldingUnlockView.resetBtn();
        mDWSldingUnlockView.setOnSlipListener(new SlidButton.onSlipListener() {

            public void open() {
                // confirm login
                isConfirmLogin = true;

                // Skips the request once the screen is finishing, such as after the countdown has
                // reached zero.
                if (!PushSlideMobileAccountLogin.this.isFinishing()) {
                    PushSlideMobileAccountLogin.this
                            .showDialogLoading(getString(R.string.common_progress_submit));
                    PushSlideMobileAccountLogin.this.newConfirmLogin(PushSlideMobileAccountLogin.this,
                            ticket, true);
                }
            }

        });

        // The refuse button is optional; without it only the slider can send an answer.
        if (mConfirmPrevent != null) {
            View.OnClickListener preventOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // confirm not login
                    isConfirmLogin = false;

                    if (!PushSlideMobileAccountLogin.this.isFinishing()) {
                        PushSlideMobileAccountLogin.this
                                .showDialogLoading(getString(R.string.common_progress_submit));
                        PushSlideMobileAccountLogin.this.newConfirmLogin(PushSlideMobileAccountLogin.this,
                                ticket, false);
                    }
                }
            };

            mConfirmPrevent.setOnClickListener(preventOnClickListener);
        }

        resetTimer();

        setContentByMsg(msg);

        // mWakeLock is created here, so init must run before onResume, which calls acquire on it.
        mPm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "wakescreen");
        mWakeLock.setReferenceCounted(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        Log.d(TAG, "onnewintent start ...");

        getParameters(intent);

        // Running timers are kept and allSeconds is not reloaded, so a new request shown here
        // continues the current countdown.
        resetTimer();
        setContentByMsg(msg);

        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume start ...");

        super.onResume();
        // Acquired on every resume; the lock is not reference counted, so onDestroy's one release frees it.
        mWakeLock.acquire();

    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers stops their threads from posting to mainHandler after the
        // Activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (counterTimer != null) {
            counterTimer.cancel();
            counterTimer = null;
        }
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
                mWakeLock = null;
            }

        }
        super.onDestroy();
    }

    /**
     * 旧系统上按返回键时手动调用onBackPressed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int sdkVersion = Integer.valueOf(Build.VERSION.SDK); // 1.6 sdk=4
        if (sdkVersion < 7) // 在2.1以前
        {
            // Repeat count 0 limits this to the first event of a held key.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getParameters(Intent intent) {
        // A null intent or missing extras keeps the previous ticket and msg.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        ticket = bundle.getString("t");
        msg = bundle.getString("m");
    }

    private void resetTimer() {

        // Timers are created only when null, so each TimerTask field is scheduled at most once,
        // since a TimerTask cannot be scheduled twice. Delay 0 shows the first count immediately.
        if (timer == null) {
            timer = new Timer();

            timer.schedule(timertask, 0, 1000);
        }
        if (counterTimer == null) {
            counterTimer = new Timer();
            counterTimer.schedule(counterProgressTask, 0, 100);
        }
    }

    private void setContentByMsg(String msg) {
        if (msg == null || "".equals(msg)) {
            Log.e(TAG, "msg is null.");
            return;
        }
        Log.d(TAG, "msg before replace is : " + msg);

        // The parameter shadows the field, so these edits never change the stored msg.
        msg = msg.replace("\r", "").replace("\n", "").replace("\t", "");

        // The fixed phrases are removed and the two label phrases become '-' separators, so prefix
        // + A + label1 + B + label2 + C + suffix turns into "A-B-C". A '-' inside any part adds a
        // split and shifts the fields.
        msg = msg.replace("您正在登录", "");
        msg = msg.replace(", 请确认是否本人操作。" + "手机号码：", "-");
        msg = msg.replace("登录确认码：", "-");
        msg = msg.replace("请比对电脑上的登录确认码是否一致", "");
        Log.d(TAG, "msg after replace is : " + msg);

        String[] msgBody = msg.split("-");
        // With fewer than three parts, the text views keep their previous content.
        if (msgBody == null || msgBody.length < 3) {
            Log.e(TAG, "msg bodys is null or length less than 3.");
            return;
        }

        appNameTextView.setText(msgBody[0]);
        accountTextView.setText(msgBody[1]);
        confirmCodeTextView.setText(msgBody[2]);

    }

    private void newConfirmLogin(Context context, String ticket, final boolean loginConfirm) {
        // The flag is written only the first time; later calls find it present and skip the write.
        if (!PreferenceUtil.isPreferenceExist("ak_pushlogin_used", context)) {
            PreferenceUtil.setBooleanValue("ak_pushlogin_used", true, context);
        }

        PushLoginHttpQuery httpQuery = new PushLoginHttpQuery(this);
        httpQuery.requestConfirmMobileLogin(ticket, loginConfirm, "", new BaseHttpQuery.SimpleHttpQueryCallback() {
            @Override
            public void handleSimpleHttpQueryResult(int result, String desc) {
                hideProgressDialog();

                // Result 0 is success. Every branch shows a tip and finishes the screen, and only
                // a failed confirm shows the server's desc and code.
                if (result == 0) {
                    if (loginConfirm) {
                        TipUtil.tipDescription(PushSlideMobileAccountLogin.this, "已确认,正在登录...");
                        finish();

                    } else {
                        TipUtil.tipDescription(PushSlideMobileAccountLogin.this, "您拒绝了本次登录");
                        finish();
                    }
                } else {
                    if (loginConfirm) {
                        TipUtil.tipDescription(PushSlideMobileAccountLogin.this, desc + ", 错误码["
                                + result + "]");
                        finish();
                    } else {
                        TipUtil.tipDescription(PushSlideMobileAccountLogin.this, "本次登录已失效,请重试");
                        finish();
                    }
                }
            }
        });
    }

    // 在UI线程处理计时消息
    private int progress;
    private Timer counterTimer;
    private int internalValue = 1;
    /**
     * Created on the main thread while the Activity is constructed, so messages are handled on the
     * UI thread. what -1 is a progress tick, 0 finishes the screen, and any other value is shown
     * as seconds left, e.g. 12 shows 12".
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    progress += internalValue;
                    break;
                case 0: {
                    finish();
                }
                    break;
                default:
                    tvCounter.setText(String.format("%s\"", msg.what));
                    break;
            }
        }
    };

    // 定义个倒计时任务，更新UI
    private TimerTask timertask = new TimerTask() {
        public void run() {
            Message _what = new Message();

            // Sends before decrementing. With allSeconds 30, the ticks show 30, 29 and so on down
            // to 1, and the 31st tick, at about 30 s, sends 0 and finishes the screen. A delay
            // under 1000 ms gives 0 and finishes at once.
            _what.what = allSeconds;
            mainHandler.sendMessage(_what);
            allSeconds--;
        }
    };

    // 进度计数任务
    private TimerTask counterProgressTask = new TimerTask() {
        public void run() {
            // Fires every 100 ms, so progress grows by internalValue, about 10 per second.
            mainHandler.sendEmptyMessage(-1);
        }
    };
}
