/*
 * Guide screen listing the accounts already linked to this login, opened by the splash when its
 * account list is non-empty. On each resume it requests the list from the server, then rebuilds it
 * from preferences through the inherited getAccountListFromPreference; a null result hands over to
 * the no-account screen. Opening it sets ak_load_guide, so later launches skip the guide. Adding
 * another account is only offered once the security check reports an opened gesture password.
 */
package com.mirovik.box.activity.guide;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.mirovik.box.activity.accountManage.bind.TXZPwdLoginActivity_;
import com.mirovik.box.activity.common.CheckSecurityOperateUtil;
import com.mirovik.box.activity.home.TXZMainActivity_;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountManageHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.util.view.AkPluginListView;

import java.util.ArrayList;
import java.util.List;

public class TXZExistAccountActivity extends TXZAccountBaseActivity {

	/**
	 * Shared with the adapter, so it is changed in place by clear and addAll rather than replaced,
	 * followed by notifyDataSetChanged.
	 */
	private List<AkChildInfo> list = new ArrayList<AkChildInfo>(0);
	private AkPluginListView lvAccount;
	private TXZGuidAdapter adapter;

	protected void initViews() {
		// Set first, so even leaving this screen at once sends the splash straight to splashFinish
		// on the next launch.
		PreferenceUtil.setBooleanValue("ak_load_guide", true, this);
		adapter = new TXZGuidAdapter(this, list);
		initBackOfActionBar();
		initTitleOfActionBar("绑定通行证账号");
		lvAccount = (AkPluginListView) findViewById(R.id.account_list);
		lvAccount.setAdapter(adapter);
		

		TextView loadGuidNext = (TextView) findViewById(R.id.load_guid_next);
		loadGuidNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TXZExistAccountActivity.this, TXZMainActivity_.class);
				startActivity(intent);
				finish();
			}
		});

		// 添加其他通行证帐号
		LinearLayout addOtherLayout = (LinearLayout) findViewById(R.id.add_other_layout);
		addOtherLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckSecurityOperateUtil.CheckSecurityOperateCallback callback = new CheckSecurityOperateUtil.CheckSecurityOperateCallback() {

					@Override
					public void handleCheckSecurityOperateResult(boolean hasGesture, boolean gestureOpen) {
						// Without an opened gesture password the click does nothing further.
						if (hasGesture && gestureOpen) // 已经开通过手势密码
						{
							mergeAccountStub();
						}

					}
				};

				CheckSecurityOperateUtil.chk(callback, TXZExistAccountActivity.this, TXZExistAccountActivity.this);

			}
		});
	}
	
	private void mergeAccountStub() {
		beginBindAccount(new ConfirmContinueBindAccountCallback() {

			@SuppressWarnings("deprecation")
			@Override
			public void continueBindAccount() {
				mergeAccount();
			}
		}, list.size());
	}
	
	private void mergeAccount(){
		// The inherited verifySession is cleared before password login opens.
		verifySession="";
		Intent accountIntent = new Intent(AkApplication.getApplication(), TXZPwdLoginActivity_.class);
		startActivity(accountIntent);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		list.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Without a network connection neither the list nor the status is refreshed.
		if (!chkNetworkValid()) {
			return;
		}

		showDialogLoading(getString(R.string.ak_wait));
		// As in the splash, the callback ignores the returned list and rereads it from preferences
		// in updateContent.
		mAccountQuery.requestGetChildAccoutsList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {

			@Override
			public void handleBaseListHttpQueryResult(int returnCode, String errCode, List<AkChildInfo> mdatalist) {
				hideProgressDialog();
				updateContent();
			}
		});
		
	
		// Sent right after the list request, without waiting for it.
		queryJmStatus();
	}
	
	private void queryJmStatus() {
		AccountManageHttpQuery mgrQuery = new AccountManageHttpQuery(this);
		mgrQuery.queryJMstatus();
	}
	
	@SuppressWarnings("deprecation")
	private void updateContent() {
		ArrayList<AkChildInfo> list1 = getAccountListFromPreference();
		if (list1 != null) {
			list.clear();
			list.addAll(list1);
		} else {

			// The no-account screen gets the stored ak_register value, the same extra the splash
			// passes from its cached branch.
			String passwordToLocal = PreferenceUtil.getStringValue("ak_register", "", this);
			Intent intent = new Intent(TXZExistAccountActivity.this, TXZNoAccountActivity_.class);
			intent.putExtra("data", passwordToLocal);
			startActivity(intent);
			finish();

		}
		adapter.notifyDataSetChanged();
	}

}
