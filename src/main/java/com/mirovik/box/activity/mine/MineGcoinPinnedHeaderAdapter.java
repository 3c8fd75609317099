/*
 * Renders the fragment's rows for a PinnedHeaderListView and answers the section queries that list
 * needs. The row whose display name is the SPECIAL literal is drawn as a summary showing the
 * total. Other rows show an account name and balance, with a section title only on the first row
 * of their section, plus buttons that open trading-detail, recharge or transfer screens for that
 * row's account. Section lookups read two parallel lists supplied by the caller, section names and
 * their ascending start positions, used by getView, getPinnedHeaderState and the SectionIndexer
 * methods. The adapter also listens to scrolling and passes the first visible position to the
 * list.
 */
package com.mirovik.box.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.common.CommonTransferReciverActivity_;
import com.mirovik.box.activity.recharge.MineGcoinRechargeActivity_;
import com.mirovik.box.activity.recharge.RechargeTradingDetailActivity_;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;

public class MineGcoinPinnedHeaderAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The same list object the fragment refills; count and rows are read live from it.
	 */
	private List<GcoinPinnedHeaderListItem> mData;

	private List<String> mGcoinSelections;
	/**
	 * Start row of each section, parallel to mGcoinSelections and ascending, e.g. [0, 1].
	 */
	private List<Integer> mGcointPositions;

	private int mLocationPosition = -1;

	public MineGcoinPinnedHeaderAdapter(Context context,
			List<GcoinPinnedHeaderListItem> data, List<String> gcoinSelections,
			List<Integer> gcointPositions) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.mData = data;
		this.mGcoinSelections = gcoinSelections;
		this.mGcointPositions = gcointPositions;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Section of this row, used below to test whether the row starts its section.
		final int section = getSectionForPosition(position);

		ViewHolder holder = null;
		// Views are inflated once per recycled row and reached later through the ViewHolder tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gcoin_pinned_header_list_item,null);
			holder = new ViewHolder();
			holder.rlPinnedHeaderDetail = (RelativeLayout) convertView.findViewById(R.id.rlPinnedHeaderDetail);
			holder.llGcoinDetail  = (LinearLayout) convertView.findViewById(R.id.llGcoinDetail);
			holder.rlPinnedHeaderTitle = (LinearLayout) convertView.findViewById(R.id.rlPinnedHeaderTitle);
			holder.rlPinnedHeaderItem = (LinearLayout) convertView.findViewById(R.id.rlPinnedHeaderItem);
			holder.tvAccountCoinTotalNum = (TextView) convertView.findViewById(R.id.tvAccountTotalNum);
			holder.tvAccountName = (TextView) convertView.findViewById(R.id.tvAccountName);
			holder.tvAccountCoinNum = (TextView) convertView.findViewById(R.id.tvAccountNum);
			holder.ivRecharge = (ImageView) convertView.findViewById(R.id.ivRecharge);
			holder.ivTrans = (ImageView) convertView.findViewById(R.id.ivTrans);
			holder.bottom_line = convertView.findViewById(R.id.bottom_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The bottom divider is switched on for the last row.
		if (position == (mData.size() - 1)) {
			holder.bottom_line.setVisibility(View.VISIBLE);
		}

		final GcoinPinnedHeaderListItem item = mData.get(position);
		// == compares references; it matches the summary row the fragment builds from its
		// "SPECIAL" constant, since both literals are the same interned string.
		if (item.getAccountInfo().getDisplayName() == "SPECIAL") {
			holder.rlPinnedHeaderDetail.setVisibility(View.VISIBLE);
			holder.rlPinnedHeaderTitle.setVisibility(View.GONE);
			holder.rlPinnedHeaderItem.setVisibility(View.GONE);
			holder.tvAccountCoinTotalNum.setText(item.getTotalBalance()+ "");
		} else {
			holder.rlPinnedHeaderDetail.setVisibility(View.GONE);
			holder.rlPinnedHeaderTitle.setVisibility(View.VISIBLE);
			holder.rlPinnedHeaderItem.setVisibility(View.VISIBLE);
			holder.tvAccountName.setText(item.getAccountInfo()
					.getDisplayName());
			holder.tvAccountCoinNum.setText(item.getAccountInfo()
					.getDianquan() + "");
		}

		int nextSectionPosition = getPositionForSection(section);

		// Example with positions [0, 1]: row 1 is in section 1, which starts at 1, so its title
		// shows; row 2 is also in section 1 but 1 != 2, so its title is hidden. The summary row
		// never shows one.
		if ((nextSectionPosition == position)&& (item.getAccountInfo().getDisplayName() != "SPECIAL")) {
			holder.rlPinnedHeaderTitle.setVisibility(View.VISIBLE);
		} else {
			holder.rlPinnedHeaderTitle.setVisibility(View.GONE);
		}

		holder.llGcoinDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AkApplication.getMyAnalytics().sendEvent("交易明细", "点击交易明细按钮");
				
				// The row is looked up in mData at click time through the captured position.
				RechargeTradingDetailActivity_.intent(mContext)
				.extra("accountName", mData.get(position).getAccountInfo().getDisplayName())
				.extra("sndaId", mData.get(position).getAccountInfo().getSndaId())
				.start();
			}

		});

		// Captured when the row is bound, so the recharge screen gets the balance as shown then
		// rather than any later value.
		final String accountName = mData.get(position).getAccountInfo().getDisplayName();
		final String sndaId = mData.get(position).getAccountInfo().getSndaId();
		final int accountNum = mData.get(position).getAccountInfo().getDianquan();

		holder.ivRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AkApplication.getMyAnalytics().sendEvent("点券宝", "点击充值按钮");
				MineGcoinRechargeActivity_.intent(mContext)
						.extra("accountName", accountName)
						.extra("sndaId", sndaId)
						.extra("accountNum", accountNum)
						.start();

			}
		});

		holder.ivTrans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AkApplication.getMyAnalytics().sendEvent("点券宝", "进入转账");
				AkApplication.getMyAnalytics().sendEvent("点券宝", "转账");

				// Unlike recharge, transfer re-reads the balance at click time and stops with a
				// toast when it is zero or negative.
				int balanceAmount = mData.get(position).getAccountInfo()
						.getDianquan();
				if (balanceAmount <= 0) {
					Toast.makeText(mContext, "点券余额不足",
							Toast.LENGTH_LONG).show();
					return;
				}

				Intent privateTransIntent = new Intent(mContext,
						CommonTransferReciverActivity_.class);
				privateTransIntent.putExtra("accountInfo", mData.get(position)
						.getAccountInfo());
				mContext.startActivity(privateTransIntent);
			}
		});

		return convertView;
	}

	/**
	 * 0: header gone, 1: header visible, 2: header pushed up
	 */
	@Override
	public int getPinnedHeaderState(int position) {

		// Returns 0 for negative positions and for any row in section 0, so the summary row never
		// gets a pinned header.
		if (position < 0) {
			return 0;
		}
		if ((mLocationPosition != -1) && (mLocationPosition == position)) {
			return 0;
		}
		mLocationPosition = -1;

		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		if (section == 0) {
			return 0;
		}
		// 2 is returned on the last row before the next section so the header can be pushed up.
		// With only two sections, section 1 has no next section, getPositionForSection gives -1
		// and every account row gives 1.
		int nextSectionPosition = getPositionForSection(section + 1);
		if ((nextSectionPosition != -1)
				&& (realPosition == nextSectionPosition - 1)) {
			return 2;
		}

		return 1;
	}

	class ViewHolder {
		RelativeLayout rlPinnedHeaderDetail;
		LinearLayout llGcoinDetail;
		LinearLayout rlPinnedHeaderTitle;
		LinearLayout rlPinnedHeaderItem;
		TextView tvAccountCoinTotalNum;
		TextView tvAccountName;
		TextView tvAccountCoinNum;
		ImageView ivRecharge;
		ImageView ivTrans;
		View bottom_line;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Hands the first visible position to the list on every scroll so it can recompute its
		// pinned header.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public Object[] getSections() {
		// Section names as an array, as SectionIndexer requires.
		return mGcoinSelections.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// -1 for an out-of-range index, which getPinnedHeaderState relies on to detect the last
		// section.
		if ((sectionIndex < 0) || (sectionIndex >= mGcoinSelections.size())) {
			return -1;
		}

		return mGcointPositions.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions outside the rows map to -1.
		if ((position < 0) || (position >= getCount())) {
			return -1;
		}

		// Needs mGcointPositions ascending. A miss returns -(insertion point) - 1, so -index - 2
		// is the section that starts before position: with [0, 1] and position 3 the search gives
		// -3 and the result is 1.
		int index = Arrays.binarySearch(mGcointPositions.toArray(), position);

		return (index >= 0) ? index : -index - 2;
	}
}
