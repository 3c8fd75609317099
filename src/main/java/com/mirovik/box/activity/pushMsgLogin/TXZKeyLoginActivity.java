/*
 * Shows whether the push-login TCP channel is ready and lets the user reconnect. onResume and taps
 * on the state panel call doConnection. With no network it shows the disconnected state and offers
 * system settings. Otherwise it restarts a 300 ms animation timer and, if no check is running,
 * starts AkConnectService and a HelloThread that runs doChkTcpConnect. Timer ticks reach
 * updateUIHandler on the main thread, which cycles four wifi icons and finally shows the connected
 * or disconnected state. HelloThread and the handler share pushTestFinished.
 */
package com.mirovik.box.activity.pushMsgLogin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.tcp.AkTcpConnectManager;
import com.mirovik.box.service.AkConnectService;

import java.util.Timer;
import java.util.TimerTask;

public class TXZKeyLoginActivity extends BaseActivity{
	private static final String TAG = TXZKeyLoginActivity.class.getSimpleName();

	/**
	 * Extra animation frames allowed after the check ends while waiting for readiness. From 6 down
	 * to 0 that is 7 frames, about 2.1 s.
	 */
	private static final int MAX_CNT = 6;
	private final int UI_FIRST = 1;
	private Timer animTimer = null;
	private AnimTask animTask = null;

	private RelativeLayout mStateRelativeLayout;
	private ImageView mStateImageView;
	private TextView mStateTextView;
	private TextView mDescriptionTextView;

	private int max_cnt = MAX_CNT;
	private int icon_index = 0;
	/**
	 * True when no HelloThread check is running; doConnection checks it so only one check runs at
	 * a time.
	 */
	private boolean pushTestFinished = true;

	private HelloThread helloThread = null;

	private int[] first_resource_ids = { R.drawable.v5_wifi1,
			R.drawable.v5_wifi2, R.drawable.v5_wifi3, R.drawable.v5_wifi4 };
	private Drawable[] first_drawables = new Drawable[] { null, null, null,
			null };

	private Handler updateUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UI_FIRST) {
				// Losing the network on any tick stops the animation at once and shows the
				// disconnected state.
				if(AkCommonUtils.getNetworkStatus() == null){
					if (animTask != null) {
						// 关闭动画任务
						animTask.cancel();
						animTask = null;
					}
					if (animTimer != null) {
						// 关闭计时器
						animTimer.cancel();
						animTimer = null;
					}
					// 置断开状态
					setDisConnection();
					return ;
				}
				if (pushTestFinished) {
					// max_cnt also drops while the check runs. If the check outlasts 7 ticks,
					// max_cnt is already negative, so the first tick after it ends decides the
					// final state.
					if (max_cnt >= 0 && !AkTcpConnectManager.isPushLoginPrepared()) {
						// Cycles indexes 0, 1, 2, 3, 0, …, matching the four loaded drawables.
						int index = (icon_index++) % 4;
						setConnectingStateByDrawable(first_drawables[index]);
						max_cnt--;
					} else {
						if (animTask != null) {
							// 关闭动画任务
							animTask.cancel();
							animTask = null;
						}
						if (animTimer != null) {
							// 关闭计时器
							animTimer.cancel();
							animTimer = null;
						}
						if (AkTcpConnectManager.isPushLoginPrepared()) {
							// 置连接状态
							setNormalConnection();
						} else {
							// 置断开状态
							setDisConnection();
						}
					}
				} else {
					// While the check runs, the frames keep cycling with no limit.
					int index = (icon_index++) % 4;
					setConnectingStateByDrawable(first_drawables[index]);
					max_cnt--;
				}
			}
		}

	};


	protected void init(){
		// 获取4张资源
		for (int loop = 0; loop < 4; loop++)
			first_drawables[loop] = getResources().getDrawable(
					first_resource_ids[loop]);
		initViews();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume start ...");
		super.onResume();
		doConnection(0);
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause start ...");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy start ...");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick start ...");
		super.onClick(v);
		switch (v.getId()) {
		case R.id.state_relativelayout:
			// Only reachable in the connected or disconnected state, because the panel is disabled
			// while connecting.
			doConnection(v.getId());
			break;
		}
	}
	
	private void doConnection(int clickId) {
		if(AkCommonUtils.getNetworkStatus() == null){
			// 置断开状态
			setDisConnection();
			// 如网络没链接上时
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("联网设置");
			builder.setMessage("系统检测到您的手机还没连接网络，是否现在进行联网设置？");
			builder.setPositiveButton("设置网络",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							startActivity(new Intent(
									android.provider.Settings.ACTION_SETTINGS));
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			return;
		};
		
		// The animation is restarted even when a check is already running; in that case no second
		// service start or thread is made.
		startMonitor(UI_FIRST);
		if (pushTestFinished) {
			pushTestFinished = false;
			startService(new Intent(this, AkConnectService.class));
			helloThread = new HelloThread(true);
			helloThread.start();
		}
	}
	
	private void initViews() {
		mStateRelativeLayout = (RelativeLayout) findViewById(R.id.state_relativelayout);
		mStateRelativeLayout.setOnClickListener(this);
		mStateImageView = (ImageView) findViewById(R.id.ivWifi);
		mStateTextView = (TextView) findViewById(R.id.state_textview);
		mDescriptionTextView = (TextView) findViewById(R.id.description_textview);
		
		initBackOfActionBar();
		initTitleOfActionBar("一键验证");

		if (!PreferenceUtil
				.getbooleanValue("ak_pushlogin_used", true,
						null)) {
			mDescriptionTextView.setText("您可以去 www.portal.example的账号中心体验");
		}else{
			mDescriptionTextView.setText("温馨提示：收到登录请求时，请核对确认码");
		}
	}

	// 检测等待状态的动画定时任务
	private class AnimTask extends TimerTask {
		private int type = UI_FIRST;

		private AnimTask(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			// 向主线程发送消息去处理于UI相关的任务
			Message msg = updateUIHandler.obtainMessage(type);
			msg.arg1 = icon_index;
			updateUIHandler.sendMessage(msg);
		}

	}

	// 后台tcp连接检测线程
	private class HelloThread extends Thread {
		private boolean bReconnect = true;

		private HelloThread(boolean reconnect) {
			this.bReconnect = reconnect;
		}

		@Override
		public void run() {

			AkTcpConnectManager.doChkTcpConnect(TXZKeyLoginActivity.this); // 执行tcp初始化及连连接

			// Lets the handler stop the animation and choose the final state on its next tick.
			pushTestFinished = true; // 等待动画线程可用
		}
	}

	// 设置连接检测过程定时器
	private void startMonitor(int type) {
		// A cancelled TimerTask cannot be rescheduled, so a new task and timer are built each
		// time. The frame budget and icon index are reset, and the first tick is immediate.
		if (animTask != null) {
			animTask.cancel();
			animTask = null;
		}
		if (animTimer != null) {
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

	// 连接完好状态
	private void setNormalConnection() {
		mStateRelativeLayout
				.setBackgroundResource(R.drawable.common_btn_bg_confirm);
		mStateImageView.setImageResource(R.drawable.v5_wifi4);
		mStateTextView.setText("已联网，可接收登录请求");
		mStateTextView.setTextColor(Color.parseColor("#ffffff"));
		mStateRelativeLayout.setEnabled(true);
		mStateRelativeLayout.setClickable(true);
	}

	// 断开状态
	private void setDisConnection() {
		mStateRelativeLayout
				.setBackgroundResource(R.drawable.common_btn_bg_cancel);
		mStateImageView.setImageResource(R.drawable.v5_wifi_close);
		mStateTextView.setText("未连接服务器，点击重连");
		mStateTextView.setTextColor(Color.parseColor("#353535"));
		mStateRelativeLayout.setEnabled(true);
		mStateRelativeLayout.setClickable(true);
	}

	// 连接中状态
	private void setConnectingStateByDrawable(Drawable mDrable) {
		// Clearing the background and disabling the panel blocks reconnect taps until a final
		// state re-enables it.
		mStateRelativeLayout.setBackgroundDrawable(null);
		mStateImageView.setImageDrawable(mDrable);
		mStateTextView.setText("连接中，请稍后...");
		mStateTextView.setTextColor(Color.parseColor("#cccccc"));
		mStateRelativeLayout.setEnabled(false);
		mStateRelativeLayout.setClickable(false);
	}
	
}
