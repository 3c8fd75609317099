/*
 * Gives every grid item the same inset on all four sides: half of the divider passed in. Two
 * neighbouring items together therefore leave the full divider between them. For example, a
 * divider of 36 px becomes 18 px on each side. The item's position does not change the offsets.
 */
package com.mirovik.box.activity.recharge;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDecoration extends RecyclerView.ItemDecoration {
    private final int mDivider;
    private final int mSpanCount;

    public GridDecoration(int spanCount, int divider) {
        mSpanCount = spanCount;
        // Integer halving drops an odd pixel, so 19 becomes 9.
        mDivider = divider / 2;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int totalSize = parent.getAdapter().getItemCount();
        int childCount = totalSize / mSpanCount;

        int left, top, right, bottom;
        left = right = top = bottom = mDivider;
        int column = itemPosition % mSpanCount;
        int row = itemPosition / mSpanCount;

        outRect.set(left, top, right, bottom);

    }
}
