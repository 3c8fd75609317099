/*
 * Builds the header in code. An outer layout's only child, mContainer, has its height set by
 * XListView through setVisibleHeight. It holds a 60dp row with centred hint and time texts, an
 * arrow to their left, and a spinner in the arrow's spot. setState swaps the arrow and the spinner
 * and picks the arrow's flip animation from the previous and new states. Every change must
 * therefore go through setState for the animations to match.
 */
package com.quararex.whq.android.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The pull-to-refresh header of XListView: an arrow (or a spinner while refreshing), a hint and the
 * time of the last refresh. Its visible height is what the user has pulled down; the content is
 * anchored to the bottom, so it slides into view as the header grows.
 */
public class XListViewHeader extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	static final String HINT_NORMAL = "下拉刷新";
	static final String HINT_READY = "松开刷新数据";
	static final String HINT_LOADING = "正在加载...";
	static final String LAST_TIME = "最后更新时间：";

	private final LinearLayout mContainer;
	private final RelativeLayout mContent;
	private final ImageView mArrowImageView;
	private final ProgressBar mProgressBar;
	private final TextView mHintTextView;
	private final TextView mTimeTextView;
	/**
	 * Previous state, compared in setState to pick the arrow animation. It is updated only after
	 * the switch.
	 */
	private int mState = STATE_NORMAL;

	private final Animation mRotateUpAnim;
	private final Animation mRotateDownAnim;
	private final int ROTATE_ANIM_DURATION = 180;

	public XListViewHeader(Context context) {
		this(context, null);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		mContainer = new LinearLayout(context);
		mContainer.setGravity(Gravity.BOTTOM);
		// Starts at height 0, so the header takes no room until a pull grows it.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mContent = new RelativeLayout(context);
		mContent.setPadding(0, dp(10), 0, dp(10));
		// getContentHeight reads this fixed height straight from the layout params, so it is known
		// without a measure pass.
		mContainer.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		// The texts need an id so the arrow can be placed LEFT_OF them; generateViewId needs API
		// level 17.
		texts.setId(View.generateViewId());
		RelativeLayout.LayoutParams textsLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textsLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mContent.addView(texts, textsLp);

		mHintTextView = new TextView(context);
		mHintTextView.setText(HINT_NORMAL);
		mHintTextView.setTextColor(Color.parseColor("#666666"));
		mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(mHintTextView);

		mTimeTextView = new TextView(context);
		mTimeTextView.setTextColor(Color.parseColor("#999999"));
		mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTimeTextView.setVisibility(View.GONE);
		texts.addView(mTimeTextView);

		mArrowImageView = new ImageView(context);
		mArrowImageView.setImageResource(android.R.drawable.arrow_down_float);
		RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(dp(30), dp(30));
		arrowLp.addRule(RelativeLayout.LEFT_OF, texts.getId());
		arrowLp.addRule(RelativeLayout.CENTER_VERTICAL);
		arrowLp.rightMargin = dp(20);
		mContent.addView(mArrowImageView, arrowLp);

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.INVISIBLE);
		// Shares the arrow's layout params, so the spinner occupies the same spot and the two swap
		// by visibility.
		mContent.addView(mProgressBar, arrowLp);

		// Rotates about the view's centre from 0 to -180 degrees. setFillAfter keeps the final
		// angle after the animation ends, so the arrow stays flipped.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		// Repeated states return early, so a drag that keeps reporting READY starts the flip only
		// once.
		if (state == mState) {
			return;
		}

		if (state == STATE_REFRESHING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// Going from READY to NORMAL flips the arrow back down; going from REFRESHING to
			// NORMAL only drops any leftover rotation.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(HINT_NORMAL);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(HINT_READY);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(HINT_LOADING);
			break;
		default:
			break;
		}

		mState = state;
	}

	/**
	 * Shows the time of the last refresh under the hint.
	 */
	public void setRefreshTime(String time) {
		// Plain string concatenation, so a null time shows as the prefix followed by "null".
		mTimeTextView.setText(LAST_TIME + time);
		mTimeTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Height of the header's content; pulled further than this, a release refreshes.
	 */
	public int getContentHeight() {
		return mContent.getLayoutParams().height;
	}

	/**
	 * Hides or shows the content (for when pull-to-refresh is off), keeping the header in the list.
	 */
	public void setContentVisible(boolean visible) {
		// INVISIBLE keeps the content's space, so a pulled header still opens as a blank area when
		// pull-to-refresh is off.
		mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setVisibleHeight(int height) {
		// Clamps at 0, so XListView can add a negative pull delta without checking the lower
		// bound.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Reads the requested layout height, not the measured one, so it reflects a
		// setVisibleHeight call at once.
		return mContainer.getLayoutParams().height;
	}
}
