/*
 * Lists the games of one account and lets a tap on a row switch that game's consume protection on
 * or off. init binds the account label and an adapter over mGameList. Each onResume reloads the
 * games for sndaId and, on a zero result, refills both mGameList and the full copy mGList. A row
 * tap shows a loading dialog and sends a delete or add request depending on the game's status,
 * changing the row's button and text and the game's status only on success. On leaving, the games
 * flagged as in the protect list are returned to the caller with result code 5002.
 */
package com.mirovik.box.activity.consume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.consumeProtect.ConsumeProtectHttpQuery;
import com.mirovik.box.business.model.consumeProtect.ConsumeGameInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消费保护游戏列表
 */
public class ConsumeProtectGameListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	protected String account, sndaId;
	private List<ConsumeGameInfo> mGameList = new ArrayList<ConsumeGameInfo>(0);
	/**
	 * Full copy of the last loaded list; click() restores mGameList from it.
	 */
	private List<ConsumeGameInfo> mGList = new ArrayList<ConsumeGameInfo>(0);
	protected ListView lvGameList;
	private TextView mAccountName;
	private ConsumeProtectGameListAdapter mAdapter = null;
	protected TextView tvLoadMore;
	protected ConsumeProtectHttpQuery consumeProtectHttpQuery;

	protected void init() {
		initBackOfActionBar();
		initTitleOfActionBar("消费保护");
		showDialogLoading("正在加载....");

		mAccountName = (TextView) findViewById(R.id.tv_accountname);
		// Without the account label view, init returns before the adapter and the click listener
		// are set.
		if (mAccountName == null)
			return;
		mAccountName.setVisibility(View.VISIBLE);
		mAccountName.setText(account);

		// The adapter holds this same list, so it is changed in place and then notified rather
		// than replaced.
		mAdapter = new ConsumeProtectGameListAdapter(this, sndaId, mGameList);
		lvGameList.setAdapter(mAdapter);

		System.out.println("testuser_init_setClick");
		lvGameList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!chkNetworkValid()) {
			hideProgressDialog();
			return;
		}

		consumeProtectHttpQuery.requestGetGameList(sndaId,
				new BaseHttpQuery.BaseListHttpQueryCallback<ConsumeGameInfo>() {

					@Override
					public void handleBaseListHttpQueryResult(int result,
							String resultMsg, List<ConsumeGameInfo> list) {

						hideProgressDialog();
						if (0 == result) {
							// Both lists are cleared and refilled rather than reassigned, which
							// keeps the adapter's reference valid.
							mGameList.clear();
							mGList.clear();
							mGList.addAll(list);
							mGameList.addAll(list);
							mAdapter.notifyDataSetChanged();
						}

					}
				});
	}

	private void fristLoadGameList(List<ConsumeGameInfo> list) {
		for (int i = 0; i < 5; i++) {
			ConsumeGameInfo tmp = list.get(i);
			mGameList.add(tmp);
		}
		mAdapter.notifyDataSetChanged();
	}
	// 显示全部游戏
	protected void click() {
		// Hides the load-more label and shows every game held in mGList.
		tvLoadMore.setVisibility(View.GONE);
		mGameList.clear();
		mGameList.addAll(mGList);
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showDialogLoading("正在加载...");
		System.out.println("testuser_onItemClick");
		// position indexes mGameList directly, matching the adapter's getItem.
		final ConsumeGameInfo gameInfo = mGameList.get(position);

		final ToggleButton sbLockBtn = (ToggleButton) view
				.findViewById(R.id.sbLockBtn);
		final TextView tvGameLockText = (TextView) view
				.findViewById(R.id.tvGameLockText);
		// Views are taken from the tapped row so the callback updates that row without rebinding
		// the whole list.
		updateCheckSate(sbLockBtn, tvGameLockText, gameInfo);

	}

	private void updateCheckSate(final ToggleButton sbLockBtn,
			final TextView tvGameLockText, final ConsumeGameInfo gameInfo) {
		
		// Status 1 means protected and sends a delete; any other value sends an add. Example:
		// status 0 leads to an add request, and on success the on icon is shown and the status
		// becomes 1.
		if (1 == gameInfo.getConsumeProtectStatus()) {
			consumeProtectHttpQuery.requestDelAccountGameId(sndaId,
					gameInfo.getGameId(),
					new BaseHttpQuery.SimpleHttpQueryCallback() {

						@Override
						public void handleSimpleHttpQueryResult(int result,
								String resultMsg) {
							if (0 == result) {
								sbLockBtn
										.setBackgroundResource(R.drawable.icon_world_off);
								tvGameLockText.setText("已关闭消费点券，如需消费请开启");
								gameInfo.setConsumeProtectStatus(0);
							}
							// Dismissed on every result, so a failed request does not leave the
							// dialog showing.
							hideProgressDialog();

						}
					});

		} else {
			consumeProtectHttpQuery.requestAddAccountGameId(sndaId, gameInfo
					.getGameId(),
					new BaseHttpQuery.SimpleHttpQueryCallback() {

						@Override
						public void handleSimpleHttpQueryResult(int result,
								String resultMsg) {
							if (0 == result) {
								sbLockBtn
										.setBackgroundResource(R.drawable.icon_world_on);
								tvGameLockText.setText("已开启消费点券，不需消费可关闭");
								gameInfo.setConsumeProtectStatus(1);
							}
							hideProgressDialog();

						}
					});

		}
	}

	@Override
	public void onBackPressed() {
		// The result must be set before finish for the caller to receive it.
		resultBeforeFinish();
		finish();
	}

	@Override
	public void onBack() {
		resultBeforeFinish();
		super.onBack();
	}

	/**
	 * 回传消费保护列表
	 */
	private void resultBeforeFinish(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The cast relies on getConsumeList returning an ArrayList, which is Serializable.
		bundle.putSerializable("consumeList", (Serializable)getConsumeList());
		intent.putExtras(bundle);
		setResult(5002, intent);
	}
	
	public List<ConsumeGameInfo> getConsumeList() {
		List<ConsumeGameInfo> consumeList = new ArrayList<ConsumeGameInfo>(0);
		// Filters by isInProtectList rather than by getConsumeProtectStatus; returns an empty list
		// when nothing matches.
		List<ConsumeGameInfo> tmpList = mGameList;
		for (ConsumeGameInfo consumeGameInfo : tmpList) {
			if (consumeGameInfo.isInProtectList()) {
				consumeList.add(consumeGameInfo);
			}
		}
		return consumeList;
	}
}
