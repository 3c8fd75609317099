/*
 * Shows a menu view in a full-width focusable popup and dims the host activity while it is open.
 * showAtLocation lowers the activity window's alpha to 0.5, and dismiss restores it to 1. Dimming
 * only happens when the context passed in is an Activity; with any other context the popup still
 * appears, just without dimming.
 */
package com.quararex.whq.android.view.bottomPopupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-width popup holding the given menu view, meant to be shown at the bottom of the screen
 * (showAtLocation with Gravity.BOTTOM). The area around the menu is dimmed; a touch on it or the
 * Back key dismisses the popup.
 */
public class BottomPopupWindow extends PopupWindow {

	private final View mMenuView;
	private Activity mHostActivity;

	public BottomPopupWindow(Context context, View menuView) {
		super(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mMenuView = menuView;

		setFocusable(true);
		setOutsideTouchable(true);
		// a background is what lets the popup see outside touches and the Back key
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(android.R.style.Animation_InputMethod);

		// The menu view must be focusable in touch mode to receive the key events that the Back
		// listener below waits for.
		mMenuView.setFocusableInTouchMode(true);
		mMenuView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP, not also on ACTION_DOWN, handles one Back press once.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isShowing()) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a touch above the menu's top edge is outside the menu
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < 0) {
					dismiss();
				}
				// Returning false leaves the touch to the menu's own children, so buttons inside
				// still get their clicks.
				return false;
			}
		});

		if (context instanceof Activity) {
			mHostActivity = (Activity) context;
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		setWindowAlpha(0.5f);
	}

	@Override
	public void dismiss() {
		// Restoring the alpha in this override rather than in the listeners covers every way of
		// closing the popup that goes through dismiss.
		super.dismiss();
		setWindowAlpha(1f);
	}

	/**
	 * Dims (or restores) the activity behind the popup.
	 */
	private void setWindowAlpha(float alpha) {
		if (mHostActivity == null || mHostActivity.getWindow() == null) {
			return;
		}
		android.view.WindowManager.LayoutParams lp = mHostActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mHostActivity.getWindow().setAttributes(lp);
	}
}
