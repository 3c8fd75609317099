/*
 * Shows the accounts' lock states in a list with a pinned section header. Each onResume first
 * fetches the lock list into mTmpList, then fetches the score list. The three lock statuses from
 * the first response are copied onto the score records by SndaId, and those records replace
 * mTmpList. refreshAccountListView then builds mRecordList as a SPECIAL placeholder row followed
 * by the accounts. initData splits it into sections with start positions, a new adapter is
 * installed, and a just-bound account is moved to the end and scrolled to.
 */
package com.mirovik.box.activity.accountManage;

import android.view.LayoutInflater;
import android.view.View;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccountLockActivity extends BaseActivity {

	PinnedHeaderListView mAccountListView;

	/**
	 * Title and mMap key of the section holding all ordinary accounts.
	 */
	private static String accountType = "账号列表";
	/**
	 * Display name that marks the top placeholder row; refreshAccountListView always inserts one
	 * such record at index 0.
	 */
	private static String specialType = "SPECIAL";

	/**
	 * mRecordList is the list the adapter reads; mTmpList carries the fetched accounts between the
	 * two requests and into each rebuild.
	 */
	private final List<AkChildInfo> mRecordList = new ArrayList<AkChildInfo>(0);
	private final List<AkChildInfo> mTmpList = new ArrayList<AkChildInfo>(0);

	protected AccountListHttpQuery mAccountListHttpQuery;

	private AccountLockPinnedHeaderAdapter pinnedHeaderAdapter;

	/**
	 * mSections.get(i) is a section title, and mPositions.get(i) is the index in mRecordList where
	 * that section's first row sits.
	 */
	private List<String> mSections;
	private List<Integer> mPositions;
	private Map<String, List<AkChildInfo>> mMap;

	/**
	 * 初始化
	 */
	void init() {
		initBackOfActionBar();
		initTitleOfActionBar("账号锁");
	}

	/**
	 * Expects every record to have a non-null display name. Sections are added in order of first
	 * appearance, so with the placeholder first the order is SPECIAL, then accounts.
	 */
	void initData(List<AkChildInfo> recordList) {
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		mMap = new HashMap<String, List<AkChildInfo>>();

		for (int i = 0; i < recordList.size(); i++) {
			if (recordList.get(i).getDisplayName().equals(specialType)) {
				mSections.add(specialType);

				List<AkChildInfo> mSpecialList = new ArrayList<AkChildInfo>();
				mSpecialList.add(recordList.get(i));
				mMap.put(specialType, mSpecialList);

			} else {
				if (mSections.contains(accountType)) {
					mMap.get(accountType).add(recordList.get(i));
				} else {
					mSections.add(accountType);

					List<AkChildInfo> mAccountList = new ArrayList<AkChildInfo>();
					mAccountList.add(recordList.get(i));

					mMap.put(accountType, mAccountList);
				}
			}
		}

		// Running sum of section sizes: a placeholder plus three accounts gives sizes 1 and 3, so
		// the positions are 0 and 1.
		int position = 0;
		for (int i = 0; i < mSections.size(); i++) {
			mPositions.add(position);
			// 记录Group标题真实所在位置
			position += mMap.get(mSections.get(i)).size();
		}

	}

	/**
	 * A fresh adapter is created on every refresh and doubles as the scroll listener, which lets
	 * it move the pinned header while scrolling.
	 */
	void initListView() {
		pinnedHeaderAdapter = new AccountLockPinnedHeaderAdapter(this, mRecordList, mSections, mPositions);
		mAccountListView.setAdapter(pinnedHeaderAdapter);
		mAccountListView.setOnScrollListener(pinnedHeaderAdapter);
		View view = LayoutInflater.from(this).inflate(R.layout.account_lock_head_view, mAccountListView, false);
		mAccountListView.setPinnedHeaderView(view);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refetching on every resume picks up lock changes made while the activity was in the
		// background.
		doGetAccountLockList();
	}

	private void doGetAccountLockList() {
		showDialogLoading(getString(R.string.ak_wait_2));

		mAccountListHttpQuery.requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback() {

			@Override
			public void handleAccountLockListHttpQueryResult(final int errorCode, final String description,
					final List<AkChildInfo> recordList, final int recordCount) {
				hideProgressDialog();

				// A null list leaves the previous mTmpList in place; the score request still runs
				// either way.
				if (recordList != null) {
					mTmpList.clear();
					mTmpList.addAll(recordList);
				}

				doGetAccountListScore();
			}
		});
	}

	private void doGetAccountListScore() {
		mAccountListHttpQuery.requestGetAllAccountScoreList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {
			@Override
			public void handleBaseListHttpQueryResult(int resultCode, String description, List<AkChildInfo> resultData) {
				// A null or empty score response refreshes nothing, and the list stays as it was.
				if ((resultData != null) && (!resultData.isEmpty())) {
					Map<String, Integer> indexMapOfLoginLock = new HashMap<String, Integer>(0);
					Map<String, Integer> indexMapOfStaticPwdLock = new HashMap<String, Integer>(0);
					Map<String, Integer> indexMapOfDianquanLock = new HashMap<String, Integer>(0);

					// Lock statuses are indexed by SndaId from the lock-list response; if an id
					// repeats, the last record's values win.
					for (AkChildInfo oneAccountInfo : mTmpList) {
						if (oneAccountInfo != null) {
							indexMapOfLoginLock.put(oneAccountInfo.getSndaId(), oneAccountInfo.getLoginLockStatus());
							indexMapOfStaticPwdLock.put(oneAccountInfo.getSndaId(), oneAccountInfo.getStaticPwdLockStatus());
							indexMapOfDianquanLock.put(oneAccountInfo.getSndaId(), oneAccountInfo.getDianquanLockStatus());
						}
					}

					for (AkChildInfo oneAccountInfo : resultData) {
						oneAccountInfo.setLoginLockStatus(indexMapOfLoginLock.get(oneAccountInfo.getSndaId()));
						oneAccountInfo.setStaticPwdLockStatus(indexMapOfStaticPwdLock.get(oneAccountInfo.getSndaId()));
						oneAccountInfo.setDianquanLockStatus(indexMapOfDianquanLock.get(oneAccountInfo.getSndaId()));
					}

					// The score records become the account list, so an account present only in the
					// lock response is not shown.
					mTmpList.clear();

					mTmpList.addAll(resultData);
					refreshAccountListView();
				}
			}
		});
	}

	public void refreshAccountListView() {
		mRecordList.clear();

		// 记录列表顶部登录锁
		AkChildInfo mSpecial = new AkChildInfo();
		// Only the display name is set; this row becomes the single-entry SPECIAL section at
		// position 0.
		mSpecial.setDisplayName("SPECIAL");
		mRecordList.add(mSpecial);

		// 记录游戏锁
		mRecordList.addAll(mTmpList);

		// initData must run before initListView because the new adapter takes mSections and
		// mPositions.
		initData(mRecordList);
		initListView();
		pinnedHeaderAdapter.notifyDataSetChanged();

		chkNewBindAccountRefresh();
	}

	/**
	 * 如果是新绑定的账号，绑定完成后刷新界面到最后一个
	 */
	private void chkNewBindAccountRefresh() {
		// Runs only while a just-bound account id is pending; the id is cleared at the end so the
		// move happens once.
		if (StringUtil.isNotBlank(TXZAccountBaseActivity.mBindCompleteAccountSndaId)) {
			AkChildInfo newBindAccountInfo = null;
			for (Iterator<AkChildInfo> it = mRecordList.iterator(); it.hasNext();) {
				AkChildInfo parentAkAccount = it.next();

				if (parentAkAccount == null) {
					continue;
				}

				// Every record with that id is removed, but only the last one seen is added back
				// at the end.
				if (TXZAccountBaseActivity.mBindCompleteAccountSndaId.equals(parentAkAccount.getSndaId())) {
					it.remove();
					newBindAccountInfo = parentAkAccount;
				}
			}

			if (newBindAccountInfo != null) {
				mRecordList.add(newBindAccountInfo);
				pinnedHeaderAdapter.notifyDataSetChanged();

				// The moved account is now the last row, so the list scrolls to index size - 1.
				mAccountListView.smoothScrollToPosition(mRecordList.size() - 1);
			}

			TXZAccountBaseActivity.mBindCompleteAccountSndaId = null;
		}
	}
}
