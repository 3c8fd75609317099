/*
 * Splits its inner height into equal slices, one per section string, and draws each letter centred
 * in its slice. dispatchTouchEvent maps the finger's y to a slice index. When the index changes,
 * it updates the highlight, the hint TextView and the listener; up or cancel clears them. The hint
 * view and the listener are both optional.
 */
package com.mirovik.box.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index bar of letters beside a list. Touching or sliding over it reports the letter
 * under the finger (once per change) and shows it in the hint TextView; lifting the finger hides
 * the hint. The letters are "#" and A - Z until setSections gives others.
 */
public class SideBarTow extends View {

	public static final String[] DEFAULT_SECTIONS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * 触摸字母变化的回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * Held as given, not copied; setSections puts DEFAULT_SECTIONS back for null or empty.
	 */
	private String[] sections = DEFAULT_SECTIONS;
	/**
	 * -1 means nothing is chosen; otherwise it is an index into sections, and that letter is drawn
	 * highlighted.
	 */
	private int choose = -1;// 选中的字母
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public SideBarTow(Context context) {
		this(context, null);
	}

	public SideBarTow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBarTow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	/**
	 * 设置显示当前字母的TextView
	 */
	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	/**
	 * 设置索引字母; null or empty brings back the default letters.
	 */
	public void setSections(String[] sections) {
		this.sections = (sections == null || sections.length == 0) ? DEFAULT_SECTIONS : sections;
		// The old index may not fit the new letters, so the highlight is dropped.
		choose = -1;
		requestLayout();
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		if (sections.length == 0 || height <= 0) {
			return;
		}
		// For example, 540 px for 27 letters gives 20 px per letter.
		float singleHeight = (float) height / sections.length;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < sections.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			float centerY = getPaddingTop() + singleHeight * i + singleHeight / 2f;
			// ascent is negative and descent positive. Subtracting their average from the slice
			// centre places the baseline so the middle of the text lands on centerY.
			canvas.drawText(sections[i], width / 2f, centerY - (fm.ascent + fm.descent) / 2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Scales the y inside the padding to a section. With 540 px and 27 sections, y 100 below
		// the top padding gives 100 / 540 * 27 = 5, "E" in the defaults. A zero height gives -1.
		final int index = height <= 0 ? -1
				: (int) ((event.getY() - getPaddingTop()) / height * sections.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A new transparent background removes the shading shown while touched.
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundDrawable(new ColorDrawable(0x22000000));
			// The same letter again triggers nothing. An index outside 0..length-1 (finger above
			// or below the bar) keeps the current choice.
			if (index != choose && index >= 0 && index < sections.length) {
				choose = index;
				if (mTextDialog != null) {
					mTextDialog.setText(sections[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(sections[index]);
				}
				invalidate();
			}
			break;
		}
		// Every event is consumed, so the bar keeps receiving the moves and the final up of the
		// gesture.
		return true;
	}
}
