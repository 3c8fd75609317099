/*
 * Supplies country rows to a ListView as titled sections and drives a pinned header that follows
 * scrolling. The caller passes section titles plus a parallel array giving each section's first
 * row position. getView, getPinnedHeaderState and configurePinnedHeader combine those arrays with
 * each row's own section number and title. onScroll hands the first visible row to
 * PinnedHeaderListView so it can update its header.
 */
package com.mirovik.box.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.AkCountryInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.ArrayList;

public class GameListApapter extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private final static String TAG = GameListApapter.class.getSimpleName();
	private ArrayList<AkCountryInfo> mCountrylist;
	private String[] mCountrySections;

	/**
	 * Maps a section number to the row position where that section starts; it is read by index, so
	 * it must cover every index of mCountrySections.
	 */
	private int[] mPositions;

	private LayoutInflater inflater;

	public GameListApapter(Activity activity,
			ArrayList<AkCountryInfo> countrylist, String[] countryIndexs,
			String[] countrys, int[] counts) {
		
		this.mCountrylist = countrylist;
		this.mCountrySections = countryIndexs;
		this.mPositions = counts;
		inflater = LayoutInflater.from(activity);
		if (mCountrylist == null) {
			mCountrylist = new ArrayList<AkCountryInfo>();
		}
	}

	/**
	 * Scans for the first row whose country code equals the character as a one-letter string and
	 * returns that row's stored position field, or -1 if none matches.
	 */
	public int getSectionByChar(char sectionChar) {

		for (AkCountryInfo countryInfo : mCountrylist) {
			if (countryInfo.getCountryCode().equals(String.valueOf(sectionChar))) {
				return countryInfo.getPosition();
			}
		}
		Log.i("getSectionByChar", "Country0");
		return -1;
	}

	@Override
	public int getCount() {
		return mCountrylist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mCountrylist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView position[" + position + "]");
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_country_list_item,
					null);
			holder.countryTextView = (TextView) convertView
					.findViewById(R.id.country_textview);
			holder.firstLetterTextView = (TextView) convertView
					.findViewById(R.id.pinnedheader_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AkCountryInfo countryInfo = mCountrylist.get(position);
		if (countryInfo == null) {
			return convertView;
		}
		// 检查当前位置是否与当前Section开始位置一致
		int section = countryInfo.getSection();
		// Only a section's first row shows its title: with mPositions {0, 3}, a section-1 row at
		// position 3 shows it and one at position 4 hides it.
		int positionForSection = getPositionForSection(section);
		if (positionForSection == position) {
			holder.firstLetterTextView.setVisibility(View.VISIBLE);
			holder.firstLetterTextView.setText(countryInfo.getSectionTitle());
		} else {
			// Recycled views may still show another row's label, so hiding is needed here.
			holder.firstLetterTextView.setVisibility(View.GONE);
		}
		
		holder.countryTextView.setText(countryInfo.getCountryName());
		
		return convertView;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {

		if (sectionIndex < 0 || sectionIndex >= mCountrySections.length) {
			return -1;
		}
		Log.i(TAG, "getPosition" + sectionIndex);
		return mPositions[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		return mCountrylist.get(position).getSection();
	}

	@Override
	public Object[] getSections() {
		return mCountrySections;
	}

	/**
	 * With mPositions {0, 3}, position 2 is the row just before section 1 starts and gives 2; rows
	 * of the last section give 1, since getPositionForSection returns -1 for the index past the
	 * end.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || mCountrySections == null || getCount() == 0) {
			// header hidden
			return 0;
		}

		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			// last item of a section: header is pushed up
			return 2;
		}

		// header visible
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView textView = (TextView) header;
		textView.setText(mCountrylist.get(position).getSectionTitle());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView can reposition its header; other lists are ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view)
					.configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Kept in each row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView countryTextView;
		TextView firstLetterTextView;
	}

}
