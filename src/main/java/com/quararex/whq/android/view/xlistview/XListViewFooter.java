/*
 * Builds its views in code: an outer vertical layout holding a padded, centred row with a small
 * spinner and a hint text. XListView drives it through setState for the hint, setBottomMargin and
 * getBottomMargin for the pull distance, and hide and show for load-more. All of these act on the
 * inner row's layout params, so the outer view stays in the list even when hidden.
 */
package com.quararex.whq.android.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more footer of XListView: a hint ("查看更多", "松开载入更多") or a spinner while loading.
 * Pulling up past the end of the list lifts it by a bottom margin.
 */
public class XListViewFooter extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	static final String HINT_NORMAL = "查看更多";
	static final String HINT_READY = "松开载入更多";
	static final String HINT_LOADING = "正在加载...";

	private final LinearLayout mContentView;
	private final ProgressBar mProgressBar;
	private final TextView mHintView;
	/**
	 * setState records this value but never reads it, so repeating a state rewrites the same
	 * views.
	 */
	private int mState = STATE_NORMAL;

	public XListViewFooter(Context context) {
		this(context, null);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		mContentView = new LinearLayout(context);
		mContentView.setGravity(Gravity.CENTER);
		// 10dp in pixels, used for the row's padding and for the gap left of the hint.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		mContentView.setPadding(pad, pad, pad, pad);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		mContentView.addView(mProgressBar);

		mHintView = new TextView(context);
		mHintView.setText(HINT_NORMAL);
		mHintView.setTextColor(Color.parseColor("#666666"));
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setPadding(pad, 0, 0, 0);
		mContentView.addView(mHintView);
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
		// Any value other than READY or LOADING falls to the default branch and shows the normal
		// hint.
		switch (state) {
		case STATE_READY:
			mProgressBar.setVisibility(View.GONE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(HINT_READY);
			break;
		case STATE_LOADING:
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(HINT_LOADING);
			break;
		default:
			mProgressBar.setVisibility(View.GONE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(HINT_NORMAL);
			break;
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored rather than clamped, so the margin keeps its previous
		// value; XListView's scroll-back ends at exactly 0 by itself.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/**
	 * Collapses the footer to nothing (load-more off).
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// A height of 0 plus GONE removes the row from layout, while the footer itself stays
		// attached to the list.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}
}
