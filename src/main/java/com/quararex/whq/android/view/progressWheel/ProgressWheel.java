/*
 * Draws a circular progress ring with centred text. The setters store the angle, start, direction
 * and text, clamping or null-checking them, and post an invalidate. onSizeChanged fits square ring
 * bounds into the padded area, and onDraw paints the rim, the arc and the text from those fields.
 * The bounds are only computed on a size change, so nothing is drawn until the view has been laid
 * out with a positive size.
 */
package com.quararex.whq.android.view.progressWheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring with a text in its middle. progress is in degrees (0 - 360) and is drawn as an arc over a
 * faint full rim, starting at beginDegree (0 = 3 o'clock, growing clockwise as Canvas angles do).
 * With clockwiseDraw on, the arc covers the first progress degrees after beginDegree, so the ring
 * fills as progress grows; with it off, the arc covers the rest of the ring, so the ring empties.
 */
public class ProgressWheel extends View {

	private int progress = 0;
	private int beginDegree = -90;
	private boolean clockwiseDraw = true;
	private String text = "";

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();
	/**
	 * Stroke width: 4dp converted to pixels once. The ring bounds are inset by half of it so the
	 * stroke stays inside the view.
	 */
	private final float barWidth;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(Color.parseColor("#1A000000"));

		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setColor(Color.parseColor("#3A8EF6"));

		textPaint.setColor(Color.parseColor("#3A8EF6"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Sets the arc in degrees; values outside 0 - 360 are clamped.
	 */
	public void setProgress(int progress) {
		// Example: 400 becomes 360 (a full ring) and -5 becomes 0. postInvalidate lets this setter
		// be called from a background thread.
		this.progress = Math.max(0, Math.min(360, progress));
		postInvalidate();
	}

	public int getBeginDegree() {
		return beginDegree;
	}

	public void setBeginDegree(int beginDegree) {
		this.beginDegree = beginDegree;
		postInvalidate();
	}

	public boolean isClockwiseDraw() {
		return clockwiseDraw;
	}

	public void setClockwiseDraw(boolean clockwiseDraw) {
		this.clockwiseDraw = clockwiseDraw;
		postInvalidate();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float half = barWidth / 2f;
		// Side of the ring's square, taken from the smaller padded dimension. Example: 200x120 px
		// with no padding gives 120, so left = 40 and top = 0, which centres the square
		// horizontally.
		int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
		// With a barWidth of 8 px, the example bounds become (44, 4, 156, 116), so the outer edge
		// of the stroke touches the square.
		circleBounds.set(left + half, top + half, left + size - half, top + size - half);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips drawing before the first size change, or when the padding leaves bounds of zero or
		// negative size.
		if (circleBounds.width() <= 0 || circleBounds.height() <= 0) {
			return;
		}
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		if (clockwiseDraw) {
			canvas.drawArc(circleBounds, beginDegree, progress, false, barPaint);
		} else {
			// Emptying mode. Example: with beginDegree -90 and progress 90, the arc starts at 0
			// and sweeps 270, leaving the first quarter after the start empty.
			canvas.drawArc(circleBounds, beginDegree + progress, 360 - progress, false, barPaint);
		}
		if (text.length() > 0) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// ascent is negative and descent is positive, so subtracting their mean moves the
			// baseline until the glyphs' vertical centre sits on the ring's centre.
			float baseline = circleBounds.centerY() - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(text, circleBounds.centerX(), baseline, textPaint);
		}
	}
}
