/*
 * A ViewPager that traces its touch stream to the debug log. On down it resets per-gesture travel
 * totals, and on each intercepted move it adds the absolute horizontal and vertical steps. Whether
 * to intercept or handle an event is always decided by ViewPager itself.
 */
package com.mirovik.box.util.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class RecommendViewPager extends ViewPager
{
    private static final String TAG = "RecommendViewPager" ;
    
    /**
     * Totals are reset on down and grow on each move. Here they appear only in the log output.
     */
    private float xDistance, yDistance, xLast, yLast;
    
    public RecommendViewPager(Context context)
    {
        super(context) ;
    }
    
    public RecommendViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs) ;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                Log.d(TAG, "onInterceptTouchEvent(ACTION_DOWN), getY: " + event.getY() + ", getX: " + event.getX()) ;
                
                xDistance = yDistance = 0f;
                xLast = event.getX();
                yLast = event.getY();
                break;
            }
            
            case MotionEvent.ACTION_MOVE:
            {
                final float curX = event.getX();
                final float curY = event.getY();
                
                // Summing absolute steps counts back-and-forth motion: moving right 10 then left
                // 10 gives an xDistance of 20, even though the finger ends where it started.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                
                Log.d(TAG, "onInterceptTouchEvent(ACTION_MOVE), getY: " + event.getY() + ", getX: " + event.getX() + ", xDistance: " + xDistance + ", yDistance: " + yDistance) ;
                break;
            }
            
            case MotionEvent.ACTION_UP:
            {
                Log.d(TAG, "onInterceptTouchEvent(ACTION_UP), getY: " + event.getY() + ", getX: " + event.getX()) ;
                
                break ;
            }
            
            default:
                break;
        }
        
        
        // Returned unchanged whatever the totals are, so paging behaves as in a plain ViewPager.
        return super.onInterceptTouchEvent(event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
            {
                Log.d(TAG, "onInterceptTouchEvent(ACTION_UP), getY: " + event.getY() + ", getX: " + event.getX()) ;
                break ;
            }
            
            default:
                break;
        }
        
        // Only moves are logged here, and every event still reaches ViewPager's paging logic.
        return super.onTouchEvent(event);
    }
}
