/*
 * Draws one extra view on top of the rows. onMeasure and onLayout size and place it, and
 * configureHeaderView asks the adapter for a row's state, letting placePinnedHeader fill and
 * position the view. dispatchDraw paints it after the children while it is marked visible.
 * setAdapter keeps the adapter twice: as a ListAdapter for its count, and as a PinnedHeaderAdapter
 * for the callbacks when it implements that. The pinned view is never added as a child, so it gets
 * no touch events from the list.
 */
package com.quararex.whq.android.view.xlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * XListView that also keeps the header of the section at the top pinned above its rows, as a
 * PinnedHeaderListView does. The adapter implements PinnedHeaderAdapter and, from its scroll
 * listener, calls configureHeaderView with an adapter index (firstVisibleItem - 1, as the refresh
 * header takes list position 0). Without a header view set by setPinnedHeaderView nothing is
 * pinned.
 */
public class XXListView extends XListView {

	/**
	 * Contract of an adapter whose sections get a pinned header.
	 */
	public interface PinnedHeaderAdapter {
		/** No pinned header. */
		int PINNED_HEADER_GONE = 0;
		/** The pinned header is shown at the top. */
		int PINNED_HEADER_VISIBLE = 1;
		/** The pinned header is pushed up by the next section's header. */
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * One of the three states above for the row at this adapter index.
		 */
		int getPinnedHeaderState(int position);

		/**
		 * Fills the header for the row at this adapter index; alpha (0 - 255) fades it as it is
		 * pushed up.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private ListAdapter mListAdapter;
	/**
	 * Separate from XListView's private field of the same name; this view is measured, laid out
	 * and drawn by hand.
	 */
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public XXListView(Context context) {
		super(context);
	}

	public XXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The view drawn as the pinned header. Inflate it with this list as parent, not attached.
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mListAdapter = adapter;
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// measureChild reads the view's layout params, which is why the view must be inflated
			// with this list as its parent.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Converts the first visible list position to an adapter index by subtracting every
			// header row, the refresh header included.
			configureHeaderView(getFirstVisiblePosition() - getHeaderViewsCount());
		}
	}

	/**
	 * Puts the pinned header in the state the adapter gives for this adapter index.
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

		// getChildAt(0) is the first visible row; the pushed-up case measures against its bottom
		// edge.
		mHeaderViewVisible = placePinnedHeader(mAdapter, mHeaderView, getChildAt(0), position, mHeaderViewWidth,
				mHeaderViewHeight);
		invalidate();
	}

	/**
	 * Fills and lays out the header for the row at this adapter index, in the state the adapter
	 * gives for it; whether the header shows. firstRow is the list's first child (it pushes the
	 * header up on a section's last row). PinnedHeaderListView places its header with it too.
	 */
	public static boolean placePinnedHeader(PinnedHeaderAdapter adapter, View header, View firstRow, int position,
			int width, int height) {
		switch (adapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
			adapter.configurePinnedHeader(header, position, MAX_ALPHA);
			// Lays the header out again only when it has moved, not on every scroll event.
			if (header.getTop() != 0) {
				header.layout(0, 0, width, height);
			}
			return true;
		}

		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
			if (firstRow == null) {
				return false;
			}
			// The first row is the last of its section: the header follows its bottom edge up.
			int bottom = firstRow.getBottom();
			int headerHeight = header.getHeight();
			int y;
			int alpha;
			if (bottom < headerHeight) {
				y = bottom - headerHeight;
				// Example: a header 40 px high with a first-row bottom of 30 gives y = -10 and, by
				// integer division, alpha 255 * 30 / 40 = 191.
				alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}
			adapter.configurePinnedHeader(header, position, alpha);
			if (header.getTop() != y) {
				header.layout(0, y, width, height + y);
			}
			return true;
		}

		default:
			// PINNED_HEADER_GONE
			return false;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible && mHeaderView != null) {
			// Drawn after the rows so it covers them; drawChild is called directly because the
			// view is not among the children.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
