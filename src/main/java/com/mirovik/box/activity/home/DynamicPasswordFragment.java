/*
 * Shows the time-based dynamic password as six digit images, with a countdown ring for the
 * 30-second cycle. When the fragment becomes visible or resumes, doonresume builds the key
 * controller and draws the password if a seed exists. displayDynamicPwd then starts a 100 ms Timer
 * whose task posts MSG_PROGRESS to the handler, and each message calls displayDynamicPwd again.
 * That method regenerates the password only when a new cycle starts, but it updates the ring on
 * every tick. The loop ends when the page is hidden or paused, which cancels the timer and clears
 * queued messages. A help area animates in on the first visible showing and opens help content in
 * one of three ways.
 */
package com.mirovik.box.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.activity.common.CommonNavigationActivity_;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AkDynamicPwdHttpQuery;
import com.mirovik.box.business.http.txz.MsgHttpQuery;
import com.mirovik.box.business.http.txz.loginHelp.LoginHelpHttpQuery;
import com.mirovik.box.business.model.NavigationModel;
import com.mirovik.box.business.model.loginHelp.LoginHelpModel;
import com.mirovik.box.keymanage.dynamickey.AkDkPwdSwapData;
import com.mirovik.box.keymanage.dynamickey.AkDynamicPwdKeyCtller;
import com.mirovik.box.util.appinstatll.AppInstatllUtil;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;
import com.quararex.whq.android.view.progressWheel.ProgressWheel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DynamicPasswordFragment extends BaseFragment {

	/** 秒数标记 */
	private final String SECOND_SIGN = "\"";

	/** 动态密码显示控件 start */
	protected ProgressWheel pbDynamicPwdProgress;
	protected TextView tvDynamicPwdTitle;
	protected ImageView ivDynamicPwd1;
	protected ImageView ivDynamicPwd2;
	protected ImageView ivDynamicPwd3;
	protected ImageView ivDynamicPwd4;
	protected ImageView ivDynamicPwd5;
	protected ImageView ivDynamicPwd6;
	/** 动态密码显示控件 end */

	protected LinearLayout layoutHelp;
	protected TextView layoutHelpText;
	protected ImageView ivHelpHand;
	protected ImageView ivHelpPeople;

	LoginHelpHttpQuery loginHelpHttpQuery;
	protected MsgHttpQuery msgHttpQuery;

	protected LoginHelpModel loginHelpModel;
	/** 界面动画是否已播放，在 onDestroy 中重置 */
	private static boolean isRunAnimion = false;

	/**
	 * 动态密码图片资源Map
	 */
	private final static Map<Character, Integer> MAP_DYNAMIC_PWD_RESOURCE = new HashMap<Character, Integer>(0);
	static {
		int[] digits = { R.drawable.dynamic_pwd_num_0, R.drawable.dynamic_pwd_num_1, R.drawable.dynamic_pwd_num_2,
				R.drawable.dynamic_pwd_num_3, R.drawable.dynamic_pwd_num_4, R.drawable.dynamic_pwd_num_5,
				R.drawable.dynamic_pwd_num_6, R.drawable.dynamic_pwd_num_7, R.drawable.dynamic_pwd_num_8,
				R.drawable.dynamic_pwd_num_9 };
		for (int i = 0; i < digits.length; i++) {
			MAP_DYNAMIC_PWD_RESOURCE.put((char) ('0' + i), digits[i]);
		}
	}

	/** 发送消息 */
	private final int MSG_PROGRESS = 6;
	/** 密码变化进度计数器 */
	private Timer progressTimer = null;
	/** 进度定时任务 */
	private ProgressTask progressTask = null;
	/** 记录上次动态密码变化是在第几秒 */
	private int mDynamicPwdLastChangeProgressSecond = 0;
	/** 初始化密码布局 */
	private boolean mInitDynamicPwd = false;
	/** 处理定时任务发来的进度消息 */
	private Handler handler = new Handler() {
		// Receives the timer's ticks here, so displayDynamicPwd runs on the handler's thread and
		// not on the Timer thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				displayDynamicPwd(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static, so every instance and any code using getDynamicPwdKeyCtller shares one controller,
	 * and each doonresume replaces it.
	 */
	public static AkDynamicPwdKeyCtller dkCtrller;
	
	public DynamicPasswordFragment()
	{
		super();
	}
	
	public static AkDynamicPwdKeyCtller getDynamicPwdKeyCtller()
	{
		return dkCtrller;
	}
	
	public static void setDynamicPwdKeyCtller(AkDynamicPwdKeyCtller dkCtrller)
	{
		DynamicPasswordFragment.dkCtrller = dkCtrller;
	}

    /**
	 * @param isVisibleToUser the fragment is visible to user currently
	 * */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible draws the password and starts the refresh loop; becoming hidden stops
		// it, so a page kept in the pager does not keep ticking.
		if (isVisibleToUser) {
			AkApplication.getMyAnalytics().sendEvent("登录", "点击“动态密码”页签");
			this.doonresume();
			doRunAnimion();
		}else {
			doStopRefreshDynamicPwdTask();
		}
	}

	/**
	 * 加载帮助信息，无网络或请求失败时显示默认文字
	 */
	private void doLoadHelpText() {
		if (AkCommonUtils.getNetworkStatus() == null )
		{
			this.layoutHelpText.setText("怎么使用动态密码？\r\n戳我！！");
		}else
		{
			loginHelpHttpQuery.requestGetLoginHelpText(new LoginHelpHttpQuery.RequestLoginHelpTextHttpQueryCallback() {
				
				@Override
				public void handleRequestLoginHelpHttpQueryReslt(int errCode, String errMsg,
						Map<Integer, LoginHelpModel> loginHelpModelMap) {
					if (errCode == 0) {
						loginHelpModel = loginHelpModelMap.get(2);
						if (loginHelpModel != null) {
							layoutHelpText.setText(loginHelpModel.getText());
							ImageLoader.getInstance().displayImage(loginHelpModel.getHand_img_url(), ivHelpHand,
									DISPLAY_IMAGE_HAND, null);
							ImageLoader.getInstance().displayImage(loginHelpModel.getBody_img_url(), ivHelpPeople,
									DISPLAY_IMAGE_PEOPLE, null);
						}
					} else {
						layoutHelpText.setText("怎么使用动态密码？\r\n戳我！！");
					}
				}
			});
		}
	}
	
	/***
	 * 打开动态密码帮助
	 */
	protected void gotoHelp() {
		AkApplication.getMyAnalytics().sendEvent("登录", "进入“动态密码”帮助");
		// Without a loaded help model or URL, the tap is logged and nothing opens.
		if (loginHelpModel == null || StringUtil.isBlank(loginHelpModel.getUrl())) {
			return;
		}
		// Open type 2 treats the URL as an installed app to launch, 1 opens it in a browser, and 0
		// opens it in the in-app HTML container; any other value does nothing.
		if (loginHelpModel.getOpen_type() == 2) {
			boolean installed = AppInstatllUtil.chkAppInstatlled(loginHelpModel.getUrl(), getActivity());
			if (!installed) {
				TipUtil.tipDescription(getActivity(), "您还没有安装此应用");
				return;
			}
			AppUtil.openApp(getActivity(), loginHelpModel.getUrl());
		} else if (loginHelpModel.getOpen_type() == 1) {
			// Account type 0 hands the URL straight to the system VIEW intent; other account types
			// route through the navigation activity, which carries the account type and a page
			// title.
			if (loginHelpModel.getAccount_type() == 0) {
				startActivity(new Intent("android.intent.action.VIEW", Uri.parse(loginHelpModel.getUrl())));
			} else {
				NavigationModel navigationModel = new NavigationModel();
				navigationModel.setFuncSign("ghome_openUrlByOsBrowser");
				navigationModel.getParamsMap().put("encodeUrl", loginHelpModel.getUrl());
				if (StringUtil.isNotBlank(loginHelpModel.getTitle()))
					navigationModel.getParamsMap().put("pageTitle",loginHelpModel.getTitle());
				else
					navigationModel.getParamsMap().put("pageTitle","动态密码帮助");
				
				navigationModel.getParamsMap().put("accountType",""+ loginHelpModel.getAccount_type());

				Intent intentCommonNav = new Intent(getActivity(), CommonNavigationActivity_.class);
				intentCommonNav.putExtra("navigationModel", navigationModel);
				startActivity(intentCommonNav);

			}
		} else if (loginHelpModel.getOpen_type() == 0) {
			Intent intent = new Intent(getActivity(), CommonHtmlContainerActivity_.class);
			intent.putExtra("accountType", loginHelpModel.getAccount_type());
			intent.putExtra("plugin_url", loginHelpModel.getUrl());
			if(StringUtil.isNotBlank(loginHelpModel.getTitle()))
				intent.putExtra("plugin_name", loginHelpModel.getTitle());
			else 
				intent.putExtra("plugin_name", "动态密码帮助");
			startActivity(intent);
		}
	}

	/** 初始化数字密钥管理控制器 */
	private void initDynamicPwdKeyCtller() {
		// A new controller is created and initialised on each call, replacing the shared static
		// one.
		dkCtrller = new AkDynamicPwdKeyCtller(getActivity());
		dkCtrller.init();
	}

    protected void init() {

    }

	private DisplayImageOptions DISPLAY_IMAGE_HAND = new DisplayImageOptions.Builder()
    .bitmapConfig(Bitmap.Config.RGB_565)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .displayer(new SimpleBitmapDisplayer())
    .cacheInMemory(false)
    .cacheOnDisc(true)
    .build();
	
	private DisplayImageOptions DISPLAY_IMAGE_PEOPLE = new DisplayImageOptions.Builder()
    .bitmapConfig(Bitmap.Config.RGB_565)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .displayer(new SimpleBitmapDisplayer())
    .cacheInMemory(false)
    .cacheOnDisc(true)
    .build();

	protected void doRefreshDynamicPwd() {// 更新密码事件
		AkApplication.getMyAnalytics().sendEvent("登录", "刷新动态密码");
		showDialogLoading(this.getResources().getString(R.string.ak_wait));
		// Asks the server to set up the seed and time for the controller's key, so it expects
		// dkCtrller to be set already.
		AkDynamicPwdHttpQuery optQuery = new AkDynamicPwdHttpQuery(dkCtrller.mDynamicPwdKey, getActivity());
		optQuery.initDkSeedAndTime(new BaseHttpQuery.SimpleHttpQueryCallback() {

			@Override
			public void handleSimpleHttpQueryResult(int errCode, String errMsg) {
				hideProgressDialog();// 隐藏进度条
				// The callback may arrive after the fragment is detached; without an activity
				// there is nothing to show or broadcast to.
				if (getActivity() == null) {
					return;
				}
				if (errCode == 0) {
					Toast.makeText(getActivity(), R.string.dynamic_key_initialize_ok, Toast.LENGTH_SHORT).show();
					// 显示动态密码
					displayDynamicPwd(true);
					// 导入同步成功，则刷新挂件显示
					Intent i = new Intent("com.mirovik.akaccountkey.widget.REQUEST_PWD");
					getActivity().sendBroadcast(i);
				} else {
					showErrMsgDialog(errCode, errMsg, false);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPause stopped the timer: the page shown starts it again
		if (getUserVisibleHint()) {
			this.doonresume();
		}
	}
	
	@Override
	public void onPause() {
		// 停止刷新动态密码进度的任务
		doStopRefreshDynamicPwdTask();
		super.onPause();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		/** 重置动画标志 */
		isRunAnimion = false;
	}

	private void doonresume() {
		initDynamicPwdKeyCtller();

		if (dkCtrller == null) {
			return;
		}

		// Without a stored seed nothing is drawn and the refresh timer is not started.
		if (dkCtrller.checkSeedIsExist()) {
			// 显示动态密码
			displayDynamicPwd(false);
		}
		
		// Only the title changes with the prefix preference; the digits drawn here are the same.
		if (PreferenceUtil.getbooleanValue("ak_dk_prefix_enable_pref",
				false, getActivity())) {
			if (tvDynamicPwdTitle != null)
			{
				tvDynamicPwdTitle.setText("前缀＋动态密码");
			}
		} else {
			if (tvDynamicPwdTitle != null)
			{
				tvDynamicPwdTitle.setText("动态密码");
			}
		}
	}
	
	private void doRunAnimion() {
		final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_people_left_in);
		final Animation animTvShow = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tv_dialog_show);
		final Animation animHand = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_hand_left);

		// After the first run in this process, later showings just make the help visible and
		// replay the hand animation, until onDestroy clears the flag.
		if (isRunAnimion) {
			layoutHelp.setVisibility(View.VISIBLE);
			layoutHelpText.setVisibility(View.VISIBLE);
			ivHelpHand.startAnimation(animHand);
			return ;
		}
		
		isRunAnimion = true;
		if (null != layoutHelp) {
			layoutHelp.startAnimation(anim);
		}
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				layoutHelp.setVisibility(View.VISIBLE);
				layoutHelpText.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// The help text appears and animates in only once the slide-in ends, so the text
			// follows the figure.
			@Override
			public void onAnimationEnd(Animation animation) {
				layoutHelpText.setVisibility(View.VISIBLE);
				layoutHelpText.startAnimation(animTvShow);
				ivHelpHand.startAnimation(animHand);
			}
		});
	}

	/** 停止刷新动态密码进度的任务 */
	private void doStopRefreshDynamicPwdTask() {
		// 停止进度计时器
		if (null != progressTimer) {
			// purge drops cancelled tasks from the queue, and clearing the field lets
			// doStartRefreshDynamicPwdTask create a new timer.
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;
		}

		// 停止进度显示任务
		if (null != progressTask) {
			progressTask.cancel();
			progressTask = null;
		}
		// Removes ticks that are already queued, so no redraw runs after the stop.
		handler.removeMessages(MSG_PROGRESS);
	}

	/** 开始刷新动态密码进度的任务 */
	private void doStartRefreshDynamicPwdTask() {
		// 开始进度的显示
		if (this.progressTimer == null) {
			this.progressTimer = new Timer();
			this.progressTask = new ProgressTask();
			// First tick after 100 ms, then one every 100 ms, which matches the tenths of a second
			// returned by getDynamicPwdRemainTime.
			this.progressTimer.schedule(progressTask, 100, 100);
		}
	}

	/** 显示动态密码 */
	private void displayDynamicPwd(boolean isForce) {
		// 获取动态密码剩余时间
		int progressTimeValue = getDynamicPwdRemainTime();
		// 获取当前密码的秒数
		int progressSecondValue = progressTimeValue / 10;
		boolean isChange = isForce;
		// 剩余秒数比上次大说明进入了新的密码周期，就刷新密码
		if (!isChange) {
			// The remaining seconds fall within a cycle and jump back up at its start: 0 at 29.95
			// s, then 30 at 30.00 s. Because 30 is greater than 0, a new password is generated.
			if (progressSecondValue > this.mDynamicPwdLastChangeProgressSecond) {
				isChange = true;
			}
		}
		
		// 刷新动态密码
		if (isChange || (!mInitDynamicPwd)) {
			AkDkPwdSwapData swapData = dkCtrller.genarateDynamicPwd();
			// Fewer than four characters returns before the second is recorded or the timer is
			// started.
			if (swapData == null || swapData.pwdlen < 4) 
				return;
			
			for (int i = 0; i < swapData.pwdlen; i++) {
				char c = (char) swapData.danamicpwd[i];
				// Position i picks the image view: positions 0 to 5 fill the six digits, and any
				// later positions are ignored.
				Integer imageId = this.MAP_DYNAMIC_PWD_RESOURCE.get(c);
				if (imageId != null) {
					switch (i) {
						
						case 0:
							if (null != ivDynamicPwd1) {
								ivDynamicPwd1.setImageResource(imageId);
							}
							break;
						case 1:
							if (null != ivDynamicPwd2) {
								ivDynamicPwd2.setImageResource(imageId);
							}
							break;
						case 2:
							if (null != ivDynamicPwd3) {
								ivDynamicPwd3.setImageResource(imageId);
							}
							break;
						case 3:
							if (null != ivDynamicPwd4) {
								ivDynamicPwd4.setImageResource(imageId);
							}
							break;
						case 4:
							if (null != ivDynamicPwd5) {
								ivDynamicPwd5.setImageResource(imageId);
							}
							break;
						case 5:
							if (null != ivDynamicPwd6) {
								ivDynamicPwd6.setImageResource(imageId);
								// The password counts as drawn only once the sixth digit is set;
								// until then every tick regenerates it.
								this.mInitDynamicPwd = true;
							}
							break;
					}
				}
			}

			// Tells the home-screen widget to refresh, so it matches the digits now shown.
			if (getActivity() != null) {
				Intent i = new Intent("com.mirovik.akaccountkey.widget.REQUEST_PWD");
				getActivity().sendBroadcast(i);
			}
		}

		// 记录本次的秒数
		this.mDynamicPwdLastChangeProgressSecond = progressSecondValue;

		// 刷新动态密码进度
		if (null != pbDynamicPwdProgress) {
			pbDynamicPwdProgress.setText(progressSecondValue + SECOND_SIGN);
			// Maps 300 tenths of a second to a full 360-degree ring; 177 remaining gives 177 * 360
			// / 300 = 212 degrees.
			pbDynamicPwdProgress.setProgress(progressTimeValue * 360 / 300);
		}

		doStartRefreshDynamicPwdTask();
	}

	/**
	 * 获取动态密码剩余时间(当前时间戳中的秒 ，然后转换为密钥流中的时间，再获取剩余时间) <br>
	 * 更新控件
	 * 
	 * @return
	 */
	private int getDynamicPwdRemainTime() {
		// Uses the time from AkCommonUtils.getCurrentRealTime(), not the device clock read
		// directly. Only the seconds and milliseconds within the minute are used, and since 60 is
		// a multiple of 30, each cycle starts at :00 and :30.
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(AkCommonUtils.getCurrentRealTime());
		int second = date.get(Calendar.SECOND);
		int millisecond = date.get(Calendar.MILLISECOND);

		// 当前密钥流中时间(毫秒，30秒一个周期)
		int time = (second * 1000 + millisecond) % 30000;

		// 动态密码剩余时间(100毫秒为单位)
		int progressTime = 300 - time / 100;
		return progressTime;
	}

	/** 起任务显示密码进度 */
	private class ProgressTask extends TimerTask {
		@Override
		public void run() {
			// Posts a tick and does not touch views, since the Timer thread is not the handler's
			// thread.
			handler.sendEmptyMessage(MSG_PROGRESS);
		}
	}
}
