package com.mirovik.box.activity.home;

import android.widget.ImageView;
import android.widget.TextView;

// 选项卡TAB顶端图标 数据
public class HomeTopIconItem {

    // 中间 大 图标
    private ImageView ivBigIcon = null;

    // 左侧 小 图标
    private ImageView ivLeftSmallIcon = null;

    // 右侧 小 图标
    private ImageView ivRightSmallIcon = null;

    // 下面 按钮 文字
    private TextView tvBtnValue = null;

    /**
     * @return the ivBigIcon
     */
    public ImageView getIvBigIcon() {
        // All four views start null. HomeLoginsFragment dereferences them, so they must be set
        // before the getters are used.
        return ivBigIcon;
    }

    /**
     * @param ivBigIcon the ivBigIcon to set
     */
    public void setIvBigIcon(ImageView ivBigIcon) {
        this.ivBigIcon = ivBigIcon;
    }

    /**
     * @return the ivLeftSmallIcon
     */
    public ImageView getIvLeftSmallIcon() {
        return ivLeftSmallIcon;
    }

    /**
     * @param ivLeftSmallIcon the ivLeftSmallIcon to set
     */
    public void setIvLeftSmallIcon(ImageView ivLeftSmallIcon) {
        this.ivLeftSmallIcon = ivLeftSmallIcon;
    }

    /**
     * @return the ivRightSmallIcon
     */
    public ImageView getIvRightSmallIcon() {
        return ivRightSmallIcon;
    }

    /**
     * @param ivRightSmallIcon the ivRightSmallIcon to set
     */
    public void setIvRightSmallIcon(ImageView ivRightSmallIcon) {
        this.ivRightSmallIcon = ivRightSmallIcon;
    }

    /**
     * @return the tvBtnValue
     */
    public TextView getTvBtnValue() {
        // HomeLoginsFragment makes this label visible for the initially selected tab.
        return tvBtnValue;
    }

    /**
     * @param tvBtnValue the tvBtnValue to set
     */
    public void setTvBtnValue(TextView tvBtnValue) {
        this.tvBtnValue = tvBtnValue;
    }

}
