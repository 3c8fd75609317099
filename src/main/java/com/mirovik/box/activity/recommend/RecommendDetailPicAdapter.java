/*
 * Pages a caller-built list of RelativeLayouts, paired by index with RecommendMedia items.
 * instantiateItem adds the layout at an index to the pager. It then tags that layout's play button
 * with the media item at the same index and gives the button a shared click listener. The listener
 * reads the tag back and opens the video screen for video media that has a URL. getCount() counts
 * the views only, so `dataList` needs at least as many entries as there are views.
 */
package com.mirovik.box.activity.recommend;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.business.model.recommend.RecommendMedia;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendDetailPicAdapter extends PagerAdapter {
	private static final String TAG = RecommendDetailPicAdapter.class
			.getSimpleName();
	
	private Context mContext;
	private List<RelativeLayout> mViewPagerList;
	/**
	 * The constructor replaces this initial value with whatever the caller passes. Unlike the view
	 * list, it gets no empty-list fallback.
	 */
	private List<RecommendMedia> dataList = new ArrayList<RecommendMedia>(0);

	public RecommendDetailPicAdapter(List<RelativeLayout> viewPagerList,List<RecommendMedia> dataList,Context mContext) {
		this.mViewPagerList = viewPagerList;
		this.dataList = dataList;
		
		// A null view list becomes empty, so getCount() returns 0 and no page is ever built.
		if(this.mViewPagerList == null){
			this.mViewPagerList = new ArrayList<RelativeLayout>(0);
		}
		this.mContext = mContext;
	}

	@Override
	public int getCount() {

		return mViewPagerList.size();
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		Log.d(TAG, "instantiateItem position["+arg1+"]");
		
		((ViewPager) arg0).addView(mViewPagerList.get(arg1));
		
		// Every layout must contain an R.id.playBtn ImageView. The tag carries the media item so
		// that the single shared listener knows which item was tapped.
		ImageView image = (ImageView) mViewPagerList.get(arg1).findViewById(R.id.playBtn);
		image.setTag(dataList.get(arg1));
		image.setOnClickListener(onVideoClickListener);
		
		return mViewPagerList.get(arg1);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mViewPagerList.get(position));
	}
	
    @Override
    public int getItemPosition(Object object) {

      // PagerAdapter's default is POSITION_UNCHANGED, so notifyDataSetChanged() never rebuilds
      // pages that already exist.
      return super.getItemPosition(object); 
    }
    
	/**
	 * One instance serves every page; the per-page data arrives through the view tag.
	 */
	private View.OnClickListener onVideoClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			RecommendMedia recommendMedia = (RecommendMedia) view.getTag();
			if(recommendMedia == null)
				return;
			// Only type "2" with a non-empty URL launches the player. Other types, and empty URLs,
			// fall through with no effect.
			if(recommendMedia.getType().equals("2") && !StringUtil.isEmpty(recommendMedia.getUrl())){
				AkApplication.getMyAnalytics().sendEvent("推荐", "点击视频");
				Intent intent = new Intent(mContext,RecommendVideoViewActivity_.class);
				// The player receives the URL under the "url" key.
				intent.putExtra("url", recommendMedia.getUrl());
				mContext.startActivity(intent);
			}
		}
	};
	
}
