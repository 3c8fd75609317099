/*
 * Loads the list of games for the account in sndaId on every resume and lets a row tap flip that
 * game's lock on the server. init runs once the views are bound, showing a loading dialog and
 * building an adapter over mGameList. onResume fills that same list in place and notifies the
 * adapter, so the activity and the adapter share one list. A tap flips the game's protectStatus
 * between 1 and 0, rewrites the row's toggle and text, and sends the matching add or delete
 * request.
 */
package com.mirovik.box.activity.gameLock;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.gameLock.GameLockHttpQuery;
import com.mirovik.box.business.model.gameLock.GameLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏锁 游戏列表界面
 *
 */
@Deprecated
public class GameLockGameListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	protected ListView lvGameList;
	protected TextView tvLoadMore;
	/**
	 * Shared by reference with the adapter, so it is only cleared and refilled, never reassigned;
	 * that way the adapter always sees the current rows.
	 */
	private List<GameLockInfo> mGameList = new ArrayList<GameLockInfo>();
	private GameLockGameListAdapter mAdapter = null;
	private TextView mAccountName;
	protected String account;
	protected String sndaId;
	
	GameLockHttpQuery gameLockHttpQuery;

	protected void init() {
		initBackOfActionBar();
		initTitleOfActionBar("游戏锁");
		showDialogLoading("正在加载....");
		mAccountName = (TextView) findViewById(R.id.tv_accountname);
		// Without a tv_accountname view, init returns before setting the item listener and the
		// adapter.
		if (mAccountName == null) {
			return;
		}
		mAccountName.setVisibility(View.VISIBLE);
		mAccountName.setText(account);
		lvGameList.setOnItemClickListener(this);
		mAdapter = new GameLockGameListAdapter(this, sndaId, mGameList);
		lvGameList.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no network the dialog shown by init is dismissed and no request is sent, so the
		// list keeps whatever it held.
		if (!chkNetworkValid()) {
			hideProgressDialog();
			return;
		}
		gameLockHttpQuery.requestGetGameList(sndaId,
				new BaseHttpQuery.BaseListHttpQueryCallback<GameLockInfo>() {

					@Override
					public void handleBaseListHttpQueryResult(int status,
							String message, List<GameLockInfo> dataList) {
						hideProgressDialog();
						// A nonzero status leaves the current rows untouched; only the dialog is
						// dismissed.
						if (status == 0) {
							mGameList.clear();
							mGameList.addAll(dataList);
							mAdapter.notifyDataSetChanged();
						}

					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// The position indexes mGameList directly, which holds because the adapter maps row i to
		// element i.
		final GameLockInfo gameLockInfo = mGameList.get(position);
		ToggleButton sbLockBtn = (ToggleButton) itemView
				.findViewById(R.id.sbLockBtn);
		TextView tvGameLockText = (TextView) itemView
				.findViewById(R.id.tvGameLockText);
		updateCheckSate(sbLockBtn, tvGameLockText, gameLockInfo);
	}

	/**
	 * Status 1 means locked: it is switched to 0 and a delete request is sent; any other value
	 * counts as unlocked and is switched to 1 with an add request. The model and views change
	 * before the reply arrives, and the callbacks only dismiss the loading dialog, so the new
	 * state stays on screen whatever the server answers.
	 */
	private void updateCheckSate(ToggleButton button,
			TextView tvGameLockText, final GameLockInfo info) {
		showDialogLoading("正在加载...");
		if(1 == info.getProtectStatus()){
			button.setChecked(false);
			tvGameLockText.setText(info.getProtectElement()+",未开启动态密码验证，建议开启");
			info.setProtectStatus(0);
			gameLockHttpQuery.requestDelAccountGameId(sndaId, info.getGameId(), new BaseHttpQuery.SimpleHttpQueryCallback()
			{

				@Override
				public void handleSimpleHttpQueryResult(int status,
						String message) {
					hideProgressDialog();
				}
				
			});
		}else{
			button.setChecked(true);
			tvGameLockText.setText(info.getProtectElement()+",已设置在本游戏内，开启动态密码验证");
			info.setProtectStatus(1);
			gameLockHttpQuery.requestAddAccountGameId(sndaId, info.getGameId(), new BaseHttpQuery.SimpleHttpQueryCallback()
			{

				@Override
				public void handleSimpleHttpQueryResult(int status,
						String message) {
					hideProgressDialog();
				}
				
			});
		}
	}
}
