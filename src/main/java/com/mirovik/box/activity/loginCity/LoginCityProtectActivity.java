/*
 * Loads the bound accounts from the server each time the screen resumes, puts a marker entry named
 * "SPECIAL" in front of them, groups the entries into sections and binds them to a pinned-header
 * list. loadData caches a successful result in mTmpList from the request callback.
 * refreshAccountListView then rebuilds mList from that cache. initData derives the section titles
 * and start positions, and mConsumeList builds a new adapter from them. initData must run before
 * mConsumeList because the adapter receives mSections and mPositions at construction.
 */
package com.mirovik.box.activity.loginCity;

import android.view.LayoutInflater;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.LoginCityProtectHttpQuery;
import com.mirovik.box.business.model.loginCityProtect.AccountLoginCityProtectInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginCityProtectActivity extends BaseActivity {

	protected PinnedHeaderListView lvLockList;
	/**
	 * The list the adapter displays: the marker entry first, then the cached server entries; it is
	 * cleared and refilled in place on each refresh.
	 */
	private List<AccountLoginCityProtectInfo>  mList = new ArrayList<AccountLoginCityProtectInfo>(0);
	/**
	 * Holds the last successful server result so the displayed list can be rebuilt from it.
	 */
	private final List<AccountLoginCityProtectInfo> mTmpList = new ArrayList<AccountLoginCityProtectInfo>(0);
	private LoginCityProtectPinnedHeaderAdapter mAdapter;
	private LoginCityProtectHttpQuery query;
	/**
	 * Section titles in list order; the matching start index of each section in mList is in
	 * mPositions, and each section's entries are in mMap.
	 */
	private List<String> mSections;
	private List<Integer> mPositions;
	private Map<String, List<AccountLoginCityProtectInfo>> mMap;
	
	/**
	 * Display name of the marker entry; initData also tests for the literal "SPECIAL", so the two
	 * values must stay equal.
	 */
	private static String specialType = "SPECIAL";
	private static String accountType = "账号列表";

	protected void init() {
		initTitleOfActionBar("登录地保护");
		initBackOfActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showDialogLoading("正在加载......");
		// Reloading on each resume lets changes made on the detail screen appear when the user
		// returns.
		loadData();
	}

	private void loadData() {
		query = new LoginCityProtectHttpQuery(this);
		query.requestGetAccountList(new BaseHttpQuery.BaseListHttpQueryCallback<AccountLoginCityProtectInfo>() {
			@Override
			public void handleBaseListHttpQueryResult(int code, String sbuT, List<AccountLoginCityProtectInfo> objectList) {
				hideProgressDialog();
				// Only code 0 replaces the cache; on any other code the dialog is hidden and the
				// previously shown list stays.
				if (code == 0) {// 请求成功
					mTmpList.clear();
					mTmpList.addAll(objectList);
					refreshAccountListView();
				}
			}
		});
	}

	private void refreshAccountListView() {
		mList.clear();
		// The marker entry always takes position 0, so the first section is always "SPECIAL" with
		// exactly one item.
		AccountLoginCityProtectInfo infoSpecial = new AccountLoginCityProtectInfo();
		infoSpecial.setDisplayName(specialType);
		mList.add(infoSpecial);
		mList.addAll(mTmpList);
		initData(mList);
		mConsumeList();
		mAdapter.notifyDataSetChanged();
		chkNewBindAccountRefresh();
	}
	
	private void chkNewBindAccountRefresh() {
	}
	
	private void mConsumeList() {
		mAdapter = new LoginCityProtectPinnedHeaderAdapter(this, mList,mSections, mPositions);
		lvLockList.setAdapter(mAdapter);
		lvLockList.setOnScrollListener(mAdapter);
		lvLockList.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.consume_protect_head_view, lvLockList, false));
	}

	/**
	 * Example: for [SPECIAL, a, b, c], mSections becomes [SPECIAL, 账号列表], the two sections hold 1
	 * and 3 entries, and mPositions becomes [0, 1]. With no server entries there is a single
	 * section at position 0.
	 */
	private void initData(List<AccountLoginCityProtectInfo> list) {
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		mMap = new HashMap<String, List<AccountLoginCityProtectInfo>>();
		for (int i = 0; i < list.size(); ++i) {
			if (list.get(i).getDisplayName().equals("SPECIAL")) {
				mSections.add(specialType);
				List<AccountLoginCityProtectInfo> tmp = new ArrayList<AccountLoginCityProtectInfo>();
				tmp.add(list.get(i));
				mMap.put(specialType, tmp);
			} else if (mSections.contains(accountType)) {
				mMap.get(accountType).add(list.get(i));
			} else {
				mSections.add(accountType);
				List<AccountLoginCityProtectInfo> tmp = new ArrayList<AccountLoginCityProtectInfo>();
				tmp.add(list.get(i));
				mMap.put(accountType, tmp);
			}
		}
		int position = 0;
		// A running sum of section sizes gives each section's start index.
		for (int i = 0; i < mSections.size(); i++) {
			mPositions.add(position);
			position += mMap.get(mSections.get(i)).size();
		}
	}
	
	
}
