/*
 * Draws one extra view, the pinned header, on top of a ListView's rows. The header is measured and
 * laid out in the list's own passes. Its state and content come from XXListView.placePinnedHeader,
 * which works from the adapter. dispatchDraw paints it after the rows whenever that call reported
 * it visible. Nothing shows until a header view and an adapter implementing PinnedHeaderAdapter
 * are both set.
 */
package com.mirovik.box.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quararex.whq.android.view.xlistview.XXListView;

/**
 * ListView that keeps the header of the section at the top pinned above its rows. The adapter
 * implements PinnedHeaderAdapter and tells, for the first visible row, whether the pinned header is
 * hidden, shown, or being pushed up by the next section's header (on the last row of a section),
 * and fills the header view for that row. The adapter drives it from its scroll listener by
 * calling configureHeaderView(firstVisibleItem).
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * Contract of an adapter whose sections get a pinned header: XXListView's (its three states,
	 * getPinnedHeaderState and configurePinnedHeader, for the row at a list position).
	 */
	public interface PinnedHeaderAdapter extends XXListView.PinnedHeaderAdapter {
	}

	private PinnedHeaderAdapter mAdapter;
	/**
	 * The same adapter as mAdapter, kept as a ListAdapter for its row count.
	 */
	private ListAdapter mListAdapter;
	private View mHeaderView;
	/**
	 * Result of the last configureHeaderView; dispatchDraw reads it.
	 */
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The view drawn as the pinned header. It must be laid out for this list (inflate it with this
	 * list as parent, not attached).
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// The header is drawn over the list, so the fading edge would only show through it.
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		// Triggers a new measure and layout so the new header gets sized.
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mListAdapter = adapter;
		// Any other adapter leaves mAdapter null, and configureHeaderView then never shows a
		// header.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured with the list's own specs after the list itself, so the header can take up
			// to the list's width.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			// Placed at the list's top left at its measured size, before the adapter's state is
			// applied.
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Every layout refreshes the header for the first visible row, so it is right even
			// without a scroll event.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Puts the pinned header in the state the adapter gives for this row.
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		if (position >= mListAdapter.getCount()) {
			// a footer row, past the adapter's rows
			mHeaderViewVisible = false;
			invalidate();
			return;
		}

		// The first child is the view of the first visible row. The header is drawn only when this
		// call returns true.
		mHeaderViewVisible = XXListView.placePinnedHeader(mAdapter, mHeaderView, getChildAt(0), position,
				mHeaderViewWidth, mHeaderViewHeight);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible && mHeaderView != null) {
			// Drawn after the rows, with the list's drawing time, so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
