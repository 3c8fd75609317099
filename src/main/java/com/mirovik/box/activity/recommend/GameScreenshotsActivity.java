/*
 * Shows a list of screenshot URLs full screen in a ViewPager, one ImageView page per URL, opening
 * at a chosen index; tapping any image closes the activity. init() copies the `screenshots` list
 * into the inner adapter, attaches the adapter to `vpImageView`, jumps to `position`, and keeps
 * every page alive off screen. `screenshots`, `vpImageView` and `position` must all be assigned
 * before init() runs, because init() reads each of them directly.
 */
package com.mirovik.box.activity.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GameScreenshotsActivity extends BaseActivity {

    // 游戏截图
    ArrayList<String> screenshots;

    private FullImageViewPageAdapter pagerAdapter;

    protected ViewPager vpImageView;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One placeholder covers loading, empty URIs and failures. RGB_565 stores 2 bytes per pixel,
     * and IN_SAMPLE_INT downsamples by whole-number factors. Bitmaps are cached on disk only, so a
     * page rebuilt later decodes its image again.
     */
    private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.v6_defult_detail).showImageForEmptyUri(R.drawable.v6_defult_detail).showImageOnFail(R.drawable.v6_defult_detail)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new SimpleBitmapDisplayer()).cacheInMemory(false).cacheOnDisc(true).build();

    int position;

    protected void init() {
        // The adapter is built and filled before it is attached, so the pager sees the full count
        // on its first layout.
        pagerAdapter = new FullImageViewPageAdapter(this);
        pagerAdapter.bind(screenshots);
        vpImageView.setAdapter(pagerAdapter);
        // ViewPager clamps an out-of-range index into 0..count-1, so a `position` past the end
        // opens the last page.
        vpImageView.setCurrentItem(position);
        // The limit equals the page count, so nothing is torn down while swiping. With 5
        // screenshots the limit is 5 on each side, and each image loads only once per visit.
        vpImageView.setOffscreenPageLimit(screenshots.size());
    }

    // 全屏截图的ViewPager适配器
    private class FullImageViewPageAdapter extends PagerAdapter {

        /**
         * The adapter keeps its own list, so later edits to the caller's list change nothing until
         * bind() is called again.
         */
        private List<String> screenshots = new ArrayList<String>();
        private Context mContext;

        public FullImageViewPageAdapter(Context context) {
            mContext = context;
        }

        /**
         * Replaces the whole content rather than appending. notifyDataSetChanged() makes the pager
         * re-query getCount().
         */
        public void bind(List<String> screenshots) {
            this.screenshots.clear();
            this.screenshots.addAll(screenshots);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return screenshots.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return arg0 == (View) arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img = new ImageView(mContext);
            // CENTER_CROP fills the whole page and crops whatever overflows the aspect ratio.
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String screenUrl = screenshots.get(position);

            // The last argument is a null listener, so no callback runs when loading finishes or
            // fails.
            imageLoader.displayImage(screenUrl, img, DISPLAY_IMAGE_OPTIONS, null);

            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();// 关闭截图界面

                }
            });

            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with instantiateItem: the key is the view, so the pager removes that exact
            // view.
            container.removeView((View) object);
        }
    }
}
