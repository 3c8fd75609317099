/*
 * Shows the protection options of one game and changes its lock state through GameLockHttpQuery.
 * init() reads sndaId and the serialized GameLockInfo from the intent extras, then builds
 * GameLockedSwitchAdapter with the game's protect elements and current status. onClick sends the
 * chosen status key and, on success, updates protectStatus and the adapter.
 */
package com.mirovik.box.activity.gameLock;

import android.os.Bundle;
import android.widget.ListView;

import com.tellanix.glog.util.ToastUtil;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.gameLock.GameLockHttpQuery;
import com.mirovik.box.business.model.gameLock.GameLockInfo;
import com.mirovik.box.business.model.gameLock.GameLockStatus;

import java.util.List;

public class GameLockedSwitchActivity extends BaseActivity implements GameLockedSwitchAdapter.OnItemClickListener{
	private static final String TAG = "GameLockedSwitchActivity";

	protected ListView lvStatusList;
	
    GameLockHttpQuery gameLockHttpQuery;

	protected  GameLockInfo gameLockInfo;
	protected  String gameName;
	protected  String gameId;
	protected  String sndaId;
	protected List<GameLockStatus> gameLockStatuses;
	protected int protectStatus;
	private GameLockedSwitchAdapter mAdapter;
	
	protected void init(){
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			sndaId = bundle.getString("sndaId");
			gameLockInfo = (GameLockInfo)bundle.getSerializable("game_info");
		}
		// Without game info the screen sets no title and no adapter; onClick's callback checks
		// mAdapter for this case.
		if(gameLockInfo == null){
			return;
		}
		
		gameLockStatuses = gameLockInfo.getProtectElement();
		gameName = gameLockInfo.getGameName();
		gameId = gameLockInfo.getGameId();
		protectStatus =gameLockInfo.getProtectStatus();
		
		initBackOfActionBar();
		initTitleOfActionBar(gameName);
		
		mAdapter = new GameLockedSwitchAdapter(gameLockStatuses, this,protectStatus,this);
		lvStatusList.setAdapter(mAdapter);
	}
	
	@Override
	public void onClick(final int statusKey) {
		 // When offline a tap only shows a toast; no request is sent and no dialog is started.
		 if (!chkNetworkValid()) {
	            ToastUtil.show(this, "请检查网络连接");
	            return;
	        }
		 showDialogLoading("正在加载...");
		 gameLockHttpQuery.requestSetAccountGame(sndaId, gameId, statusKey, new BaseHttpQuery.SimpleHttpQueryCallback() {
			
			@Override
			public void handleSimpleHttpQueryResult(int resultCode, String errorStr) {
				hideProgressDialog();
				// Only result code 0 changes local state; on failure the displayed status stays as
				// it was.
				if(resultCode == 0){
					protectStatus = statusKey;
					if(mAdapter != null){
						mAdapter.updataCurProtect(protectStatus);
					}
				}
				
			}
		});
	}
}
