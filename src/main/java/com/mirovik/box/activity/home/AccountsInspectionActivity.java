/*
 * Shows an account security scan: on each resume it checks the network, fetches every bound
 * account's lock status, then, if accounts are saved in preferences, fetches their scores, merges
 * the lock flags into the score records by account id and lists them. The score is revealed by two
 * background threads that post messages to mHandler. ChangeThread grows the colored logo one pixel
 * at a time, then AnimThread counts the shown score down in steps of five, recoloring the header.
 * showInspection switches which of four status panels is visible. Binding and creating accounts
 * both stop at 20 records and pass a security check first.
 */
package com.mirovik.box.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.accountManage.AccountInfoActivity_;
import com.mirovik.box.activity.accountManage.CreateNewAccountActivity_;
import com.mirovik.box.activity.accountManage.MultiAccountManagerAdapter;
import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.mirovik.box.activity.accountManage.bind.TXZPwdLoginActivity_;
import com.mirovik.box.activity.common.CheckSecurityOperateUtil;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.TmpCacheUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.DaoYuCommonHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.business.model.PvLogInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EActivity(R.layout.home_accounts_inspection)
public class AccountsInspectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	// 安全扫描评分
  	private static final int INSPECTION_STATUS_CHANGE = 0;
	@ViewById(R.id.rl_change)
	protected RelativeLayout rl_change;
	
	/**
	 * The four INSPECTION_STATUS values select a panel in showInspection; handler message codes
	 * are separate numbers that happen to overlap them.
	 */
	private static final int INSPECTION_STATUS_RATE = 1;
	@ViewById(R.id.rl_rate)
	protected RelativeLayout rl_rate;
	
	private static final int INSPECTION_STATUS_NO_RATE = 2;
	@ViewById(R.id.rl_no_rate)
	protected RelativeLayout rl_no_rate;
	
	private static final int INSPECTION_STATUS_SECURITY_MODE = 3;
	@ViewById(R.id.rl_security_mode)
	protected RelativeLayout rl_security_mode;
	
	@ViewById(R.id.tv_protected_days)
	protected TextView tv_protected_days;
	
	@ViewById(R.id.ll_accounts_inspection)
	protected LinearLayout ll_accounts_inspection;
		
	@ViewById(R.id.account_rate)
	protected TextView account_rate;
	
	// 绑定账号
	@Click(value=R.id.bind_snda_account)
	protected void bindAccount(){
		mergeAccountStub();
	}
	
	// 没有账号，新建账号
	@Click(value=R.id.new_snda_account)
	protected void newAccount(){
		doCreateSndaAccount();
	}
	
	@ViewById(R.id.bind_snda_account)
	protected TextView bind_snda_account;
	@ViewById(R.id.new_snda_account)
	protected TextView new_snda_account;
	
	@ViewById(R.id.rl_hasnoaccount)
	protected RelativeLayout rl_hasnoaccount;
	@ViewById(R.id.ll_hasaccount)
	protected LinearLayout ll_hasaccount;
	
	@ViewById(R.id.color)
	protected ImageView color;
	@ViewById(R.id.gray)
	protected ImageView gray;
	@ViewById(R.id.line)
	protected ImageView line;
	
	/**
	 * Does all view changes for the worker threads on the main thread: what 1 carries a step score
	 * in descScore, 2 sets the final score and its color band, 3 grows the logo by one pixel, 4
	 * ends the growth and starts the countdown.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				Bundle b = msg.getData();
				if ( b != null ) {
					int desc = b.getInt("descScore");
					// Maps the step score to a colors index: 95 gives 20-19=1, 80 gives 4, 0 gives
					// 20; 100 would give 0, so it gets its own color below.
					int index = 20-desc/5;
					if ( desc == 100 ) {
						ll_accounts_inspection.setBackgroundColor(0xFF71DA64);
					} else {
						ll_accounts_inspection.setBackgroundColor(colors[index]);
					}
					account_rate.setText(desc+"");
				}
				break;
			case 2:
				account_rate.setText(TmpCacheUtil.SECURITY_SCORE+"");
				// The final color is chosen by band: exactly 100, 50 to 99, or anything else,
				// which includes values above 100 as well as below 50.
				if ( TmpCacheUtil.SECURITY_SCORE == 100)
					ll_accounts_inspection.setBackgroundColor(0xFF71DA64);
				else if ( TmpCacheUtil.SECURITY_SCORE < 100 && TmpCacheUtil.SECURITY_SCORE >= 50 )
					ll_accounts_inspection.setBackgroundColor(0xFFFFC330);
				else 
					ll_accounts_inspection.setBackgroundColor(0xFFFC2A35);
				break;
			case 3:
				// Each message adds one pixel to the colored logo's height and gives the line a
				// top margin of height minus line height, so the line's bottom edge follows the
				// logo's growing edge.
				lp.height++;
				color.setLayoutParams(lp);
				lineHeight = line.getHeight();
				lprl.setMargins(0, lp.height-lineHeight, 0, 0);
				line.setLayoutParams(lprl);
				break;
			case 4:
				showInspection(INSPECTION_STATUS_RATE);
				new AnimThread().start();
				break;
			}
		}
	};
	
	
	// 温度颜色
	private int[] colors = { // 0-20
		0xFF1E9DEB,0xFF7FD95F,0xFF8DD95A,0xFF9BD855,0xFFAAD84F,0xFFB8D74A,
		0xFFC6D645,0xFFD4D640,0xFFE3D53A,0xFFF1D535,0xFFFFD430,0xFFFFC330,
		0xFFFEB231,0xFFFEA131,0xFFFE9032,0xFFFE7F32,0xFFFD6E33,0xFFFD5D33,
		0xFFFD4C34,0xFFFC3B34,0xFFFC2A35
	};

	// 数据控件初始化必须在界面布局完成后进行，否则布局未完成，获取不到控件实例
	@AfterViews
	protected void init() {
        //PV log
		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_AccountScan_page", 1, 0), null);
		
		// Binds the adapter here, before onResume's requests can reach refreshAccountListView,
		// which needs mRecordAdapter to exist.
		initAccountListView();
	}
	private AccountListHttpQuery mAccountListHttpQuery = null;
	private DaoYuCommonHttpQuery mDaoYuCommonHttpQuery = null;
   
	@Override
	protected void onResume() {
		super.onResume();
		// Recreated on every resume; tip() uses it, so the help button depends on onResume having
		// run.
		mDaoYuCommonHttpQuery = new DaoYuCommonHttpQuery(this);
		doRequestGetAllAccountLockList();
	}
	
	private void doRequestGetAllAccountLockList(){
		// Without network nothing is requested and the panels keep whatever state they had.
		if (! chkNetworkValid()) {
			return;
		}
		mAccountListHttpQuery = new AccountListHttpQuery(AccountsInspectionActivity.this);
		mAccountListHttpQuery.requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback() {
			
			@Override
			public void handleAccountLockListHttpQueryResult(int rlt, String msg,
					List<AkChildInfo> recordlist, int total) {
				hideDialog();
				// A failed, missing or empty lock list ends the scan on the no-score panel and
				// leaves the account list unchanged.
				if ((rlt != 0) || recordlist == null || recordlist.isEmpty()) {
					showInspection(INSPECTION_STATUS_NO_RATE);
					return;
				}

				if (recordlist != null) {
					// mTmpList holds the lock records until requestAccountList merges them into
					// the score records.
					mTmpList.clear();
					mTmpList.addAll(recordlist);
				}
				
				isAccountListNull();
			}
		});
	}
	
	/**
	 * Chooses between the add-account panel and a score request by the accounts saved in
	 * preferences, not by the lock list just fetched.
	 */
	private void isAccountListNull(){
		mScanAccountList.clear();
		ArrayList<AkChildInfo> mAHAccountList = TXZAccountBaseActivity.getAccountListFromPreference();
		if (mAHAccountList != null) {
			mScanAccountList.addAll(mAHAccountList);
		}
		if (mScanAccountList.isEmpty()) {
			//一个通行证记录都没有,
        	showAddAccount();
        }else{
        	requestAccountList();
        }
	}
	
	private void requestAccountList(){
		// Reuses the query object created in doRequestGetAllAccountLockList, so this runs only
		// from that request's callback chain.
		mAccountListHttpQuery.requestGetAllAccountScoreList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {			
			@Override
			public void handleBaseListHttpQueryResult(final int rlt, final String msg, List<AkChildInfo> recordlist) {
				if (rlt != 0 || recordlist == null || recordlist.isEmpty()) {
					showInspection(INSPECTION_STATUS_NO_RATE);
					return;
				}
				// A locked state shows the protected-days panel in place of the score animation;
				// the list is refreshed either way.
				if(TmpCacheUtil.SECURITY_LOCKED){
					showInspection(INSPECTION_STATUS_SECURITY_MODE);
				}else{
					doDisplayScanResultScore(TmpCacheUtil.SECURITY_SCORE);
				}

				//remain refresh
				Map<String, Integer> loginLockMap = new HashMap<String, Integer>(0);
				Map<String, Integer> staticPwdLockMap = new HashMap<String, Integer>(0);
				Map<String, Integer> dianquanLockMap = new HashMap<String, Integer>(0);
				// One map per lock flag, keyed by account id, built from the lock records; a
				// duplicate id keeps the last record's values.
				for (AkChildInfo tmp : mTmpList) {
					if (tmp == null) continue;
					loginLockMap.put(tmp.getSndaId(), tmp.getLoginLockStatus());
					staticPwdLockMap.put(tmp.getSndaId(), tmp.getStaticPwdLockStatus());
					dianquanLockMap.put(tmp.getSndaId(), tmp.getDianquanLockStatus());
				}
				
				if (recordlist == null) {
					recordlist = new ArrayList<AkChildInfo>(0);
				}
				
				// Copies the lock flags onto each score record with the same id; an id missing
				// from the lock list receives the map's null.
				for (AkChildInfo recordInfo :  recordlist) {
					recordInfo.setLoginLockStatus(loginLockMap.get(recordInfo.getSndaId()));
					recordInfo.setStaticPwdLockStatus(staticPwdLockMap.get(recordInfo.getSndaId()));
					recordInfo.setDianquanLockStatus(dianquanLockMap.get(recordInfo.getSndaId()));
				}
				
				// From here mTmpList holds the merged score records, which refreshAccountListView
				// copies into the adapter's list.
				mTmpList.clear();
				mTmpList.addAll(recordlist);
				
				refreshAccountListView();
			}
		});
	}
	
	int px;
	/**
	 * Prepares the reveal: both logos are scaled to 120 dp squares and the colored one starts at
	 * height 0, so only the gray one shows until ChangeThread grows it. At density 2.0, 120 dp
	 * gives 120*2+0.5 = 240 px.
	 */
	private void doDisplayScanResultScore(int score){
		showInspection(INSPECTION_STATUS_CHANGE);
		px = dip2px(AccountsInspectionActivity.this,120);  
		
		Bitmap btm = BitmapFactory.decodeResource(AccountsInspectionActivity.this.getResources(), R.drawable.logo_graylevel);
		btm = resizeImage(btm, px, px);
		gray.setImageBitmap(btm);
		btm = BitmapFactory.decodeResource(AccountsInspectionActivity.this.getResources(), R.drawable.logo_color);
		btm = resizeImage(btm, px, px);
		color.setImageBitmap(btm);
		lp = color.getLayoutParams(); 
		lprl = (RelativeLayout.LayoutParams) line.getLayoutParams();
		lineHeight = line.getHeight();
		lp.height = 0;
		color.setLayoutParams(lp);
		new ChangeThread().start();
	}
	
	ViewGroup.LayoutParams lp = null;
	RelativeLayout.LayoutParams lprl = null;
	private int lineHeight;
	/**
	 * Posts one grow message every 10 ms until the handler's increments push the colored logo past
	 * 165 dp, then posts message 4 to start the countdown.
	 */
	class ChangeThread extends Thread {

		@Override
		public void run() {
			while (lp.height <= dip2px(AccountsInspectionActivity.this, 165)) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				// INSPECTION_STATUS_SECURITY_MODE has the value 3, so this selects the handler's
				// grow case, not the security panel.
				mHandler.sendEmptyMessage(INSPECTION_STATUS_SECURITY_MODE);
			}
			mHandler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * Counts down from 100 in steps of five every 50 ms while the step is at least the final
	 * score: score 80 sends 100, 95, 90, 85, 80 and stops at 75. Message 2 then shows the exact
	 * score, which matters when it is not a multiple of five; 83 stops after 85.
	 */
	class AnimThread extends Thread {
		int index = 0;
		
		@Override
		public void run() {
			while (100-index>=TmpCacheUtil.SECURITY_SCORE) {
				Message msg = mHandler.obtainMessage(1);
				Bundle b = new Bundle();
				b.putInt("descScore", 100-index);
				msg.setData(b);
				mHandler.sendMessage(msg);
				index += 5;
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
			index = 0;
			mHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * mRecordList backs the adapter, mTmpList stages fetched records, and mScanAccountList holds
	 * the accounts read from preferences.
	 */
	private final List<AkChildInfo> mRecordList = new ArrayList<AkChildInfo>(0);
	private final List<AkChildInfo> mTmpList = new ArrayList<AkChildInfo>(0);
	private MultiAccountManagerAdapter mRecordAdapter = null;
	private final List<AkChildInfo> mScanAccountList = new ArrayList<AkChildInfo>(0);
	
	@ViewById(R.id.lvRecordList)
	protected ListView lvRecordList;
	
	/** 初始化账号列表  */
	private void initAccountListView() {
		mRecordAdapter = new MultiAccountManagerAdapter(AccountsInspectionActivity.this, mRecordList);		
		lvRecordList.setOnItemClickListener(AccountsInspectionActivity.this);
		lvRecordList.setAdapter(mRecordAdapter);
	}
	
	private void refreshAccountListView() {
		mRecordList.clear();
		mRecordList.addAll(mTmpList);
		mRecordAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped record is passed whole as the recordInfo extra to the detail screen.
		AkChildInfo recordInfo = (AkChildInfo) mRecordAdapter.getItem(position);
		if (recordInfo == null) return;
		AkApplication.getMyAnalytics().sendEvent("账号详情", "进入账号详情");
		Intent intent = new Intent(AccountsInspectionActivity.this, AccountInfoActivity_.class);
		intent.putExtra("recordInfo", recordInfo);
		startActivity(intent);
	}
	
	// 重新检测
  	@Click(value=R.id.rl_change)
	protected void inspectionAgain(){
		// Resets the header to the first color before the rescan, since a new scan recolors it
		// only when results arrive.
		ll_accounts_inspection.setBackgroundColor(colors[0]);
		doRequestGetAllAccountLockList();
	}
	
  	private void showAddAccount(){
  		rl_hasnoaccount.setVisibility(View.VISIBLE);
		ll_hasaccount.setVisibility(View.GONE);
  	}
  	
	/**
	 * Always hides the add-account panel and shows one of the four status panels; NO_RATE and
	 * SECURITY_MODE also set a fixed header background, while CHANGE and RATE leave the coloring
	 * to the handler.
	 */
	private void showInspection(int status) {
		rl_hasnoaccount.setVisibility(View.GONE);
		ll_hasaccount.setVisibility(View.VISIBLE);
		
		switch (status) {
		case INSPECTION_STATUS_CHANGE:
			rl_change.setVisibility(View.VISIBLE);
			rl_rate.setVisibility(View.GONE);
			rl_security_mode.setVisibility(View.GONE);
			rl_no_rate.setVisibility(View.GONE);
			break;
		case INSPECTION_STATUS_RATE:
			rl_change.setVisibility(View.GONE);
			rl_rate.setVisibility(View.VISIBLE);
			rl_security_mode.setVisibility(View.GONE);
			rl_no_rate.setVisibility(View.GONE);
			break;
		case INSPECTION_STATUS_NO_RATE:
			rl_change.setVisibility(View.GONE);
			rl_rate.setVisibility(View.GONE);
			rl_security_mode.setVisibility(View.GONE);
			rl_no_rate.setVisibility(View.VISIBLE);
			ll_accounts_inspection.setBackgroundResource(R.color.light_light_gray);
			break;
		case INSPECTION_STATUS_SECURITY_MODE:
			rl_change.setVisibility(View.GONE);
			rl_rate.setVisibility(View.GONE);
			rl_security_mode.setVisibility(View.VISIBLE);
			rl_no_rate.setVisibility(View.GONE);
			ll_accounts_inspection.setBackgroundResource(R.color.gcoin_common_color_3);
			tv_protected_days.setText("已保护"+TmpCacheUtil.SECURITY_DAYS+"天");
			break;
		}
	}
	
	// 合并账号stub
	private void mergeAccountStub() {
		// The list's current size decides whether the bind limit has been reached.
		beginBindAccount(new TXZAccountBaseActivity.ConfirmContinueBindAccountCallback() {
			@Override
			public void continueBindAccount() {
				mergeAccount();
			}
		}, mRecordList.size() );
	}
	
	// 合并账号
	protected void beginBindAccount(TXZAccountBaseActivity.ConfirmContinueBindAccountCallback callback, int size) {
		if (callback == null) return;

		// 20 or more records shows the limit dialog; fewer runs the security check.
		if ((size < 20) == false) {
			showOneBtnDialog("绑定通行证账号", "对不起，您的手机已达到绑定上限，如需继续绑定，请先解绑", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideDialog();
				}
			});
		} else {
			CheckSecurityOperateUtil.chk(new CheckSecurityOperateUtil.CheckSecurityOperateCallback() {
				@Override
				public void handleCheckSecurityOperateResult(boolean result,
						boolean continueFlag) {
					// Binding goes on only when the check both passed and allows continuing.
					if (result != false && continueFlag != false) {
						//安全账号绑定统计
						AkApplication.getMyAnalytics().sendEvent("账号详情", "绑定账号", "绑定账号检查通过");
						// Once the user has ticked the opt-out, the tip dialog is skipped and
						// binding continues at once.
						if (PreferenceUtil.isPreferenceExist("ak_merge_tip", AccountsInspectionActivity.this)) {
							callback.continueBindAccount();
						} else {
							showMergeTipDlg(callback);
						}
					}
				}
			}, this, this);
		}
	}
	
	// Dialog
	private void showMergeTipDlg(TXZAccountBaseActivity.ConfirmContinueBindAccountCallback callback) {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.txz_block_account_dlg, null);
		TextView tipText = (TextView) view.findViewById(R.id.bind_account_msm);
		// The same text is given to the dialog as its message, so the inflated view's copy is
		// hidden.
		tipText.setText("立即绑定，享受多重安全保障和便捷通道：\r\n1. 超安全的三种手机登录方式\n2. 最及时的登录、消费提醒\n3. 随身账号管理\n4. 一键快速转账");
		tipText.setVisibility(View.GONE);
		final CheckBox cbTip = (CheckBox) view.findViewById(R.id.consume_switch);
		TextView cbTipText = (TextView) view.findViewById(R.id.consume_switch_desc);
		cbTipText.setText("下次不再提醒");
		//新的对话框
		showOneBtnDialog("绑定通行证账号", 
				"立即绑定，享受多重安全保障和便捷通道：\r\n1. 超安全的三种手机登录方式\n2. 最及时的登录、消费提醒\n3. 随身账号管理\n4. 一键快速转账", 
				view, 
				new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						// Saving the flag makes beginBindAccount skip this dialog on later binds.
						if (cbTip.isChecked()) {
							PreferenceUtil.setBooleanValue("ak_merge_tip", true, AccountsInspectionActivity.this);
						}
						hideDialog();
						callback.continueBindAccount();
					}
				}); 
	}
	
	// 合并账号业务流程
	private void mergeAccount() {
		startActivity(new Intent(AkApplication.getApplication(), TXZPwdLoginActivity_.class));
	}
	
	//创建通行证并登陆
	private void doCreateSndaAccount() {		
		// Same 20-record limit as binding, checked before the security check is started.
		if (mRecordList != null
				&& mRecordList.size() >= 20) {
			showOneBtnDialog("提示", "对不起，您的通行证已达到绑定上限，如需绑定，请先解绑", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideDialog();
				}
			});
			return;
		}
		CheckSecurityOperateUtil.chk(new CheckSecurityOperateUtil.CheckSecurityOperateCallback() {
			@Override
			public void handleCheckSecurityOperateResult(boolean result,
					boolean continueFlag) {
				if ((result != false) && (continueFlag != false)) {
					CreateNewAccountActivity_.intent(AccountsInspectionActivity.this).start();
				}
			}
		}, this, this);
	}
	
	public static int dip2px(Context context, float dpValue) { 
		// Adding 0.5 before the cast rounds to the nearest pixel, as dpValue * scale is never
		// negative for the sizes used here.
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (dpValue * scale + 0.5f); 
	} 
	
	/**
	   * 根据宽度和高度参数重新计算图片大小
	   * @param bitmap 传入的Bitmap
	   * @param dstWidth 设定的宽度
	   * @param dstHeight 设定的高度
	   * @return 返回重新计算过的Bitmap
	   */
	  public static Bitmap resizeImage(Bitmap bitmap, int dstWidth, int dstHeight) {   
	    int originWidth = bitmap.getWidth();   
	    int originHeight = bitmap.getHeight();   
	    
	    // Each axis is scaled independently, so the aspect ratio is not kept: 200 by 100 to 240 by
	    // 240 uses factors 1.2 and 2.4.
	    float scaleWidth = ((float)dstWidth) / originWidth;  
	    float scaleHeight = ((float)dstHeight) / originHeight;  
	     
	    // 按比例压缩  
	    Matrix matrix = new Matrix();  
	    matrix.postScale(scaleWidth, scaleHeight);  
	    Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);  
	    return resizeBitmap;  
	  }  

	@Click(value=R.id.lift_off_security_button)
	protected void back(){
		finish();
	}
	
	@Click(value=R.id.mark)
	protected void tip(){
		// Asks for the static domain first; a non-empty answer replaces the help URL, otherwise
		// the last known URL opens.
		mDaoYuCommonHttpQuery.queryStaticDomain(new BaseHttpQuery.BaseHttpQueryStringCallback() {
			@Override
			public void handleBaseHttpQueryResult(int rlt, String msg, String recordInfo) {
				if ( recordInfo != null && ! recordInfo.isEmpty() ) {
					SECURITY_URL = recordInfo + "/cdn/appFile/help/safe_guild.html";
				}
				CommonHtmlContainerActivity_.intent(AccountsInspectionActivity.this).url(SECURITY_URL).name("安全评分规则").start();
			}
		});
	}
	
 	/**
 	 * Static, so a domain fetched by tip() stays in effect for later instances of this screen.
 	 */
 	private static String SECURITY_URL = "https://static.example/cdn/appFile/help/safe_guild.html";
 	
 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
		// Sends the same page-view record as init when the screen is destroyed.
		IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_AccountScan_page", 1, 0), null);
 	}
}
