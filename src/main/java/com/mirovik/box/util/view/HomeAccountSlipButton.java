/*
 * Draws an on/off slide switch from bitmaps: a background bar and a thumb whose image changes with
 * the on state. Touches move the thumb, and doChange decides the state from where the thumb was
 * last drawn and notifies the listener when the state changes. Every touch stops the enclosing
 * ViewPager from intercepting. setViewPager must be called before any touch arrives, because
 * dispatchTouchEvent and onTouch use mPager without a null check.
 */
package com.mirovik.box.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mirovik.box.R;

public class HomeAccountSlipButton extends View implements View.OnTouchListener
{
	private static final String TAG = HomeAccountSlipButton.class.getSimpleName();
	
	private Bitmap bg_on;
	private Bitmap bg_off;
	private Bitmap slip_btn;

	private Rect btn_on;
	private Rect btn_off;

	private boolean nowChoose = false;
	private boolean onSlip = false;

	private float downX;
	private float nowX;

	private boolean isChgLsnOn = false;
	private OnChangedListener changedLis;

	/**
	 * Left edge of the thumb from the last onDraw, after clamping; doChange reads this value, not
	 * the finger position.
	 */
	private float slipBtnX;
	/**
	 * The choice the current thumb bitmap was decoded for; it is null until the first draw, so the
	 * first call always decodes.
	 */
	private Boolean lastRefreshChooseStatus = null; // 记录上一次刷新图片 推荐与非推荐

	private ViewPager mPager;

	public void setViewPager(ViewPager vp)
	{
		this.mPager = vp;
	}

	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		this.mPager.requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	public HomeAccountSlipButton(Context context)
	{
		super(context);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = bg_on.getWidth();
		int height = bg_on.getHeight();

		setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	public boolean isNowChoose()
	{
		return nowChoose;
	}

	/**
	 * Putting nowX at the bar's full width or at 0 places the background on the matching side of
	 * the halfway test in onDraw.
	 */
	public void setNowChoose(boolean isNowChose)
	{
		nowChoose = isNowChose;

		if (isNowChose)
		{
			nowX = bg_on.getWidth();
		}
		else
		{
			nowX = 0;
		}
		invalidate();
	}

	private void init()
	{
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.v6_pro_bar);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.v6_pro_bar);

		slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.v6_pro_tab);

		btn_on = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		// Thumb rectangles at the left and right ends of the bar, sized from the thumb bitmap
		// decoded here; onDraw uses their left edges as the resting positions.
		btn_off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0, bg_off.getWidth(), slip_btn.getHeight());

		this.setOnTouchListener(this);
	}

	/**
	 * 切换图片
	 */
	private void chgSwitchBtnResource()
	{
		// Skips when the wanted image is already loaded, so repeated draws do not recycle and
		// decode again.
		if (null != lastRefreshChooseStatus && nowChoose == lastRefreshChooseStatus.booleanValue())
		{
			return;
		}
		lastRefreshChooseStatus = nowChoose;

		if (null != slip_btn)
		{
			// The old thumb is recycled before it is replaced, so nothing else may go on drawing
			// the previous bitmap.
			slip_btn.recycle();
			slip_btn = null;
		}
		if (nowChoose)
		{
			slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.v6_pro_tab_1);
		}
		else
		{
			slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.v6_pro_tab);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;

		Log.i(TAG, TAG + " onDraw(), onSlip[" + onSlip + "], nowChoose[" +nowChoose + "]");
		
		// 绘制背景
		if (nowX < (bg_on.getWidth() / 2))
		{
			// 背景（关的时候）
			canvas.drawBitmap(bg_off, matrix, paint);
		}
		else
		{
			// 背景（开的时候）
			canvas.drawBitmap(bg_on, matrix, paint);
		}
		
		// Brings the thumb image in line with nowChoose before its width is used below.
		chgSwitchBtnResource();

		// 绘制滑块
		if (onSlip)
		{
			// 是否是在滑动状态,
			if (nowX >= bg_on.getWidth())// 是否划出指定范围,不能让它跑到外头,必须做这个判断
				x = bg_on.getWidth() - slip_btn.getWidth() / 2;// 减去滑块1/2的长度
			else
				x = nowX - slip_btn.getWidth() / 2;
		}
		else
		{
			// 非滑动状态
			if (nowChoose)
			// 根据现在的开关状态设置滑块的位置
			{
				// At rest and on, the thumb sits at the right end of the bar. Example: a bar 200
				// wide and a thumb 80 wide give x = 120.
				x = btn_off.left;
				// 背景（开的时候）
				canvas.drawBitmap(bg_on, matrix, paint);
			}
			else
			{
				x = btn_on.left;
				// 背景（关的时候）
				canvas.drawBitmap(bg_off, matrix, paint);
			}
			
			chgSwitchBtnResource();
		}

		// 对滑动的位置做一个判断
		if (x < 0)
		{
			x = 0;
		}
		else if (x > bg_on.getWidth() - slip_btn.getWidth())
		{
			x = bg_on.getWidth() - slip_btn.getWidth();
		}
		
		// x is clamped to the range 0 to bar width minus thumb width. Example: bar 200, thumb 80,
		// finger at 180 while sliding gives 180 - 40 = 140, which is clamped to 120.
		slipBtnX = x;
		
		// 绘制滑动按钮
		canvas.drawBitmap(slip_btn, x, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// 禁止ViewPager拦截触摸事件
		this.mPager.requestDisallowInterceptTouchEvent(true);

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// 判断按下的位置是否在开关上
			if (event.getX() > bg_on.getWidth() || event.getY() > bg_on.getHeight())
				return false;
			// A DOWN beyond the bar's right or bottom edge returned false above, so this listener
			// leaves that gesture unhandled.
			onSlip = true;
			downX = event.getX();
			nowX = downX;
			break;

		case MotionEvent.ACTION_MOVE:
			// doChange here still sees slipBtnX from the previous draw; the new finger position
			// takes effect at the next onDraw.
			nowX = event.getX();
			doChange();

			break;

		case MotionEvent.ACTION_UP:
			onSlip = false;
			doChange();

			break;
		case MotionEvent.ACTION_CANCEL:
			onSlip = false;
			doChange();

			break;
		}

		invalidate();

		return true;
	}

	private void doChange()
	{
		boolean isPreChose = this.nowChoose;

		// The threshold is a quarter of the bar width in integer pixels. Example: a bar 200 wide
		// gives 50, so a thumb drawn at x = 60 turns the switch on.
		if (slipBtnX >= (bg_on.getWidth() / 4))
		{
			this.nowChoose = true;
		}
		else
		{
			this.nowChoose = false;
		}
		
		if (isChgLsnOn)
		{
			boolean isCurChose = this.nowChoose;
			
			if (isPreChose != isCurChose)
			{
				// On a state change the drag ends, so the thumb snaps to its resting position on
				// the next draw; the listener fires only if one has been set.
				onSlip = false;
				changedLis.onChanged(isCurChose);
			}
		}
	}

	public void setOnChangedListener(OnChangedListener l)
	{
		isChgLsnOn = true;
		changedLis = l;
	}

	public interface OnChangedListener
	{
		public abstract void onChanged(boolean choose);
	}

	public HomeAccountSlipButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

}
