/*
 * Changes only the height measurement of a ListView; construction and everything else are the
 * plain ListView's.
 */
package com.mirovik.box.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, so it can sit inside a ScrollView with other content
 * and show every row without scrolling by itself.
 */
public class AkPluginListView extends ListView {

	public AkPluginListView(Context context) {
		super(context);
	}

	public AkPluginListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AkPluginListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a MeasureSpec can carry, in AT_MOST mode: the list measures all rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The parent's height spec is dropped entirely. The list therefore reports the summed
		// height of all its rows, and the parent decides how to place it.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
