/*
 * ScrollView that reports scrollY to a listener on every touch event. After the finger lifts it
 * keeps polling until the position stops changing, so a fling is reported through to its end.
 */
package com.mirovik.box.util.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position, including while flinging after the finger is lifted.
 */
public class PinnedScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private int lastScrollY;
	/**
	 * Each poll reports the current position and schedules another poll 5 ms later only if the
	 * position moved. Example: 100 at lift, then 140, then 140 reports 140 twice and then stops.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = PinnedScrollView.this.getScrollY();
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		}

	};

	public PinnedScrollView(Context context) {
		super(context, null);
	}

	public PinnedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public PinnedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			lastScrollY = this.getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// The first poll comes 20 ms after lift and is compared with the position recorded at
			// this touch.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}

}
