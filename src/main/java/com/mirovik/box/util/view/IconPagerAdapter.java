package com.mirovik.box.util.view;

/**
 * getCount matches PagerAdapter's, so a PagerAdapter subclass already provides it.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
