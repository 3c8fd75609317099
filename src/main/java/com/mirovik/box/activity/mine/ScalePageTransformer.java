/*
 * Pager transformer that clamps position to [-1, 1] and scales each page by a value interpolated
 * from its distance to the centre. Because MAX_SCALE and MIN_SCALE are both 0.95, every page ends
 * at 0.95; for example, position 0.5 gives 0.95 + 0 × 0.5.
 */
package com.mirovik.box.activity.mine;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer  implements ViewPager.PageTransformer  {
    public static final float MAX_SCALE = 0.95f;
    public static final float MIN_SCALE = 0.95f;
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        float scaleFactor;

        if (position < 0) {
            scaleFactor = 1 + position;
        } else {
            scaleFactor = 1 - position;
        }

        scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * scaleFactor;

        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
    }
}
