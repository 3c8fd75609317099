/*
 * RelativeLayout that holds what it needs to slide a parent layout up so that a header is mostly
 * hidden, or back down, by changing the parent's top margin and playing a short translate
 * animation. init must run before either animation, and after layout, because it reads the
 * header's measured height and casts the parent's params to FrameLayout.LayoutParams.
 */
package com.mirovik.box.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class PullUpRelativeLayout extends RelativeLayout{

    public PullUpRelativeLayout(Context context) {
        super(context);
    }
    public PullUpRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private FrameLayout.LayoutParams params;//父布局的参数
    private float currentRawX;
    private float currentRawY;
    private float lastRawX;
    private float lastRawY;
    private PullUpRelativeLayout parentLayout;
    private int titleHeight ;//标题的高度
    private View headerLayout;
    private boolean isShowTitle = false;//是否显示标题
    private boolean isSlideUp = false;//是否正在往上滑动
    private int tempTopMargin;
    private int currentTopMargin;
    private boolean headViewAnimationDone = false;
    /**
     * 初始化相关参数
     */
    public void init(View headerLayout ,PullUpRelativeLayout pullUpRelativeLayout){
        // The parent must sit in a FrameLayout, or this cast fails.
        this.params  = (FrameLayout.LayoutParams) pullUpRelativeLayout.getLayoutParams();
        this.parentLayout = pullUpRelativeLayout;
        this.headerLayout = headerLayout;
        // getHeight is 0 before layout, which would leave the hide margin at 0.
        this.titleHeight = headerLayout.getHeight();
    }

    /**
     * 向上滑动后的动画
     */
    private void hideHeadViewAnimation(int height){
        // 向上滑动动画
        AnimationSet animationSet = new AnimationSet(true);
        // The margin change moves the layout at once, while the animation offsets it by -height
        // and returns to 0 over 200 ms; fill-after keeps the final transform.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -height, 0);
        translateAnimation.setDuration(200);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        
        //0.8的意思为titleTabView还会显示出来，如果全部滑动上去，把该值设为0
        params.topMargin = -(int)(titleHeight*0.8f);
        parentLayout.setLayoutParams(params);
        parentLayout.startAnimation(animationSet);
    }

    /**
     * 向下滑动恢复标题显示动画
     */
    private void showHeadViewAnimation(int height){
        // 向下滑动动画
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, height, 0);
        translateAnimation.setDuration(200);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        // The margin returns to 0 and the animation starts height pixels lower, then slides into
        // place.
        params.topMargin = 0;
        parentLayout.setLayoutParams(params);
        parentLayout.startAnimation(animationSet);
    }
    public void setShowTitle(boolean isShowTitle){
        this.isShowTitle = isShowTitle;
    }
    
    /**
     * 定义一个自己的滑动监听实例
     *
     */
    private UDNotifyCallBack callBack;
    public void setCallBack(UDNotifyCallBack callBack) {
        this.callBack = callBack;
    }

    public interface UDNotifyCallBack {
        /**
         * 回调函数
         */
        public void ud(boolean isUD);

    }
}
