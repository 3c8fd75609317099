/*
 * A ScrollView that lets mostly horizontal drags pass to its children and reports finger-up events
 * that fall inside a caller-set vertical band. onInterceptTouchEvent records the down point and
 * the running travel on each axis, and it refuses to intercept once horizontal travel exceeds
 * vertical travel. The up handling in both touch methods compares the last recorded Y with the
 * band set by setScrollDisableYRange. When that Y falls inside the band, the drag offset goes to
 * the registered callback.
 */
package com.mirovik.box.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class RecommendScrollView extends ScrollView
{
    private static final String TAG = "RecommendScrollView" ;
    
    /**
     * Running totals of absolute travel on each axis since the last down, plus the most recent
     * coordinates. Only onInterceptTouchEvent writes them, so once the view starts intercepting,
     * yLast keeps the last Y seen before that.
     */
    private float xDistance, yDistance, xLast, yLast;
    /**
     * Down position, used to report where the finger is at up relative to where the gesture began.
     */
    private float xDownLast, yDownLast; 
    /**
     * Vertical band, in this view's touch coordinates, inside which an up triggers the callback.
     * The default of -1000 to -1000 matches only a last Y of exactly -1000.
     */
    private float scrollDisableMinY = -1000, scrollDisableMaxY = -1000 ;
    
    /**
     * Optional. When it is null the band check still runs, but nothing is reported.
     */
    private ScrollInDisableRangeUpActionCallback mScrollInDisableRangeUpActionCallback = null ;
    
    public RecommendScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public RecommendScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public RecommendScrollView(Context context)
    {
        super(context);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        Log.d(TAG, "onInterceptTouchEvent(), scrollDisableMinY: " + scrollDisableMinY + ", scrollDisableMaxY: " + scrollDisableMaxY) ;
        
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                Log.d(TAG, "onInterceptTouchEvent(ACTION_DOWN), getY: " + event.getY() + ", getX: " + event.getX()) ;
                
                // scrollView 整个事件的整体，初始化位置
                xDistance = yDistance = 0f;
                
                xLast = event.getX();
                yLast = event.getY();
                
                // Kept apart from xLast and yLast, which move with the finger, so the up offset is
                // measured from the start of the gesture.
                xDownLast = event.getX();
                yDownLast = event.getY();
                
                break;
            }
            
            case MotionEvent.ACTION_MOVE:
            {
                Log.d(TAG, "onInterceptTouchEvent(ACTION_MOVE), getY: " + event.getY() + ", getX: " + event.getX()) ;
                
                // curY is read from getX and curX from getY, so xDistance grows by horizontal
                // steps and yDistance by vertical ones. Example: moves of (+3,+1) then (-4,+2)
                // give xDistance 7 and yDistance 3.
                final float curY = event.getX();
                final float curX = event.getY();
                
                xDistance += Math.abs(curY - xLast);
                yDistance += Math.abs(curX - yLast);
                
                Log.d(TAG, "move distance, xDistance: " + xDistance + ", yDistance: " + yDistance) ;
                
                xLast = curY;
                yLast = curX;
                
                // 横向滑动时不拦截，交给子控件处理
                if (xDistance > yDistance)
                {
                    return false;
                }
                
                // Equal totals, such as a move with no travel, fall through to ScrollView's own
                // decision.
                break;
            }
            
            case MotionEvent.ACTION_UP:
            {
                Log.d(TAG, "onInterceptTouchEvent(ACTION_UP), getY: " + event.getY() + ", getX: " + event.getX()) ;
                
                // yLast is the Y of the last down or move seen here, not the up's own Y. Inside
                // the band the callback gets the up position minus the down position; for example,
                // down at (100,300) and up at (160,310) reports (60,10). Returning false keeps
                // ScrollView from taking the gesture at its end.
                if (yLast >= scrollDisableMinY && yLast <= scrollDisableMaxY)
                {
                    if (null != mScrollInDisableRangeUpActionCallback)
                    {
                        float upX = event.getX() - xDownLast ;
                        float upY = event.getY() - yDownLast ;
                        mScrollInDisableRangeUpActionCallback.handleScrollInDisableRangeUpAction(upX, upY) ;
                    }
                    
                    return false ;
                }
                
                break ;
            }
            
            default:
                break;
        }
        
        // Outside the band, and for every other action, ScrollView decides whether to intercept.
        return super.onInterceptTouchEvent(event) ;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                Log.d(TAG, "onTouchEvent(ACTION_DOWN), getY: " + event.getY() + ", getX: " + event.getX()) ;
                break;
            }
            
            case MotionEvent.ACTION_MOVE:
            {
                Log.d(TAG, "onTouchEvent(ACTION_MOVE), getY: " + event.getY() + ", getX: " + event.getX()) ;

                break;
            }
            
            case MotionEvent.ACTION_UP:
            {
                Log.d(TAG, "onTouchEvent(ACTION_UP), getY: " + event.getY() + ", getX: " + event.getX()) ;
                
                // Same band test and offset as in onInterceptTouchEvent, but here the up is still
                // passed to ScrollView below, so it finishes the gesture its own way.
                if (yLast >= scrollDisableMinY && yLast <= scrollDisableMaxY)
                {
                    if (null != mScrollInDisableRangeUpActionCallback)
                    {
                        float upX = event.getX() - xDownLast ;
                        float upY = event.getY() - yDownLast ;
                        mScrollInDisableRangeUpActionCallback.handleScrollInDisableRangeUpAction(upX, upY) ;
                    }
                }
                
                break ;
            }
            
            default:
                break;
        }
        
        return super.onTouchEvent(event) ;
    }
    
    /**
     * The two values are not ordered or checked. A minY greater than maxY leaves the band empty,
     * so the callback never fires.
     */
    public void setScrollDisableYRange(float minY, float maxY)
    {
        scrollDisableMinY = minY ;
        scrollDisableMaxY = maxY ;
    }
    
    public void setScrollInDisableRangeUpActionCallback(ScrollInDisableRangeUpActionCallback callback)
    {
        mScrollInDisableRangeUpActionCallback = callback ;
    }
    
    /**
     * upX and upY are the finger's displacement from the down point in pixels, positive to the
     * right and downward.
     */
    public interface ScrollInDisableRangeUpActionCallback
    {
        public void handleScrollInDisableRangeUpAction(float upX, float upY) ;
    }
}
