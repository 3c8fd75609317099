/*
 * Welcome screen shown after login. It displays the stored main phone number and, on the finish
 * tap, checks whether the account-system update has been recorded. If it has, the screen goes
 * straight to the main page. If not, it first sends the update request. The callback then
 * continues to the main page, restarts login when the ticket is invalid, or shows an error dialog.
 * Once the main page is reached, the connection service starts and the push-message status is
 * requested.
 */
package com.mirovik.box.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.home.TXZMainActivity_;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountManageHttpQuery;
import com.mirovik.box.business.http.txz.MsgHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.service.AkConnectService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TXZLoadGuidNewFinishActivity extends BaseActivity {
	private Context ctx;

	/**
	 * Treated like success in the update callback, except that the update flag is not stored.
	 */
	private final int ACCOUNT_UPDATED = -17002051;
	protected void initViews() {
		ctx = this;
		initTitleOfActionBar("欢迎使用叨鱼");
		TextView tvphone = (TextView) findViewById(R.id.finish_phone);
		String phone = PreferenceUtil.getStringValue("ak_main_phonenum", "", ctx);
			   // An 11-digit match is split 3/4/4: "13812345678" is shown as "138 1234 5678". Any
			   // other value is shown as stored.
			   if(isMobileNO(phone)){
				   phone = phone.substring(0, 3)+" "+phone.substring(3, 7)+" "+phone.substring(7, 11);
			   }
		   tvphone.setText(phone);
		((TextView) findViewById(R.id.load_guid_finish)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadFinishPre();
			}
		});
	}
	
	private void loadFinishPre() {
        // 登录完成后若未更新过账号体系，需更新到新账号体系
        boolean bAppUpdate = PreferenceUtil.isPreferenceExist("ak_account_update", ctx);
        if (bAppUpdate) {
        	loadFinish();
        } else {
        	updateToNewAccountSystem();
        }
		
	}
	private void loadFinish() {
		// Marks the guide as done, opens the main page on tab 0, and finishes, then starts the
		// background components.
		PreferenceUtil.setBooleanValue("ak_load_guide", true, ctx);
		Intent intent = new Intent();
		intent.setClass(TXZLoadGuidNewFinishActivity.this, TXZMainActivity_.class );
		intent.putExtra("tab", 0);
		startActivity(intent);
		finish();
		initcomponet();
	}
    private void updateToNewAccountSystem() {
        showDialogLoading(getString(R.string.common_progress_init));
        AccountManageHttpQuery marketHttpQuery = new AccountManageHttpQuery(this);
        marketHttpQuery.accountUpdate(new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

            @Override
            public void handleBaseJsonObjectHttpQueryResult(int errCode, String errMsg, JSONObject json) {
                if (errCode == 0) {
                    // Only errCode 0 stores the flag. After ACCOUNT_UPDATED the request runs again
                    // on the next finish tap.
                    PreferenceUtil.setBooleanValue("ak_account_update", true, ctx);
                }
                hideProgressDialog();

                if (errCode == 0 || errCode == ACCOUNT_UPDATED) {
									loadFinish();
								} else if (ErrorCodeConstants.SET_APP_TICKET_INVALID.contains(errCode)) {
                    // An invalid ticket clears local login data and sends the user back to
                    // TXZFirstActivity_.
                    LoginManageUtil.removeLocalData(false);
                    Intent intent = new Intent(TXZLoadGuidNewFinishActivity.this, TXZFirstActivity_.class);
                    startActivity(intent);
                    finish();
                } else if (errMsg != null && errMsg.length() > 0) {
                    // Shows a server message when one is present. Otherwise the code is mapped by
                    // showErrMsgDialog.
                    showOneBtnDialog(getString(R.string.bind_ok_tips_title), errMsg);
                } else {
                    showErrMsgDialog(errCode, "", false);
                }
            }

        });
    }
	private void initcomponet() {
		// Starts the connection service and fires the push-status request with a null callback, so
		// its result is not handled here.
		Intent in = new Intent(this, AkConnectService.class);
		startService(in);
		MsgHttpQuery marketHttpQuery = new MsgHttpQuery(this);
		marketHttpQuery.requestGetPushMsgStatus(null);
	}
	public static boolean isMobileNO(String mobiles) {
        Pattern p;
        try {
            // Accepts 13x, 15x except 154, and 180 or 185 to 189, each followed by eight digits.
            // For example, "18512345678" matches and "15412345678" does not. Any exception, such
            // as from a null input, returns false.
            p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
            Matcher m = p.matcher(mobiles);
            return m.matches();
        } catch (Exception e) {
            return false;
        }
    }
}
