/*
 * Shows a paged list of account login records in an XListView, filled through LoginLogHttpQuery.
 * The records live in the static mRecordList, which the adapter holds by reference, so changes to
 * it appear once the adapter is notified or rebuilt. refreshData clears the list and reloads the
 * newest page. It then asks for an intercept count; when that count is positive it puts a
 * synthetic "intercept" row first and builds a new adapter. loadMore appends older pages, using
 * the smallest timestamp seen so far as its cursor. Each refresh also marks all records as read
 * and, on success, tells the registered home fragment to update its icon.
 */
package com.mirovik.box.activity.loginLog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.home.HomeLoginsFragment;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.LoginLogHttpQuery;
import com.mirovik.box.business.http.txz.MsgHttpQuery;
import com.mirovik.box.business.model.AccountLoginLog;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;
import com.quararex.whq.android.view.xlistview.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@EFragment(R.layout.login_log)
public class LoginLogFragment extends BaseFragment {
    /**
     * Page size. Only a response with at least this many rows turns pull-to-load-more on, since
     * only a full page suggests more rows exist.
     */
    private static final int MAX_COUNT_PER_PAGE = 20;

	@ViewById(R.id.lvRecordList)
    protected XListView lvRecordList;
	@ViewById(R.id.layoutLine)
	protected RelativeLayout layoutLine;
	@ViewById(R.id.common_nothing_bg)
	protected LinearLayout commonNothingBg;
	@ViewById(R.id.iv_nothing)
	protected ImageView ivNothing;
	@ViewById(R.id.tv_nothing)
	protected TextView tvNothing;
	@ViewById(R.id.tvLoginCity)
	protected TextView tvLoginCity;

	/**
	 * Paging cursor. It is -1 before any load; after each load it is the smallest positive
	 * timestamp in mRecordList, or Long.MAX_VALUE when none qualifies.
	 */
	private long curTimestampMs = -1;// 当前用于分页处理的时间戳
	
	/**
	 * Set to 1 from outside this class. The next refresh then opens the detail of the first record
	 * and resets it to 0.
	 */
	public static int gotoFirstRecordDetail = 0;
	/**
	 * Static, so it outlives this fragment instance. It is shared by reference with
	 * LoginLogListAdapter.
	 */
	public static final LinkedList<AccountLoginLog> mRecordList = new LinkedList<AccountLoginLog>();
	private LoginLogListAdapter dataAdapter;//登录日志列表

	@Bean
	LoginLogHttpQuery loginLogHttpQuery;
	@Bean
	MsgHttpQuery msgHttpQuery;
	@DrawableRes(R.drawable.v5_no_mes)
	protected Drawable v5_no_mes;

	private HomeLoginsFragment homeLoginsFragment = null;

	/**
	 * Holds the last positive intercept count received during a refresh.
	 */
	private Integer interceptCount = 0;
	
	@AfterViews
	protected void init() {
		// The listeners must be in place before the first response re-enables the pull gestures.
		initListView();
		
		showDialogLoading(getString(R.string.common_loading));
		
		// The first load goes through loadMore with the cursor still at -1. No adapter exists yet,
		// so rows appear only after a refresh builds one.
		loadMore();
	}

	/**
	 * 1 when an intercept row sits at index 0, otherwise 0. It is copied into each new adapter.
	 */
	private int pos = 0;
	
	/**
	 * Builds a new adapter on every call, capturing the current value of pos.
	 */
	private void setAdapter() {
		dataAdapter = new LoginLogListAdapter(getActivity(), mRecordList, pos);
		lvRecordList.setHeaderViewBackgroupColor(getResources().getColor(R.color.white));
		lvRecordList.setAdapter(dataAdapter);
		
		lvRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
				// 第一行是列表头
				if (position <= 0) {
					return;
				}
				// Shifts past the header row so the position matches the mRecordList index; for
				// example, tapping position 3 reads index 2.
				position = position - 1;
				AccountLoginLog accountLoginLog = (AccountLoginLog) dataAdapter.getItem(position);
				if(StringUtil.isNotBlank(accountLoginLog.getType()) && accountLoginLog.getType().equalsIgnoreCase("intercept")){
					AkApplication.getMyAnalytics().sendEvent("登录日志", "点击“被攻击”提示条");
					
					LoginLogAttackTrackActivity_.intent(getActivity()).start();
				}else{
					
					if (accountLoginLog == null) {
						return;
					}
					AkApplication.getMyAnalytics().sendEvent("登录日志", "登录日志详情-从登录日志进入");

					// The index counts the intercept row when one is present at index 0.
					LoginLogDetailActivity_.intent(getActivity()).dataIndex(position).fromLoginLogFragment(true).start();
				}
			}
		});
		
	}
	
	private void initListView() {
		// Both pull gestures stay off until the first response enables them.
		lvRecordList.setPullLoadEnable(false);
		lvRecordList.setPullRefreshEnable(false);
		lvRecordList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
			
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
	}
	
	private void refreshData() {
		if (!chkNetworkValid())
			return;
		
		// A refresh always asks with "-1" instead of the timestamp cursor.
		final String beforeId = "-1";
		final int maxCount = MAX_COUNT_PER_PAGE;
		loginLogHttpQuery.requestLoginLogList(beforeId, maxCount, new BaseHttpQuery.BaseListHttpQueryCallback<AccountLoginLog>() {
			@Override
			public void handleBaseListHttpQueryResult(int resultCode, String bizErrMsg, List<AccountLoginLog> accountLoginLogList) {
				// The list is cleared before the result is checked, so a failed refresh leaves it
				// empty.
				mRecordList.clear();
				pos = 0;
				if (resultCode == 0 && accountLoginLogList != null && !accountLoginLogList.isEmpty()) {
					if (accountLoginLogList.size() >= maxCount) {
						lvRecordList.setPullLoadEnable(true);
					}
					mRecordList.addAll(accountLoginLogList);
				}
				
				doAddTestData();
				
				doRrefreshTimestampMs();
				
				// The adapter is rebuilt only inside this callback. chkGotoFirstMsgDetail and
				// doRefreshViews are called right after the request is issued, not inside the
				// callback.
				loginLogHttpQuery.requestInterceptCount(new BaseHttpQuery.BaseObjectHttpQueryCallback<Integer>() {
                    @Override
                    public void handleBaseObjectHttpQueryResult(int resultCode, String bizErrMsg, Integer count) {
                        try {
                            hideProgressDialog();
                            lvRecordList.stopLoadMore();
                            lvRecordList.stopRefresh();
                            lvRecordList.setPullRefreshEnable(true);
                            // After a refresh, load-more is enabled regardless of the page size.
                            lvRecordList.setPullLoadEnable(true);
                            SimpleDateFormat t = new SimpleDateFormat("HH:mm");
                            lvRecordList.setRefreshTime(t.format(new Date()));
                            
                            if(resultCode == 0 && count != null && count > 0){
                                interceptCount = count;
                                AccountLoginLog incerceptAccountLoginLog = new AccountLoginLog();
                                incerceptAccountLoginLog.setType("intercept");
                                incerceptAccountLoginLog.setInterceptCount(count);
                                // Putting the synthetic row first shifts every real record down by
                                // one, which is why pos becomes 1.
                                mRecordList.addFirst(incerceptAccountLoginLog);
                                pos = 1;
                            }
                        } catch (Exception e) {
                        	
                        } finally {
                        	// Runs in finally, so the list gets an adapter even if handling the
                        	// count throws.
                        	setAdapter();
                        }
                    }
                });
				
				chkGotoFirstMsgDetail();
				
				doRefreshViews(resultCode, bizErrMsg);
			}
		});
		
		// 刷新登录日志列表后，设置所有记录为已读
		loginLogHttpQuery.requestSetAllRecordReaded(new BaseHttpQuery.SimpleHttpQueryCallback() {
			@Override
			public void handleSimpleHttpQueryResult(int resultCode, String bizErrMsg) {
				// The home icon is updated only on success and only when a home fragment was
				// registered.
				if (resultCode == 0 && homeLoginsFragment != null) {
					homeLoginsFragment.doRefreshLoginLogIcon(false);
				}
			}
		});
	}
	/**
	 * Scans every record for the smallest positive timestamp and skips nulls and non-positive
	 * values. For example, timestamps 500, 300 and 0 give 300; an empty list leaves
	 * Long.MAX_VALUE.
	 */
	private void doRrefreshTimestampMs() {
		curTimestampMs = Long.MAX_VALUE;
		for (AccountLoginLog elem : mRecordList) {
			if (elem == null || elem.getTimestamp() <= 0)
				continue;
			if (elem.getTimestamp() < curTimestampMs)
				curTimestampMs = elem.getTimestamp();
		}
	}
	private void loadMore() {
		if (!chkNetworkValid())
			return;
		
		// The cursor is sent as a decimal string; for example, 300 becomes "300".
		final String beforeId = "" + curTimestampMs;
		final int maxCount = MAX_COUNT_PER_PAGE;
		loginLogHttpQuery.requestLoginLogList(beforeId, maxCount, new BaseHttpQuery.BaseListHttpQueryCallback<AccountLoginLog>() {
			@Override
			public void handleBaseListHttpQueryResult(int resultCode, String bizErrMsg, List<AccountLoginLog> accountLoginLogList) {
				hideProgressDialog();
				lvRecordList.stopLoadMore();
				lvRecordList.stopRefresh();
				lvRecordList.setPullRefreshEnable(true);
				// Load-more is switched off here and comes back on only when a full page arrives.
				lvRecordList.setPullLoadEnable(false);
				if (resultCode == 0 && accountLoginLogList != null && !accountLoginLogList.isEmpty()) {
					if (accountLoginLogList.size() >= maxCount) {
						lvRecordList.setPullLoadEnable(true);
					}
					// Older rows are appended after the existing ones, in the order the server
					// returns them.
					mRecordList.addAll(accountLoginLogList);
				}
				
				doAddTestData();
				
				doRrefreshTimestampMs();
				// The adapter is still null when the load started from init returns.
				if (dataAdapter != null) {
					dataAdapter.notifyDataSetChanged();
				}
				
				doRefreshViews(resultCode, bizErrMsg);
			}
		});
	}
	
	/**
	 * The flag is consumed even when the list is empty, so it never carries over to a later
	 * refresh.
	 */
	private void chkGotoFirstMsgDetail() {
		if (gotoFirstRecordDetail == 1) {
			gotoFirstRecordDetail = 0;
			if (mRecordList.size() > 0) {
				LoginLogDetailActivity_.intent(this).dataIndex(0).fromLoginLogFragment(true).start();
			}
		}
	}
	
	/**
	 * Empty hook, called after each load before the cursor is recomputed.
	 */
	private void doAddTestData() {
	}

	/**
	 * 重新根据数据初始化视图
	 */
	private void doRefreshViews(int resultCode, String bizErrMsg) {
		// Resets the placeholder first, so a non-empty result never leaves it showing.
		commonNothingBg.setVisibility(View.GONE);
		
		if (resultCode == 0) {
			if (mRecordList == null || mRecordList.size() <= 0) {
				tvNothing.setText("居然还没登录过！");
				ivNothing.setBackgroundResource(R.drawable.v6_log_1);
				lvRecordList.setVisibility(View.GONE);
				layoutLine.setVisibility(View.GONE);
				commonNothingBg.setVisibility(View.VISIBLE);
			} else {
				layoutLine.setVisibility(View.VISIBLE);
				lvRecordList.setVisibility(View.VISIBLE);
			}
		} else {
			// A blank message gets a default text, and the result code is always appended; for
			// example, code 5 gives "发生错误(错误码:5)".
			if (StringUtil.isBlank(bizErrMsg)) {
				bizErrMsg = "发生错误";
			}
			bizErrMsg = bizErrMsg + "(错误码:" + resultCode + ")";
			TipUtil.tipDescription(getActivity(), bizErrMsg);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows with any list changes made while the fragment was in the background.
		if (dataAdapter != null) {
			dataAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    void goLoginLogActivity() {
        refreshData();
    }

    public void setHomeLoginsFragment(HomeLoginsFragment homeLoginsFragment) {
        this.homeLoginsFragment = homeLoginsFragment;
    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	  super.setUserVisibleHint(isVisibleToUser);
	  if (isVisibleToUser) {
	    // Each time the page becomes visible, a full refresh runs, which also marks all records as
	    // read.
	    refreshData();
	    
	    AkApplication.getMyAnalytics().sendEvent("登录", "点击“登录日志”页签");
	  }
	}

}
