/*
 * Loads every account's coupon balance (getDianquan) and shows it as a sectioned list: a summary
 * row holding the summed total, followed by one row per account. Each trigger (onResume,
 * setUserVisibleHint, refreshData) runs calculateGCoinBalance. Its callback refills the shared
 * displayList, initData derives section names and start positions from it, initListView installs a
 * fresh adapter over those lists, and refreshListView switches between the list and the no-data
 * layout. The adapter keeps a reference to the same displayList object, so clearing it in the
 * callback and notifying leaves the visible list empty.
 */
package com.mirovik.box.activity.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.home.HomeAccountsFragment;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineGcoinFragment extends BaseFragment {

	PinnedHeaderListView CoinPinnedHeaderListView;
	LinearLayout NoDataLayout;
	ImageView ivNothing;
	TextView tvNothing;

	private MineGcoinPinnedHeaderAdapter mGcoinAdapter;
	
	/**
	 * Static, so one list is shared by every instance of this fragment; each successful response
	 * clears and refills it with the summary row at index 0.
	 */
	private static List<GcoinPinnedHeaderListItem> displayList = new ArrayList<GcoinPinnedHeaderListItem>();

	private Map<String, List<GcoinPinnedHeaderListItem>> mMap;
	/**
	 * Section name under which every non-summary row is grouped.
	 */
	private static String accountType = "账号列表";
	private List<String> mSections;
	private List<Integer> mPositions;

	/**
	 * Display name that marks the summary row; the adapter recognises that row with ==, which
	 * works because both classes refer to the same interned string constant.
	 */
	private static String specialType = "SPECIAL";
	
	private HomeAccountsFragment homeAccountsFragment = null;

	@Override
	public void onResume() {
		super.onResume();
		// The loading dialog shown here is dismissed either by the query callback or by the
		// no-network branch.
		showDialogLoading(getString(R.string.common_loading));
		calculateGCoinBalance();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			// 进入页面发事件
			AkApplication.getMyAnalytics().sendEvent(
					"账号",
					"点击“点券宝”页签");
		}
		// Runs the query on both visibility changes, and without the loading dialog that onResume
		// and refreshData show first.
		calculateGCoinBalance();
	}

	void refreshData() {
		showDialogLoading(getString(R.string.common_loading));
		calculateGCoinBalance();
	}

	/**
	 * Groups rows into sections: a summary-marked row becomes a one-item SPECIAL section and every
	 * other row joins the account-list section. For example, a summary row plus three accounts
	 * gives sections [SPECIAL, 账号列表].
	 */
	private void initData(List<GcoinPinnedHeaderListItem> displayList) {

		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		mMap = new HashMap<String, List<GcoinPinnedHeaderListItem>>();

		int size = displayList.size();

		for (int i = 0; i < size; i++) {

			if (displayList.get(i).getAccountInfo().getDisplayName()
					.equals(specialType)) {
				mSections.add(specialType);
				List<GcoinPinnedHeaderListItem> specialItemList = new ArrayList<GcoinPinnedHeaderListItem>();
				specialItemList.add(displayList.get(i));
				mMap.put(specialType, specialItemList);
				continue;
			}
			// 如果section还在,就在其键对应的值中添加节点
			if (mSections.contains(accountType)) {
				mMap.get(accountType).add(displayList.get(i));
			} else {
				// 否则新建链表
				mSections.add(accountType);
				List<GcoinPinnedHeaderListItem> itemList = new ArrayList<GcoinPinnedHeaderListItem>();
				itemList.add(displayList.get(i));
				mMap.put(accountType, itemList);
			}
		}

		// Start positions are running totals of section sizes, e.g. [0, 1] for the example above;
		// they match row order because the summary row is added to displayList first.
		int length = mSections.size();
		int startPosition = 0;
		for (int i = 0; i < length; i++) {
			mPositions.add(startPosition);
			startPosition += mMap.get(mSections.get(i)).size();
		}
	}

	/**
	 * A new adapter is built on each successful response over displayList and the freshly built
	 * section lists; it is also the scroll listener so the pinned header follows scrolling.
	 */
	private void initListView() {

		mGcoinAdapter = new MineGcoinPinnedHeaderAdapter(getActivity(),
				displayList, mSections, mPositions);
		CoinPinnedHeaderListView.setAdapter(mGcoinAdapter);
		CoinPinnedHeaderListView.setOnScrollListener(mGcoinAdapter);
		CoinPinnedHeaderListView.setPinnedHeaderView(LayoutInflater.from(
				getActivity()).inflate(R.layout.mine_gcoin_list_title_item,
				CoinPinnedHeaderListView, false));
		mGcoinAdapter.notifyDataSetChanged();
	}

	/**
	 * 查询点卷余额
	 */
	private void calculateGCoinBalance() {
		// With no network status the query is skipped, and the dialog is hidden so the one from
		// onResume or refreshData does not stay open.
		if (AkCommonUtils.getNetworkStatus() == null) {
			hideProgressDialog();
			return;
		}

		AccountListHttpQuery accountListHttpQuery = new AccountListHttpQuery(
				getActivity());
		accountListHttpQuery
				.requestGetAllAccountListWithDianquan(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {

					@Override
					public void handleBaseListHttpQueryResult(int errCode,
							String errMsg, List<AkChildInfo> resultList) {
						
						hideProgressDialog();
						// Cleared before the result is checked, so a failed request leaves the
						// shared list empty; the notify below makes an existing adapter redraw
						// with no rows.
						displayList.clear();
						if (errCode != 0 && mGcoinAdapter != null) {
							mGcoinAdapter.notifyDataSetChanged();
						}
						
						if (errCode == 0) {
							// -1 stands for an unknown total when the response has no list;
							// otherwise it is the sum of balances, e.g. accounts with 30, 0 and 15
							// give 45.
							int totalBalance = -1;
							if (resultList != null) {
								totalBalance = calculateAccountAmount(resultList);
							}

							// The summary row is added first so it sits at index 0 and forms
							// section 0; every row carries the same totalBalance.
							GcoinPinnedHeaderListItem gcoinPinnedHeaderListItem = new GcoinPinnedHeaderListItem();

							AkChildInfo gcoinSpecialItem = new AkChildInfo();
							gcoinSpecialItem.setDisplayName(specialType);
							gcoinPinnedHeaderListItem.setTotalBalance(totalBalance);
							gcoinPinnedHeaderListItem.setAccountInfo(gcoinSpecialItem);
							displayList.add(gcoinPinnedHeaderListItem);
							
							if (resultList != null) {
								for (AkChildInfo accountInfo : resultList) {
									GcoinPinnedHeaderListItem listItem = new GcoinPinnedHeaderListItem();
									listItem.setTotalBalance(totalBalance);
									listItem.setAccountInfo(accountInfo);
									displayList.add(listItem);
								}
							}

			                // Order matters: initData must fill mSections and mPositions before
			                // initListView hands them to the new adapter.
			                initData(displayList);
							initListView();					                
							refreshListView(errCode, errMsg, resultList);
							
						} 
					}

				});
	}

	/**
	 * 统计点卷总额
	 */
	private int  calculateAccountAmount(List<AkChildInfo> resultList){
		// Null entries are skipped and an empty list yields 0.
		int totalNum = 0;
		for (AkChildInfo resultObj : resultList) {
			if (resultObj == null) {
				continue;
			}
			
			totalNum += resultObj.getDianquan();
		}
		return totalNum;
	}
	
	/**
	 * 更新点卷账户列表
	 * 
	 * @param errCode
	 * @param errMsg
	 * @param resultList
	 */
	private void refreshListView(final int errCode, final String errMsg,
			final List<AkChildInfo> resultList) {
		// Reset first so that only the empty-result branch shows the no-data layout.
		NoDataLayout.setVisibility(View.GONE);
		if (errCode == 0) {
			// 成功
			if (resultList != null && resultList.size() > 0) {
				CoinPinnedHeaderListView.setVisibility(View.VISIBLE);
				return;
			} else {
				// 没有数据，显示“无数据表单”
				ivNothing.setImageResource(R.drawable.v6_dq_no_data);
				tvNothing.setText("拉不到数据，点击刷新！");
				CoinPinnedHeaderListView.setVisibility(View.GONE);
				NoDataLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// 错误，使用错误码来提示
			StringUtil.isBlank(errMsg);
			// The tip is built from the numeric code alone, e.g. "(错误码:500)".
			String tip = "(错误码:" + errCode + ")";
			TipUtil.tipDescription(getActivity(), tip);
		}
	}

	public void setHomeAccountsFragment(
			HomeAccountsFragment homeAccountsFragment) {
		this.homeAccountsFragment = homeAccountsFragment;
	}
}
