/*
 * Skips the new-user guide entirely. init immediately stores the current "versionName|versionCode"
 * tag and reopens TXZFirstActivity_, which compares that tag and therefore moves on to login or
 * splash. The pager listener callbacks and the click handler only log, and the click handler
 * passes on to BaseActivity.
 */
package com.mirovik.box.activity.guide;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.quararex.whq.android.util.AppUtil;

import java.util.List;

public class TXZFreshManGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private static final String	TAG						= "TXZFreshManGuideActivity";

	@SuppressWarnings("unused")
	private ViewPager			mViewPager;
	@SuppressWarnings("unused")
	private TXZFreshManGuideAdapter	mViewPagerAdapter;
	@SuppressWarnings("unused")
	private List<RelativeLayout>	mStepViews;

	protected LinearLayout		mLoadingRelativelayout;
	protected ImageView			mLoading1ImageView;
	protected ImageView			mLoading2ImageView;
	protected ImageView			mLoading3ImageView;



	protected void init() {
		doNext();
	}

	/**
	 * 不显示新手引导，记录版本后直接进入首页
	 */
	private void doNext(){
		// Same format that TXZFirstActivity.onResume compares, so once this is written the guide
		// is skipped until the version name or code changes.
		PreferenceUtil.setStringValue("txz_guide_view_verson", AkCommonUtils.getVersionName() +"|"+ AppUtil.getVersionCode(TXZFreshManGuideActivity.this), null);
		Intent intent = new Intent();
		intent.setClass(this, TXZFirstActivity_.class );
		startActivity(intent);
		finish();		
	}

	/**
	 * Only logs. Nothing here changes pages or state.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		Log.d(TAG, "onPageScrollStateChanged start state[" + state + "]");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Log.d(TAG, "onPageScrolled start position[" + position + "] positionOffset[" + positionOffset + "] positionOffsetPixels[" + positionOffsetPixels + "]");
	}

	@Override
	public void onPageSelected(int position) {
		Log.d(TAG, "onPageSelected start position[" + position + "]");
	}
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick start ...");

		// Logs first, then leaves click handling to BaseActivity.
		super.onClick(v);
	}
}
