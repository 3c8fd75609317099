/*
 * Shows a fixed list of ready-made views as pager pages, using each view itself as the key for its
 * page.
 */
package com.mirovik.box.activity.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter for the fresh-man guide: one page per step view (TXZFreshManGuideActivity's
 * mStepViews). The guide pages are currently skipped, so nothing creates it yet.
 */
public class TXZFreshManGuideAdapter extends PagerAdapter {

	private final List<? extends View> mStepViews;

	public TXZFreshManGuideAdapter(List<? extends View> stepViews) {
		this.mStepViews = stepViews;
	}

	@Override
	public int getCount() {
		return mStepViews == null ? 0 : mStepViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mStepViews.get(position);
		// The view must have no parent at this point; destroyItem removes it again, so it can be
		// re-added when the pager comes back to it.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
