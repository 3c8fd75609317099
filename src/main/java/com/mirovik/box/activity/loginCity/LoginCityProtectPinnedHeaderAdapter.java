/*
 * Adapter for the account list of the login-city protection screen, implementing SectionIndexer
 * and the pinned-header callbacks as well as row binding. Rows come from a shared list in which
 * the marker entry "SPECIAL" is drawn as a header block and every other entry as an account row.
 * Account rows show the display name and either a "not enabled" text or the number of permitted
 * cities. Section lookups use the titles and ascending start positions passed to the four-argument
 * constructor, as LoginCityProtectActivity does. onScroll forwards the first visible position to
 * the PinnedHeaderListView.
 */
package com.mirovik.box.activity.loginCity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.loginCityProtect.AccountLoginCityProtectInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;

public class LoginCityProtectPinnedHeaderAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener {

	/**
	 * -1 means no remembered position; getPinnedHeaderState resets it to -1 whenever it does not
	 * match.
	 */
	private int mLocationPosition = -1;
	private final Context context;
	private final List<AccountLoginCityProtectInfo> mList;
	private List<String> mAccountSelections;
	private List<Integer> mAccountPositions;
	@SuppressWarnings("unused")
	private LayoutInflater minflater = null;

	public LoginCityProtectPinnedHeaderAdapter(Context context,
			List<AccountLoginCityProtectInfo> list) {
		this.context = context;
		this.mList = list;
	}

	public LoginCityProtectPinnedHeaderAdapter(Context context,
			List<AccountLoginCityProtectInfo> list,
			List<String> selection, List<Integer> positions) {
		this.context = context;
		this.mList = list;
		this.mAccountSelections = selection;
		this.mAccountPositions = positions;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int section = getSectionForPosition(position);
		ViewItem holder;
		if (null == convertView) {
			convertView = View.inflate(context,
					R.layout.login_city_pro_list_item, null);
			holder = new ViewItem();
			holder.llItemHeader = (LinearLayout) convertView
					.findViewById(R.id.llItemHeader);
			holder.rlHeadListContent = (RelativeLayout) convertView
					.findViewById(R.id.rlHeadListContent);
			holder.rlConsumeInfo = (LinearLayout) convertView
					.findViewById(R.id.rlConsumeInfo);
			holder.tvDispName = (TextView) convertView
					.findViewById(R.id.tv_dispName);
			holder.tvAddressLoginCount = (TextView) convertView
					.findViewById(R.id.tv_address_login_count);
			holder.bottom_line = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewItem) convertView.getTag();
		}
		
		// Only the last row turns its bottom line on.
		if(position == mList.size()-1){
			holder.bottom_line.setVisibility(View.VISIBLE);
		}
		
		AccountLoginCityProtectInfo object = mList.get(position);
		// The marker entry shows only llItemHeader and hides both account blocks.
		if (object.getDisplayName() == "SPECIAL") {
			holder.llItemHeader.setVisibility(View.VISIBLE);
			holder.rlHeadListContent.setVisibility(View.GONE);
			holder.rlConsumeInfo.setVisibility(View.GONE);
		} else {
			holder.rlConsumeInfo.setVisibility(View.VISIBLE);
			holder.llItemHeader.setVisibility(View.GONE);
			holder.tvDispName.setText(object.getDisplayName());
		}
		
		// The section header block appears only on a section's first row. With positions [0, 1],
		// row 1 shows it and rows 2 and later hide it; the marker row is excluded.
		if (getPositionForSection(section) == position && object.getDisplayName() != "SPECIAL" ) {
			holder.rlHeadListContent.setVisibility(View.VISIBLE);
		} else {
			holder.rlHeadListContent.setVisibility(View.GONE);
		}
		holder.tvDispName.setText(mList.get(position)
				.getDisplayName());
		// Status 0 shows the not-enabled text; any other status shows the count of permitted
		// cities, for example 3 gives "允许在3个地址登录".
		int num = object.getPermitLoginCityList().size();
		if (object.getLoginCityProtectStatus() == 0) {
			holder.tvAddressLoginCount.setText("未开启保护");
		} else {
			holder.tvAddressLoginCount.setText("允许在"+num+"个地址登录");
		}
		
		// The listener is set on every bind, so a recycled view opens the detail screen for its
		// current position. The extras passed are sndaId, name and status.
		holder.rlConsumeInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(context,LoginCityProtectDetailedActivity_.class);
			    intent.putExtra("sndaId", mList.get(position).getSndaId());
			    intent.putExtra("name", mList.get(position).getDisplayName());
			    intent.putExtra("status", mList.get(position).getLoginCityProtectStatus());
			    context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	public class ViewItem {
        LinearLayout llItemHeader;
        RelativeLayout rlHeadListContent;
        LinearLayout rlConsumeInfo;
		TextView tvDispName;
	    TextView tvAddressLoginCount;
	    View bottom_line;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Header updates are only forwarded when the list is a PinnedHeaderListView.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view)
					.configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public Object[] getSections() {
		return mAccountSelections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections return -1, which getPinnedHeaderState treats as "no next section".
		if (section < 0 || section >= mAccountSelections.size()) {
			return -1;
		}
		return mAccountPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// This needs mAccountPositions in ascending order. With positions [0, 1], position 1 is
		// found at index 1. Position 3 is not found; the search returns -3 (insertion point 2),
		// and -(-3) - 2 gives section 1.
		int index = Arrays.binarySearch(mAccountPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 for negative positions and for any row in section 0. It returns 2 for the last
		// row before the next section starts, and 1 otherwise. With positions [0, 1], row 0 gives
		// 0 and row 1 gives 1, because there is no section 2.
		if (position < 0) { return 0; }
		if (mLocationPosition != -1 && mLocationPosition == position) { return 0; }
		mLocationPosition = -1;
		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		if (section == 0) { return 0; }

		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) { 
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {

	}
}
