/*
 * Gives fragments three behaviours: screen-view analytics, a background-refresh broadcast hook and
 * status-bar styling. onCreate registers a receiver with the host activity and works out the
 * screen name; onDestroy unregisters the receiver. setUserVisibleHint sends a screen-view hit each
 * time the fragment becomes visible. onActivityCreated styles the status bar through four
 * overridable hooks.
 */
package com.mirovik.box.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mirovik.box.AkApplication;
import com.mirovik.box.util.common.BarUtils;
import com.mirovik.box.util.common.StatusBarUtils;

public class BaseFuncFragment extends Fragment {
	private static final String TAG = "BaseFuncFragment";
	/**
	 * Fetched at construction and fetched again in onCreate, so whatever the application returns
	 * at that later point is used.
	 */
	private Tracker mTracker = AkApplication.getGaEasyTracker();
	private String mSendTag;
	private boolean mIsVisible;
	/**
	 * Ignores null intents and actions and reacts only to the refresh action, which it passes to
	 * the refreshBackgroud hook.
	 */
	private BroadcastReceiver mReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			final String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals("com.mirovik.sdaccountkey.receiver.refreshBackground")) {
				refreshBackgroud();
			}
		}

	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		Log.d(TAG, "onCreate start ...");
		super.onCreate(savedInstanceState);
		registerReceiver();
		mTracker = AkApplication.getGaEasyTracker();
		// Defaults to the fully qualified class name. If a string resource with that name exists
		// in com.mirovik.box, its text replaces it as the reported screen name.
		mSendTag = getClass().getName();
		// Any failure, such as a missing host activity, is logged and the class name is kept as
		// the screen name.
		try {
			Resources resources = getActivity().getResources();
			String resName = mSendTag;
			getActivity().getPackageName();
			int resId = resources.getIdentifier(resName, "string", "com.mirovik.box");
			if (resId != 0) {
				mSendTag = getActivity().getString(resId);
				Log.d(TAG,"find resource name: "+mSendTag);
			}else {
				Log.w(TAG, "mSendTag:"+mSendTag+", not find resource id");
			}
		} catch (Exception e) {
			Log.e(TAG, "getString error", e);
		}
		Log.d(TAG, "mSendTag: "+mSendTag);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart,"+"mSendTag:"+mSendTag);
	}

	/**
	 * Empty by default. Subclasses override it to redraw when the refresh broadcast arrives; it
	 * runs on the main thread because the receiver is registered without a handler.
	 */
	protected void refreshBackgroud() {
	};

	@Override
	public void onDestroy() {
		try {
			// Exceptions, for example when registration failed in onCreate, are logged and
			// swallowed so that super.onDestroy still runs.
			getActivity().unregisterReceiver(mReciever);
		} catch (Exception e) {
			Log.e(TAG, "unregister receiver mFinishActivityReciever exception: ", e);
		}
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mIsVisible = isVisibleToUser;
		// Only a change to visible sends a hit, so each time the fragment becomes visible again,
		// one more screen view is recorded.
		if(mIsVisible){
			mTracker.setScreenName(mSendTag);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			Log.i(TAG, "setUserVisibleHint "+mSendTag+" is visible");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setStatusBar();
		setStatusBarMode();
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mirovik.sdaccountkey.receiver.refreshBackground");
		try {
			getActivity().registerReceiver(mReciever, intentFilter);
		} catch (Exception e) {
			Log.e(TAG, "register receiver mReciever exception: ", e);
		}
	}

	private void setStatusBar() {
		if (useImmersiveStatusBar()) {
			// With no fake view, the activity's status bar gets colour 0, which is fully
			// transparent. Otherwise the fake view is painted with statusBarColor().
			if (fakeView() == null) {
				BarUtils.setStatusBarColor(getActivity(), 0);
			} else {
				BarUtils.setStatusBarColor(fakeView(), statusBarColor());
			}
		}
	}

	private void setStatusBarMode() {
		if (useImmersiveStatusBar()) {
			// The dark-mode flag is passed straight through, so the default true asks for dark
			// icons and text.
			StatusBarUtils.setStatusBarLightMode(getActivity(), statusBarIsDarkMode());
		}
	}

	/**
	 * 支持代码中设置statuscolor
	 */
	public int statusBarColor() {
		// Default hook values give a white, dark-text, immersive status bar with no fake view;
		// subclasses override whichever they need.
		return Color.WHITE;
	}

	/**
	 * status Bar文字及图标是否是深色
	 */
	public boolean statusBarIsDarkMode() {
		return true;
	}

	/**
	 * 是否使用半透明状态栏
	 */
	public boolean useImmersiveStatusBar() {
		return true;
	}

	/**
	 * 状态栏上添加附属View， 如果返回非空，会增加一个Height为StatusBar Height的View，代替StatusBar背景，用于设置背景/蒙板等情况
	 */
	public View fakeView() {
		return null;
	}

}
