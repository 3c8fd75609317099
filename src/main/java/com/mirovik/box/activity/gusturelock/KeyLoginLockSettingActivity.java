/*
 * Shows the one-key login (static gesture password) setting, plus a live indicator of the push
 * connection that login requests arrive on. On each resume it checks the network, starts a connect
 * service and a background TCP check, and animates a Wi-Fi icon on a 300 ms timer until the result
 * is known. It then fetches whether the gesture password is on. Toggling the switch opens the
 * setup screen with an add or remove method, and the displayed state is reset from the status
 * request on the next resume. Timer ticks reach the views only through updateUIHandler, and
 * pushTestFinished, shared with HelloThread, keeps a second check from starting while one runs.
 */
package com.mirovik.box.activity.gusturelock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.setting.TXZForgetGesturePwdActivity_;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.gesturePwd.GesturePwdHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.business.model.PvLogInfo;
import com.mirovik.box.business.tcp.AkTcpConnectManager;
import com.mirovik.box.service.AkConnectService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 一键登录设置页面，即静态手势密码。
 * @see KeyLoginLockSetupActivity
 */
public class KeyLoginLockSettingActivity extends BaseActivity {
	
	private static final String TAG = "KeyLoginLockSettingActivity";
	
	private final int UI_FIRST = 1;
	
	private Timer animTimer = null;
	private AnimTask animTask = null;
	/**
	 * Countdown of animation frames. updateUIHandler spends one per frame, and the count decides
	 * when the final state is shown.
	 */
	private static final int MAX_CNT = 6;
	private int max_cnt = MAX_CNT;
	private int icon_index = 0;
	/**
	 * True when no TCP check is running. doConnection sets it false before starting HelloThread,
	 * and HelloThread sets it back when done.
	 */
	private boolean pushTestFinished = true;
	private HelloThread helloThread = null;
	private int[] first_resource_ids = {R.drawable.v5_wifi1,R.drawable.v5_wifi2,R.drawable.v5_wifi3,R.drawable.v5_wifi4};
	/**
	 * Filled in init from first_resource_ids, so each tick reuses an already loaded Drawable.
	 */
	private Drawable[] first_drawables = {null,null,null,null};
	protected GesturePwdHttpQuery gesturePwdHttpQuery;
	
	protected ToggleButton slipButton;
	protected TextView tvKeyBlockDis;
	
	protected RelativeLayout llPwdSetting;
	protected RelativeLayout llReSetting;
	
	private ImageView mStateImageView = null;
	private TextView mStateTextView = null;
	
	protected void init() {
		initBackOfActionBar();
		initTitleOfActionBar("一键登录");
		Context hostContext = RePlugin.getHostContext();
		PvLogInfo pvInfo = new PvLogInfo("RePlugin_OneKeyLoginProtect_page", 1, 0);
		// Reports a page view to the host app; onDestroy sends the same record.
		IpcV2.sendRequestToHost(hostContext, 11, pvInfo, null);
		initRightBtnOfActionBar(R.drawable.common_btn_bg_tip, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(KeyLoginLockSettingActivity.this).inflate(R.layout.view_imageview, null);
				final ImageView imageView = (ImageView)view.findViewById(R.id.iv_tip);
				imageView.setBackgroundResource(R.drawable.onekey_animation);
				AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();  
				anim.start();
				showOneBtnDialog("", "选择“一键登录”，登录框内输入账号，点击“手机一键登录”，打开叨鱼滑动确认。", view, "OK我懂了", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideDialog();
						
					}
				});
			}
		});
		gesturePwdHttpQuery = new GesturePwdHttpQuery(this);
		// The bound 4 matches both arrays and the %4 used when cycling frames.
		for ( int i = 0; i < 4; i++) {
			first_drawables[i] = getResources().getDrawable(first_resource_ids[i]);
		}
		
		initViews();
		
		// The click only launches setup. The checked state shown afterwards is reset by
		// requestGetGestureStatus on resume.
		slipButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setStaticKeyBlockStatus(slipButton.isChecked());
			}
		});
		
	}
	
	private void setStaticKeyBlockStatus(boolean isChecked){
		AkApplication.getMyAnalytics().sendEvent("一键验证", "关闭手势密码");
		// Defaults to remove and becomes add when the switch is now checked.
		String method = "remove";
		if (isChecked){
			AkApplication.getMyAnalytics().sendEvent("一键验证", "开启手势密码");
			method = "add";
		}
		//启动设置手势密码页面，并传入方法remove或add
		KeyLoginLockSetupActivity_
		.intent(this).method(method)
		.start();
	}


	protected void onClickStaticKeyBlock() {
		// Flips the switch by hand, then reuses the same launch path as a direct tap on the
		// switch.
		if (slipButton.isChecked()) {
			slipButton.setChecked(false);
		} else {
			slipButton.setChecked(true);
		}
		setStaticKeyBlockStatus(slipButton.isChecked());
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both steps run on every resume, so returning from the setup screen shows the new state
		// and a fresh connection check.
		doConnection(0);
		requestGetGestureStatus();
	}

	private void requestGetGestureStatus() {
		// With no network nothing is requested, and the views keep their previous state.
		if (!chkNetworkValid()) {
			return;
		}
		showDialogLoading(getString(R.string.common_progress_handle));
		gesturePwdHttpQuery.requestGetGestureStatus(new BaseHttpQuery.SimpleHttpQueryCallback() {

			@Override
			public void handleSimpleHttpQueryResult(final int retCode, final String errMsg) {
				hideProgressDialog();
				if (retCode != 0) {
					showErrMsgDialog(retCode, errMsg, false);

				} else {//retCode==0 !
					
					// The gesture state comes from LoginManageUtil rather than from the callback
					// arguments.
					final Boolean ret = LoginManageUtil.isGesturePwdValid(KeyLoginLockSettingActivity.this);
					//没有开启一键验证，现实关闭状态
					if (!ret) {
						
						tvKeyBlockDis.setText(getString(R.string.gesture_off_explain));

						llPwdSetting.setVisibility(View.GONE);
						llReSetting.setVisibility(View.GONE);
					//（已经开启了一键验证）现实开启状态
					}else{
						
						tvKeyBlockDis.setText(getString(R.string.gesture_on_explain));

						llPwdSetting.setVisibility(View.VISIBLE);
						llReSetting.setVisibility(View.VISIBLE);
					}
					
					// setChecked fires no OnClickListener, so syncing the switch here does not
					// relaunch the setup screen.
					slipButton.setChecked(ret);
				}

			}
		});
	}


	protected void reSetPwdClick(){
		AkApplication.getMyAnalytics().sendEvent("一键验证", "点击“忘记手势密码”");
		Intent intent = new Intent(this, TXZForgetGesturePwdActivity_.class);
		intent.putExtra("from", 1);
		startActivity(intent);
	}
	protected void modifyGesturePwd(){
		AkApplication.getMyAnalytics().sendEvent("一键验证", "修改手势密码");
		KeyLoginLockSetupActivity_
		.intent(this).method("modify")
		.start();
	}
	
	
	/**
	 * With no network it shows the disconnected state and offers the system settings screen.
	 * Otherwise it restarts the icon animation, and starts the connect service and a new
	 * HelloThread only if no check is running.
	 */
	private void doConnection(int where){
		//网络不可用打开设置界面
		if(AkCommonUtils.getNetworkStatus() == null){
			setDisConnection();
			new AlertDialog.Builder(this)
			.setTitle("联网设置")
			.setMessage("系统检测到您的手机还没连接网络，是否现在进行联网设置？")
			.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					//打开设置页
					Intent setting = new Intent();  
					// Standard action string that opens the system Settings app.
					setting.setAction("android.settings.SETTINGS");  
					startActivity(setting);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			})
			.create()
			.show();
			return;
		}
		
		startMonitor(UI_FIRST);
		// A tap while a check is running restarts only the animation, not the check.
		if(pushTestFinished){
			pushTestFinished = false;
			startService(new Intent(this,AkConnectService.class));
			helloThread = new HelloThread(true);
			helloThread.start();
		}
	}


	private void initViews() {
		mStateImageView = (ImageView) findViewById(R.id.ivWifi);
		mStateTextView = (TextView) findViewById(R.id.state_textview);
		mStateTextView.setOnClickListener(this);
	}
	private Handler updateUIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // One tick arrives every 300 ms. Losing the network on any tick stops the timer and
            // shows the disconnected state.
            if(msg.what == UI_FIRST){
                if(AkCommonUtils.getNetworkStatus() == null){
                	if(animTask != null){
        				animTask.cancel();
        				animTask = null;
        			}
        			if(animTimer != null){
        				animTimer.cancel();
        				animTimer = null;
        			}
                	setDisConnection();
                	return;
                }
                // Once the check is done, the animation continues while frames remain and push
                // login is not ready. Example: if the check ends before the first tick and push
                // login never becomes ready, max_cnt counts 6 down to 0 for seven frames (about
                // 2.1 s). The eighth tick sees -1, stops the timer and shows disconnected.
                if(pushTestFinished){
                	if(max_cnt >= 0 && !AkTcpConnectManager.isPushLoginPrepared()){
                		// icon_index 0,1,2,3,4,... maps to frames 0,1,2,3,0,...
                		final int mod = (icon_index++%4);
                		setConnectingStateByDrawable(first_drawables[mod]);
    					max_cnt --;
                	}else{
                		if(animTask != null){
            				animTask.cancel();
            				animTask = null;
            			}
            			if(animTimer != null){
            				animTimer.cancel();
            				animTimer = null;
            			}
            			if(AkTcpConnectManager.isPushLoginPrepared()){
            				setNormalConnection();
            			}else{
            				setDisConnection();
            			}
                	}
                }else{//TCP连接检测
                	// While the check runs, frames keep cycling and max_cnt keeps falling,
                	// possibly below zero. A long check therefore leaves no extra frames once it
                	// ends.
                	final int mod = (icon_index++%4);
            		setConnectingStateByDrawable(first_drawables[mod]);
                	max_cnt --;
                }
            }
        };
	};
	/**
	 * Cancels any previous task and timer so only one animation runs. It then resets the frame
	 * count and index and ticks at once, then every 300 ms.
	 */
	private void startMonitor(final int type){
		if(animTask != null){
			animTask.cancel();
			animTask = null;
		}
		if(animTimer != null){
			animTimer.cancel();
			animTimer.purge();
			animTimer = null;
		}
		max_cnt = MAX_CNT;
		icon_index = 0;
		animTask = new AnimTask(type);
		animTimer = new Timer();
		animTimer.schedule(animTask, 0, 300);
	}
	
	/**
	 * Runs on the Timer's own thread, so it only posts a message of its type to updateUIHandler,
	 * which then updates the views.
	 */
	private class AnimTask extends TimerTask{
		private int type;
		private AnimTask(int type){
			this.type = type;
		}
		@Override
		public void run() {
			final Message msg = updateUIHandler.obtainMessage(type);
			msg.arg1 = icon_index;
			updateUIHandler.sendMessage(msg);
		}
	}
	private void setNormalConnection(){
		mStateImageView.setImageResource(R.drawable.v5_wifi4);
		mStateTextView.setText("已联网，可接收登录请求");
	}
	private void setDisConnection(){
		mStateImageView.setImageResource(R.drawable.v5_wifi_close);
		mStateTextView.setText("未连接服务器，点击重连");
	}
	private class HelloThread extends Thread{
		private boolean bReconnect;
		private HelloThread(boolean bReconnect){
			this.bReconnect = bReconnect;
		}
		/**
		 * Runs the TCP check off the UI thread. The flag is set back only after doChkTcpConnect
		 * returns.
		 */
		public void run() {
			AkTcpConnectManager.doChkTcpConnect(KeyLoginLockSettingActivity.this);
    		pushTestFinished = true;
		}
	}
	
	private void setConnectingStateByDrawable(Drawable drawable){
		mStateImageView.setImageDrawable(drawable);;
		mStateTextView.setText("连接中，请稍后...");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PvLogInfo pvInfo = new PvLogInfo("RePlugin_OneKeyLoginProtect_page", 1, 0);
		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, pvInfo, null);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int id = v.getId();
		// Tapping the status text retries the connection. initViews registers this activity as
		// that view's listener.
		if(id == R.id.state_textview){
			doConnection(v.getId());
		}
	}
	
}
