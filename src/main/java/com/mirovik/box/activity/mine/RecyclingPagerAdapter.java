/*
 * Keeps removed pages in a scrap list and hands the most recently removed one back to getView as
 * convertView when a new page is built. Subclasses can then refill an existing view instead of
 * creating a new one.
 */
package com.mirovik.box.activity.mine;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter that builds its pages the way a list adapter builds rows: getView(position,
 * convertView, container), where convertView is a page removed earlier and kept for reuse, or
 * null. notifyDataSetChanged rebuilds every page, so a changed list shows at once.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/**
	 * Pages detached by destroyItem, reused last-in first-out by instantiateItem; it grows by one
	 * per destroyed page and shrinks by one per page built from scrap.
	 */
	private final List<View> mScrapViews = new ArrayList<View>();

	/**
	 * The page for this position. Reuse convertView if it is not null.
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
		View view = getView(position, convertView, container);
		// getView may return a view that is still attached elsewhere; detaching it first avoids
		// addView failing on a child that already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mScrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// every page is rebuilt on notifyDataSetChanged
		return POSITION_NONE;
	}
}
