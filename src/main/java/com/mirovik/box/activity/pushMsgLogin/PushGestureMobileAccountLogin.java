/*
 * Shows a confirmation screen for a pushed login request. The user approves it by drawing a
 * gesture pattern or declines it with the cancel label. init reads the ticket and message from the
 * intent extras and fills the app, account and code labels from the message. It also starts a
 * one-second countdown whose TimerTask posts the remaining seconds to mainHandler, which updates
 * tvCounter and finishes the screen at zero. A pattern of four or more cells and the cancel tap
 * both go through confirmLogin, which sends the ticket, the approve flag and the pattern string to
 * pushLoginHttpQuery and picks a tip, a close or a jump to the forget-gesture screen from the
 * result code; onResume acquires the wake lock that init creates, and onDestroy cancels the timer
 * and releases the lock.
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

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.setting.TXZForgetGesturePwdActivity_;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.pushLogin.PushLoginHttpQuery;
import com.quararex.GestureRecognition.LockPatternView;
import com.quararex.whq.android.util.TipUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 一键验证 手势方式
 */
public class PushGestureMobileAccountLogin extends BaseActivity implements LockPatternView.OnPatternListener{
    private static final String TAG = "PushGestureMobileAccountLogin";
    protected LockPatternView lockPatternView;
    protected TextView tvLabel1;
    protected TextView appNameTextView;
    protected TextView tvLabel2;
    protected TextView accountTextView;
    protected TextView tvCodeLabel;
    protected TextView confirmCodeTextView;
    
    protected TextView tvAppLabel;
    protected TextView tvAccountLabel;
    protected TextView tvValidateTitle;
    
    protected TextView tvCancel;
    protected TextView tvCounter;
    
	private Timer counterTimer;
    private PowerManager mPm;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Created by resetTimer to run timertask every 1000 ms; onDestroy cancels it so no further
	 * ticks are scheduled.
	 */
	private Timer timer;
    
	/**
	 * Value of the "t" extra, passed as the first argument of requestConfirmMobileLogin;
	 * getParameters sets it to null when a bundle lacks the key.
	 */
	private String ticket = "";
	private String msg = "";
	
	/**
	 * Seconds left on the countdown; timertask posts it and then decrements it on the timer
	 * thread, so with a delay string of "30000" the counter shows 30, 29 and so on, and the post
	 * of 0 finishes the screen after 30 seconds.
	 */
	private int allSeconds;
	/**
	 * Parsed from R.string.confirm_dismiss_delay as milliseconds and divided by 1000 into
	 * allSeconds; Long.parseLong throws NumberFormatException if the resource is not an integer.
	 */
	private long allMiniSeconds;
    
    protected PushLoginHttpQuery pushLoginHttpQuery;
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there and may change tvCounter; message.what carries the seconds left.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //为0时结束
            if (msg.what == 0) {
                    finish();
                return;
            }
            // Shows the count followed by a double quote mark, e.g. 12 becomes 12".
            tvCounter.setText(String.format("%s\"", msg.what));
        }
    };
    
    /**
     * A TimerTask can be scheduled only once, which is why resetTimer schedules it only while
     * timer is null; posting before the decrement makes the first tick, at delay 0, show the full
     * count.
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
	
    protected void init() {
    	// Must come first: setContentByMsg below reads msg, and confirmLogin later sends ticket.
    	getParameters(getIntent());
    	
    	initTitleOfActionBar("一键验证");
    	
    	tvCancel.setVisibility(View.VISIBLE);
    	tvCancel.setText("取消");
    	
    	tvAccountLabel.setText( "登录账号 : ");
    	
    	String delay = getResources().getString(R.string.confirm_dismiss_delay);
		// allSeconds has to be set before resetTimer, because the first tick runs at once and
		// posts whatever value it holds.
		allMiniSeconds = Long.parseLong(delay);
		allSeconds = (int) (allMiniSeconds/1000);
    	
    	lockPatternView.setOnPatternListener(this);
    	tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //拒绝本次登录
                if(!isFinishing()) {
                	
                	showDialogLoading(getString(R.string.common_progress_submit));
                	// The false flag with an empty pattern string sends a decline for the current
                	// ticket.
                	confirmLogin(PushGestureMobileAccountLogin.this, false, "");
                }
            }
        });
    	
    	resetTimer();
    	
    	setContentByMsg(msg);
        
        mPm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired in onResume. The
        // lock is not reference counted, so the one release in onDestroy frees it.
        mWakeLock = mPm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE), "wakescreen");
        mWakeLock.setReferenceCounted(false);
		
    }
	
    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras replace the stored ticket and msg, and resetTimer leaves a
        // running countdown as it is.
        Log.d(TAG, "onNewIntent start ...");
        getParameters(intent);
        
        //设置定时器
        resetTimer();
        
        // If the new message is empty or splits into fewer than three parts, the labels keep the
        // previous request's text.
        setContentByMsg(msg);
        
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onResume()
    {
        Log.d(TAG, "onResume start ...");

        super.onResume();
        
        // Taken without a timeout, so the lock stays held until onDestroy releases it.
        mWakeLock.acquire();
    }
    
    @Override
    protected void onDestroy()
    {
        Log.d(TAG, "onDestroy start ...");
        
        if(timer != null) {
        	timer.cancel();
        	timer.purge();
        	timer = null;
        }
        
        if(counterTimer != null){
        	counterTimer.cancel();
        	counterTimer.purge();
        	counterTimer = null;
		}
        
        if(mWakeLock != null && mWakeLock.isHeld()) {
    		mWakeLock.release();
    		mWakeLock = null;
    	}
        
        super.onDestroy();
    }

    /**
     * Left empty so the back key does not close the screen; in this class it ends through the
     * countdown, a server result or the forget-gesture link.
     */
    @Override
    public void onBackPressed() {
       
    }

	/**
	 * Build.VERSION.SDK holds the API level as a string; below level 7 the back key is routed by
	 * hand to the empty onBackPressed, and in every case the event still goes on to
	 * super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		//旧版本系统上手动处理返回键
		if (Integer.valueOf(Build.VERSION.SDK) < 7 
				&& keyCode == KeyEvent.KEYCODE_BACK 
			    && event.getRepeatCount() == 0) { 
			onBackPressed();
		}
		
		return super.onKeyDown(keyCode, event);
	}

    /**
     * A null intent or one without extras keeps the previous ticket and msg; otherwise both are
     * overwritten, with null for a missing key.
     */
    private void getParameters(Intent intent) {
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
    
    /**
     * The parameter hides the field, so the replacements below change only a local copy and the
     * stored msg stays as received.
     */
    private void setContentByMsg(String msg) {
        
        if (msg == null || "".equals(msg)) {
            Log.e(TAG, "msg is null.");
            return;
        }

        Log.d(TAG, "msg before replace is : " + msg);
        // Removing the fixed phrases and turning the two markers into "-" reduces, for example,
        // "您正在登录AppA, 请确认是否本人操作。手机号码：P登录确认码：C请比对电脑上的登录确认码是否一致" to "AppA-P-C".
        msg = msg.replace("\r", "");
        msg = msg.replace("\n", "");
        msg = msg.replace("\t", "");
        msg = msg.replace("您正在登录", "");
        msg = msg.replace(", 请确认是否本人操作。手机号码：", "-");
        msg = msg.replace("登录确认码：", "-");
        msg = msg.replace("请比对电脑上的登录确认码是否一致", "");
        Log.d(TAG, "msg after replace is : " + msg);

        // A "-" inside any part adds a split and shifts the later fields; parts after the third
        // are ignored.
        String[] bodys = msg.split("-");
        if (bodys == null || bodys.length < 3) {
            Log.e(TAG, "msg bodys is null or length less than 3.");
            return;
        }

        //应用名称
        appNameTextView.setText(bodys[0]);
        
        //登录账号
        accountTextView.setText(bodys[1]);
        
        //登录确认码
        confirmCodeTextView.setText(bodys[2]);
    }
    
    /**
     * Scheduling the same timertask twice would throw IllegalStateException, so the null check
     * turns every call after the first into a no-op.
     */
    private void resetTimer(){
    	if(timer == null){
    		timer = new Timer();
    		timer.schedule(timertask, 0, 1000);
    	}
    }
    
    /**
     * 向服务器发送确认登录请求
     */
    private void confirmLogin(final Context act, final boolean islogin, final String gesturePwd) {
    	//记录推送消息登录功能已经使用过
		if(!PreferenceUtil.isPreferenceExist("ak_pushlogin_used", act)){
			// Written only when the key is absent, so the first confirm or decline records that
			// push login has been used.
			PreferenceUtil.setBooleanValue("ak_pushlogin_used", true, act);
		}
    	
		if (AkCommonUtils.isDebug()) {
			Log.d("tag", "开始confirmLogin");
		}
		
		pushLoginHttpQuery.requestConfirmMobileLogin(ticket, islogin, gesturePwd, new BaseHttpQuery.SimpleHttpQueryCallback() {
			
			@Override
			public void handleSimpleHttpQueryResult(int resultCode, String errMsg) {
				// Dismisses the loading dialog opened by the cancel tap or by verifyGesture before
				// any branch can finish the screen.
				hideProgressDialog();
				
				// For the gesture error code the screen closes and the forget-gesture screen
				// opens, unless chkNetworkValid returns false, which leaves the screen as it is.
				if (resultCode == ErrorCodeConstants.AK_SERVER_ERR_GESTURE) {
					if (!chkNetworkValid()) {
						return;
					}
					
					finish();
					TXZForgetGesturePwdActivity_.intent(PushGestureMobileAccountLogin.this).start();
					return;
				}
				
				// Success closes the screen with a tip either way; a failed approval, e.g. code 5
				// with errMsg "E", shows "E, 错误码[5]" and keeps the screen open for another
				// pattern, while a failed decline shows a retry tip and closes.
				if (resultCode == 0) {
					
					if (islogin) {
						TipUtil.tipDescription(PushGestureMobileAccountLogin.this, "已确认,正在登录...");
						finish();
					}else{
						TipUtil.tipDescription(PushGestureMobileAccountLogin.this, "您拒绝了本次登录");
						finish();
					}
					
				}else{
					//错误码
					if (islogin) {
						TipUtil.tipDescription(PushGestureMobileAccountLogin.this, errMsg + ", 错误码["+resultCode+"]");
					}else{
						TipUtil.tipDescription(PushGestureMobileAccountLogin.this, "本次登录已失效,请重试");
						finish();
					}
					
				}
			}
		});
    }

    /**
     * Restores the normal title, path colour and cell icons when drawing starts, undoing the red
     * style left by a too-short pattern.
     */
    @Override
    public void onPatternStart() {
        Log.d(TAG, "onPatternStart");
        tvValidateTitle.setText(R.string.gesture_pwd_title);
        tvValidateTitle.setTextColor(getResources().getColor(R.color.common_grey));
        lockPatternView.getmPathPaint().setColor(getResources().getColor(R.color.common_bg_blue));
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
        // A pattern of 3 cells or fewer turns red with a too-short title and sends nothing; 4 or
        // more goes to verifyGesture.
        if (pattern.size() < 4) {
        	lockPatternView.getmPathPaint().setColor(getResources().getColor(R.color.red));
            lockPatternView.setmBitmapBtnTouched(R.drawable.v6_icon_draw_e);
            lockPatternView.setmBitmapCircleGreen(R.drawable.v6_icon_draw_e);
            lockPatternView.setmBitmapCircleRed(R.drawable.v6_icon_draw_e);
            tvValidateTitle.setText(R.string.lockpattern_recording_incorrect_too_short);
            tvValidateTitle.setTextColor(getResources().getColor(R.color.red));
            return;
        }else{
        	verifyGesture(pattern);
        }
    }
    
    private void verifyGesture(List<LockPatternView.Cell> pattern) {
    	
    	// The network check comes before the loading dialog, so a failed check leaves no dialog
    	// open.
    	if (!chkNetworkValid()) {
			return ;
		}
    	
    	showDialogLoading(getString(R.string.ak_wait_2));
    	
    	confirmLogin(PushGestureMobileAccountLogin.this, true, LockPatternView.patternToNumString(pattern));
    	
    }
    
    /**
     * 忘记手势密码
     */
    protected void doClickForgetGesturePwd() {
    	// 关闭该页
		finish();
		
		// 事件统计
		AkApplication.getMyAnalytics().sendEvent("一键验证", "点击“忘记手势密码”");
		
		// 跳转到忘记手势密码页面
		Intent intent4Login = new Intent(PushGestureMobileAccountLogin.this,
				TXZForgetGesturePwdActivity_.class);
		// Unlike the gesture-error branch of confirmLogin, this launch adds the "from" extra set
		// to 1.
		intent4Login.putExtra("from", 1);
		startActivity(intent4Login);
    }
}
