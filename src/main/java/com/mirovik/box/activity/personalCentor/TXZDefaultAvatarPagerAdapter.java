/*
 * Serves a fixed list of prebuilt GridViews as pager pages. instantiateItem attaches the grid at
 * that index to the container and returns the grid itself as the page key. destroyItem detaches it
 * again, so the same grid can be attached later.
 */
package com.mirovik.box.activity.personalCentor;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of system-avatar grids, one GridView (12 avatars) per page. The list is taken as given;
 * a null list gives no pages (the picker builds the adapter once before the avatars are loaded).
 */
public class TXZDefaultAvatarPagerAdapter extends PagerAdapter
{
    private List<GridView> grids;

    public TXZDefaultAvatarPagerAdapter(List<GridView> grids) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.grids = (grids == null) ? new ArrayList<GridView>(0) : grids;
    }

    public int getCount() {
        return grids.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = grids.get(position);
        container.addView(grid);
        return grid;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching is required before this grid can be added to a container again.
        container.removeView((View) object);
    }
}
