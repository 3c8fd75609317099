/*
 * ScrollView that, when scrolled to the top, turns vertical drags into margin changes on a view
 * pager and a header strip. Dragging down raises the pager's negative top margin toward 0 and
 * pushes the header down, and dragging up moves both back up. A callback hears when the header
 * crosses its resting margin. Mostly horizontal gestures are left to children, and a release
 * inside a configurable raw-Y band is reported to the callback. The margin and callback setters
 * must run before drags begin, since the margin methods use these values unchecked.
 */
package com.mirovik.box.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mirovik.box.R;

public class RecommendNewScrollView extends ScrollView implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "RecommendScrollView";
    // 滑动速度
    public static float SCROLL_SPEED = 0.6f;
    private static final int SCROLLY_BY_ZORE_OR_UP_STATUS = 1; // 滚动到顶部时向上滑动
    private static final int SCROLLY_BY_NO_ZORE_OR_UP_STATUS = 2; // 未在顶部时向上滑动
    // 是否使用过度滑动实现放大效果
    private static boolean mIsUseOverScroll = true;

    private LinearLayout touchLayout; // 热门单品标提示头
    private RecommendViewPager viewpager;

    /**
     * Absolute vertical change of the latest MOVE, in pixels; the sign is dropped, so direction is
     * decided separately by comparing with yLast.
     */
    private float offsetY;
    private float xDistance, yDistance, xLast, yLast;
    private float yMove;
    /**
     * Lower bound for the header's top margin when it shrinks while the view is scrolled.
     */
    private int distance;

    private ScrollDownOrUpActionCallback mScrollDownOrUpActionCallback = null;
    // 屏幕是否全屏
    private boolean isFullScreen = true;

    /* 距离顶部固定的位置 */
    private int offsetTopMargin = 0;

    // 指定Y坐标范围内部不允许滑动
    private float scrollDisableMinY = -1000;
    /**
     * The default band -1000..-1000 lies above any on-screen raw Y, so no band applies until
     * setScrollDisableYRange is called.
     */
    private float scrollDisableMaxY = -1000;

    // 子view单击或者滑动事件传递给recommendScrollView的时候只
    // 有按下（DOWN）与抬起(UP)事件，所以需要传递子view按下的
    // TouchEvent位置信息到recommendScrollview进行判断是滑动还
    // 是单击
    private float xDownLast, yDownLast;

    private int viewPagerTopMagin = 0;
    private int fullHeight = 0;

    private boolean isClickScreen = false;
    /**
     * Status bar height in pixels from the platform dimen; only the one-argument constructor fills
     * it, so otherwise it stays 0.
     */
    private int result = 0;

    public RecommendNewScrollView(Context context) {
        super(context);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
    }

    public RecommendNewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendNewScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist with these ids and sit in RelativeLayouts, because the margin
        // methods cast their params and use them unchecked.
        if (null == viewpager) {
            viewpager = (RecommendViewPager) findViewById(R.id.viewpager);
        }

        if (null == touchLayout) {
            touchLayout = (LinearLayout) findViewById(R.id.touchLayout);
        }
    }

    public void setOffsetTopMargin(int offsetTopMargin) {
        this.offsetTopMargin = offsetTopMargin;
    }

    public void setTopDistance(int distance) {
        this.distance = distance;
    }

    public void setViewPagerTopMagin(int viewPagerTopMagin) {
        this.viewPagerTopMagin = viewPagerTopMagin;
    }

    public void setFullHeight(int fullHeight) {
        this.fullHeight = fullHeight;
    }

    public void setScrollSpeed(float scrollSpeed) {
        SCROLL_SPEED = scrollSpeed;
    }

    /**
     * 处理滑动如果主页面是全屏状态
     */
    private void doFullNarrowLocal(int scrollStatus) {
        RelativeLayout.LayoutParams paramsVp = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
        RelativeLayout.LayoutParams paramsTd = (RelativeLayout.LayoutParams) touchLayout.getLayoutParams();

        switch (scrollStatus) {
        case SCROLLY_BY_ZORE_OR_UP_STATUS:
            // At the top and moving up, no margin changes: once the header is back at or past its
            // rest margin and hidden, full screen is left and the callback gets zero offsets.
            if (paramsTd.topMargin >= offsetTopMargin && touchLayout.getVisibility() != View.VISIBLE) {//回到初始状态
                isFullScreen = false;
                mScrollDownOrUpActionCallback.handleScrollUpAction(0f,0f);
            }
            break;
        case SCROLLY_BY_NO_ZORE_OR_UP_STATUS:
            // Scrolled and moving up: pager and header move up by the same step, and the pager's
            // bottom margin grows to match. Example: distance 100, header margin 120 and step 30
            // give 90, after which the test fails, so one step can overshoot distance.
            if (paramsTd.topMargin > distance) {
                paramsVp.topMargin -= (int) offsetY;
                paramsVp.bottomMargin += (int) offsetY;
                paramsTd.topMargin -= (int) offsetY;
            }
            break;
        }

        viewpager.setLayoutParams(paramsVp);
        touchLayout.setLayoutParams(paramsTd);
        requestLayout();
    }

    /**
     * 处理滑动如果主页面是非全屏状态
     */
    private void doAmplificationFull() {
        RelativeLayout.LayoutParams paramsVp = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
        RelativeLayout.LayoutParams paramsTd = (RelativeLayout.LayoutParams) touchLayout.getLayoutParams();
        // While the pager's top margin is negative it moves down by the scaled step; otherwise the
        // pager margins snap to 0 and the header to its rest margin. Example: -50 with step 30
        // becomes -20, then 10, and the next call snaps to 0.
        if (paramsVp.topMargin < 0) {
            paramsVp.topMargin += (int) offsetY;
            paramsVp.bottomMargin -= (int) offsetY;
            paramsTd.topMargin += (int) offsetY;

            // Can fire on several moves in a row while the header is at or past rest and visible,
            // not only the first time.
            if (paramsTd.topMargin >= offsetTopMargin && touchLayout.getVisibility() == View.VISIBLE) {
                isFullScreen = true;
                mScrollDownOrUpActionCallback.handleScrollDownAction();
            }

        }
        else {
            paramsVp.topMargin = 0;
            paramsVp.bottomMargin = 0;
            paramsTd.topMargin = offsetTopMargin;
        }
        viewpager.setLayoutParams(paramsVp);
        touchLayout.setLayoutParams(paramsTd);
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isClickScreen = true;
            // Start of a gesture: raw coordinates feed the distance totals, and view coordinates
            // feed the offset reported on release.
            xDistance = yDistance = 0f;
            yLast = event.getRawY();
            xLast = event.getRawX();

            // 保存按下时候的x,y坐标
            xDownLast = event.getX();
            yDownLast = event.getY();

            break;
        case MotionEvent.ACTION_MOVE:
            final float curY = event.getRawY();
            final float curX = event.getRawX();

            offsetY = Math.abs(curY - yLast);

            // A single move over 30 px marks the gesture as a drag rather than a tap.
            if (offsetY > 30) {
                isClickScreen = false;
            }

            xDistance += Math.abs(curX - xLast);
            yDistance += Math.abs(curY - yLast);
            xLast = curX;
            yLast = curY;

            // Mostly horizontal gestures are not intercepted, so children such as the pager keep
            // them. Example: totals x 22 and y 9 return false.
            if (xDistance > yDistance) {
                return false;
            }
            break;
        case MotionEvent.ACTION_UP:
            // 处理点击style头部区域不可滑动问题，此时因该将点击事件给子view处理并返回false
            if (yLast >= scrollDisableMinY && yLast <= scrollDisableMaxY) {
                // 通知外部用户当前点击位置所在区域不允许滑动 in此范围内抬起
                if (null != mScrollDownOrUpActionCallback) {
                    // The band is tested against yLast, the last raw Y, while the reported offsets
                    // are view coordinates measured since DOWN.
                    float xOffset = event.getX() - xDownLast;
                    float yOffset = event.getY() - yDownLast;
                    mScrollDownOrUpActionCallback.handleScrollInDisableRangeUpAction(xOffset, yOffset);
                }
                // Returning false leaves the release with the touched child, so taps inside the
                // band still work.
                return false;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With over-scroll off, this behaves as a plain ScrollView.
        if (!mIsUseOverScroll) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.yLast = event.getRawY();
            this.xLast = event.getRawX();
            break;
        case MotionEvent.ACTION_MOVE:
            yMove = event.getRawY();
            offsetY = Math.abs(yMove - yLast);

            //判断是否是点击事件
            if (offsetY > 30) {
                isClickScreen = false;
            }

            // Margin effects apply only at the very top; elsewhere only upward drags shrink the
            // layout, using the unscaled step.
            if (getScrollY() == 0) {  // 当滚动到最上方时
                // Example: a 50 px move becomes a 30 px margin step at the default 0.6.
                offsetY *= SCROLL_SPEED;
                if (yLast < event.getRawY()) { // 正在向下滑动
                    doAmplificationFull();
                }
                else if (yLast > event.getRawY()) {// 正常向上滑动
                    doFullNarrowLocal(SCROLLY_BY_ZORE_OR_UP_STATUS);
                }
            }
            else {
                if (yLast > event.getRawY()) {// 当向上滑动时
                    doFullNarrowLocal(SCROLLY_BY_NO_ZORE_OR_UP_STATUS);
                }
            }
            // Storing the latest raw Y makes each MOVE measure only the change since the previous
            // event.
            this.yLast = event.getRawY();
            break;
        case MotionEvent.ACTION_UP:
            // 处理点击style头部区域不可滑动问题
            if (yLast >= scrollDisableMinY && yLast <= scrollDisableMaxY) {
                // 通知外部用户当前点击位置所在区域不允许滑动 in此范围内移动
                if (null != mScrollDownOrUpActionCallback) {
                    float xOffset = event.getX() - xDownLast;
                    float yOffset = event.getY() - yDownLast;
                    mScrollDownOrUpActionCallback.handleScrollInDisableRangeUpAction(xOffset, yOffset);
                }
            }

            // Tap tracking resets on release, so the next gesture starts as a tap.
            if (!isClickScreen) {
                isClickScreen = true;
            }
            break;
        }
        // Always delegates, so normal scrolling goes on alongside the margin changes.
        return super.onTouchEvent(event);
    }

    @Override
    public void onGlobalLayout() {
    }

    public void setScrollDownOrUpActionCallback(ScrollDownOrUpActionCallback callback) {
        this.mScrollDownOrUpActionCallback = callback;
    }

    /**
     * Inclusive band in raw screen Y; releases inside it are reported through
     * handleScrollInDisableRangeUpAction.
     */
    public void setScrollDisableYRange(final float minY, final float maxY) {
        this.scrollDisableMinY = minY;
        this.scrollDisableMaxY = maxY;
    }

    /**
     * Here handleScrollUpAction is called only with zero offsets, while the disable-range callback
     * gets the x and y movement since DOWN.
     */
    public interface ScrollDownOrUpActionCallback {
        public void handleScrollDownAction();

        public void handleScrollUpAction(float xOffset, float yOffset);

        public void handleScrollInDisableRangeUpAction(float xOffset, float yOffset);
    }
}
