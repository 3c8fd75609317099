/*
 * Backs the pinned-header city list with the sorted list and the parallel section arrays built by
 * the activity. getView shows a letter header only on the first row of each group. On each scroll,
 * onScroll calls configureHeaderView, which uses getPinnedHeaderState and configurePinnedHeader to
 * hide, show or push the floating header and set its title.
 */
package com.mirovik.box.activity.loginLog;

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
import com.mirovik.box.business.model.loginCityProtect.LoginCityInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.ArrayList;

public class LoginLogSelectCountryAdapter extends BaseAdapter implements SectionIndexer,
        PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private static final String TAG = LoginLogSelectCountryAdapter.class
			.getSimpleName();

    private LayoutInflater inflater;
	private ArrayList<LoginCityInfo> mCountrylist;//城市列表
	private String[] mCountrySections;//首字母列表
	private int[] mPositions;// Positions for each section在mCountrylist中的positions


	public LoginLogSelectCountryAdapter(Activity context,
			ArrayList<LoginCityInfo> mCountrylist, String[] mCountrySections, int[] mPositions) {
		this.mCountrylist = mCountrylist;
		this.mCountrySections = mCountrySections;
		this.mPositions = mPositions;
		inflater = LayoutInflater.from(context);
		
		// A null list becomes empty, so getCount returns 0 and the list renders no rows.
		if(this.mCountrylist == null) {
		    this.mCountrylist = new ArrayList<LoginCityInfo>();
		}
	}
	
	@Override
	public int getCount() {
		return mCountrylist.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mCountrylist.get(position);
	}

	class ViewHolder {
		TextView countryTextView;
		TextView firstLetterTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		Log.d(TAG, "getView position[" + position + "]");
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.login_log_select_country_list_item, null);
			
			holder.countryTextView = (TextView) convertView.findViewById(R.id.country_textview);
			holder.firstLetterTextView = (TextView) convertView.findViewById(R.id.pinnedheader_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        
		LoginCityInfo countryInfo = mCountrylist.get(position);
		if (countryInfo == null) {
			return convertView;
		}
		
		final int section = countryInfo.getSection();
		
		// With sectionPositions [0, 1, 3], row 3 of section 2 matches and shows "C", while row 2
		// of section 1 does not and hides its header.
		int viewCurrentPosition = getPositionForSection(section);
		if (viewCurrentPosition == position) {
			holder.firstLetterTextView.setVisibility(View.VISIBLE);
			holder.firstLetterTextView.setText(countryInfo.getSectionTitle());
		} else {
			holder.firstLetterTextView.setVisibility(View.GONE);
		}
		holder.countryTextView.setText(countryInfo.getCityName());

		return convertView;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returning -1 for an out-of-range index, including section + 1 past the last group, is
		// what getPinnedHeaderState relies on.
		if (sectionIndex < 0 || sectionIndex >= mCountrySections.length) {
			return -1;
		}

		return mPositions[sectionIndex];
	}
	
    /**
     * Linear scan comparing each title's first character with the sidebar letter; the first match
     * wins, and -1 means no group.
     */
    public int getPositionForSections(int charCode) {
        for (int i = 0; i < mCountrySections.length; i++) {
            if (mCountrySections[i].charAt(0) == (char) charCode) {
                return mPositions[i];
            }
        }
        return -1;
    }

	@Override
	public int getSectionForPosition(int position) {
		return mCountrylist.get(position).getSection();
	}

	/**
	 * @return mCountrySections
	 */
	@Override
	public Object[] getSections() {
		return mCountrySections;
	}
	
	/**
	 * Returns 0 to hide the floating header, 1 to show it, or 2 on the last row of a group. With
	 * positions [0, 3], row 2 is in section 0, the next section starts at 3, and 2 == 3 - 1, so
	 * the state is 2.
	 */
	public int getPinnedHeaderState(int position) {
		if (position < 0 || mCountrySections == null || this.getCount() == 0) {
			return 0;// 不显示悬停标题
		}

		final int section = this.getSectionForPosition(position);
		final int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {// 停留在顶部条目
			return 2;// 标题被下一组推出
		}
		
		return 1;// 正常显示悬停标题
	}
	
	/**
	 * The alpha argument is ignored; only the title of the row at position is applied.
	 */
	public void configurePinnedHeader(View header, int position, int alpha) {
		String title = mCountrylist.get(position).getSectionTitle();
		((TextView) header).setText(title);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Rechecks the header on every scroll so its state follows the first visible row.
		if (view instanceof PinnedHeaderListView)
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	}
	
    @Override
    public long getItemId(int position) {
        return position;
    }
}
