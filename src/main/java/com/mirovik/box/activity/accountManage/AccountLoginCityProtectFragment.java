/*
 * Loads the accounts for the login-city protection screen and shows them in a PinnedHeaderListView
 * with two sections. The first section holds only a placeholder row named SPECIAL, and the second
 * holds every account. Each resume shows a loading dialog, logs a page view to the plugin host
 * over IpcV2 and requests the list. A successful reply replaces the cached accounts, then rebuilds
 * the titles, the start rows and a new adapter. initData must run before mConsumeList, because it
 * creates the lists the adapter is given.
 */
package com.mirovik.box.activity.accountManage;

import android.view.LayoutInflater;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.LoginCityProtectHttpQuery;
import com.mirovik.box.business.model.PvLogInfo;
import com.mirovik.box.business.model.loginCityProtect.AccountLoginCityProtectInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountLoginCityProtectFragment extends BaseFragment {

	protected PinnedHeaderListView lvLockList;

	/**
	 * Title of the section that holds only the placeholder row.
	 */
	private static String specialType = "SPECIAL";

	/**
	 * Title of the single section grouping all real accounts.
	 */
	private static String accountType = "账号列表";
	private List<AccountLoginCityProtectInfo> mList = new ArrayList<AccountLoginCityProtectInfo>(0);
	private List<String> mSections;// 所有标题
	private List<Integer> mPositions;// 标题位置
	private Map<String, List<AccountLoginCityProtectInfo>> mMap;
	/**
	 * Last successful server list; mList is rebuilt from it on each refresh.
	 */
	private final List<AccountLoginCityProtectInfo> mTmpList = new ArrayList<AccountLoginCityProtectInfo>(0);
	private LoginCityProtectPinnedHeaderNewAdapter mAdapter;
	private LoginCityProtectHttpQuery query;

	@Override
	public void onResume() {
		super.onResume();
		showDialogLoading("正在加载......");
		IpcV2.sendRequestToHost(RePlugin.getHostContext(),
				11, new PvLogInfo("RePlugin_LoginPlaceProtect_page", 1, 0), null);
		loadData();
	}

	private void loadData() {
		// A new query object is created on every load.
		query = new LoginCityProtectHttpQuery(getActivity());
		query.requestGetAccountList(new BaseHttpQuery.BaseListHttpQueryCallback<AccountLoginCityProtectInfo>() {
			@Override
			public void handleBaseListHttpQueryResult(int tag, String msg, List<AccountLoginCityProtectInfo> data) {
				// The dialog is hidden on any reply, but the list is rebuilt only when tag is 0; a
				// failure leaves the previous list shown.
				hideProgressDialog();
				if (tag == 0) {
					mTmpList.clear();
					mTmpList.addAll(data);
					refreshAccountListView();
				}
			}
		});

	}

	/**
	 * 刷新账号列表页面
	 */
	private void refreshAccountListView() {
		mList.clear();
		// The placeholder goes first, so the SPECIAL section always starts at row 0.
		AccountLoginCityProtectInfo bInfo = new AccountLoginCityProtectInfo();
		bInfo.setDisplayName("SPECIAL");
		mList.add(bInfo);
		mList.addAll(mTmpList);
		initData(mList);
		mConsumeList();
		mAdapter.notifyDataSetChanged();
		chkNewBindAccountRefresh();
	}

	private void mConsumeList() {
		// A new adapter, holding the new section lists, is made on each refresh and also serves as
		// scroll listener, so the pinned header follows scrolling.
		mAdapter = new LoginCityProtectPinnedHeaderNewAdapter(getActivity(),
				mList, mSections, mPositions);

		lvLockList.setAdapter(mAdapter);
		lvLockList.setOnScrollListener(mAdapter);

		lvLockList.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
				R.layout.consume_protect_head_view, lvLockList, false));
	}

	private void initData(List<AccountLoginCityProtectInfo> aAccountList) {
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		mMap = new HashMap<String, List<AccountLoginCityProtectInfo>>();

		for (int i = 0; i < aAccountList.size(); i++) {
			// Every item needs a non-null display name, or equals throws.
			if (aAccountList.get(i).getDisplayName().equals("SPECIAL")) {
				mSections.add(specialType);
				List<AccountLoginCityProtectInfo> _list = new ArrayList<AccountLoginCityProtectInfo>();
				_list.add(aAccountList.get(i));
				mMap.put(specialType, _list);
				continue;
			}

			if (mSections.contains(accountType)) {
				mMap.get(accountType).add(aAccountList.get(i));
			} else {
				mSections.add(accountType);
				List<AccountLoginCityProtectInfo> _list = new ArrayList<AccountLoginCityProtectInfo>();
				_list.add(aAccountList.get(i));
				mMap.put(accountType, _list);
			}
		}

		// Start rows are running totals of section sizes. Example: the placeholder plus 3 accounts
		// gives [0, 1]; with no accounts the result is only [0].
		int position = 0;
		for (int i = 0; i < mSections.size(); i++) {
			mPositions.add(position);
			position += mMap.get(mSections.get(i)).size();
		}

	}

	/**
	 * 检测新绑定账号红点区域
	 */
	private void chkNewBindAccountRefresh() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sends the same page-view log as onResume.
		IpcV2.sendRequestToHost(RePlugin.getHostContext(),
				11, new PvLogInfo("RePlugin_LoginPlaceProtect_page", 1, 0),
				null);
	}
}
