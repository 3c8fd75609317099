package com.mirovik.box.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the section at the top pinned above its rows. The adapter
 * implements PinnedHeaderAdapter and tells, for the first visible row, whether the pinned header is
 * hidden, shown, or being pushed up by the next section's header (on the last row of a section),
 * and fills the header view for that row. The adapter drives it from its scroll listener by
 * calling configureHeaderView(firstVisibleItem).
 */
public class PinnedHeaderListView extends ListView {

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
		 * One of the three states above for the row at this position.
		 */
		int getPinnedHeaderState(int position);

		/**
		 * Fills the header for the row at this position; alpha (0 - 255) fades it as it is pushed
		 * up.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private ListAdapter mListAdapter;
	private View mHeaderView;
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

		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE: {
			mHeaderViewVisible = false;
			break;
		}

		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		}

		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
			View firstView = getChildAt(0);
			if (firstView == null) {
				mHeaderViewVisible = false;
				break;
			}
			// The first row is the last of its section: the header follows its bottom edge up.
			int bottom = firstView.getBottom();
			int headerHeight = mHeaderView.getHeight();
			int y;
			int alpha;
			if (bottom < headerHeight) {
				y = bottom - headerHeight;
				alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}

		default:
			break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible && mHeaderView != null) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
