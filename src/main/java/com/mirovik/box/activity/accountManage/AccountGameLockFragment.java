/*
 * Loads the account's game-lock accounts from the server on every resume and shows them in a
 * pinned-header list. The response is kept in mTmpList. refreshAccountListView then builds
 * mAccountList with a synthetic first entry named "SPECIAL", initData groups that list into
 * sections and start positions, and mAccountList() wraps everything in a new
 * GameLockPinnedHeaderAdapter.
 */
package com.mirovik.box.activity.accountManage;

import android.view.LayoutInflater;
import android.view.View;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.gameLock.GameLockHttpQuery;
import com.mirovik.box.business.model.PvLogInfo;
import com.mirovik.box.business.model.gameLock.AccountGameLockInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏密码安全锁的fragment
 */
public class AccountGameLockFragment extends BaseFragment {
	/**
	 * Section keys: every entry whose display name is "SPECIAL" goes under specialType, and every
	 * other entry goes under accountType.
	 */
	private static String accountType = "账号列表";
	private static String specialType = "SPECIAL";

	private List<AccountGameLockInfo> mAccountList = new ArrayList<AccountGameLockInfo>();

	/**
	 * Last successful server response; a failed request leaves it unchanged.
	 */
	private final List<AccountGameLockInfo> mTmpList = new ArrayList<AccountGameLockInfo>();
	private List<String> mSections;
	private List<Integer> mPositions;
	/**
	 * Maps each section key to its entries; it is used only to compute mPositions.
	 */
	private Map<String, List<AccountGameLockInfo>> mMap;
	private GameLockPinnedHeaderAdapter mAdapter;

	protected PinnedHeaderListView lvLockList;//应用安全锁的列表

	@Override
	public void onResume() {
		super.onResume();
		showDialogLoading("正在加载......");
        // Sends a page-view log using the activity as context; onDestroy sends the same record
        // through the host context.
        IpcV2.sendRequestToHost(getActivity(), 11, new PvLogInfo("RePlugin_GameLock_page", 1, 0), null);
		doGetGameLockedList();
	}

	private void doGetGameLockedList() {
		// Without a network, the loading dialog is hidden and the shown list stays as it was.
		if (!chkNetworkValid()) {
			hideProgressDialog();
			return;
		}
		GameLockHttpQuery httpQuery = new GameLockHttpQuery(getActivity());
		httpQuery.requestGetAccountList(new BaseHttpQuery.BaseListHttpQueryCallback<AccountGameLockInfo>() {

			@Override
			public void handleBaseListHttpQueryResult(int errorNumber, String errorMessage, List<AccountGameLockInfo> respList) {
				hideProgressDialog();
				// Errors are ignored silently, and the previous list stays on screen.
				if (errorNumber == 0) {
					mTmpList.clear();
					mTmpList.addAll(respList);
					refreshAccountListView();
				}
			}
		});
	}

	protected void refreshAccountListView() {
		mAccountList.clear();
		// A blank entry named "SPECIAL" always takes row 0, so the account rows start at index 1.
		AccountGameLockInfo accountGameLockInfo = new AccountGameLockInfo();
		accountGameLockInfo.setDisplayName(specialType);
		mAccountList.add(accountGameLockInfo);
		mAccountList.addAll(mTmpList);
		initData(mAccountList);
		mAccountList();
        if (mAdapter!=null) {
        	mAdapter.notifyDataSetChanged();
		}
		chkNewBindAccountRefresh();
	}

	private void chkNewBindAccountRefresh() {


	}

	private void initData(List<AccountGameLockInfo> accountLockList) {
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		mMap = new HashMap<String, List<AccountGameLockInfo>>();
		// Example: the SPECIAL entry plus three accounts give sections [SPECIAL, 账号列表] with map
		// sizes 1 and 3, and positions [0, 1]. With an empty response only the SPECIAL section
		// exists, and positions are [0].
		for (int i = 0; i < accountLockList.size(); i++) {
			if (accountLockList.get(i).getDisplayName().equals(specialType)) {
				mSections.add(specialType);
				List<AccountGameLockInfo> children = new ArrayList<AccountGameLockInfo>();
				children.add(accountLockList.get(i));
				mMap.put(specialType, children);
			} else if (mSections.contains(accountType)) {
				mMap.get(accountType).add(accountLockList.get(i));
				continue;
			} else {
				mSections.add(accountType);
				List<AccountGameLockInfo> children = new ArrayList<AccountGameLockInfo>();
				children.add(accountLockList.get(i));
				mMap.put(accountType, children);
			}
		}
		int position = 0;
		for (int i = 0; i < mSections.size(); i++) {
			mPositions.add(position);
			// 计算下一个分类的位置
			position += mMap.get(mSections.get(i)).size();
		}
	}

	private void mAccountList() {
		// Nothing is built while the fragment is detached from an activity; mAdapter then keeps
		// its earlier value.
		if (getActivity()!=null) {
	    mAdapter = new GameLockPinnedHeaderAdapter(getActivity(), mAccountList, mSections, mPositions);
		lvLockList.setAdapter(mAdapter);
		lvLockList.setOnScrollListener(mAdapter);
		View view= LayoutInflater.from(getActivity()).inflate(R.layout.consume_protect_head_view, lvLockList, false);
		lvLockList.setPinnedHeaderView(view);
		}
	}

	 @Override
	 public void onDestroy() {
	 	super.onDestroy();
	 	IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_GameLock_page", 1, 0), null);
	 }
}
