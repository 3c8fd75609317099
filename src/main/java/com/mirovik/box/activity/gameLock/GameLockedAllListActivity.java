/*
 * Shows every game lock for an account and opens the per-game switch screen when an entry is
 * tapped. The list is loaded from GameLockHttpQuery each time the screen resumes. init() runs once
 * the views are bound; it shows a loading dialog and attaches the adapter to mGameLockInfos.
 * onResume fetches the data, and handleData sorts it, inserts a divider entry and refills that
 * same list in place.
 */
package com.mirovik.box.activity.gameLock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.gameLock.GameLockHttpQuery;
import com.mirovik.box.business.model.gameLock.GameLockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameLockedAllListActivity extends BaseActivity implements GameLockedAllListAdapter.OnItemClickListener{

	private static final String TAG = "GameLockedAllListActivity";

	protected ListView lvGameList;

	protected String account;
	protected String sndaId;
	GameLockHttpQuery gameLockHttpQuery;
	private TextView mAccountName;

	private List<GameLockInfo> mGameLockInfos = new ArrayList<GameLockInfo>();
	private GameLockedAllListAdapter mAdapter = null;

	/**
	 * Requires lvGameList and account to be set beforehand. The loading dialog shown here is
	 * hidden either by onResume's network check or by its request callback.
	 */
	protected void init() {
		initBackOfActionBar();
		initTitleOfActionBar("游戏锁");

		mAccountName = (TextView) findViewById(R.id.tv_accountname);
		if (mAccountName != null) {
			mAccountName.setVisibility(View.VISIBLE);
			mAccountName.setText(account);
		}
		showDialogLoading("正在加载....");
		// 初始化游戏锁列表
		mAdapter = new GameLockedAllListAdapter(mGameLockInfos, this,this);
		// The adapter keeps a reference to mGameLockInfos, which handleData refills rather than
		// replaces.
		lvGameList.setAdapter(mAdapter);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// With no network the dialog is dismissed and nothing is requested; the list keeps
		// whatever it last showed.
		if (!chkNetworkValid()) {
			hideProgressDialog();
			return;
		}
		gameLockHttpQuery.requestGetGameList(sndaId, new BaseHttpQuery.BaseListHttpQueryCallback<GameLockInfo>() {
			@Override
			public void handleBaseListHttpQueryResult(int resultCode, String errorStr, List<GameLockInfo> list) {
				hideProgressDialog();
				// Any non-zero result code leaves the list unchanged, and errorStr is not shown.
				if (resultCode != 0)
					return;
				handleData(list);
			}
		});
	}

	private void handleData(List<GameLockInfo> list) {
		if (list == null) {
			return;
		}

		// Sorts by protectStatus, highest first.
		Collections.sort(list, new Comparator<GameLockInfo>() {
			@Override
			public int compare(GameLockInfo lhs, GameLockInfo rhs) {
				int protectStatusLHS = lhs.getProtectStatus();
				int protectStatusRHS = rhs.getProtectStatus();
			    return protectStatusRHS - protectStatusLHS;
			}
		});

		// Index of the first entry with status 0. It stays 0 when no entry has status 0, and it is
		// also 0 when every entry does, so the divider is skipped in both cases. Example: statuses
		// 1, 0, 2 sort to 2, 1, 0, splitPosition becomes 2, and the list becomes 2, 1, divider, 0.
		int splitPosition = 0;

		for (int i = 0; i < list.size(); i++) {
			int protectStatus = list.get(i).getProtectStatus();
			if(protectStatus == 0){
				splitPosition = i ;
				break;
			}
		}
		if(splitPosition > 0 && splitPosition < list.size()){
			// A new GameLockInfo marks the boundary; GameLockedAllListAdapter draws a row as a
			// divider when its game id is empty.
			GameLockInfo info = new GameLockInfo();
			list.add(splitPosition, info);
		}
		mGameLockInfos.clear();
		mGameLockInfos.addAll(list);
		mAdapter.notifyDataSetChanged();
	}



	@Override
	public void onClick(GameLockInfo info) {
		Log.e(TAG,info.toString());
		Intent intent = new Intent(GameLockedAllListActivity.this,GameLockedSwitchActivity_.class);
		Bundle bundle = new Bundle();
		// The keys sndaId and game_info are the ones GameLockedSwitchActivity.init reads back; the
		// info travels in the bundle as a Serializable.
		bundle.putString("sndaId", sndaId);
		bundle.putSerializable("game_info", info);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
