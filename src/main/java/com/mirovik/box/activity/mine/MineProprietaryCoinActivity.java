/*
 * Shows per-account balances as cards in a clipped, scaled ViewPager. On start it checks the
 * network, asks for the child accounts, shows the first account's name and requests that account's
 * balances. Picking another account through the account chooser repeats the balance request for
 * it. Every balance reply refills one list that the pager adapter holds, so the adapter is
 * notified rather than rebuilt.
 */
package com.mirovik.box.activity.mine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.mirovik.box.activity.common.SetSndaAccountTools;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AkMuiltAccountHttpQuery;
import com.mirovik.box.business.http.txz.MineProprietaryHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MineProprietaryCoinActivity extends BaseActivity {
	
	private ClipViewPager mViewPager;
	private TubatuAdapter mPagerAdapter;
	private Context mContext;
	/**
	 * Shared with mPagerAdapter by reference; it is cleared and refilled in place, never
	 * reassigned.
	 */
	private List<ProprietaryInfo> list = new ArrayList<ProprietaryInfo>();
	protected String accountName;
	protected String sndaId;
	private AkChildInfo childInfo;
	
	private AkMuiltAccountHttpQuery akMuiltAccountHttpQuery = new AkMuiltAccountHttpQuery(this);
	
	protected TextView mine_tv_account;
	protected ImageView iv_proprietary_contact, ivNoIcon;
	protected LinearLayout llNoLayout;
	protected TextView tvNoTitle;
	
	protected void initAfterViews() {
		this.initBackOfActionBar();
		this.initTitleOfActionBar("专属币");
		
		mContext = this;
		// The adapter receives the list before any data arrives; notifyDataSetChanged later
		// exposes the refilled contents.
		mPagerAdapter = new TubatuAdapter(mContext,list);
		mViewPager = (ClipViewPager) findViewById(R.id.viewpager);
		mViewPager.setPageTransformer(true, new ScalePageTransformer());
		mineProprietaryHttpQuery = new MineProprietaryHttpQuery(mContext);
		
		// Touches on the surrounding container are forwarded to the pager, so swipes beside the
		// clipped pager still move it.
		findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
		initData();
	}

	/**
	 * 加载所有数据
	 */
	private void initData(){
		// 检查网络
		if (!chkNetworkValid()) {
			// Without a network no request is sent; the no-network status is shown instead.
			hideProgressDialog();
			ivNoIcon.setVisibility(View.VISIBLE);
			setNoNetOrNoDataStatus(R.drawable.v6_no_net,getResources().getString(R.string.recom_no_net_title));
			return;
		}
		
		akMuiltAccountHttpQuery.requestGetChildAccoutsList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {
			
			@Override
			public void handleBaseListHttpQueryResult(int requestResultType,
					String errorDescription, List<AkChildInfo> ts) {
				if (requestResultType == 0) {
					// An empty account list stops here and no balance request is made.
					if(ts.isEmpty())
					{
					}else{
						// Only the first child account is used; Long.valueOf throws
						// NumberFormatException if its sndaId is not numeric text.
						childInfo = ts.get(0);
						Long sndaid = Long.valueOf(childInfo.getSndaId());
						mine_tv_account.setText(childInfo.getDisplayName());
						queryGetSndaBalanceList(sndaid);
					}
					
				}
			}
			
		});
		// 设置ViewPager缓存页数
		mViewPager.setOffscreenPageLimit(list.size());
	}

	private MineProprietaryHttpQuery mineProprietaryHttpQuery;

	/**
	 * 获取专属币数据列表
	 */
	private void queryGetSndaBalanceList(Long ssoSid)
	{
		// Also called on every account change; each successful reply replaces the whole list.
		mineProprietaryHttpQuery.queryGetSndaBalanceList(ssoSid, 
				new BaseHttpQuery.BaseListHttpQueryCallback<ProprietaryInfo>() {
					
			public void handleBaseListHttpQueryResult(int requestResultType,
					String errorDescription, List<ProprietaryInfo> ts) {
				hideProgressDialog();
				if (requestResultType != 0) {
					return;
				}
				
				// An empty reply hides llNoLayout and shows the no-data status, clearing any
				// earlier list.
				if(ts.isEmpty()){
					list.clear();
					mPagerAdapter.notifyDataSetChanged();
					llNoLayout.setVisibility(View.GONE);
					setNoNetOrNoDataStatus(R.drawable.v6_no_msg,getResources().getString(R.string.recom_no_data_series_title));
					return;
				}
				list.clear();
				list.addAll(ts);
				// The adapter is set again on each non-empty reply.
				mViewPager.setAdapter(mPagerAdapter);
				mPagerAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 设置无网络或无数据的提示界面
	 */
	private void setNoNetOrNoDataStatus(int resId, String title) {
		ivNoIcon.setImageResource(resId);
		tvNoTitle.setText(title);
	}
	
	/**
	 * 点击账号
	 * @param view
	 */
	protected void ivChosenAccountClick(View view) {
		// This local list, read from preferences, shadows the field of the same name.
		ArrayList<AkChildInfo> list = TXZAccountBaseActivity.getAccountListFromPreference();
		new SetSndaAccountTools(this,list).showSetSndaAccountPage(
				new SetSndaAccountTools.SetSndaAccountCallback() {

					@Override
					public void handleSetSndaAccountResult(String sdoid,
							String displayName, String loginName) {
						// Both the id and the display name must be non-blank before the account
						// switches and its balances are requested.
						if (!StringUtil.isBlank(sdoid) && !StringUtil.isBlank(displayName)) {
							sndaId = sdoid;
							Long sndaid = Long.valueOf(sndaId);
							accountName = displayName;
							mine_tv_account.setText(accountName);
							queryGetSndaBalanceList(sndaid);
						}
					}
				}, findViewById(R.id.rl_proprietary_mine), null);
	}
	
	
}
