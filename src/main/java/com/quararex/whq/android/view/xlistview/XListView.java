/*
 * Adds pull gestures to ListView by resizing two extra rows instead of scrolling. onTouchEvent
 * turns finger travel into the header's visible height at the top, or the footer's bottom margin
 * at the end. A release decides whether to start a refresh or a load, and a Scroller stepped in
 * computeScroll shrinks the header or footer back. mScrollBack records which of the two the
 * running Scroller drives, and onScroll keeps mTotalItemCount current for the end-of-list test.
 */
package com.quararex.whq.android.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with pull-down-to-refresh and pull-up (or tap) to load more.
 * <ul>
 * <li>The refresh header is the list's first header view, so item positions (as in
 * onItemClick) run one ahead of the adapter's indices.</li>
 * <li>Pulling down at the top by more than the header's height and releasing, with
 * setPullRefreshEnable(true), calls IXListViewListener.onRefresh; the header keeps showing
 * "正在加载..." until stopRefresh().</li>
 * <li>With setPullLoadEnable(true) the footer shows "查看更多"; tapping it, or pulling up at the
 * end of the list by more than PULL_LOAD_MORE_DELTA and releasing, calls onLoadMore; the footer
 * shows the spinner until stopLoadMore().</li>
 * </ul>
 * setOnScrollListener keeps working: the listener given gets every scroll event.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Implemented by the screen that owns the list.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/** Pulls move the header and footer by a third of the finger's travel. */
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is in progress. It is reset on release so the next gesture starts a
	 * fresh delta instead of jumping from the last finger position.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * Total rows, including the header and footer, as reported by onScroll. It is compared with
	 * getLastVisiblePosition to detect the end of the list.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Registers through super, because this class's setOnScrollListener only stores the outer
		// listener; onScroll then forwards every event to it.
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		// Read once, from the content's fixed layout height, so the threshold is known before any
		// measure pass.
		mHeaderViewHeight = mHeaderView.getContentHeight();
		// Added before any adapter is set, so this header is list position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new XListViewFooter(context);
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, last, so it stays below every row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 启用或禁用下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setContentVisible(enable);
	}

	/**
	 * 启用或禁用加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears a pending load, so a later stopLoadMore does nothing until the next
			// load starts.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 停止刷新: the header scrolls back out of sight.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多: the footer shows "查看更多" again.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 设置最后刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	/**
	 * 设置下拉刷新头部的背景色
	 */
	public void setHeaderViewBackgroupColor(int color) {
		mHeaderView.setBackgroundColor(color);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public boolean isRefreshing() {
		return mPullRefreshing;
	}

	public boolean isLoadingMore() {
		return mPullLoading;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// Adds the delta to the current height. setVisibleHeight floors the result at 0, so
		// pushing up past the collapsed state does nothing.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Example: with a content height of 60 px, a pull that leaves 61 px shows the ready
			// hint, and dropping back to 60 returns to normal.
			if (mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	/**
	 * Scrolls the header back: fully away, or to its content height while refreshing.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below its content height stays put so the spinner
		// remains visible.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// Example: while refreshing, a height of 150 with a content height of 60 animates from 150
		// by -90 down to 60. When not refreshing, it animates to 0.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The footer margin holds the pull amount. setBottomMargin ignores a negative total, so
		// the margin then keeps its last value.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Both the footer tap and a release call here. The guard stops a second onLoadMore while
		// one is pending or after load-more has been disabled.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void startRefresh() {
		// Unlike startLoadMore there is no guard here; the release branch checks mPullRefreshing
		// before calling.
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger travel since the previous event, in screen coordinates; a positive value
			// means moving down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch wins when both ends apply, as when every row fits on screen. The
			// extra deltaY tests let a pulled header or footer shrink again when the finger
			// reverses.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// at the top, pulling down (or letting a pulled header back up)
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// at the end, pulling up
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// ACTION_UP, ACTION_CANCEL
			mLastY = -1;
			// The refresh starts before resetHeaderHeight, so the header settles at its content
			// height rather than at 0.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// Example: a 51 px margin starts loading and 50 px does not. Either way, the
				// footer springs back to a margin of 0 on release.
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				// Each frame applies the Scroller's current value to the chosen view and posts
				// another frame until the animation ends.
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
