/*
 * Records where each touch goes down. On a release that moved less than the touch slop on both
 * axes, it finds the child page under the finger by screen coordinates, works out that page's
 * adapter index from its left edge and makes it current. Every event is still passed to ViewPager
 * afterwards, so drags and flings work as usual.
 */
package com.mirovik.box.activity.mine;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * ViewPager whose neighbouring pages peek in at the sides (the pager is narrower than its
 * container, which does not clip it). Its container forwards its touches here, so a drag anywhere
 * in the container moves the pager; a tap, without a drag, on a page that peeks in at a side
 * brings that page to the middle.
 */
public class ClipViewPager extends ViewPager {

	/**
	 * Pixel distance below which a down-to-up movement counts as a tap; read once from the
	 * device's ViewConfiguration.
	 */
	private final int mTouchSlop;
	/**
	 * Screen coordinates of the last ACTION_DOWN, kept raw to match the getLocationOnScreen boxes
	 * used in viewOfClickOnScreen.
	 */
	private float mDownX;
	private float mDownY;

	public ClipViewPager(Context context) {
		this(context, null);
	}

	public ClipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Example with a slop of 24: down at (100,500) and up at (110,505) give 10 and 5, both
			// under 24, so it is a tap; up at (130,500) gives 30 and is left as a drag.
			if (Math.abs(ev.getRawX() - mDownX) < mTouchSlop && Math.abs(ev.getRawY() - mDownY) < mTouchSlop) {
				View tapped = viewOfClickOnScreen(ev);
				if (tapped != null) {
					int index = indexOfPage(tapped);
					// A tap on the page that is already current changes nothing.
					if (index >= 0 && index != getCurrentItem()) {
						setCurrentItem(index);
					}
				}
			}
			break;
		default:
			break;
		}
		// The event goes on to ViewPager even after a tap switched pages, so its own gesture
		// handling still sees the full down/up sequence.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The page under the touch, found by screen position since the touch may come from the
	 * container, outside the pager's own bounds.
	 */
	private View viewOfClickOnScreen(MotionEvent ev) {
		int[] location = new int[2];
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getLocationOnScreen(location);
			// scale from a PageTransformer does not move the page's layout box
			rect.set(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
			// The first child, in child order, whose box contains the point is returned.
			if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Pages are laid out side by side, one pager width apart, so a page's left edge tells its
	 * index.
	 */
	private int indexOfPage(View page) {
		// Example: width 600 and margin 20 give 620; a page whose left edge is 1240 gives
		// round(2.0) = 2.
		int width = getMeasuredWidth() + getPageMargin();
		// Before measurement, or when a negative margin cancels the width, no index can be
		// derived, so -1 is returned.
		if (width <= 0) {
			return -1;
		}
		int index = Math.round((float) page.getLeft() / width);
		// With no adapter, or an index outside its count, the result is -1, which the caller
		// ignores.
		if (getAdapter() == null || index < 0 || index >= getAdapter().getCount()) {
			return -1;
		}
		return index;
	}
}
