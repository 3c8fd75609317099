/*
 * Adapter for the pinned-header account list that also acts as its section indexer and scroll
 * listener. It is built over the activity's account list plus parallel lists of section keys and
 * section start positions, and maps positions to sections by binary search over those starts. Each
 * scroll calls configureHeaderView on the PinnedHeaderListView with the first visible item, and
 * getPinnedHeaderState returns 0, 1 or 2 from the position's section. getView shows the SPECIAL
 * placeholder as a header row and other accounts with their protection summary, and tapping an
 * account's info area opens its detail screen.
 */
package com.mirovik.box.activity.consume;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.business.model.consumeProtect.AccountConsumeProtectInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;

public class ConsumeProtectPinnedHeaderAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener{
	
	private int mLocationPosition = -1;
	private LayoutInflater inflater = null;
	private Context context ;
	private List<AccountConsumeProtectInfo> mConsumeList;
	/**
	 * Indexes match: section i starts at mAccountPositions.get(i), and the starts ascend as
	 * binarySearch requires.
	 */
	private List<String> mAccountSelections;
	private List<Integer> mAccountPositions;

	public ConsumeProtectPinnedHeaderAdapter(Context context, List<AccountConsumeProtectInfo> mconsumeList, List<String> accountSelections, List<Integer> accountPositions){
		this.context = context;
		this.mConsumeList = mconsumeList;
		inflater = LayoutInflater.from(context);
		this.mAccountSelections = accountSelections;
		this.mAccountPositions = accountPositions;
	}

	@Override
	public int getCount() {
		return mConsumeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mConsumeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Used for the header check below; for example, with starts [0, 1], position 3 maps to
		// section 1.
		int section = getSectionForPosition(position);
		
		ViewItem viewItem ;
		if(convertView == null){
			viewItem = new ViewItem();
			convertView = inflater.inflate(R.layout.consume_pro_list_item, null);
			viewItem.llItemHeader = (LinearLayout) convertView.findViewById(R.id.llItemHeader);
			viewItem.rlHeadListContent = (RelativeLayout) convertView.findViewById(R.id.rlHeadListContent);
			viewItem.accountName = (TextView) convertView.findViewById(R.id.tv_dispName);
			viewItem.consumeProtectCount = (TextView) convertView.findViewById(R.id.tv_address_login_count);
			viewItem.rlConsumeInfo = (LinearLayout) convertView.findViewById(R.id.rlConsumeInfo);
			viewItem.bottom_line = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(viewItem);
		}else{
			viewItem = (ViewItem) convertView.getTag();
		}
		
		if (position == mConsumeList.size() - 1) {
			viewItem.bottom_line.setVisibility(View.VISIBLE);
		}
		
		final AccountConsumeProtectInfo mAccountInfo = mConsumeList.get(position);
		
		// The placeholder row shows only the header layout and hides the account content.
		if(mAccountInfo.getDisplayName() == "SPECIAL"){
			viewItem.llItemHeader.setVisibility(View.VISIBLE);
			viewItem.rlHeadListContent.setVisibility(View.GONE);
			viewItem.rlConsumeInfo.setVisibility(View.GONE);
		}else{
			viewItem.rlConsumeInfo.setVisibility(View.VISIBLE);
			viewItem.llItemHeader.setVisibility(View.GONE);
			viewItem.accountName.setText(mAccountInfo.getDisplayName());
		}
		
		Log.i("make", "position:"+position+"  " );
		// The section header shows only on the first row of a section other than the placeholder;
		// with starts [0, 1] that is position 1.
		if(getPositionForSection(section) == position && mAccountInfo.getDisplayName() != "SPECIAL"){
			viewItem.rlHeadListContent.setVisibility(View.VISIBLE);
		}else{
			viewItem.rlHeadListContent.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(mAccountInfo.getDisplayName())) {
			viewItem.accountName.setText(mAccountInfo.getDisplayName());
		}
		
		// Number of the account's consume games, shown only when the status is not 0.
		int count = mAccountInfo.getConsumeGameList().size();
		if(mAccountInfo.getConsumeProtectStatus() == 0){
			viewItem.consumeProtectCount.setText("未开启保护");
		}else{
			viewItem.consumeProtectCount.setText("已开启保护，只允许"+count+"款应用消费点券");
		}
		
		// A new listener is set on every bind and captures the current position, so a recycled
		// view opens the account it now shows.
		viewItem.rlConsumeInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AkApplication.getMyAnalytics().sendEvent("账号", "进入消费保护详情");
				// Passes the display name, status and sndaId as extras to the detail screen.
				Intent intent = new Intent(context, ConsumeProtectTotalSwitchActivity_.class);
				intent.putExtra("account", mConsumeList.get(position).getDisplayName());
				intent.putExtra("status", mConsumeList.get(position).getConsumeProtectStatus());
				intent.putExtra("sndaId", mConsumeList.get(position).getSndaId());
				context.startActivity(intent);
			}
		});
		
		return convertView ;
	}
	
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView is told the first visible item, which lets it reposition the
        // header while scrolling.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
       
    }
	
	@Override
	public void configurePinnedHeader(View headerView, int position, int alpha) {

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
		
		// Out-of-range sections give -1, which getPinnedHeaderState reads as there being no next
		// section.
		if(section < 0 || section >= mAccountSelections.size()){
			return -1;
		}
		
		return mAccountPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		
		if(position < 0 || position >= getCount()){
			return -1;
		}
		
		// binarySearch returns the match index or -(insertion point)-1, and -index-2 turns a miss
		// into the section that starts before position. Example: starts [0, 1] and position 3 give
		// -3, so the section is 1.
		int index = Arrays.binarySearch(mAccountPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		
		// Negative positions return 0 before any lookup is made.
		if(position < 0 || mLocationPosition != -1 && mLocationPosition == position){
			return 0;
		}
		
		mLocationPosition = -1;
		
		// Example with starts [0, 1] and four rows: position 0 is in section 0 and gives 0;
		// position 2 gives 1 because section 2 does not exist; 2 is returned only for the row just
		// before the next section's start.
		int section = getSectionForPosition(position);
		if(section == 0){
			return 0;
		}
		
		int nextSectionPosition = getPositionForSection(section+1);
		if(nextSectionPosition != -1 && position == nextSectionPosition-1){
			return 2;
		}
		
		return 1;
	}
	
	class ViewItem{
		LinearLayout llItemHeader;
		RelativeLayout rlHeadListContent;
		TextView accountName;
		LinearLayout rlConsumeInfo;
		TextView consumeProtectCount;
		View bottom_line;
	}

}
