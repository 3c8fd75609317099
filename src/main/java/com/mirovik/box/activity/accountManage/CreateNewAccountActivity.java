/*
 * Drives creation of a new account. onResume fetches a session key and, when the server asks for
 * it, a captcha image; clickCreate checks the typed name and password locally, then runs a chain
 * of callbacks: an existence check, registration with the session key and typed code, and finally
 * handing the credentials to the password login screen to submit automatically. mUserName,
 * mPassword, mSessionKey and mIsNeedValidateCode carry data between those steps, so the captcha
 * fetch has to have succeeded before a registration sends its session key. The static-password
 * lock toggle state travels to the login screen with the credentials.
 */
package com.mirovik.box.activity.accountManage;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.accountManage.bind.TXZPwdLoginActivity_;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.constants.ParamConstants;
import com.mirovik.box.business.http.createSndaAccount.CreateSndaAccountHttpQuery;
import com.mirovik.box.business.http.createSndaAccount.CreateSndaAccountHttpQuery.CheckAccountExistHttpQueryCallback;
import com.mirovik.box.business.http.createSndaAccount.CreateSndaAccountHttpQuery.GetValidateCodeHttpQueryCallback;
import com.mirovik.box.business.http.createSndaAccount.CreateSndaAccountHttpQuery.RegisterHttpQueryCallback;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.regex.Pattern;

@EActivity
public class CreateNewAccountActivity extends BaseActivity {

	@ViewById
	protected EditText	mEtAccountName;

	@ViewById
	protected EditText	mEtStaticPwd;

	@ViewById
	protected EditText	mEtInputVerifyCode;

	/**
	 * Set from the captcha fetch and sent with register; stays empty until a fetch succeeds.
	 */
	private String		mSessionKey					= "";
	/**
	 * Set only from the fetch result; decides whether an empty code blocks submission.
	 */
	private boolean		mIsNeedValidateCode			= false;
	private ImageLoader	imageLoader					= ImageLoader.getInstance();
	private RelativeLayout	mLayoutVerifyCode 		= null;
	private ImageView	mIvVerifyCode				= null;
	private boolean		mStaticPwdLocked			= true;

	private CreateSndaAccountHttpQuery	mCreateSndaAccountHttpQuery = null;
	private String		mUserName			= "";
	private String		mPassword			= "";

	protected void init() {
		initBackOfActionBar();
		initTitleOfActionBar("新建通行证");

		RelativeLayout layout_static_pwd_lock = (RelativeLayout) findViewById(R.id.layout_static_pwd_lock);
		final ToggleButton switchBtnStaticPwdLock = (ToggleButton) layout_static_pwd_lock
				.findViewById(R.id.static_key_block_btn);
		switchBtnStaticPwdLock.setVisibility(View.VISIBLE);
		switchBtnStaticPwdLock.setChecked(mStaticPwdLocked);
		// The ToggleButton has already flipped when its own click runs, so the field copies its
		// state; a tap on the surrounding row instead flips the field and pushes it to the button,
		// keeping the two in step either way.
		switchBtnStaticPwdLock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mStaticPwdLocked = switchBtnStaticPwdLock.isChecked();
			}
		});
		layout_static_pwd_lock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mStaticPwdLocked = !mStaticPwdLocked;
				switchBtnStaticPwdLock.setChecked(mStaticPwdLocked);
			}
		});

		mLayoutVerifyCode = (RelativeLayout) findViewById(R.id.layout_verify_code);
		// Stays hidden unless the fetch reports that a code is needed.
		mLayoutVerifyCode.setVisibility(View.GONE);

		mIvVerifyCode = (ImageView) findViewById(R.id.iv_verify_code);
		Log.d("CreatAccount", "-----> iv_verify_code");

		// initData uses this query object, so init has to have run before onResume calls it.
		mCreateSndaAccountHttpQuery = new CreateSndaAccountHttpQuery(this);
	}

	@Click
	public void clickCreate(View v) {
		doBeginRegister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume fetches again, replacing the session key and captcha image.
		initData();
	}

	private void doBeginRegister() {
		mUserName = mEtAccountName.getText().toString();
		mPassword = mEtStaticPwd.getText().toString();
		final String verifyCode = mEtInputVerifyCode.getText().toString();
		if (StringUtil.isBlank(mUserName)) {
			TipUtil.tipDescription(this, "请输入账号");
			return;
		}
		if (mUserName.length() < 4) {
			TipUtil.tipDescription(this, "账号必须是4-16位字母或者数字，首位为字母");
			return;
		}
		// The whole name must be one letter followed by 3 to 15 letters or digits, 4 to 16
		// characters in all: "a1b2" passes, "1abc" fails on the first character, and "abc" was
		// already rejected by the length check.
		if (!Pattern.matches("[a-zA-Z]{1}[a-zA-Z0-9]{3,15}", mUserName)) {
			TipUtil.tipDescription(this, "账号必须是4-16位字母或者数字，首位为字母");
			return;
		}
		if (StringUtil.isBlank(mPassword)) {
			TipUtil.tipDescription(this, "请输入静态密码");
			return;
		}
		// Example: "abc12" fails with only 5 characters, and any punctuation fails because only
		// ASCII letters and digits match.
		if (!Pattern.matches("[a-zA-Z0-9]{6,30}", mPassword)) {
			TipUtil.tipDescription(this, "静态密码必须是6-30位字母或者数字");
			return;
		}
		// A code is required only when the fetch asked for one; otherwise an empty code is sent
		// with the registration.
		if (mIsNeedValidateCode && StringUtil.isBlank(verifyCode)) {
			TipUtil.tipDescription(this, "请输入验证码");
			return;
		}

		// The dialog stays up across the existence check and registration; each failure branch
		// hides it, while on full success the activity finishes instead.
		showDialogLoading(getString(R.string.common_progress_submit));
		mCreateSndaAccountHttpQuery.chkAccountExist(new CheckAccountExistHttpQueryCallback() {

			@Override
			public void handleCheckAccountExistHttpQueryResult(int code, String msg, boolean exist, String result) {
				// A nonzero code shows the server message; an existing account shows an error
				// dialog; only a free name goes on to registration.
				if (code != 0) {
					hideProgressDialog();
					TipUtil.tipDescription(CreateNewAccountActivity.this, msg);
				} else if (exist) {
					hideProgressDialog();
					showErrorDialog("您输入的账号已被注册！");
				} else {
					doRealRegister(verifyCode);
				}
			}
		}, mUserName);
	}
	
	private void doRealRegister(final String verifyCode){
		mCreateSndaAccountHttpQuery.register(new RegisterHttpQueryCallback() {

			@Override
			public void handleRegisterHttpQueryResult(int code, String msg, int snsgId, String snsgUserid, String userId, String userToken) {
				// Only the result code is used; the returned ids and token are not read, and
				// binding relies on the typed name and password.
				if (code != 0) {
					hideProgressDialog();
					TipUtil.tipDescription(CreateNewAccountActivity.this, msg);
				} else {
					doBindAccount(mUserName, mPassword);
				}
			}
		}, mUserName, mPassword, mSessionKey, verifyCode);
	}

	private void initData() {
		// 获取验证码信息
		showDialogLoading(getString(R.string.common_loading));
		mCreateSndaAccountHttpQuery.getValidateCode(new GetValidateCodeHttpQueryCallback() {

			@Override
			public void handleGetValidateCodeHttpQueryResult(int code, String msg, String Token,
					boolean needValidateCode, String sessionKey, String picestring) {
				// A failed fetch shows the message and closes the screen.
				hideProgressDialog();
				if (code != 0) {
					TipUtil.tipDescription(CreateNewAccountActivity.this, msg);
					finish();
				} else {
					mSessionKey = sessionKey;
					mIsNeedValidateCode = needValidateCode;
					if (mIsNeedValidateCode) {
						mLayoutVerifyCode.setVisibility(View.VISIBLE);
						// picestring is passed to ImageLoader as the image URI for the captcha
						// view.
						imageLoader.displayImage(picestring, mIvVerifyCode, ConfigConstants.DISPLAY_IMAGE_OPTIONS, null);
					}
				}
			}
		});
	}

	/**
	 * Reruns the fetch, which replaces both the session key and the captcha image.
	 */
	protected void refreshVerifyCode() {
		initData();
	}
	
	/**
	 * Passes the credentials and the toggle state as extras, with autoSubmit true and
	 * showConfirmBind false, so the login screen can submit without asking.
	 */
	private void doBindAccount(String name, String pwd) {
		finish();
		
		Intent intent = new Intent(AkApplication.getApplication(), TXZPwdLoginActivity_.class);
		intent.putExtra("username", name);
		intent.putExtra("password", pwd);
		intent.putExtra("staticPwdLock", mStaticPwdLocked);
		intent.putExtra("autoSubmit", true);
		intent.putExtra("showConfirmBind", false);
		startActivityForResult(intent, ParamConstants.REQUEST_CODE_BAND_ACCOUNT_LOGIN);
	}

}
