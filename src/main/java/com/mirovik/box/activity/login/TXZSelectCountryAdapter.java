/*
 * Serves the sorted country rows to the pinned-header list, using the parallel sections and
 * positions arrays built by the activity. getView shows a letter header above the first row of
 * each group and prints each row as name plus "[+code]". While scrolling, onScroll hands the first
 * visible row to the list's configureHeaderView, which uses getPinnedHeaderState and
 * configurePinnedHeader. getPositionForSections lets the side bar jump to a letter by its char
 * value. The arrays must have equal length, because each index i of sections pairs with
 * positions[i].
 */
package com.mirovik.box.activity.login;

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

/**
 * 国家列表Adapter
 */
public class TXZSelectCountryAdapter extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	private static final String TAG = TXZSelectCountryAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private ArrayList<AkCountryInfo> mCountrylist = null;
    private String[] mCountrySections = null;
    private int[] mPositions = null;

    public TXZSelectCountryAdapter(Activity context, ArrayList<AkCountryInfo> list, String[] sections, int[] positions) {
        inflater = LayoutInflater.from(context);
        mCountrylist = list;
        mCountrySections = sections;
        mPositions = positions;
        // A null list becomes empty, so getCount returns 0 instead of failing.
        if (mCountrylist == null) {
        	mCountrylist = new ArrayList<AkCountryInfo>();
        }
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Log.d(TAG, "getView position[" + position + "]");
        ViewHolder holder;
        // Rows are reused: a new view is inflated only when none is recycled, and the two
        // TextViews are cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.select_country_list_item, null);
            holder.countryTextView = (TextView) convertView.findViewById(R.id.country_textview);
            holder.firstLetterTextView = (TextView) convertView.findViewById(R.id.pinnedheader_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AkCountryInfo countryInfo = mCountrylist.get(position);
        if (countryInfo == null) {
        	return convertView;
        }
        // The header shows only on the recorded first row of its group; with positions {0,2}, row
        // 2 of section 1 shows "B" and row 1 does not.
        if (getPositionForSection(countryInfo.getSection()) == position) {
            holder.firstLetterTextView.setVisibility(View.VISIBLE);
            holder.firstLetterTextView.setText(countryInfo.getSectionTitle());
        } else {
            holder.firstLetterTextView.setVisibility(View.GONE);
        }
        holder.countryTextView.setText(countryInfo.getCountryName() + "[" + "+" +countryInfo.getCountryCode() + "]");
        return convertView;
    }

    class ViewHolder {
        TextView countryTextView;
        TextView firstLetterTextView;
    }

    /**
     * 根据分类索引获取该分类第一次出现的位置
     *
     */
    @Override
    public int getPositionForSection(int section) {
        // Covers the -1 section of rows with no initials and the section after the last one, which
        // getPinnedHeaderState asks for.
        if (section < 0 || section >= mCountrySections.length) {
            return -1;
        }
        return mPositions[section];
    }

	/**
	 * 根据首字母的Char值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSections(int section) {
		for (int i = 0; i < mCountrySections.length; i++) {
			// Matches only the first character of each title, and returns the first group that
			// matches.
			if (mCountrySections[i].charAt(0) == (char) section) {
				return mPositions[i];
			}
		}
		return -1;
	}

    /**
     * 根据ListView的当前位置获取分类索引
     *
     */
    @Override
    public int getSectionForPosition(int position) {
        // Reads the section stored on the row, so the position must be within the list.
        return mCountrylist.get(position).getSection();
    }

    @Override
    public int getCount() {
        return mCountrylist.size();
    }

    @Override
    public Object getItem(int position) {
        return mCountrylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay stable if the list changes.
        return position;
    }

    @Override
    public Object[] getSections() {
        return mCountrySections;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // 0 means no pinned header, 1 means a fixed header, and 2 means the header is being pushed
        // by the next group.
        if (position < 0 || mCountrySections == null || getCount() == 0)
            return 0;
        // 获得给定节的第一个列表项的位置,获得对应节的下一节的位置
        int nextSectionPosition = getPositionForSection(getSectionForPosition(position) + 1);
        // With positions {0,2}, row 1 is the last row before group B, so it returns 2; rows in the
        // last group find no next section and return 1.
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpha) {
        TextView pinnedHeaderText = (TextView) headerView;
        // The floating header shows the title of the row's own group.
        pinnedHeaderText.setText(mCountrylist.get(position).getSectionTitle());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView has a header to update.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }
}
