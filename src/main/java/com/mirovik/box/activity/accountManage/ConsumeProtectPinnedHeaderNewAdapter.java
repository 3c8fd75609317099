/*
 * Adapts a list of AccountConsumeProtectInfo into rows for a PinnedHeaderListView, grouped into
 * sections by two parallel lists: section labels and the first list position of each section,
 * which must be sorted ascending for the binary search in getSectionForPosition. getView shows a
 * row's header area only at the first position of its section, and onScroll asks the list to
 * reconfigure its pinned header, which in turn queries getPinnedHeaderState. Tapping a row's info
 * area opens the consume protection switch screen for that account, passing its name, status and
 * id.
 */
package com.mirovik.box.activity.accountManage;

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
import com.mirovik.box.activity.consume.ConsumeProtectTotalSwitchActivity_;
import com.mirovik.box.business.model.consumeProtect.AccountConsumeProtectInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;

public class ConsumeProtectPinnedHeaderNewAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener {

	class ViewItem {
		TextView accountName;
		TextView consumeProtectCount;
		View bottom_line;
		LinearLayout rlConsumeInfo;
		LinearLayout llItemHeader;
		RelativeLayout rlHeadListContent;
	}

	private LayoutInflater inflater = null;
	private Context context;
	private List<AccountConsumeProtectInfo> mConsumeList;
	private List<String> mAccountSelections;
	private List<Integer> mAccountPositions;
	/**
	 * A position for which getPinnedHeaderState reports no header; -1 means none, and the method
	 * resets it as soon as a different position is asked about.
	 */
	private int mLocationPosition = -1;

	public ConsumeProtectPinnedHeaderNewAdapter(Context context, List<AccountConsumeProtectInfo> list, List<String> accountSelection, List<Integer> accountPosition) {
		this.context = context;
		this.mConsumeList = list;
		this.inflater = LayoutInflater.from(context);
		this.mAccountSelections = accountSelection;
		this.mAccountPositions = accountPosition;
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
		final ViewItem item;
		if (convertView == null) {
			item = new ViewItem();
			convertView = inflater.inflate(R.layout.consume_pro_list_fragment_item, null);
			item.llItemHeader = (LinearLayout) convertView.findViewById(R.id.llItemHeader);
			item.rlHeadListContent = (RelativeLayout) convertView.findViewById(R.id.rlHeadListContent);
			item.accountName = (TextView) convertView.findViewById(R.id.tv_dispName);
			item.consumeProtectCount = (TextView) convertView.findViewById(R.id.tv_address_login_count);
			item.rlConsumeInfo = (LinearLayout) convertView.findViewById(R.id.rlConsumeInfo);
			item.bottom_line = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(item);
		} else {
			item = (ViewItem) convertView.getTag();
		}

		if (position == mConsumeList.size() - 1) {
			item.bottom_line.setVisibility(View.VISIBLE);
		}
		// 得到当前位置的账户
		AccountConsumeProtectInfo consumeAccount = mConsumeList.get(position);
		if (consumeAccount.getDisplayName() == "SPECIAL") {
			item.llItemHeader.setVisibility(View.GONE);
			item.rlHeadListContent.setVisibility(View.GONE);
			item.rlConsumeInfo.setVisibility(View.GONE);
		} else {
			item.rlConsumeInfo.setVisibility(View.VISIBLE);
			item.llItemHeader.setVisibility(View.GONE);
			item.accountName.setText(consumeAccount.getDisplayName());
		}
		// 取当前位置所在的分组
		int currentSection = getSectionForPosition(position);
		// 当前位置是该分组的第一个位置时显示悬浮条
		Log.i("make", "position:" + position + "  ");
		// Example with section starts 0, 3 and 5: position 3 maps to section 1, whose start is 3,
		// so the header shows; position 4 also maps to section 1, but 3 is not 4, so it is hidden.
		if (getPositionForSection(currentSection) == position && consumeAccount.getDisplayName() != "SPECIAL") {
			item.rlHeadListContent.setVisibility(View.VISIBLE);
		} else {
			// 隐藏分组头显示
			item.rlHeadListContent.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(consumeAccount.getDisplayName())) {
			item.accountName.setText(consumeAccount.getDisplayName());
		}
		// The game list must be non-null; its size appears in the text only when protection status
		// is nonzero, and status 0 always reads 未开启保护.
		int consumeCount = consumeAccount.getConsumeGameList().size();
		if (consumeAccount.getConsumeProtectStatus() == 0)
			item.consumeProtectCount.setText("未开启保护");
		else
			item.consumeProtectCount.setText("已开启保护，只允许" + consumeCount + "款应用消费点券");

		// The listener reads mConsumeList at click time using the captured position, so it sends
		// whatever entry sits at that position when tapped.
		item.rlConsumeInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AkApplication.getMyAnalytics().sendEvent("账号", "进入消费保护详情");
				// 跳转到每个独立账号的消费保护开关界面
				Intent intent = new Intent(context, ConsumeProtectTotalSwitchActivity_.class);
				intent.putExtra("account", mConsumeList.get(position).getDisplayName());
				intent.putExtra("status", mConsumeList.get(position).getConsumeProtectStatus());
				intent.putExtra("sndaId", mConsumeList.get(position).getSndaId());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * AbsListView 滚动状态变化的监听事件
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * AbsListView 条目滚动的监听事件，滚动时更新悬浮条
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 先判断view是否是要挂载PinnedHeaderListView.PinnedHeaderAdapter的view
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	// 返回 0: 不显示悬浮条, 1: 显示悬浮条, 2: 悬浮条被推上去
	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 for a negative position, for the suppressed position, or for any row in
		// section 0; returns 2 for the last row before the next section starts; otherwise 1.
		// Example with starts 0, 3 and 5: position 1 gives 0, position 3 gives 1, position 4 gives
		// 2 because 4 equals 5 minus 1, and position 6 gives 1 because section 3 does not exist
		// and yields -1.
		if (position < 0) {
			return 0;
		}
		if (mLocationPosition != -1) {
			if (mLocationPosition == position) {
				return 0;
			}
		}
		// Clearing here means the suppression lasts only until some other position is queried.
		mLocationPosition = -1;
		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		if (section == 0) {
			return 0;
		}
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	}

	@Override
	public Object[] getSections() {
		// Builds a new array from the label list on every call.
		return mAccountSelections.toArray();
	}

	/**
	 * 根据分组序号取该分组的第一个位置
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Out-of-range indices, including section + 1 past the last section, return -1, which
		// getPinnedHeaderState reads as having no next section.
		if (sectionIndex < 0 || sectionIndex >= mAccountSelections.size()) {
			return -1;
		}

		return mAccountPositions.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions past getCount() return -1 rather than a section.
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		// Arrays.binarySearch on Object[] compares the boxed Integers by natural order, so
		// mAccountPositions must be ascending; if the first section starts after the position,
		// e.g. starts 2 and 5 with position 0, the insertion point is 0, the search returns -1 and
		// the method returns -1.
		int index = Arrays.binarySearch(mAccountPositions.toArray(), position);

		/*
		 * Consider this example: section positions are 0, 3, 5; the supplied
		 * position is 4. The section corresponding to position 4 starts at
		 * position 3, so the expected return value is 1. Binary search will not
		 * find 4 in the array and thus will return -insertPosition-1, i.e. -3.
		 * To get from that number to the expected value of 1 we need to negate
		 * and subtract 2.
		 */
		return index >= 0 ? index : -index - 2;
	}
}
