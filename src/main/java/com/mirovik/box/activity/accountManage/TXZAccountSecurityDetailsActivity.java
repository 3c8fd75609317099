/*
 * Shows the accounts whose safety-switch lock or unlock did not take effect, and lets the user
 * retry for all of them at once or per account for the login and dianquan locks. switchLocked
 * chooses the locking or unlocking texts and the direction of every request.
 * mSwitchAccountLockList is shared by the adapter, the switch requests and the reveal animation. A
 * retry-all request refetches the whole list. A Timer then ticks every 500 ms into mHandler, which
 * reveals one more entry per tick on the main thread and, after the last one, shows either the
 * retry button or the done label based on TmpCacheUtil flags. Per-account switches refetch only
 * that account and patch its statuses in place.
 */
package com.mirovik.box.activity.accountManage;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.TmpCacheUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.util.TipUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TXZAccountSecurityDetailsActivity extends BaseActivity{
	private static final String TAG = "TXZAccountSecurityDetailsActivity";
	
    protected Button btnSwitchLockStatus;
    protected Button btnLockStatusOk;
    protected TextView tvPageTitle;
    protected ListView lvRecordList;
    protected TextView tag2;
    protected TextView tag3;
    
    /**
     * Message code that AnimDisplayAccountListTask posts from the timer thread and mHandler
     * matches.
     */
    private final int MSG_ANIM_DISPLAY_ACCOUNT_LIST = 10;

    /**
     * True means this screen locks (freezes) accounts and false means it unlocks them; it picks
     * the texts in init, the direction of each switch request and which TmpCacheUtil flag counts
     * as finished.
     */
    protected boolean switchLocked = true;
    /**
     * Must be non-null before init, which reads its size; doGetAccountLockList refills it in
     * place, so the adapter keeps the same list object.
     */
    protected ArrayList<AkChildInfo> mSwitchAccountLockList;
    /**
     * Built up one entry per animation tick and cleared each time the animation starts.
     */
    private final List<AkChildInfo> mDisplayList = new ArrayList<AkChildInfo>(0);
    /**
     * Index of the next account to reveal, which is one past the last entry already revealed.
     */
    private int mDisplayAccountIndex = 0;
    private AccountSecurityAdapter mListViewAdapter = null;
    
    private AccountListHttpQuery mAccountListHttpQuery = null;
    private Timer mAnimDisplayAccountListTimer = null;
    private TimerTask mAnimDisplayAccountListTask = null;
    
    @Override
    public void onDestroy() {
        // Stops the timer before teardown so no further ticks are posted to mHandler.
        doStopAnimDisplayAccountList();
    	super.onDestroy();
    }

	/**
	 * Expects the views and mSwitchAccountLockList to be assigned already. Both buttons start
	 * hidden, and doChkDisplayLockAllAccountSwitchBtn then makes exactly one of them visible.
	 */
	protected void init() {
        btnSwitchLockStatus.setVisibility(View.GONE);
        btnLockStatusOk.setVisibility(View.GONE);
        if (switchLocked) {
        	tvPageTitle.setText("开启安全开关");
        	tag2.setText("安全开关开启不成功");
        	tag3.setText("以下账号未被正常锁定");
        	btnLockStatusOk.setText("账号和点券被冻结");
        	btnSwitchLockStatus.setText("一键冻结账号和点券");
        } else {
        	tvPageTitle.setText("关闭安全开关");
        	tag2.setText("安全开关关闭不成功");
        	tag3.setText("以下账号未被正常解锁");
        	btnLockStatusOk.setText("账号和点券被解冻");
        	btnSwitchLockStatus.setText("一键解冻账号和点券");
        }
        // The adapter holds the shared list, so later in-place refreshes only need
        // notifyDataSetChanged.
        mListViewAdapter = new AccountSecurityAdapter(this, mSwitchAccountLockList, switchLocked);
        lvRecordList.setAdapter(mListViewAdapter);
        lvRecordList.setClickable(false);

        Log.i(TAG, "<<<<<<<<mSwitchAccountLockList>>>>>>>>");
        Log.i(TAG, "switchLocked:" + switchLocked);
        for (int i=0; i<mSwitchAccountLockList.size(); i++) {
	        Log.i(TAG, "item" + i + "loginLockStatus:" + mSwitchAccountLockList.get(i).getLoginLockStatus());
	        Log.i(TAG, "item" + i + "dianquanLockStatus:" + mSwitchAccountLockList.get(i).getDianquanLockStatus());
        }
        
        mAccountListHttpQuery = new AccountListHttpQuery(this);
        
        doChkDisplayLockAllAccountSwitchBtn();
	}
	
	protected void close() {
		// Result 1 tells the caller that accounts were changed here; this class sets
		// IS_OPERATIONED_USERS after a successful single-account refresh.
		if(TmpCacheUtil.IS_OPERATIONED_USERS){
			setResult(1);
		}
		finish();
		overridePendingTransition(R.anim.activity_static, R.anim.activity_bottom_out);
	}
	
	@Override
	public void onBackPressed() {
		if(TmpCacheUtil.IS_OPERATIONED_USERS){
			setResult(1);
		}
		super.onBackPressed();
	}

    /**
     * Retries the switch for every listed account. Both buttons stay hidden while the request
     * runs. The callback ignores the result and always refetches the list, so the outcome shows
     * through the reloaded statuses and the button chosen when the animation ends.
     */
    protected void doLockAllAccountSwitch() {
		(new SubmitLogHttpQuery(this)).requestSubmitLog("Acccount_LockSafetySwitchAgain");
        showDialogLoading("");
        
        btnSwitchLockStatus.setVisibility(View.GONE);
        btnLockStatusOk.setVisibility(View.GONE);
        
        mAccountListHttpQuery.requestSwitchAccountListLockStatus(
                                    switchLocked, 
                                    mSwitchAccountLockList, 
                                    5, 
                                    new BaseHttpQuery.SimpleHttpQueryCallback() {
					
					@Override
					public void handleSimpleHttpQueryResult(int result, String msg) {
				        doGetAccountLockList();					
					}
				});
    }
    
	private class AnimDisplayAccountListTask extends TimerTask {
		public void run() {
			mHandler.sendEmptyMessage(MSG_ANIM_DISPLAY_ACCOUNT_LIST);
		}
	};

	/**
	 * Runs once per tick. From the second tick on, it replaces the previous placeholder (the last
	 * element) with the full record at that index. It then stops once the index reaches the list
	 * size; otherwise it appends a placeholder that holds only id and display name. With two
	 * accounts: tick 1 adds placeholder 0, tick 2 swaps in record 0 and adds placeholder 1, and
	 * tick 3 swaps in record 1, sees 2 == size and stops. An empty list stops on the first tick.
	 */
	private void doDisplayOneAccountByAnim(){
        if (mDisplayAccountIndex > 0) {
            int displayIndex = mDisplayAccountIndex - 1;
            if (displayIndex < mSwitchAccountLockList.size()) {
                mDisplayList.remove(displayIndex);
                mDisplayList.add(mSwitchAccountLockList.get(displayIndex));
            }
            mListViewAdapter.notifyDataSetChanged();
        }
        
        if (mDisplayAccountIndex >= mSwitchAccountLockList.size()) {
            doStopAnimDisplayAccountList();
            
            doChkDisplayLockAllAccountSwitchBtn();
            return;
        }
        
        AkChildInfo tmp = mSwitchAccountLockList.get(mDisplayAccountIndex);
        AkChildInfo item = new AkChildInfo();
        // A null entry still gets an empty placeholder, so indexes stay aligned with
        // mSwitchAccountLockList.
        if (tmp != null) {
        	item.setSndaId(tmp.getSndaId());
        	item.setDisplayName(tmp.getDisplayName());
        }
        mDisplayList.add(item);
        mListViewAdapter.notifyDataSetChanged();
        
		lvRecordList.smoothScrollToPosition(mDisplayAccountIndex);

		mDisplayAccountIndex++;
	}
    
    /// 检测是否显示“一键冻结/解冻账号和点券”的按钮
    private void doChkDisplayLockAllAccountSwitchBtn() {
    	// Locking counts as done when SECURITY_LOCKED is set, and unlocking when
    	// ALL_ACCOUNT_LOGIN_AND_DIANQUAN_UNLOCK is set; when done, the confirmation label is
    	// shown, otherwise the retry-all button.
    	boolean finished = switchLocked ? TmpCacheUtil.SECURITY_LOCKED :
    					   TmpCacheUtil.ALL_ACCOUNT_LOGIN_AND_DIANQUAN_UNLOCK;
    	if (finished) {
    		btnSwitchLockStatus.setVisibility(View.GONE);
    		btnLockStatusOk.setVisibility(View.VISIBLE);
    	} else {
    		btnSwitchLockStatus.setVisibility(View.VISIBLE);
    		btnLockStatusOk.setVisibility(View.GONE);
    	}
    }

    /**
     * Resets the reveal state and stops any running timer first, so repeated calls never leave two
     * timers ticking; the first tick fires immediately, then one every 500 ms.
     */
    private void doStartAnimDisplayAccountList() {
        mDisplayList.clear();
        mDisplayAccountIndex = 0;
        mListViewAdapter.notifyDataSetChanged();
        
        doStopAnimDisplayAccountList();
        
        if (mAnimDisplayAccountListTimer == null) {        
        	mAnimDisplayAccountListTimer = new Timer();
        	mAnimDisplayAccountListTask  = new AnimDisplayAccountListTask();
        	mAnimDisplayAccountListTimer.schedule(mAnimDisplayAccountListTask, 0, 500);
        }
    }

    private void doStopAnimDisplayAccountList(){
        // Both fields are nulled afterwards, so a second call does nothing; purge drops the
        // cancelled task from the timer queue.
        if (mAnimDisplayAccountListTimer != null){
        	mAnimDisplayAccountListTimer.cancel();
			mAnimDisplayAccountListTimer.purge();
			mAnimDisplayAccountListTimer = null;
        }
        if (mAnimDisplayAccountListTask != null){
        	mAnimDisplayAccountListTask.cancel();
        	mAnimDisplayAccountListTask = null;
        }
    }

    private void doGetAccountLockList(){
        // A null list keeps the old entries; in either case the progress dialog is hidden and the
        // reveal animation restarts from the first account.
        mAccountListHttpQuery.requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback() {
			@Override
			public void handleAccountLockListHttpQueryResult(
					final int resultCode, String resultMsg,
					List<AkChildInfo> list, int total) {
				
				hideProgressDialog();
	        	if (list != null) {
		            mSwitchAccountLockList.clear();
		            mSwitchAccountLockList.addAll(list);
	        	}
	        	
	            doStartAnimDisplayAccountList();				
			}			
		});    	
    }
    
    /// 获取某个用户的锁定状态
	private void doRefreshOneAccountInfo(String sndaId) {
        // Called only after a single switch succeeded. On success it patches the matching entry,
        // sets the flag that close and onBackPressed report, refreshes the list and rechecks the
        // button; on failure it only hides the progress dialog.
        mAccountListHttpQuery.requestGetOneAccountLockInfo(
				sndaId, new BaseHttpQuery.BaseObjectHttpQueryCallback<AkChildInfo>() {

					@Override
					public void handleBaseObjectHttpQueryResult(
							final int resultCode, String resultMsg,
							AkChildInfo akChildInfo) {
						
						hideProgressDialog();
						
			            if (resultCode == 0 && akChildInfo != null)  {
			            	doUpdateAccountInfoInList(akChildInfo, mSwitchAccountLockList);
			            	TmpCacheUtil.IS_OPERATIONED_USERS=true;
				            mListViewAdapter.notifyDataSetChanged();
				            doChkDisplayLockAllAccountSwitchBtn();
			            }
					}
				});
    }
    
	private void doUpdateAccountInfoInList(AkChildInfo info, List<AkChildInfo> infoList) {
		// Copies login, static password and dianquan statuses onto every entry whose id equals
		// info's id; entries with a null id are skipped, and a null id in info matches nothing.
		if (info == null) return;
		if (infoList == null) return;
		
		AkChildInfo item;
		for (Iterator<AkChildInfo> iterator = infoList.iterator(); iterator.hasNext();) {
			item = iterator.next();
			if (item != null && item.getSndaId() != null) {
				if (item.getSndaId().equals(info.getSndaId())) {
					item.setLoginLockStatus(info.getLoginLockStatus());
					item.setStaticPwdLockStatus(info.getStaticPwdLockStatus());
					item.setDianquanLockStatus(info.getDianquanLockStatus());
				}
			}
		}
	}
    /// 切换单个用户的登录锁定状态
    public void doLockOneAccountLoginSwitch(final String sndaId) {
        // On success the loading dialog stays up until the doRefreshOneAccountInfo callback hides
        // it; on failure it is hidden here and the server message is shown with its code.
        showDialogLoading("");
        mAccountListHttpQuery.requestSwitchOneAccountLoginLock(
				sndaId, 
                switchLocked, 
				new BaseHttpQuery.SimpleHttpQueryCallback() {
					@Override
					public void handleSimpleHttpQueryResult(int resultCode,
							String resultMsg) {
						
						if (resultCode != 0) {
							hideProgressDialog();
							TipUtil.tipDescription(TXZAccountSecurityDetailsActivity.this, 
									resultMsg + "[错误码：" + resultCode + "]");
						} else {
				            doRefreshOneAccountInfo(sndaId);
						}
					}
				});
    }
    
    /// 切换单个用户的点券锁定状态
    public void doLockOneAccountDianquanSwitch(final String sndaId) {
        // Same flow as the login switch, applied to the dianquan lock.
        showDialogLoading("");
        mAccountListHttpQuery.requestSwitchOneAccountDianquanLock(
				sndaId, 
                switchLocked, 
				new BaseHttpQuery.SimpleHttpQueryCallback() {
					@Override
					public void handleSimpleHttpQueryResult(int resultCode,
							String resultMsg) {
						
						if (resultCode != 0) {
							hideProgressDialog();
							TipUtil.tipDescription(TXZAccountSecurityDetailsActivity.this, 
									resultMsg + "[错误码：" + resultCode + "]");
						} else {
				            doRefreshOneAccountInfo(sndaId);
						}
					}
				});
    }

	/**
	 * Created with the activity on the main thread, so timer ticks land here and all list changes
	 * and adapter notifications run on the UI thread.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ANIM_DISPLAY_ACCOUNT_LIST:
				doDisplayOneAccountByAnim();
				break;
			}
		};
	};
}
