/*
 * Shows the games the user has logged into, lets them pick which are shown, and has a switch for
 * showing login games at all. init splits the comma-separated loginGameList and parses
 * allLoginGameListStr as a JSON array. GameEntity.parseList then builds the rows, and init wires
 * the views. Tapping a row flips its selection and sends the appids of every unselected row. The
 * switch and its layout send the show flag; only after the server accepts it is the flag stored
 * under "txz_user_isshowlogingame". updateSwitchState, run on resume and after each switch reply,
 * re-reads that flag and shows the list, a no-games notice or neither.
 */
package com.mirovik.box.activity.personalCentor;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.txz.AkPushLoginKeyHttpQuery;
import com.mirovik.box.business.http.txz.PersonalHttpQuery;
import com.mirovik.box.business.model.gask.GameEntity;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TXZPersonalGamePermissionActivity extends BaseActivity{

	private static final String TAG = TXZPersonalGamePermissionActivity.class.getSimpleName();
	
	protected PersonalHttpQuery personalHttpQuery;
	
	protected TextView noGameTextView;
	protected ToggleButton gamePermissionSwitch;
	protected RelativeLayout gamePermissionRelativeLayout;
	
	protected ListView gameListView;
	
	protected String loginGameList;
	protected String allLoginGameListStr;
	private JSONArray allLoginGameList;
	
	private List<GameEntity> gameData = new ArrayList<GameEntity>();	
	private boolean curValue;
	
	private TXZPersonalGameAdapter dataAdapter;
	
    protected void init() {
		// loginGameList must not be null. An empty string still splits into one empty element, so
		// the logged length is 1.
		String loginGameListArray[] = loginGameList.split(",");
		
		try {
			// Malformed JSON falls back to an empty array, which makes setGameList show the
			// no-games text.
			allLoginGameList = new JSONArray(allLoginGameListStr);
		} catch (JSONException e) {
			e.printStackTrace();
			allLoginGameList = new JSONArray();
		}
		
		gameData = GameEntity.parseList(allLoginGameList, loginGameListArray);
		
		Log.d(TAG, "loginGameList:" + loginGameList + " loginGameListArray:" + loginGameListArray.length);
		Log.d(TAG, "allLoginGameList:" + allLoginGameList);
		
        initViews();
    }
	
    /**
     * 刷新选择状态
     */
	@Override
	protected void onResume() {
		super.onResume();
		
		updateSwitchState();
	}

	protected void onClickLoginLock() {
		AkPushLoginKeyHttpQuery queryer = new AkPushLoginKeyHttpQuery(
				TXZPersonalGamePermissionActivity.this);
		queryer.init();
        // The requested value is the inverse of the key data AkPushLoginKeyHttpQuery holds after
        // init; the layout click below computes it the same way.
        boolean newValue = (!queryer.getKeyData());
		Log.d(TAG, "newValue[" + newValue + "]");
    	setKeyOnOff(AkPushLoginKeyHttpQuery.getKeyIdent(), newValue);
    }
	
	private void initViews() {
		 
	 	mTitleTextView = (TextView)findViewById(R.id.tv_titlename);
		
	 	gamePermissionSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A ToggleButton flips its checked state before its click listener runs, so
				// isChecked is already the value being requested.
				boolean newValue = (gamePermissionSwitch.isChecked());
	        	setKeyOnOff(AkPushLoginKeyHttpQuery.getKeyIdent(), newValue);
				
			}
		});
	 	
	 	gamePermissionRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 AkPushLoginKeyHttpQuery queryer = new AkPushLoginKeyHttpQuery(
		        			TXZPersonalGamePermissionActivity.this);
		        	queryer.init();
		            boolean newValue = (!queryer.getKeyData());
		        	Log.d(TAG, "newValue[" + newValue + "]");
		        	setKeyOnOff(AkPushLoginKeyHttpQuery.getKeyIdent(), newValue);
			}
		});
	 	
	 	initBackOfActionBar();
	 	
	 	mTitleTextView.setText("登录过的游戏");
	 	
	 	
	 	
	 	// The adapter gets gameData itself, so the selection flipped in onItemClick is what
	 	// getUnselectedIds later reads.
	 	dataAdapter = new TXZPersonalGameAdapter(this,
				gameData,gameListView);
	 	gameListView.setAdapter(dataAdapter);
	 	
	 	gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				GameEntity entity = (GameEntity) dataAdapter.getItem(position);
				entity.setSelected(!entity.isSelected());
				 
				Log.d(TAG, entity.getName());
				dataAdapter.notifyDataSetChanged();
				
				// Sent after every tap with no loading dialog. A failure only shows a tip; the
				// local selection stays flipped.
				updateGameBlackList();
				
			}
	 		
	 	});
	 	
	}
	
	private String  getUnselectedIds(){
		
		int count = dataAdapter.getCount();
			
		List<Object>  selectedList = new ArrayList<Object>();
	
		for(int i=0;i<count;i++){
			GameEntity ge = (GameEntity)dataAdapter.getItem(i);
			if(!ge.isSelected()){
				selectedList.add(ge.getAppid());
			}
		}
		
		// With appids 11, 12 and 13 where only 12 is unselected, the result is "12"; with none
		// unselected it is "0" rather than an empty string.
		return selectedList.size()==0?"0":TextUtils.join(",", selectedList);

	}
	/**
	 * 调用接口
	 */
	private void updateGameBlackList() {
		if (!chkNetworkValid()) {
			return;
		}
		String unselectedIds = getUnselectedIds();
		personalHttpQuery.updateGameBlackList(unselectedIds,
				new PersonalHttpQuery.RequestPersonalHttpQueryCallback() {
			        
        	        @Override
        	        public void handleRequestPersonalHttpQueryResult(
        	        		int retCode, String errorMsg, String rspData) {
        	        	// The two-argument showResult only reports failures; a success stores
        	        	// nothing locally.
        	        	showResult(retCode, errorMsg);
        	        }
                });

	}
	
	private void showResult(int retcode, String errormsg) 
	{
		if (retcode != 0)
        {
            try {
                if(StringUtil.isEmpty(errormsg)) {
                	AkCommonUtils.tipDescription(this, "修改游戏展示信息失败!");
                } else {
                	AkCommonUtils.tipDescription(this, "修改游戏展示信息失败[" + errormsg + "]");
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
	}

	private void updateSwitchState() 
	{
		// Defaults to true when the flag was never stored. The value is kept in curValue for
		// setGameList.
		curValue = PreferenceUtil.getbooleanValue("txz_user_isshowlogingame", true, this);
    	Log.d(TAG, "isPublic:" + curValue);
    	if(curValue)
    	{
    		gamePermissionSwitch.setChecked(true);
    	}
    	else
    	{
    		gamePermissionSwitch.setChecked(false);
    	}
		
		setGameList();
	}
	
       private void setKeyOnOff(final String keyIdent, final boolean newValue)
       {
       	if (!chkNetworkValid()) {
               return;
           }
       	
       	// The dialog shown here is hidden first thing in the three-argument showResult.
       	showDialogLoading(getResources().getString(R.string.ak_wait));
       	personalHttpQuery.isShowLoginGame(newValue,
				new PersonalHttpQuery.RequestPersonalHttpQueryCallback() {
			        
					@Override
					public void handleRequestPersonalHttpQueryResult(
							int retCode, String errorMsg, String rspData) {
						showResult(retCode, errorMsg, newValue);
					}
       	});
       }

   	private void showResult(int retcode, String errormsg, boolean newValue) 
   	{
   		hideDialog();
           try {
               if (retcode != 0) 
               {
                   if(StringUtil.isEmpty(errormsg)) {
                	   AkCommonUtils.tipDescription(this, "修改失败!");
                   } else {
                	   AkCommonUtils.tipDescription(this, "修改失败[" + errormsg + "]");
                   }
                   // Re-reading the stored flag returns the switch to the last value the server
                   // accepted.
                   updateSwitchState();
                   return;
               }
               // The new value is stored only after the server reports success, and
               // updateSwitchState below applies it.
               PreferenceUtil.setBooleanValue("txz_user_isshowlogingame", newValue, this);
               
           } catch (Exception e) {
               e.printStackTrace();
           }
           
           updateSwitchState();
   	}

	
	private void setGameList()
	{
		
		
		// Emptiness is judged from allLoginGameList, the parsed JSON, not from gameData. When
		// showing is off, both the list and the notice are hidden.
		if(curValue)
		{
			if(allLoginGameList.length()==0)
			{
				//显示您还没有登录游戏
				 noGameTextView.setVisibility(View.VISIBLE);
				 gameListView.setVisibility(View.GONE);
			}
			else
			{
				noGameTextView.setVisibility(View.GONE);
				gameListView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			noGameTextView.setVisibility(View.GONE);
			gameListView.setVisibility(View.GONE);
		}
	}
	
}
