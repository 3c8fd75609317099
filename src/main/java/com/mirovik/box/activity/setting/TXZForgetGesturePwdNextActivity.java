/*
 * Runs the second step of the gesture-password reset: the user confirms with the static password
 * of one account. init calls loadData, which fetches the child account list and preselects the
 * first entry into mSndaId. doSelectClick lets the user pick another account from the same list.
 * doNext sends the selected id with the typed password; on success it opens LockForgetActivity_
 * and finishes this screen.
 */
package com.mirovik.box.activity.setting;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.SetSndaAccountTools;
import com.mirovik.box.activity.gusturelock.LockForgetActivity_;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AkMuiltAccountHttpQuery;
import com.mirovik.box.business.http.txz.gesturePwd.GesturePwdResetHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.util.account.AccountUtil;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TXZForgetGesturePwdNextActivity extends BaseActivity {
	
	protected EditText etStaticPwd;

	protected TextView tvAccountNum;

	protected RelativeLayout rlAccountSelect;

	protected AkMuiltAccountHttpQuery akMuiltAccountHttpQuery;

	protected GesturePwdResetHttpQuery gesturePwdResetHttpQuery;

	private List<AkChildInfo> sndaAccountList = new ArrayList<AkChildInfo>();
	
	/**
	 * Stays empty when the list request fails or returns no accounts; doNext sends it unchanged in
	 * that case.
	 */
	private String mSndaId = "";

	protected void init() {

		initBackOfActionBar();

		initConfirmOfActionBar("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doNext();
			}
		});

		initTitleOfActionBar("忘记手势密码");

		loadData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismisses the "正在加载" dialog if the screen closes before the list request answers.
		hideProgressDialog();
	}

	private void doNext() {
		String staticPwd = etStaticPwd.getEditableText().toString();
		// Only an empty entry is rejected locally; whether the password is correct is decided by
		// the server.
		if(staticPwd.length() <= 0) {
	    	etStaticPwd.getEditableText().clear();
			showErrMsgDialog(ErrorCodeConstants.AK_LOGIN_WOA_ERR_VERIFY_CODE_INPUT, "输入的静态密码位数不正确",false);
			return ;
		}

		gesturePwdResetHttpQuery.requestVerifySPasd(mSndaId, staticPwd, new BaseHttpQuery.SimpleHttpQueryCallback() {
			@Override
			public void handleSimpleHttpQueryResult(int retCode, String retMsg) {
				hideProgressDialog();
				
				if (retCode == 0) {
					Intent nextIntent = new Intent(TXZForgetGesturePwdNextActivity.this, LockForgetActivity_.class);
					startActivity(nextIntent);
					finish();
				} else {
					// A rejected password is cleared so the user types it again before retrying.
					etStaticPwd.getEditableText().clear();
		    		showErrMsgDialog(retCode, retMsg,false);
				}
			}
		});
	}
	
	private void loadData() {
		showDialogLoading("正在加载");
		akMuiltAccountHttpQuery.requestGetChildAccoutsList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {
			@Override
			public void handleBaseListHttpQueryResult(int retCode, String retMsg,
					List<AkChildInfo> results) {
				hideProgressDialog();

				// On a failed request the list and mSndaId keep their earlier values; no error is
				// shown.
				if (retCode == 0) {
					sndaAccountList.clear();
					sndaAccountList.addAll(results);
					
					if (!sndaAccountList.isEmpty()) {
						mSndaId = sndaAccountList.get(0).getSndaId();
						// The default is always the first account in the returned order, shown
						// through getDisplayAccount.
						tvAccountNum.setText(AccountUtil.getDisplayAccount(sndaAccountList.get(0).getDisplayName()));
					}
				}
			}
		});
	}

	protected void doSelectClick() {
		AkApplication.getMyAnalytics().sendEvent("一键验证", "忘记手势密码-切换账号");
		
		// Passes the loaded list and the current mSndaId, so the picker works from the same
		// accounts loadData fetched.
		SetSndaAccountTools tools = new SetSndaAccountTools(this, sndaAccountList);
		tools.showSetSndaAccountPage(new SetSndaAccountTools.SetSndaAccountCallback() {
			@Override
			public void handleSetSndaAccountResult(String sndaId,
					String displayAccountName, String extParam) {

				Log.i(TAG, "sndaId = " + sndaId);
				Log.i(TAG, "displayAccountName = " + displayAccountName);
				
				// A blank id or name leaves the previous selection in place. A chosen name is
				// shown as given, unlike loadData, which formats it through getDisplayAccount.
				if (StringUtil.isBlank(sndaId) || StringUtil.isBlank(displayAccountName)) {
					return;
				}
				
				mSndaId = sndaId;
				tvAccountNum.setText(displayAccountName);
			}
		},findViewById(R.id.rlAccountSelect),mSndaId);
	}
}
