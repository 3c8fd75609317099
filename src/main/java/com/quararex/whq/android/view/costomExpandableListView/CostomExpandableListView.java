/*
 * Lets an expandable list sit inside a scrolling parent: it swaps the height spec it receives
 * before ExpandableListView measures, so its measured height covers every expanded group and
 * child.
 */
package com.quararex.whq.android.view.costomExpandableListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that is as tall as all its rows, so it can sit inside a ScrollView (which
 * measures its child with an unbounded height) and show every group and child without scrolling
 * by itself.
 */
public class CostomExpandableListView extends ExpandableListView {

	public CostomExpandableListView(Context context) {
		super(context);
	}

	public CostomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CostomExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a MeasureSpec can carry, in AT_MOST mode: the list measures all rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The parent's heightMeasureSpec is discarded, even an EXACTLY one, so a fixed
		// layout_height does not limit this view; the width is measured as given.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
