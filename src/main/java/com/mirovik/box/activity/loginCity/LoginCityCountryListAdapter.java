/*
 * Supplies the pinned-header list with the rows, section titles and section start positions that
 * the activity computes. Each row's checkbox reflects protectStatus, and a row shows a letter
 * header only if it is the first row of its section. Scrolling calls configureHeaderView on the
 * list, which drives getPinnedHeaderState and configurePinnedHeader; the side bar uses
 * getPositionForSections to turn a letter into a row index.
 */
package com.mirovik.box.activity.loginCity;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.loginCityProtect.LoginCityInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.ArrayList;

public class LoginCityCountryListAdapter extends BaseAdapter implements
		SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	private static final String TAG = LoginCityCountryListAdapter.class
			.getSimpleName();

	private ArrayList<LoginCityInfo> mCountrylist;
	private LayoutInflater inflater;

	private String[] mCountrySections;
	private int[] mPositions;

	public LoginCityCountryListAdapter(Activity context,
			ArrayList<LoginCityInfo> countrylist, String[] mCountrySections,
			int[] mPositions) {
		// A null row list becomes an empty one, so getCount returns 0; sections and positions are
		// stored as given.
		mCountrylist = countrylist;
		this.mCountrySections = mCountrySections;
		this.mPositions = mPositions;
		inflater = LayoutInflater.from(context);
		if (mCountrylist == null)
			mCountrylist = new ArrayList<LoginCityInfo>();
	}

	@Override
	public int getCount() {
		return mCountrylist.size();
	}

	@Override
	public Object getItem(final int position) {
		return mCountrylist.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		Log.d(TAG, "getView position[" + position + "]");
		View view;

		ViewHolder holder;

		// Recycled row views carry their ViewHolder in the tag, so the three child views are
		// looked up only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.login_city_country_list_item,
					null);

			holder.countryTextView = (TextView) view
					.findViewById(R.id.country_textview);
			holder.firstLetterTextView = (TextView) view
					.findViewById(R.id.pinnedheader_textview);
			holder.checkBox = (CheckBox)view.findViewById(R.id.ckCountrySelect);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final LoginCityInfo chinaCityModel = mCountrylist.get(position);
		if (chinaCityModel == null) {
			return view;
		}
		
		holder.checkBox.setChecked(chinaCityModel.getProtectStatus() == 1);
		
		final int section = chinaCityModel.getSection();
		final int pos = getPositionForSection(section);
		// The letter is shown only on a section's first row; with positions [0,2], rows 0 and 2
		// show it and row 1 hides it. Hiding is needed because recycled views may still have it
		// visible.
		if (pos == position) {
			holder.firstLetterTextView.setVisibility(View.VISIBLE);
			holder.firstLetterTextView.setText(chinaCityModel.getSectionTitle());
		} else
			holder.firstLetterTextView.setVisibility(View.GONE);

		holder.countryTextView.setText(chinaCityModel.getCityName());

		return view;
	}

	@Override
	public int getPositionForSection(final int section) {
		// Any out-of-range section, including -1, returns -1 rather than indexing mPositions.
		if (section < 0 || section >= mCountrySections.length) {
			return -1;
		}

		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(final int position) {
		return mCountrylist.get(position).getSection();
	}

	@Override
	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
	}

	@Override
	public Object[] getSections() {
		return mCountrySections;
	}

	// 0: header hidden, 1: header visible, 2: header pushed up by the next section
	@Override
	public int getPinnedHeaderState(final int position) {
		if (position < 0 || mCountrySections == null || getCount() == 0) {
			return 0;
		}
		// State 2 marks the last row before the next section starts. With positions [0,2], row 1
		// returns 2 so the next header can push this one up. The last section has no next section
		// (-1), so its rows return 1.
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(final View header, final int position,
			final int alpha) {
		final LoginCityInfo chinaCityModel = mCountrylist.get(position);
		((TextView) header).setText(chinaCityModel.getSectionTitle());
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Linear scan comparing the first character of each section title with the letter; returns the
	 * start row of the first match, or -1.
	 */
	public int getPositionForSections(final int local) {
		for (int i = 0; i < mCountrySections.length; i++) {
			if (mCountrySections[i].charAt(0) == (char) local)
				return mPositions[i];
		}
		return -1;
	}

	class ViewHolder {
		TextView countryTextView;
		TextView firstLetterTextView;
		CheckBox checkBox;
	}
}
