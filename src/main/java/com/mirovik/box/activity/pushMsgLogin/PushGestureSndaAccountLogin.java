/*
 * Shows a confirmation screen for a pushed login request keyed by a ticket and an sdid, where the
 * user approves by drawing a gesture pattern. init reads the "t", "m" and "s" extras and fills the
 * app, account and code labels from the message. It also starts a one-second countdown whose
 * TimerTask posts the remaining seconds to mainHandler, which updates tvCounter and finishes the
 * screen at zero. A pattern of four or more cells goes through verifyGesture to confirmLogin,
 * which sends ticket, sdid and pattern string to requestConfirmSndaLogin and reacts to the result
 * code. The cancel label instead stops the countdown, releases the wake lock and opens
 * PushLoginRefuseDialog, while onResume acquires the wake lock and onDestroy cancels the timer and
 * releases the lock.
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
import com.mirovik.box.business.http.txz.gesturePwd.GesturePwdHttpQuery;
import com.mirovik.box.business.http.txz.pushLogin.PushLoginHttpQuery;
import com.quararex.GestureRecognition.LockPatternView;
import com.quararex.whq.android.util.TipUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 一键验证 手势方式
 */
public class PushGestureSndaAccountLogin extends BaseActivity implements LockPatternView.OnPatternListener{
    private static final String TAG = "PushGestureSndaAccountLogin";
    protected LockPatternView lockPatternView;
    protected TextView tvLabel1;
    protected TextView tvAppName;
    protected TextView tvLabel2;
    protected TextView tvAccount;
    protected TextView tvCodeLabel;
    protected TextView tvCodeText;
    
    protected TextView tvAppLabel;
    protected TextView tvAccountLabel;
    protected TextView tvValidateTitle;
    
    protected TextView tvCancel;
    protected TextView tvCounter;
    
	private Timer counterTimer;
    private PowerManager mPm;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Created by resetTimer to run timertask each second; the cancel tap and onDestroy cancel it
	 * and set it to null.
	 */
	private Timer timer;
    
	/**
	 * Seconds left, posted and then decremented by timertask on the timer thread; a delay string
	 * of "60000" gives 60, and the post of 0 finishes the screen a minute later.
	 */
	private int allSeconds;
	/**
	 * Parsed from R.string.confirm_dismiss_delay as milliseconds; Long.parseLong throws
	 * NumberFormatException if the resource is not an integer.
	 */
	private long allMiniSeconds;
    
    protected PushLoginHttpQuery pushLoginHttpQuery;
    
    GesturePwdHttpQuery gesturePwdHttpQuery;
    
    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * creating the activity, where tvCounter may be changed.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //为0时结束
            if (msg.what == 0) {
                    finish();
                return;
            }
            tvCounter.setText(String.format("%s\"", msg.what));
        }
    };
    
    /**
     * Set to null by the cancel tap, after which resetTimer no longer schedules it, so the
     * countdown does not restart; a cancelled TimerTask could not be scheduled again anyway.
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
	private int gestureNumber = 1;
	
	/**
	 * Value of the "t" extra, sent as the first argument of requestConfirmSndaLogin.
	 */
	private String ticket = "";
	
	private String msg = "";
	
	/**
	 * Value of the "s" extra, sent with the ticket to requestConfirmSndaLogin.
	 */
	private String sdid = "";
    
    protected void init() {
    	getParameters(getIntent());
    	
    	initTitleOfActionBar("一键验证");
    	
    	tvCancel.setVisibility(View.VISIBLE);
    	tvCancel.setText("取消");
    	
    	tvAccountLabel.setText( "登录账号 : ");
    	
    	String delay = getResources().getString(R.string.confirm_dismiss_delay);
    	allMiniSeconds = Long.parseLong(delay);
    	allSeconds = (int) (allMiniSeconds/1000);
    	
    	lockPatternView.setOnPatternListener(this);
    	tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //停止计时并弹出拒绝登录对话框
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
            	// Setting mWakeLock to null makes onResume and onDestroy skip the lock from here
            	// on.
            	if(mWakeLock != null && mWakeLock.isHeld()) {
            		mWakeLock.release();
            		mWakeLock = null;
            	}
            	if(timertask != null) {
            	    timertask.cancel();
            	    timertask = null;
            	}
            	
    			// Cancel sends no request from this class; it shows PushLoginRefuseDialog owned by
    			// this activity and then applies the slide animations.
    			PushLoginRefuseDialog pushLoginRefuseDialog = new PushLoginRefuseDialog(
    					PushGestureSndaAccountLogin.this);
    			pushLoginRefuseDialog.showDlg();
    			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
            }
        });
    	
    	resetTimer();
    	
    	setContentByMsg(msg);
        
        mPm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Without setReferenceCounted(false) this lock counts acquisitions, so onResume acquires
        // it only when not held, keeping the count at one for the single release in the cancel tap
        // or onDestroy.
        mWakeLock = mPm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE), "wakescreen");
		
    }
    
    /**
     * A null intent or missing extras keep the previous values; with extras all three fields are
     * overwritten, with null for a missing key.
     */
    private void getParameters(Intent intent) {
    	if (intent == null) {
    		Log.w(TAG, "parameters is null.");
    		return;
    	}
    	
    	Bundle bundle = intent.getExtras();
    	if (bundle != null) {
    		
    		ticket = bundle.getString("t");
    		msg = bundle.getString("m");
    		sdid = bundle.getString("s");
    		
    		if (AkCommonUtils.isDebug()) {
    			Log.d(TAG, "ticket["+ticket+"]" + " " + "msg["+msg+"]" + " " + "sdid["+sdid+"]");
    		}
    	}
    }
	
    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras replace the stored ticket, msg and sdid, and a running countdown
        // is left as it is.
        Log.d(TAG, "onNewIntent start ...");
        getParameters(intent);
        
        //设置定时器
        resetTimer();
        
        /**
         * 根据短信内容重新设置内容
         */
        setContentByMsg(msg);
        
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onResume()
    {
        Log.d(TAG, "onResume start ...");

        super.onResume();
        
        // 点击取消后唤醒锁已被释放
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        Log.d(TAG, "onDestroy start ...");
        
        // After a cancel tap timer is already null and this step is skipped; otherwise cancelling
        // here stops ticks once the screen is destroyed.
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
     * Left empty so the back key does not close the screen.
     */
    @Override
    public void onBackPressed() {
       
    }

	/**
	 * Build.VERSION.SDK holds the API level as a string; below 7 the back key is passed by hand to
	 * the empty onBackPressed, and the event always continues to super.onKeyDown.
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
     * The parameter hides the field, so only a local copy is rewritten; with the account marker
     * "登录账号：", "您正在登录AppA, 请确认是否本人操作。登录账号：U登录确认码：C" becomes "AppA-U-C".
     */
    private void setContentByMsg(String msg) {
        
        if (msg == null || "".equals(msg)) {
            Log.e(TAG, "msg is null.");
            return;
        }

        Log.d(TAG, "msg before replace is : " + msg);
        msg = msg.replace("\r", "");
        msg = msg.replace("\n", "");
        msg = msg.replace("\t", "");
        msg = msg.replace("您正在登录", "");
        msg = msg.replace(", 请确认是否本人操作。登录账号：", "-");
        msg = msg.replace("登录确认码：", "-");
        msg = msg.replace("请比对电脑上的登录确认码是否一致", "");
        Log.d(TAG, "msg after replace is : " + msg);

        // Fewer than three parts leaves every label as it was; a "-" inside a part shifts the
        // later fields, and parts past the third are dropped.
        String[] bodys = msg.split("-");
        if (bodys == null || bodys.length < 3) {
            Log.e(TAG, "msg bodys is null or length less than 3.");
            return;
        }

        //应用名称
        tvAppName.setText(bodys[0]);
        
        //登录账号
        tvAccount.setText(bodys[1]);
        
        //登录确认码
        tvCodeText.setText(bodys[2]);
    }
    
    /**
     * The timertask check covers the state after a cancel tap, when the task is null; timer is
     * still created then, so later calls skip both steps.
     */
    private void resetTimer(){
    	if(timer == null){
    		timer = new Timer();
    		
    		if(timertask != null) {
    		    timer.schedule(timertask, 0, 1000);
    		}
    	}
    }
    
    /**
     * 向服务器发送确认登录请求
     */
    private void confirmLogin(final Context act, final boolean islogin, final String gesturePwd) {
    	//记录推送消息登录功能已经使用过
		if(!PreferenceUtil.isPreferenceExist("ak_pushlogin_used", act)){
			// Written only when the key is absent, marking push login as used on the first
			// confirmation.
			PreferenceUtil.setBooleanValue("ak_pushlogin_used", true, act);
		}
    	
		if (AkCommonUtils.isDebug()) {
			Log.d("tag", "开始confirmLogin");
		}
		
		/**
		 * 携带sdid请求确认登录接口
		 */
		pushLoginHttpQuery.requestConfirmSndaLogin(ticket, islogin, sdid, gesturePwd,
				new BaseHttpQuery.SimpleHttpQueryCallback() {
					
					@Override
					public void handleSimpleHttpQueryResult(int resultCode, String errMsg) {
						// Dismisses the dialog shown by verifyGesture before any branch can finish
						// the screen.
						hideProgressDialog();
						
						Log.d(TAG, "resultCode:"+resultCode);
						
						// For the gesture error code the screen closes and the forget-gesture
						// screen opens, unless chkNetworkValid returns false, which leaves the
						// screen open.
						if (resultCode == ErrorCodeConstants.AK_SERVER_ERR_GESTURE) {
							if (!chkNetworkValid()) {
								return;
							}
							
							finish();
							TXZForgetGesturePwdActivity_.intent(PushGestureSndaAccountLogin.this).start();
							return;
						}
						
						// Success shows a tip and closes; a failure with islogin true, e.g. code 5
						// with errMsg "E", shows "E, 错误码[5]" and keeps the screen for another try.
						// In this class confirmLogin is reached only from verifyGesture with
						// islogin true, so the decline branches are not taken from here.
						if (resultCode == 0) {
							
							if (islogin) {
								TipUtil.tipDescription(PushGestureSndaAccountLogin.this, "已确认,正在登录...");
								finish();
							}else{
								TipUtil.tipDescription(PushGestureSndaAccountLogin.this, "您拒绝了本次登录");
								finish();
							}
							
						}else{
							//错误码
							if (islogin) {
								TipUtil.tipDescription(PushGestureSndaAccountLogin.this, errMsg + ", 错误码["+resultCode+"]");
							}else{
								TipUtil.tipDescription(PushGestureSndaAccountLogin.this, "本次登录已失效,请重试");
								finish();
							}
							
						}
					}
				});
    }

    /**
     * Restores the normal title, path colour and cell icons each time drawing starts, undoing the
     * red too-short style.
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
        // Three cells or fewer show the red too-short style and send nothing; four or more go to
        // verifyGesture.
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
    	
    	// Checking the network before showing the dialog means a failed check leaves no dialog
    	// open.
    	if (!chkNetworkValid()) {
			return ;
		}
    	
    	showDialogLoading(getString(R.string.ak_wait_2));
    	
    	// The string from patternToNumString is sent as gesturePwd together with the ticket and
    	// sdid.
    	confirmLogin(PushGestureSndaAccountLogin.this, true, LockPatternView.patternToNumString(pattern));
    	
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
		Intent intent4Login = new Intent(PushGestureSndaAccountLogin.this,
				TXZForgetGesturePwdActivity_.class);
		// Adds the "from" extra set to 1, which the gesture-error branch of confirmLogin does not
		// pass.
		intent4Login.putExtra("from", 1);
		startActivity(intent4Login);
    }
}
