/*
 * Holds app-wide constants: the bounds of the request sequence numbers and three image-loading
 * option sets for Universal Image Loader. Each set is built once when the class loads and is
 * shared by every load that passes it. The first two decode in RGB_565, which drops transparency
 * and uses two bytes per pixel. The payment icon set keeps ARGB_8888 so that transparent edges
 * survive.
 */
package com.mirovik.box.business.constants;

import android.graphics.Bitmap;

import com.mirovik.box.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 配置常量
 */
public class ConfigConstants {

    /** 请求序列号的范围, see AkCommonUtils.getNewSeq */
    public static final int SEQ_MIN = 1;
    public static final int SEQ_MAX = 999999;

    /** 图片加载: 加载中、地址为空和失败时显示默认图, 缓存到内存和磁盘 */
    public static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.logo_graylevel)
            .showImageForEmptyUri(R.drawable.logo_graylevel)
            .showImageOnFail(R.drawable.logo_graylevel)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** 图片加载: 加载中不显示默认图 */
    public static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS_NO_LOADING = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.logo_graylevel)
            .showImageOnFail(R.drawable.logo_graylevel)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** 支付渠道图标: 保留透明通道, 不显示默认图 */
    public static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS_PAY = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
}
