package com.mirovik.box.util.view;

/**
 * Title: 防止用户快速点击，多次触发操作
 */
public class ButtonFastClickUtil
{

    private static long lastClickTime;

    private static final int FAST_CLICK_DELAY_TIME = 1000;

    /**
     * 
     * Description: 使用默认的间隔1秒
     * 
     * @return true      快速点击
     * false     非快速点击
     */
    public static boolean isFastClick()
    {
        return isFastClick(FAST_CLICK_DELAY_TIME);
    }

    /**
     * 
     * Description: 判读是否快速点击
     * 
     * @param delayMills 判定为快速点击的间隔（毫秒）
     * @return true      快速点击
     * false     非快速点击
     */
    public static boolean isFastClick(int delayMills)
    {
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime < delayMills;

        // Updated on every call, fast or not, and shared by all callers: taps every 800 ms all
        // count as fast with the default 1000.
        lastClickTime = time;

        return flag;
    }
}
