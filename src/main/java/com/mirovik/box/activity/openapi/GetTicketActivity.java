/*
 * Activity that returns a login ticket to the app that started it for result. onCreate settles the
 * device id, account type, and the caller's package and signature, then beginGetTicket fetches a
 * token. For account type 1 the token is set aside and GetSndaTicketActivity is launched with
 * request 30004, whose code, desc and st extras decide between returning the ticket and
 * cancelling; other account types get the token back directly. A separate SMS branch asks the user
 * through a dialog and restarts the ticket flow once verification succeeds.
 */
package com.mirovik.box.activity.openapi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.mirovik.box.AkApplication;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.constants.ParamConstants;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.util.common.SystemInfo;
import com.quararex.whq.android.util.StringUtil;

public class GetTicketActivity extends BaseActivity {

	private final static String TAG = "GetTicketActivity";

	protected String deviceId;
	protected int accountType = 2;

	protected String appSign = "";
	protected String packageName = "";

	protected ProgressDialog mLoadingProgress = null;
	protected AlertDialog mAlertDialog = null;

	/**
	 * Finishes with RESULT_CANCELED when it receives a message whose what is 1; other messages are
	 * ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				setResult(RESULT_CANCELED);
				finish();

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		SystemInfo systemInfo = new SystemInfo(AkApplication.getApplication());

		deviceId = getIntent().getStringExtra("deviceId");

		if (StringUtil.isBlank(deviceId)) {
			// Without a deviceId extra, the id is the SystemInfo device id, a hyphen and the
			// Secure.ANDROID_ID, e.g. device id abc and ANDROID_ID f00 give abc-f00.
			deviceId = systemInfo.getDeviceId() + "-" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		accountType = getIntent().getIntExtra("accountType", accountType);
		// getCallingPackage is non-null only when this activity was started with
		// startActivityForResult; otherwise packageName stays "" and getPackageSign returns "".
		packageName = getCallingPackage() == null ? "" : getCallingPackage();
		appSign = GetSndaTicketActivity.getPackageSign(this, packageName);

		beginGetTicket();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		hideProgressLoading();

		if (resultCode == RESULT_OK) {
			// 30005 re-runs the token fetch, and 30004 carries the result of
			// GetSndaTicketActivity.
			if (requestCode == 30005) {
				finalGetTicket();
			} else if (requestCode == 30004) {

				if (data == null) {
					finish();
					return;
				}

				final Bundle extras = data.getExtras();
				if (extras == null) {
					finish();
					return;
				}

				final int retCode = extras.getInt("code");
				final String retDesc = extras.getString("desc");

				// Both codes end with RESULT_CANCELED: -10241612 shows desc to the user and 9000
				// only logs it; any other code returns the st extra as the ticket.
				if (retCode == -10241612) {
					AkCommonUtils.tipDescription(GetTicketActivity.this, retDesc);
					setResult(RESULT_CANCELED);
					finish();
					return;
				} else if (retCode == 9000) {

					Log.i(TAG, retDesc);
					setResult(RESULT_CANCELED);
					finish();

					return;

				}

				returnTicket(extras.getString("st"));

			}
		} else if (requestCode == 30004 || requestCode == 30005) {
			setResult(RESULT_CANCELED);
			finish();
		}

		// This check sits outside the resultCode branches, so the SMS dialog appears for this
		// request code whatever the result was.
		if (requestCode == ParamConstants.REQUEST_CODE_GET_TICKET_SEND_SMS_CALLBACK) {

		    final String phoneNumber = LoginManageUtil.getMaskedPhoneNum();
			
			showAlertDialog("提示", "已经使用 " + phoneNumber + " 成功发送验证短信？", "确认", "没有发送", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hideAlertDialog();

					showProgressLoading("正在验证短信，请耐心等待几秒");
					
					LoginManageUtil.smsMoVerifyWithUuid(new LoginManageUtil.LoginCallback() {
						@Override
						public void handleLoginCallback(int errorCode, String errorDes, String st, String originST) {
							hideProgressLoading();

							if (errorCode == 0) {
								LoginManageUtil.smsMoVerifyConfirm(GetTicketActivity.this);
								beginGetTicket();
							} else {
								Toast.makeText(GetTicketActivity.this, "短信验证，请稍候重新再试", Toast.LENGTH_LONG).show();
								setResult(RESULT_CANCELED);
								finish();
							}
						}
					}, GetTicketActivity.this, mWoaUuid);

				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					hideProgressLoading();
					setResult(RESULT_CANCELED);
					finish();
				}

			});
		}
	}
	
	private void beginGetTicket() {
		// On the UI thread, runOnUiThread runs at once, so the hideProgressLoading inside
		// finalGetTicket dismisses this dialog immediately and clears the field.
		showProgressLoading("");
		finalGetTicket();
	}
	
	private void doLogin() {
		showProgressLoading("正在获取短信信息……");
	}

	/**
	 * accountType 1 ignores st and hands off to GetSndaTicketActivity; any other value returns st
	 * at once.
	 */
	private void checkSndaAccountType(String st) {
		if (accountType == 1) {
			Intent intent2 = new Intent(this, GetSndaTicketActivity.class);
			intent2.putExtra("plugin_deviceid", deviceId);
			intent2.putExtra("plugin_package_name", packageName);
			intent2.putExtra("plugin_app_sign", appSign);
			startActivityForResult(intent2, 30004);
		} else {
			returnTicket(st);
		}
	}

	private void returnTicket(String st) {
		Intent intent = new Intent();
		intent.putExtra("st", st);
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * 关闭提示框
	 */
	private void hideProgressLoading() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (mLoadingProgress != null && mLoadingProgress.isShowing()) {
					mLoadingProgress.dismiss();
				}

				mLoadingProgress = null;
			}
		});
	}

	private void showProgressLoading(final String loadingTip) {
		// Going through runOnUiThread lets login callbacks call this from any thread; a dialog
		// that is already showing keeps its old message.
		runOnUiThread(new Runnable() {
			public void run() {
				if (mLoadingProgress == null) {
					mLoadingProgress = new ProgressDialog(GetTicketActivity.this);
				}
				if (!mLoadingProgress.isShowing()) {
					mLoadingProgress.setMessage(loadingTip);
					mLoadingProgress.show();
				}
			}
		});
	}
	
	private void showAlertDialog(String title, String message, String confirmButtonText, String cancelButtonText, DialogInterface.OnClickListener confirmOnClickListener, 
			DialogInterface.OnClickListener cancelOnClickListener) {

		// Title, message and listeners are used only when the dialog is first built; while
		// mAlertDialog exists, later calls just show it again with its old text.
		if (mAlertDialog == null) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			mAlertDialog = ab.setTitle(title).setMessage(message)
					.setNegativeButton(cancelButtonText, cancelOnClickListener)
					.setNeutralButton(confirmButtonText, confirmOnClickListener).create();
			mAlertDialog.show();
		}

		if (!mAlertDialog.isShowing()) {
			mAlertDialog.show();
		}

	}
	
	private void hideAlertDialog() {
		// The field is cleared only when the dialog was showing, so a hidden dialog is reused by
		// the next showAlertDialog.
		if (null != mAlertDialog && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}

	private void finalGetTicket() {
		hideProgressLoading();
		checkSndaAccountType(AkTokenGenerater.getToken(this, LoginManageUtil.LOGIN_TYPE_AUTO_LOGIN));
	}

	/**
	 * Static, so every instance shares this uuid, which is passed to smsMoVerifyWithUuid.
	 */
	private static String mWoaUuid = ""; // login票据验证需要uuid

}
