/*
 * Base activity providing shared start-up work: onCreate reads the display metrics and launch
 * extras and starts sending saved logs. It tracks whether the start password has been passed and
 * relays that to InputStartPwdActivity on pause. It also forwards activity results so that the SMS
 * security-check flow can continue.
 */
package com.mirovik.box.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.common.CheckSecurityOperateUtil;
import com.mirovik.box.activity.common.InputStartPwdActivity;
import com.mirovik.box.activity.common.InputStartPwdActivity_;
import com.mirovik.box.activity.gusturelock.LockActivity_;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.business.model.NavigationModel;
import com.mirovik.box.service.AkConnectService;
import com.mirovik.box.service.SendLogServiceManageUtil;

/**
 * Activity基本类
 */
@SuppressWarnings("deprecation")
public class BaseActivity extends BaseFuncActivity implements View.OnClickListener, BaseFunc {
	protected static final String TAG = BaseActivity.class.getSimpleName();

	protected Animation shakeAnim;

	/**
	 * Starts as true. chkStartPwd sets it, and onPause reads it to decide whether to renew the
	 * passed state.
	 */
	private boolean mStartPwdPassed = true;
	private boolean mNeedChkStartPwd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("className:", this.getClass().getSimpleName());
		// Fills the display metrics object held by the parent class with the current screen size.
		getWindowManager().getDefaultDisplay().getMetrics(getmDisplayMetrics());
		getParameters();
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);

		// 启动日志发送服务，发送保存的日志
		SendLogServiceManageUtil.runSendLogService();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a screen that passed the check renews the passed state when it leaves, so a screen
		// that redirected to the password page does not mark it as passed.
		if (mStartPwdPassed) {
			InputStartPwdActivity.setStartPwdPassed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_leftbtn_box:
				finish();
				break;
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//如果发送woa短信之后返回，则执行后续操作
		CheckSecurityOperateUtil.onActivityResultForSendWoaSmsCallback(requestCode, resultCode, data);
	}

	/**
	 * 设置是否需要判断启动密码
	 *
	 * @param mNeedChkStartPwd 是否需要判断启动密码
	 */
	protected void setNeedChkStartPwd(boolean mNeedChkStartPwd) {
		this.mNeedChkStartPwd = mNeedChkStartPwd;
	}

	/**
	 * 判断是否需要验证启动密码
	 * 
	 * @return true：已验证通过
	 */
	protected boolean chkStartPwd() {
		// When the check fails, a missing "start_pwd" preference leads to LockActivity_ and an
		// existing one leads to InputStartPwdActivity_. Both paths return false so the caller can
		// stop its own setup.
		if (!InputStartPwdActivity.chkStartPwdPassed(BaseActivity.this)) {
			mStartPwdPassed = false;
			if (!PreferenceUtil.isPreferenceExist("start_pwd",
					BaseActivity.this)) {
				LockActivity_.intent(this).start();
				return false;
			} else {
				InputStartPwdActivity_.intent(BaseActivity.this).start();
				return false;
			}
		} else {
			mStartPwdPassed = true;
			InputStartPwdActivity.setStartPwdPassed();
		}
		return true;
	}

	/**
	 * 获取启动参数
	 */
	protected void getParameters() {
		// Any exception is logged and ends parsing. If building the NavigationModel throws, the
		// Phone, Key and Attachment extras are not stored.
		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				if (bundle.containsKey("protocolStr")) {
					String intentProtocolStr = bundle
							.getString("protocolStr");
					mNavigationModel = new NavigationModel(intentProtocolStr);
				}
				if (bundle.containsKey("Phone")) {
					PreferenceUtil.setStringValue("ak_main_phonenum", bundle.getString("Phone"),
							AkApplication.getApplication());
				}
				if (bundle.containsKey("Key")) {
					PreferenceUtil.setStringValue("ak_new_main_token",bundle.getString("Key"),
							AkApplication.getApplication());
				}

				if (bundle.containsKey("Attachment")) {
					PreferenceUtil.setStringValue("ak_main_push_ip",bundle.getString("Attachment"),
							AkApplication.getApplication());
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "try get param[protocolStr] exception: ", e);
		}
	}

	/**
	 * Only clears local login data and starts AkConnectService; no login screen is opened here.
	 */
	protected void clearLoginInfoAndGotoLoginFirstActivity() {
		LoginManageUtil.removeLocalData(false);
		startService(new Intent(this, AkConnectService.class));
	}

}
