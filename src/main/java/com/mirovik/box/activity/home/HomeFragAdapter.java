/*
 * Serves a ViewPager from a list the caller passes in: getItem returns the list entry at the page
 * position and getCount the list size, so the page order and count follow that list exactly.
 */
package com.mirovik.box.activity.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home tabs: a fixed list of fragments, one per page, in the order of the owning
 * fragment's TAB_INDEX constants. FragmentPagerAdapter keeps each page's fragment once created.
 */
public class HomeFragAdapter extends FragmentPagerAdapter {

    /**
     * The caller's own list, not a copy; a position outside it makes get throw
     * IndexOutOfBoundsException.
     */
    private final List<Fragment> fragments;

    public HomeFragAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
