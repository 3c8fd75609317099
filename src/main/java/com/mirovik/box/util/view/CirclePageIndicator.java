/*
 * Registers itself as the pager's page-change listener in setViewPager and keeps two numbers from
 * the callbacks, mCurrentPage and mPageOffset. onDraw turns them into the filled dot's position.
 * The page count is read from the pager's adapter on every measure and draw, so callers must call
 * notifyDataSetChanged when the count changes. setCurrentItem requires a bound pager.
 */
package com.mirovik.box.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots, one per page of the bound ViewPager, centred horizontally; the dot of the current
 * page is filled, the others are drawn faint. While the pager is dragged the filled dot follows
 * the scroll. Page-change events are forwarded to the listener given to setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius: 3dp converted to pixels once. Dot centres are four radii apart, leaving one
	 * dot's width between neighbouring dots.
	 */
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	/**
	 * Fraction 0..1 of the way from mCurrentPage to the next page while scrolling; 0 when settled.
	 */
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(Color.parseColor("#33000000"));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.parseColor("#3A8EF6"));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so the listener is never registered twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// The old pager stops sending events here before the new one is attached.
			mViewPager.removeOnPageChangeListener(this);
		}
		// A pager without an adapter is refused, because the dot count comes from the adapter.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		// A new pager can have a different page count, which changes the measured width.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Binds first, because setCurrentItem throws without a bound pager.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		// Stored here too, so the indicator shows the requested page without waiting for a pager
		// callback.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the page on the left of the scroll. During a drag from page 2 back to page 1
		// it is 1, with an offset near 1.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		// A selected page has no offset, so the filled dot snaps onto it.
		mPageOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private int getPageCount() {
		if (mViewPager == null) {
			return 0;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Dots, plus a one-dot gap between neighbours, plus padding, plus 1 for rounding. With 3
		// pages and a 6 px radius: 3*12 + 2*12 + 1 = 61 px before padding.
		int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(0, count - 1) * mRadius * 2 + 1);
		// One dot tall, plus padding.
		int wantedHeight = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
		// resolveSize lets an exact, or a smaller at-most, limit from the parent win over the
		// wanted size.
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		if (mCurrentPage >= count) {
			// Clamps the page if the adapter shrank since the last callback, so the filled dot
			// still lands on a drawn dot.
			mCurrentPage = count - 1;
		}
		final float spacing = mRadius * 4;
		final float totalWidth = (count - 1) * spacing;
		// Centres the row inside the padding. totalWidth spans the first to the last centre, so
		// startX is the first dot's centre.
		final float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f;
		final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * spacing, cy, mRadius, mPaintPageFill);
		}
		// Between pages the filled dot sits proportionally: page 1 with offset 0.5 puts it halfway
		// between dots 1 and 2.
		canvas.drawCircle(startX + (mCurrentPage + mPageOffset) * spacing, cy, mRadius, mPaintFill);
	}
}
