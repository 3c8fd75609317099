/*
 * Shows whether spending protection is on for an account and which games may still spend points.
 * Each onResume fetches the account detail by sndaId, refills consumeGameList, and sets status to
 * 1 when the list has games or 0 when it is empty; initLockBtnStatus then draws the toggle and
 * panels from status. Tapping the toggle or its row calls updateLockBtnStatus: when protection is
 * on it asks the server to clear the list and switches the UI to off at once, and when it is off
 * it opens the game list screen. Back navigation is intercepted while protection would have no
 * allowed games.
 */
package com.mirovik.box.activity.consume;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.consumeProtect.ConsumeProtectHttpQuery;
import com.mirovik.box.business.model.consumeProtect.AccountConsumeProtectInfo;
import com.mirovik.box.business.model.consumeProtect.ConsumeGameInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

public class ConsumeProtectTotalSwitchActivity extends BaseActivity
{
	@Extra
	protected String account;
	
	@Extra
	protected String sndaId;

	/**
	 * Holds 1 when protection is on and 0 otherwise; it starts from the extra and is overwritten
	 * only by a successful detail fetch or by turning protection off.
	 */
	@Extra
	protected int status;
	
	@ViewById
	protected TextView tvSet;
	
	@ViewById
	protected RelativeLayout rlTotalSwitch;
	
	@ViewById
	protected LinearLayout llSetConsumeGame; 
	
	@ViewById
	protected TextView tvGameLockText;

	@ViewById
	protected ToggleButton sbLockBtn;

	@ViewById
	protected ListView lvConsumeGameList;
	
	@ViewById
	protected TextView tvConsumeGameCount;
	
	@ViewById
	protected View llNoConsumeGame;
	
	@Bean
	ConsumeProtectHttpQuery consumeProtectHttpQuery;
	
	private int requestCodeGamelist = 5001;
	private int resultCodeGamelist = 5002;
	
	/**
	 * The adapter reads this list directly, so it is cleared and refilled in place and the
	 * instance is never replaced; callers only need notifyDataSetChanged afterwards.
	 */
	private List<ConsumeGameInfo> consumeGameList = new ArrayList<ConsumeGameInfo>(0);
	private ConsumeGameAdapter mAdapter = null;
	private TextView mAccountName;

	@AfterViews
	protected void init()
	{
		initBackOfActionBar();
		initTitleOfActionBar("消费保护");

		showDialogLoading("正在加载....");
		initView();

		mAdapter = new ConsumeGameAdapter();
		lvConsumeGameList.setAdapter(mAdapter);
	}
	
	private void initView()
	{
		mAccountName = (TextView)findViewById(R.id.tv_accountname);
		// When the layout has no tv_accountname view, this returns before the toggle's own
		// listener is attached, and only the rlTotalSwitch click path is left.
		if (mAccountName == null) return;
		mAccountName.setVisibility(View.VISIBLE);
		mAccountName.setText(account);
		sbLockBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateLockBtnStatus();
			}
		});
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();

		// Fetching again on every resume is how changes made in the game list screen show up,
		// since that screen is started without a result.
		upDateAccountDetaill();
	}

	private void upDateAccountDetaill()
	{
		// Without a network, this hides the dialog opened in init and returns without redrawing
		// the toggle from status.
		if(!chkNetworkValid()){
			hideProgressDialog();
			return;
		}
			
		showDialogLoading("正在加载....");
		
		consumeProtectHttpQuery.requestGetAccountDetail(sndaId, new BaseHttpQuery.BaseObjectHttpQueryCallback<AccountConsumeProtectInfo>() {

			@Override
			public void handleBaseObjectHttpQueryResult(int resultCode, String resultInfo, AccountConsumeProtectInfo baseEntity)
			{
				// On a non-zero result the list and status keep their earlier values, but the
				// toggle is still redrawn and the dialog hidden below.
				if (resultCode == 0)
				{
					consumeGameList.clear();
					consumeGameList.addAll(baseEntity.getConsumeGameList());
					
					if (consumeGameList.size() == 0)
					{
						tvSet.setText("去设置");
						tvConsumeGameCount.setText("请设置允许消费的游戏");
						status = 0;
					}
					else
					{
						tvSet.setText("去设置");
						// For example, three games produce "允许消费点券的游戏(3个)" and status 1.
						tvConsumeGameCount.setText("允许消费点券的游戏(" + consumeGameList.size() + "个)");
						status = 1;
					}
					
					mAdapter.notifyDataSetChanged();
				}
				
				initLockBtnStatus();
				
				hideProgressDialog();
			}
		}); 
		
	}
	
	

	private void initLockBtnStatus()
	{
		// Any status other than 1 draws the off state.
		if (1 == status)
		{
			llNoConsumeGame.setVisibility(View.GONE);
			llSetConsumeGame.setVisibility(View.VISIBLE);
			sbLockBtn.setChecked(true);
			sbLockBtn.setBackgroundResource(R.drawable.icon_world_on);
			tvGameLockText.setText("已开启保护，仅以下游戏允许消费点券");
		}
		else
		{
			llNoConsumeGame.setVisibility(View.VISIBLE);
			llSetConsumeGame.setVisibility(View.GONE);
			sbLockBtn.setChecked(false);
			sbLockBtn.setBackgroundResource(R.drawable.icon_world_off);
			tvGameLockText.setText("立即开启，选择允许消费点券的游戏");
		}
	}
	
	@Click({R.id.rlTotalSwitch})
	protected void onClickRlTotalSwitch()
	{
		updateLockBtnStatus();;
	}

	/**
	 * 已开启时：调用后台清空账号所有允许消费的游戏，并重置界面UI；
	 * 未开启时：进入游戏列表设置允许消费的游戏
	 */
	private void updateLockBtnStatus()
	{
		// When protection is on, the UI flips to off and status becomes 0 right after the clear
		// request is sent, without waiting for the callback; the list itself is emptied only if
		// the server reports success.
		boolean isEnable = (1 == status);
		
		if (isEnable)/*** 禁止消费点券所有游戏 */
		{
			
			AkApplication.getMyAnalytics().sendEvent("消费保护", "关闭消费保护");
			
			llNoConsumeGame.setVisibility(View.VISIBLE);
			llSetConsumeGame.setVisibility(View.GONE);
			sbLockBtn.setChecked(false);
			// This text is replaced straight away by the initLockBtnStatus call further down,
			// which sets the off-state text.
			tvGameLockText.setText("立即开启，禁止所有游戏消费点券");
			
			showDialogLoading("正在加载...");
			consumeProtectHttpQuery.requestClearAccountGameList(sndaId, new BaseHttpQuery.SimpleHttpQueryCallback() {
				
				@Override
				public void handleSimpleHttpQueryResult(int resultCode, String resultInfo)
				{
					hideProgressDialog();
					
					if(resultCode==0){
						
						consumeGameList.clear();
						tvSet.setText("去设置");
						tvConsumeGameCount.setText("请设置允许消费的游戏");
						mAdapter.notifyDataSetChanged();
					}
					
				}
			});
			
			status = 0;
			
			initLockBtnStatus();
			
		}
		else
		{
			onIntentForResult();
		}
	}

	// 重写返回键事件
	@Override
	public void onBackPressed() {
		// This intercepts back unless the toggle is checked and the list is non-empty. For
		// example, a checked toggle with two games leaves normally, while an unchecked toggle
		// shows the prompt.
		if ((sbLockBtn.isChecked() && consumeGameList.size()==0) || !sbLockBtn.isChecked())
			onJudgeDataBack();
		else 
			super.onBackPressed();
	}
	
	@Override
	public void onBack() {
		// Applies the same rule to the action bar's back button.
		if ((sbLockBtn.isChecked() && consumeGameList.size()==0) || !sbLockBtn.isChecked())
			onJudgeDataBack();
		else
		    super.onBack();
	}

	/**
	 * 提示确认
	 */
	public void onJudgeDataBack() {
		
		// "去设置" opens the game list and closes the dialog; "不设置保护" finishes the screen without any
		// server request.
		showSimpleContentDialog("提示", "至少设置一款允许消费点券的游戏，否则消费保护失效。", "去设置", "不设置保护" ,new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onIntentForResult();
				hideDialogNow();
			}
		} , new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Click({R.id.tvSet})
	protected void setConsumeGameClick()
	{
		onIntentForResult();
	}
	
	private void onIntentForResult()
	{
		// Passes account and sndaId under the same keys this screen reads as extras.
		Intent intent = new Intent(this, ConsumeProtectGameListActivity_.class);
		intent.putExtra("account", account);
		intent.putExtra("sndaId", sndaId);
		startActivity(intent);
	}

	/**
	 * Backed directly by consumeGameList. Item ids are the list positions.
	 */
	class ConsumeGameAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return consumeGameList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return consumeGameList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		class ViewHolder
		{
			TextView tvConsumeGameName;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent)
		{
			ViewHolder viewHolder;
			View view;
			// Inflates a row only when there is no view to recycle, and caches its TextView in the
			// tag.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(ConsumeProtectTotalSwitchActivity.this).inflate(R.layout.consume_protect_total_switch_item, null);
				
				viewHolder.tvConsumeGameName = (TextView) view.findViewById(R.id.tvConsumeGameName);

				view.setTag(viewHolder);
			}
			else
			{
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			final ConsumeGameInfo info = (ConsumeGameInfo)getItem(position);
			// getGameName must not return null here; an empty name skips setText, so the row keeps
			// the text it already has.
			if (!info.getGameName().isEmpty())
			{
				viewHolder.tvConsumeGameName.setText(info.getGameName());
			}
			
			return view;
		}
		
	}
}
