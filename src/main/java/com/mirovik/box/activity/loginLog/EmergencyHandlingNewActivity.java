/*
 * Shows the emergency options for the account in a login log record. It reads the record from the
 * intent and asks the server whether that account's coupon lock is on. Depending on the answer, it
 * shows either the entry for turning the lock on or the already-locked notice. The locked flag,
 * set by that query and by a successful lock request, decides whether quickStart sends the lock
 * request or only shows a toast. The other entries log an event, then open the password change
 * flow or the customer service phone flow.
 */
package com.mirovik.box.activity.loginLog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.UIHelper;
import com.mirovik.box.activity.common.CrmPhoneFlowActivity_;
import com.mirovik.box.activity.common.HostApi;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AccountLoginLog;
import com.mirovik.box.business.model.AkChildInfo;

/**
 * 《紧急处理》页面
 * 点券已锁的不显示开启点券入口
 */
public class EmergencyHandlingNewActivity extends BaseActivity {

	private static final String TAG = "EmergencyHandlingNewActivity";

	// HTTP请求实例
	protected AccountListHttpQuery accountListHttpQuery;

	// Http请求入参
	protected AccountLoginLog data;

	// 布局视图
	TextView tv_locked;
	protected ImageView ivLoginType;
	protected TextView tvOpen;
	TextView layoutLock;

	/**
	 * Starts false, so until the status query answers, quickStart will send the lock request.
	 */
	boolean locked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// 初始化
	protected void init() {
		if (getIntent().getExtras() != null) {
			// Without extras data stays null here and is replaced by an empty record in initView.
			data = (AccountLoginLog) getIntent().getExtras().getSerializable(
					"Accountlog");
		}

		initTitleOfActionBar("紧急处理");
		initBackOfActionBar();

		// Must run before the status query, because that query reads data.getSndaid().
		initView();

		// 查询点券锁定状态
		doGetOneAccountLockInfo();
	}

	/**
	 * 设置一帐号-点券锁定状态
	 */
	private void setSwitchOneAccountDianquanLock() {
		accountListHttpQuery.requestSwitchOneAccountDianquanLock(data.getSndaid() , true, new BaseHttpQuery.SimpleHttpQueryCallback() {

			@Override
			public void handleSimpleHttpQueryResult(int errorCode, String errMsg) {
				// On any non-zero errorCode nothing changes, so the lock entry stays visible and
				// locked stays false.
				if (errorCode == 0) {
					locked = true;
					layoutLock.setVisibility(View.GONE);
					tv_locked.setVisibility(View.VISIBLE);
					// 提示
					UIHelper.ToastMessage(EmergencyHandlingNewActivity.this, "点券锁已开启");
				}
			}
		});
	}

	/**
	 * 查询一帐号-点券锁定状态
	 */
	private void doGetOneAccountLockInfo() {
		accountListHttpQuery.requestGetOneAccountLockInfo(data.getSndaid(), new BaseHttpQuery.BaseObjectHttpQueryCallback<AkChildInfo>() {
			@Override
			public void handleBaseObjectHttpQueryResult(int errorCode,
					String errMsg, AkChildInfo result) {
				// Only a non-null result with a status other than 1 counts as unlocked; a null
				// result, whatever the errorCode, takes the locked branch and hides the lock
				// entry.
				if (result != null && result.getDianquanLockStatus() != 1) {
					locked = false;
					layoutLock.setVisibility(View.VISIBLE);
					tv_locked.setVisibility(View.GONE);
				}else{
					locked = true;
					layoutLock.setVisibility(View.GONE);
					tv_locked.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 初始化视图
	private void initView() {
		if (data == null) {
			// An empty record keeps the later data.getSndaid() calls from failing on a null data
			// when the intent carried no record.
			data = new AccountLoginLog();
		}
	}

	// --------------------各按键响应事件处理--------------------

	// 开启点券锁入口
	protected void quickStart() {
		if(!locked) {
			// The event is logged before the lock request is sent, whatever that request's
			// outcome.
			new SubmitLogHttpQuery(this).requestSubmitLog("Login_ExceptionLockDianquanSwitch");
			setSwitchOneAccountDianquanLock();
		}else{
			UIHelper.ToastMessage(this, "点券已冻结");
		}
	}


	// 清空或修改静态密码(密保邮箱，密保手机) 入口
	protected void modifyPwd() {
		new SubmitLogHttpQuery(this).requestSubmitLog("Login_ExceptionEditStaticPwd");
		HostApi.changePwd(this, data.getSndaid());
	}

	/**
	 * 拨打客服热线操作 入口
	 */
	protected void callPhone() {
		AkApplication.getMyAnalytics().sendEvent("客服热线", "拨打客服热线-从异常登录的紧急处理入口");
		CrmPhoneFlowActivity_.intent(EmergencyHandlingNewActivity.this).from("loginException").start();
	}
}
