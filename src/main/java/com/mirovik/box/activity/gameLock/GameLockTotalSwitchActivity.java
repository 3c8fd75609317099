/*
 * Shows the account's overall game-lock switch and its list of locked games, and turns the switch
 * on or off through the server. The status field holds the switch state, with 1 meaning on.
 * initLockBtnStatus maps that state onto the toggle, the text and which panel is visible, and it
 * is re-run after each switch request. onResume reloads the locked-game list on every resume and
 * sets the button label and count from the list's size. Turning the switch on sends a request at
 * once, while turning it off first asks for confirmation.
 */
package com.mirovik.box.activity.gameLock;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.gameLock.GameLockHttpQuery;
import com.mirovik.box.business.model.gameLock.AccountGameLockInfo;
import com.mirovik.box.business.model.gameLock.GameLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏锁总开关
 * 
 * 
 */
@Deprecated
public class GameLockTotalSwitchActivity extends BaseActivity
{

	protected LinearLayout llSetGameLock;
	protected ListView lvGameLockedList;
	protected View llNoGameLock;
	protected RelativeLayout rlTotalSwitch;
	protected ToggleButton sbLockBtn;
	protected TextView tvSet;
	protected TextView tvGameLockText;
	protected TextView tvGameLockedCount;
	protected String account;
	protected String sndaId;
	
	/**
	 * 1 means the switch is on; any other value, including the default 0, is shown as off.
	 */
	protected int status;
	
	GameLockHttpQuery gameLockHttpQuery;
	private List<GameLockInfo> gameLockList = new ArrayList<GameLockInfo>();
	private GameLockedAdapter mAdapter = null;
	private TextView mAccountName;

	/**
	 * init uses lvGameLockedList and initView uses sbLockBtn, so both must be bound before this
	 * runs.
	 */
	protected void init()
	{
		initBackOfActionBar();
		initTitleOfActionBar("游戏锁");
		showDialogLoading("正在加载....");
		initView();
		mAdapter = new GameLockedAdapter(gameLockList, this);
		lvGameLockedList.setAdapter(mAdapter);
	}

	private void initView()
	{
		mAccountName = (TextView) findViewById(R.id.tv_accountname);
		// Without a tv_accountname view, the toggle gets no click listener, though init still sets
		// the adapter.
		if (mAccountName == null) {
			return;
		}
		mAccountName.setVisibility(View.VISIBLE);
		mAccountName.setText(account);
		sbLockBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				updateLockBtnStatus();
				
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (!chkNetworkValid()) {
			hideProgressDialog();
			return;
		}
		gameLockHttpQuery.requestGetAccountDetail(sndaId,
				new BaseHttpQuery.BaseObjectHttpQueryCallback<AccountGameLockInfo>()
				{

					@Override
					public void handleBaseObjectHttpQueryResult(int status,
							String message, AccountGameLockInfo info)
					{
						hideProgressDialog();
						if (status == 0)
						{
							gameLockList.clear();
							gameLockList.addAll(info.getGameLockList());
							// An empty list shows the prompt to set games up. Otherwise the count
							// text carries the size, for example 3 for three locked games, and the
							// button gets the reset label.
							if(gameLockList.size() == 0){
								tvSet.setText("去设置");
								tvGameLockedCount.setText("请设置开启动态密码验证的游戏");
							}else{
								tvSet.setText("重新设置");
								tvGameLockedCount.setText("启动游戏内动态密码验证（" + gameLockList.size()
										+ "个）");
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				});
		// Runs right after the request is sent, not in its callback, so the switch reflects the
		// status field rather than anything in the reply.
		initLockBtnStatus();
		
	}
	private void initLockBtnStatus(){
		if(status == 1){
			llNoGameLock.setVisibility(View.GONE);
			llSetGameLock.setVisibility(View.VISIBLE);
			sbLockBtn.setChecked(true);
			tvGameLockText.setText("已开启保护，在以下游戏内启用动态密码验证");
		}else{
			llNoGameLock.setVisibility(View.VISIBLE);
			llSetGameLock.setVisibility(View.GONE);
			sbLockBtn.setChecked(false);
			tvGameLockText.setText("立即开启，设置启用游戏内动态密码验证");
		}
	}

	/**
	 * 点击总开关
	 */
	protected void onClickRlTotalSwitch()
	{
		updateLockBtnStatus();
		
	}

	/**
	 * Puts account and sndaId under the keys GameLockGameListActivity_ reads, and starts that
	 * subclass so its injection runs.
	 */
	protected void onSetGameLockClick() {
		Intent intent = new Intent(this, GameLockGameListActivity_.class);
		intent.putExtra("account", account);
		intent.putExtra("sndaId", sndaId);
		startActivity(intent);
		
	}

	private void updateLockBtnStatus() {
		// The decision uses the status field, not the toggle's checked state, which the click has
		// already flipped by itself.
		boolean btnStatus = (status == 1) ? true : false;

		if (btnStatus) {
			// 如果是开启则关闭
			closeAllGameLock();
		} else {
			// 开启
			AkApplication.getMyAnalytics().sendEvent("游戏锁", "开启游戏锁");
			showDialogLoading("正在加载...");
			// Sets status to 1 only when the server returns 0. The callback's status parameter hides
			// the field, hence the qualified name.
			gameLockHttpQuery.requestSwitchAccountGameList(sndaId, true, new BaseHttpQuery.SimpleHttpQueryCallback()
			{
				
				@Override
				public void handleSimpleHttpQueryResult(int status, String message)
				{
					hideProgressDialog();
					if (status == 0) {
						GameLockTotalSwitchActivity.this.status = 1;
					}
					initLockBtnStatus();
				}
			});
		}
	}

	/**
	 * Confirming sends the off request. The list is cleared only on status 0, but status is set to
	 * 0 and the switch redrawn whatever the reply. Cancelling closes the dialog and redraws from
	 * the unchanged status, undoing the toggle's own flip.
	 */
	private void closeAllGameLock() {
		showSimpleContentDialog("提示",
				"关闭游戏锁后，所有游戏锁的设置都将失效，请确认是否继续关闭？确认继续删除？", "确定", "取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AkApplication.getMyAnalytics().sendEvent("游戏锁", "关闭游戏锁");
						showDialogLoading("正在加载...");
						gameLockHttpQuery.requestSwitchAccountGameList(sndaId,
								false, new BaseHttpQuery.SimpleHttpQueryCallback() {

									@Override
									public void handleSimpleHttpQueryResult(
											int status, String message) {
										hideProgressDialog();
										hideDialogNow();
										if (status == 0) {
											gameLockList.clear();
											tvSet.setText("去设置");
											tvGameLockedCount.setText("请设置开启动态密码验证的游戏");
											mAdapter.notifyDataSetChanged();
										}
										GameLockTotalSwitchActivity.this.status = 0;
										initLockBtnStatus();
									}
								});

					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDialogNow();
						initLockBtnStatus();
					}
					
				});

		/*
		 * 关闭游戏锁后，所有游戏锁的设置都将失效 确认继续删除
		 */
	}

}
