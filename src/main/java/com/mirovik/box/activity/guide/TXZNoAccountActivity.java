/*
 * Guides a user who has no linked pass account to either register a new one or log in with an
 * existing one. On each resume it asks the server for child accounts and, if any exist, hands off
 * to the existing-account screen and closes. The two option rows work as a radio pair through the
 * bAdd and bNew flags, and the next button reads those flags to pick login or registration. The
 * registration result arrives on a network callback and is forwarded as a message to
 * mUpdateUIHandler, which shows an error dialog or moves on to the finish screen.
 */
package com.mirovik.box.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.mirovik.box.activity.accountManage.bind.TXZPwdLoginActivity_;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;

import java.util.List;

import org.json.JSONObject;

public class TXZNoAccountActivity extends TXZAccountBaseActivity {
	
	/**
	 * Return code the register handler treats like success, so an account that is already
	 * registered still continues to the finish screen.
	 */
	private final int ACCOUNT_REGISTED = -16027057;
	private final static int HANLDER_REGISTER = 50;
	private boolean bAdd;
	private boolean bNew;
	private ImageView ivAdd;
	private RelativeLayout addLayout;
	private RelativeLayout newLayout;
	private ImageView ivNew;
	private TextView ivNext;
	/**
	 * Mode flag: when it equals "1" the new-account option is hidden. It starts empty, so by
	 * default both options are shown.
	 */
	protected String data = "";
	private Context ctx;

	protected void initViews() {
		PreferenceUtil.setBooleanValue("ak_load_guide", true, this);
		ctx = this;
		bAdd = false;
		// Registering a new account is the default choice, matching the check mark set on ivNew
		// further down.
		bNew = true;
		
		mUpdateUIHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == HANLDER_REGISTER) {
					// Zero or ACCOUNT_REGISTED counts as done, and any other code is an error. A
					// server message in obj is shown when present; without one, the code alone
					// picks the dialog text.
					if (msg.arg1 != 0 && msg.arg1 != ACCOUNT_REGISTED) {
						String errStr = (String) msg.obj;
						if (errStr != null && errStr.length() > 0) {
							showOneBtnDialog(getString(R.string.bind_ok_tips_title),
									errStr);
						} else {
							showErrMsgDialog(msg.arg1, "", false);
						}
					// 注册完成
					}else {
						Intent intent = new Intent(TXZNoAccountActivity.this,
								TXZLoadGuidNewFinishActivity_.class);
						startActivity(intent);
						finish();
					} 
				}
			}
		};
		
		initBackOfActionBar();
		initTitleOfActionBar("绑定通行证账号");
		TextView tipView = (TextView) findViewById(R.id.load_guid_no_account_tip);
		// Builds the tip as prefix + saved phone number + suffix. With no saved number, the two
		// resource strings are simply joined.
		String strPhoneNum = getResources().getString(R.string.load_guid_no_account_tip_pre) + 
				PreferenceUtil.getStringValue("ak_main_phonenum", "", ctx);
		strPhoneNum += getResources().getString(R.string.load_guid_no_account_tip_post);
		tipView.setText(strPhoneNum);
		
		ivAdd = (ImageView) findViewById(R.id.add_account);
		addLayout = (RelativeLayout) findViewById(R.id.add_account_layout);
		addLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bAdd = true;
				bNew = false;
				ivAdd.setBackgroundResource(R.drawable.v5_chosen);
				ivNew.setBackgroundDrawable(null);
			}
		});
		
		ivNew = (ImageView) findViewById(R.id.new_account);
		newLayout = (RelativeLayout) findViewById(R.id.new_account_layout);
		ivNew.setBackgroundResource(R.drawable.v5_chosen);
		newLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bNew = true;
				bAdd = false;
				ivNew.setBackgroundResource(R.drawable.v5_chosen);
				ivAdd.setBackgroundDrawable(null);
			}
		});
		if (data.length() > 0) {
			if ("1".equals(data)) {
				newLayout.setVisibility(View.GONE);
			}
		}
		
		ivNext = (TextView) findViewById(R.id.load_guid_next);
		ivNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Add is checked first, but each row listener clears the other flag, so only one
				// is true at a time.
				if (bAdd) {
					addAccount();
				} else if (bNew){
					newAccount();
				}
			}
		});
		
		ivNext.setEnabled(true);
		ivNext.setClickable(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showDialogLoading(getString(R.string.ak_wait));
		// Runs on every resume, so returning from login re-checks the accounts. An error or an
		// empty list leaves the user on this screen.
		mAccountQuery.requestGetChildAccoutsList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {

			@Override
			public void handleBaseListHttpQueryResult(final int retCode,
					final String errMsg, final List<AkChildInfo> listChildInfo) {
				hideProgressDialog();
				if (listChildInfo != null && !listChildInfo.isEmpty()) {
					gotoAccountList();
				}
			}
		});
    	
	}
	
	private void gotoAccountList( ) {
		Intent intent = new Intent(this, TXZExistAccountActivity_.class);
		startActivity(intent);
		finish();
	}
	
	private void addAccount() {
		// Clears the inherited verification session before the login screen starts a new flow.
		verifySession = "";
		Intent intent = new Intent(AkApplication.getApplication(), TXZPwdLoginActivity_.class);
		startActivity(intent);
	}
	
	private void newAccount() { 
		showDialogLoading(getString(R.string.common_loading));
		mAccountQuery.registerAccount(new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(
					final int retCode,
					final String errMsg,
					final JSONObject jsonObject) {
				// A null body gives arg1 = AK_BASE_ERR_JSON and leaves obj null, so the handler
				// falls back to the code-based error dialog.
				final Message msg = mUpdateUIHandler.obtainMessage(HANLDER_REGISTER);
				if (jsonObject != null) {
					msg.arg1 = retCode;
					msg.obj = errMsg;
				} else {
					msg.arg1 = ErrorCodeConstants.AK_BASE_ERR_JSON;
				}
				hideProgressDialog();
				mUpdateUIHandler.sendMessage(msg);
			}
		});
	}

}
