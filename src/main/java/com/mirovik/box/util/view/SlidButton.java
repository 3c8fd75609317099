/*
 * A slide-to-confirm control: a rounded track with centred tip text, and a fill that grows from
 * the left up to a bitmap thumb whose centre is mX. A drag that starts on the thumb moves mX
 * between two edges. On release, a Scroller animates the thumb back to the start if it is in the
 * left half, or to the end otherwise, and in the second case the listener's open() is called.
 * computeScroll feeds the animation back into mX and redraws, while resetBtn and setEnabled put
 * the thumb back at the start.
 */
package com.mirovik.box.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.mirovik.box.R;

public class SlidButton extends View
{
    
    private onSlipListener mOnSlipListener;  
    private Scroller mScroller;  
    
    /**
     * Inset in pixels of the fill and thumb inside the track.
     */
    private final int padding = 5;  
    private int mBackgroundColor,mFrontgroundColor;
    /**
     * Horizontal centre of the thumb in view coordinates, clamped between mLeftEdge and mRightEdge
     * while dragging.
     */
    private float mX;  
    private float textWidth,textHeight;
    private float mLeftEdge;  //左边
    private float mRightEdge;  //右边
    /**
     * mHeight is fixed from the thumb bitmap in init, while mWidth comes from the measured width.
     */
    private int mWidth,mHeight;  
    private String tip;
    
    private RectF mGrayLeftCircle = new RectF();  
    private RectF mGrayMiddle = new RectF();  
    private RectF mGrayRightCircle = new RectF();  
    private Paint mGrayPaint = new Paint();  
    private Paint mTextPaint = new Paint() ;
    
    private RectF mBlueLeftCircle = new RectF();  
    private RectF mBlueMiddle = new RectF();  
    private RectF mBlueRightCircle = new RectF();  
    private Paint mBluePaint = new Paint();
    
    private Bitmap slidBack;
    private RectF slidRect = new RectF();
    /**
     * Thumb diameter. It equals the bitmap height, since mHeight adds 10 and dia subtracts it
     * again.
     */
    private int dia;
    
    private boolean isAttached;//是否按住滑块
    public SlidButton(Context context) {    
        this(context, null);    
    }    
    
    public SlidButton(Context context, AttributeSet attrs) {    
        this(context, attrs, 0);    
    }    
    
    public SlidButton(Context context, AttributeSet attrs, int defStyle) {    
        super(context, attrs, defStyle);    
        
        // Colours are read by index as the first and second entries of the SlidingView styleable,
        // defaulting to 0, which is fully transparent.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SlidingView, defStyle, 0);
        mBackgroundColor = a.getColor(0, 0);
        mFrontgroundColor = a.getColor(1, 0);
        
        init(context) ;   
    }    
    
    private void init(Context context) {
        mGrayPaint.setAntiAlias(true);  
        mGrayPaint.setColor(mBackgroundColor);  
        mBluePaint.setAntiAlias(true);
        mBluePaint.setColor(mFrontgroundColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(context.getResources().getDimension(R.dimen.font_big));
        mTextPaint.setColor(Color.argb(0xff,0xec,0xec,0xec));
        tip = "滑动闪电登录";
        textWidth =  mTextPaint.measureText(tip);  
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        textHeight = (int)Math.ceil(fm.descent - fm.top) ;  
        slidBack = BitmapFactory.decodeResource(getResources(), R.drawable.icon_box_one_click_login_arrow);
        // Example: a 40-pixel-high arrow gives mHeight 50 and dia 40, so the thumb starts centred
        // at 5 + 20 = 25.
        mHeight = slidBack.getHeight() + 10;
        dia = mHeight - 10;
        mScroller = new Scroller(context);
        mX = padding + dia/2;
    
    }  
       
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: the view always measures to the given width and the
        // bitmap-derived height.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);  
        
        // Bounds depend on mWidth, so they are recomputed on every measure.
        setBounds();  
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),  
                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));  
    }  
    
    private void setBounds() {  
        // Limits for the thumb centre. With width 300, padding 5 and dia 40, the left edge is 25
        // and the right edge 275.
        mLeftEdge = padding + dia/2 ;  
        mRightEdge = mWidth - padding - dia/2 ;  
        mGrayLeftCircle.left = 0;  
        mGrayLeftCircle.top = 0;  
        mGrayLeftCircle.right = dia;  
        mGrayLeftCircle.bottom = mHeight;  
        mGrayMiddle.left = dia/2;  
        mGrayMiddle.top = 0;  
        mGrayMiddle.right = mWidth - dia/2;  
        mGrayMiddle.bottom = mHeight;  
        mGrayRightCircle.left = mWidth - dia;  
        mGrayRightCircle.top = 0;  
        mGrayRightCircle.right = mWidth;  
        mGrayRightCircle.bottom = mHeight;  
            
        mBlueLeftCircle.left = padding;  
        mBlueLeftCircle.top = padding;  
        mBlueLeftCircle.right = dia + padding;  
        mBlueLeftCircle.bottom = mHeight - padding;  
        mBlueMiddle.left = padding + dia/2;  
        mBlueMiddle.top = padding;  
        // The fill starts empty, and drawBlue stretches its right side to mX on each frame.
        mBlueMiddle.right = padding + dia/2;  
        mBlueMiddle.bottom = mHeight - padding;  
        mBlueRightCircle.left = padding;  
        mBlueRightCircle.top = padding;  
        mBlueRightCircle.right = padding + dia;  
        mBlueRightCircle.bottom = mHeight - padding;  
        
        
        slidRect.left = padding ;
        slidRect.top = padding ;
        slidRect.right = padding + dia ;
        slidRect.bottom = padding + dia ;
    }  
    
    @Override  
    protected void onDraw(Canvas canvas) {  
        drawGray(canvas);  
        // The text is centred horizontally by its measured width, with its baseline at half of dia
        // plus the text height.
        canvas.drawText(tip, (mWidth-textWidth)/2, (dia+textHeight)/2, mTextPaint);  
        drawBlue(canvas);  
        // The thumb rect keeps its top and bottom from setBounds; only its horizontal position
        // follows mX.
        slidRect.left = mX-dia/2;
        slidRect.right = mX+dia/2;
        canvas.drawBitmap(slidBack, null, slidRect, new Paint());
    }  
    
    private void drawGray(Canvas canvas) {  
        // Arc angles start at 3 o'clock and run clockwise, so -270 with a sweep of 180 draws the
        // left half-circle and -90 with 180 the right one, giving a pill-shaped track.
        canvas.drawArc(mGrayLeftCircle, -270, 180, true, mGrayPaint);  
        canvas.drawRect(mGrayMiddle, mGrayPaint);  
        canvas.drawArc(mGrayRightCircle, -90, 180, true, mGrayPaint);  
    }  
    
    private void drawBlue(Canvas canvas) {  
        // The fill ends in a half-circle centred on mX, so its end sits under the thumb.
        mBlueMiddle.right = mX;  
        mBlueRightCircle.right = mX + dia/2;  
        mBlueRightCircle.left = mX - dia/2;  
        canvas.drawArc(mBlueLeftCircle, -270, 180, true, mBluePaint);  
        canvas.drawRect(mBlueMiddle, mBluePaint);  
        canvas.drawArc(mBlueRightCircle, -90, 180, true, mBluePaint);  
    }  
    
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // While disabled, every event is consumed and the thumb stays still.
        if(!isEnable)
            return true;
     
        switch (event.getAction()) {  
        case MotionEvent.ACTION_UP:  
            isAttached = false;  
            // startScroll works on the thumb's left side (mX - dia/2). With width 300, dia 40 and
            // padding 5, a release at mX 100 scrolls from 80 by -75 to 5, a centre of 25. A
            // release at mX 200 scrolls from 180 by +75 to 255, a centre of 275. Only X is read
            // back in computeScroll.
            if (mX <= mWidth/2) {  
                mScroller.startScroll((int)mX - dia/2, (int)event.getY(), padding - (int)mX + dia/2, 0);  
            }else{  
                mScroller.startScroll((int)mX - dia/2, (int)event.getY(), mWidth-padding - dia - (int)mX + dia/2, 0);    
                // open() fires at release, before the animation reaches the end.
                if (mOnSlipListener != null) {  
                    mOnSlipListener.open();  
                }  
            }  
            invalidate();  
            break;  
        case MotionEvent.ACTION_DOWN:  
            // A down on the thumb is consumed so later events arrive here. A down elsewhere falls
            // through into the move handling, which leaves the thumb where it is.
            if(slidRect.contains((int)event.getX(), (int)event.getY())){
                isAttached = true;  
                return true ;
            }
        case MotionEvent.ACTION_MOVE:  
            
            // Only a drag that began on the thumb moves it.
            if (isAttached) {  
                mX = event.getX();  
                if (mX <= mLeftEdge)  
                    mX = mLeftEdge;  
                if (mX >= mRightEdge)  
                    mX = mRightEdge;  
                invalidate();  
            }  
            break;  
        }  
        // After a drag or release, the return value comes from View's default handling.
        return super.onTouchEvent(event);  
    }  
    
    @Override  
    public void computeScroll() {  
        if (mScroller.computeScrollOffset()) {  
            // Converts the scroller's left-side position back into a thumb centre.
            mX = mScroller.getCurrX() + dia/2;  
            invalidate();  
        }  
    }  
    
    public void setOnSlipListener(onSlipListener listener) {  
        mOnSlipListener = listener;  
    }  
    public interface onSlipListener {  
        public void open();  
    } 
    
    public void resetBtn(){
        // Jumps without animation. A Scroller that is still running keeps overwriting mX in
        // computeScroll until it finishes.
        mX = dia/2 + padding ;
        invalidate();
    }
    
    /**
     * Re-measures the text so onDraw keeps it centred.
     */
    public void setTip(String str){
        tip = str;
        textWidth =  mTextPaint.measureText(tip);  
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        textHeight = (int)Math.ceil(fm.descent - fm.top) ;  
        invalidate();
    }
    
    private boolean isEnable = true;
    public boolean isEnable()
    {
        return isEnable ;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Repeat calls with the same value leave the thumb where it is, while a real change puts
        // it back at the start.
        if(enabled == isEnable())
            return ;
        isEnable = enabled ;
        resetBtn();
    }
    
}
