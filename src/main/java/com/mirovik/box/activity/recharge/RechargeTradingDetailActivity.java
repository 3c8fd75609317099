/*
 * Shows the current account's recharge transaction history as a paged list grouped by month. On
 * start, initView fetches the account list, picks the current account and calls refreshData, which
 * loads the first page and builds a new adapter. loadMore appends older pages, using the timestamp
 * cursor that doRrefreshTimestampMs recomputes after each response. Both loaders run analyzeData
 * over the shared mRecordList to rebuild the month section arrays before the adapter is replaced.
 * Picking another account in the popup, or a result code of 10 from the detail screen, restarts
 * the list from the first page.
 */
package com.mirovik.box.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.glog.util.ToastUtil;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.SetSndaAccountTools;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.http.txz.recharge.RechargeHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.business.model.recharge.RechargeTradingInfo;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.cache.CacheFile;
import com.quararex.whq.android.view.xlistview.XXListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RechargeTradingDetailActivity extends BaseActivity {

	/**
	 * Request code for the detail screen, checked in onActivityResult.
	 */
	private static final int REQUEST_CODE_TRADE_LIST = 1;
	private static final int MAX_COUNT_PER_PAGE 	= 10;	// 每页最多加载标准大小
	
	/**
	 * Paging cursor: the smallest positive record timestamp, sent by loadMore to fetch the next
	 * page.
	 */
	private long timestamp = -1;

	protected XXListView lvRechargeDetail;
	
	protected TextView tvTradingAccountName;
	protected String accountName;
	private List<AkChildInfo> sndaAccountList;
	
	private RechargeDeatailAdapter 		mAdapter;
	private List<RechargeTradingInfo>	mRecordList = new ArrayList<RechargeTradingInfo>(0);
	/**
	 * Reused buffer that holds the copy of the account list written to the cache file.
	 */
	private final ArrayList<AkChildInfo> mTmpList = new ArrayList<AkChildInfo>(0);

	protected LinearLayout layoutListView;
	protected LinearLayout llNoLayout;
	protected TextView tvNoTitle;
	protected ImageView ivNoIcon;
	private SetSndaAccountTools selectSndaAccountTools;
	protected ImageView ivChosenAccount;
	
	protected String sndaId;

	/**
	 * Section index for each month group, built by analyzeData and handed to the adapter.
	 */
	private Integer[] mMonthSection;
	/**
	 * List index of the first record in each month group, parallel to mMonthSection.
	 */
	private int[] mMonthSectionPosition;
	/**
	 * Created by refreshData and reused by loadMore, so loadMore needs a refresh to have run
	 * first.
	 */
	RechargeHttpQuery rechargeHttpQuery;

	protected void init() {
		initView();
	}
	
	protected void ivChosenAccountClick(View v) {
		AkApplication.getMyAnalytics().sendEvent("交易明细", "交易明细-切换账号");
		// 更换游戏账号
		selectSndaAccountTools = new SetSndaAccountTools(this, sndaAccountList);
		selectSndaAccountTools.showSetSndaAccountPage(
				new SetSndaAccountTools.SetSndaAccountCallback() {

					@Override
					public void handleSetSndaAccountResult(String result,String sndaName, String integralCode) {
						if (!StringUtil.isBlank(result)&&!StringUtil.isBlank(sndaName)) {
							sndaId=result;
							accountName=sndaName;
							tvTradingAccountName.setText("当前账号："
									+ (StringUtil.isBlank(accountName) ? ""
											: accountName));
							//刷新流水
							refreshData();
						}

					}
				},
				findViewById(R.id.recharge_trading_detail_activity),accountName);
	}
	
	/**
	 * Loads all accounts, picks the current one, triggers the first refresh and caches the list; a
	 * non-zero result code only hides the dialog, so no history is loaded.
	 */
	private void doGetAccountListScore() {
		showDialogLoading("");

		new AccountListHttpQuery(this).requestGetAllAccountScoreList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {

			@Override
			public void handleBaseListHttpQueryResult(int iResultCode, String strMessage, List<AkChildInfo> listData) {
				hideProgressDialog();
				if (iResultCode != 0) {
					return;
				}

				if (listData == null) {
					listData = new ArrayList<AkChildInfo>(0);
				}
				sndaAccountList=listData;
				// Without an account from the intent the first account becomes the current one; an
				// empty list leaves the previous id and name as they are.
				if(listData!=null&&listData.size()>0&&StringUtil.isBlank(sndaId)){//取第一个为当前账号
					accountName=listData.get(0).getDisplayName();
					sndaId = listData.get(0).getSndaId();
				}
				tvTradingAccountName.setText("当前账号："
						+ (StringUtil.isBlank(accountName) ? ""
								: accountName));
				//刷新流水
				refreshData();
				mTmpList.clear();
				mTmpList.addAll(listData);
				CacheFile.saveObject(AkApplication.getApplication(), mTmpList,
						"account_list.cache");
			}
		});
	}
	
	private void initView() {
		initTitleOfActionBar("交易明细");
		initBackOfActionBar();

		doGetAccountListScore();//取出账号列表
		
		// Load-more stays off until the first refresh response turns it on, which keeps loadMore
		// from running before rechargeHttpQuery exists.
		lvRechargeDetail.setPullLoadEnable(false);
		lvRechargeDetail.setPullRefreshEnable(false);
		
		lvRechargeDetail.setXListViewListener(new XXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		
		lvRechargeDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AkApplication.getMyAnalytics().sendEvent("交易明细", "点击某一条交易");
				// The record index is the list position minus one, so position 1 opens the first
				// record.
				RechargeTradingInfo cr = (RechargeTradingInfo) mAdapter.getItem(position - 1);
				Intent intent = new Intent(RechargeTradingDetailActivity.this, RechargeLogDetailActivity_.class);
				Bundle myBundle = new Bundle();
				myBundle.putSerializable("mCurrentRecrod", cr);
				intent.putExtras(myBundle);
				startActivityForResult(intent, REQUEST_CODE_TRADE_LIST);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result code of 10 from the detail screen reloads the history and then opens the
		// recharge screen.
		if (requestCode == REQUEST_CODE_TRADE_LIST && resultCode == 10) {
			refreshData();
			Intent mySndaIntent = new Intent(RechargeTradingDetailActivity.this, MineGcoinRechargeActivity_.class);
			startActivity(mySndaIntent);
		}
	}
	
	/**
	 * 下拉刷新操作
	 */
	private void refreshData() {
		  if (!chkNetworkValid()) {
			  setNoNet();
	            return;
	        }
		  rechargeHttpQuery=new RechargeHttpQuery(this);
		// "-1" asks for the first page; loadMore sends the timestamp cursor instead.
		rechargeHttpQuery.requestDqOrderQueryList("-1", MAX_COUNT_PER_PAGE,sndaId,new BaseHttpQuery.BaseListHttpQueryCallback<RechargeTradingInfo>() {
			@Override
			public void handleBaseListHttpQueryResult(int iResultCode, String strMessage, List<RechargeTradingInfo> listData) {
				hideProgressDialog();
				lvRechargeDetail.setPullLoadEnable(true);
				SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
				if (iResultCode == 0) {
					if (listData == null || listData.size() == 0) {
						setResponseNoData();
					} else {
						mRecordList.clear();
						layoutListView.setVisibility(View.VISIBLE);
						llNoLayout.setVisibility(View.GONE);
						// A full page of 10 or more records means more may follow, so load-more is
						// enabled; a shorter page disables it.
						if (listData.size() >= MAX_COUNT_PER_PAGE) {
							lvRechargeDetail.setPullLoadEnable(true);
						} else {
							lvRechargeDetail.setPullLoadEnable(false);
						}
						mRecordList.addAll(listData);
						analyzeData();
						// A new adapter is built each time, because the section arrays are
						// replaced by analyzeData.
						mAdapter = new RechargeDeatailAdapter(
								RechargeTradingDetailActivity.this,
								mRecordList,
								mMonthSection,
				    			mMonthSectionPosition);
						lvRechargeDetail.stopRefresh();
						lvRechargeDetail.setPullRefreshEnable(true);
						// 记住最新刷新时间
						lvRechargeDetail.setRefreshTime(sf.format(new Date()));
						lvRechargeDetail.setOnScrollListener(mAdapter);
						lvRechargeDetail.setAdapter(mAdapter);
					}
				} else {
					// On failure the empty view becomes tappable to retry, and the server message
					// is shown with its result code.
					setResponseErrData();
					ToastUtil.show(tvNoTitle.getContext(), strMessage + "(" + iResultCode + ")");
				}
				// Runs after every response, so the cursor always reflects the records currently
				// held.
				doRrefreshTimestampMs();
			}
		});
	}
	
	private void setResponseNoData() {
		layoutListView.setVisibility(View.GONE);
		llNoLayout.setVisibility(View.VISIBLE);
		llNoLayout.setClickable(false);
		tvNoTitle.setText("您近4个月内无交易记录");
		ivNoIcon.setImageResource(R.drawable.icon_box_deal_no_record);
	}

	private void setResponseErrData() {
		layoutListView.setVisibility(View.GONE);
		llNoLayout.setVisibility(View.VISIBLE);
		// Only the error view retries on tap; the no-data and no-network views set clickable to
		// false.
		llNoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refreshData();
			}
		});
		llNoLayout.setClickable(true);
		tvNoTitle.setText("拉取不到交易数据，请稍候再试");
		ivNoIcon.setImageResource(R.drawable.icon_box_deal_no_record);
	}

	private void setNoNet() {
		layoutListView.setVisibility(View.GONE);
		llNoLayout.setVisibility(View.VISIBLE);
		llNoLayout.setClickable(false);
		tvNoTitle.setText("拉取不到交易数据，请稍候再试");
		ivNoIcon.setImageResource(R.drawable.v6_no_net);
	}

	/**
	 * 加载更多操作
	 */
	private void loadMore() {
		  if (!chkNetworkValid()) {
			  setNoNet();
	            return;
	        }
		rechargeHttpQuery.requestDqOrderQueryList(timestamp + "", MAX_COUNT_PER_PAGE,sndaId,new BaseHttpQuery.BaseListHttpQueryCallback<RechargeTradingInfo>() {
			@Override
			public void handleBaseListHttpQueryResult(int iResultCode, String strMessage, List<RechargeTradingInfo> listData) {
				hideProgressDialog();
				// Success with no records only stops loading and disables load-more; a failure
				// leaves load-more enabled so the user can pull again.
				if (iResultCode == 0 && listData != null && listData.size() != 0) {
					llNoLayout.setVisibility(View.GONE);
					if (listData.size() >= MAX_COUNT_PER_PAGE) {
						lvRechargeDetail.setPullLoadEnable(true);
					} else {
						lvRechargeDetail.setPullLoadEnable(false);
					}
					mRecordList.addAll(listData);
					analyzeData();
					// The top visible position is saved before the adapter is swapped and restored
					// after, so appended pages don't jump the list back to the top.
					int firstPosition = lvRechargeDetail.getFirstVisiblePosition();
					mAdapter = new RechargeDeatailAdapter(
							RechargeTradingDetailActivity.this,
							mRecordList,
							mMonthSection,
			    			mMonthSectionPosition);
					lvRechargeDetail.setOnScrollListener(mAdapter);
					lvRechargeDetail.setAdapter(mAdapter);
					lvRechargeDetail.setSelection(firstPosition);
					lvRechargeDetail.stopLoadMore();
				} else {
					lvRechargeDetail.stopLoadMore();
					if (iResultCode == 0) {
						lvRechargeDetail.setPullLoadEnable(false);
					}
				}
				doRrefreshTimestampMs();
			}
		});
	}
	
	/**
	 * Scans every record for the smallest positive timestamp, starting from Long.MAX_VALUE. For
	 * timestamps 500, 300 and 0 the cursor becomes 300; with no positive timestamps it stays
	 * Long.MAX_VALUE.
	 */
	private void doRrefreshTimestampMs() {
		timestamp = Long.MAX_VALUE;
		for (RechargeTradingInfo itemBoxMyData : mRecordList) {
			if (itemBoxMyData != null && itemBoxMyData.getTimestampMs() > 0 
					&& itemBoxMyData.getTimestampMs() < timestamp) {
				timestamp = itemBoxMyData.getTimestampMs();
			}
		}
	}
	
    /**
     * Numbers the records in order and starts a new section whenever the two-digit month differs
     * from the previous record's. For months 05, 05, 04, 04, 04 the sections are 0, 0, 1, 1, 1, so
     * mMonthSection is {0, 1} and mMonthSectionPosition is {0, 2}. Only the month is compared, not
     * the year.
     */
    private void analyzeData() {
    	SimpleDateFormat sfMonth = new SimpleDateFormat("MM");
    	List<RechargeTradingInfo> listInfoByMonthData = new ArrayList<RechargeTradingInfo>();
    	int i = -1;
    	int month = -1;
    	int position = 0;
    	for (RechargeTradingInfo info : mRecordList) {
    		info.setPosition(position);
    		position++;
    		int month_tmp = Integer.valueOf(sfMonth.format(info.getOrderTime()));
    		if (month_tmp != month) {
    			month = month_tmp;
    			i++;
    			info.setSection(i);
    			// Keeps the first record of each month run; its section and position fill the
    			// arrays below.
    			listInfoByMonthData.add(info);
    		} else {
    			info.setSection(i);
    		}
    	}
    	mMonthSection = new Integer[listInfoByMonthData.size()];
    	mMonthSectionPosition = new int[listInfoByMonthData.size()];
    	for (int j = 0; j < listInfoByMonthData.size(); j++) {
    		mMonthSection[j] = new Integer(listInfoByMonthData.get(j).getSection());
    		mMonthSectionPosition[j] = listInfoByMonthData.get(j).getPosition();
		}
    }
    
    /**
     * Back closes the account picker popup if it is open; otherwise the activity closes.
     */
    @Override
	public void onBackPressed() {
		if(selectSndaAccountTools != null && selectSndaAccountTools.isPopShowing()) {
			selectSndaAccountTools.cancelPop();
		} else {
			super.onBackPressed();
		}
		
	}
}
