/*
 * Shows the details of one login record taken from the static list of the screen that opened it,
 * and lets the user act on that record. init picks the record and calls initView, which sets which
 * buttons show from the result code and remote-login flag, and builds the location text from the
 * processing status. Confirming an own login (NoMyself) and correcting the location
 * (onActivityResult) both chain two requests: save the city for the IP, then mark the record
 * processed as status 2 or 1. The location text changes only after both succeed. All actions read
 * the shared data field.
 */
package com.mirovik.box.activity.loginLog;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirovik.bender.ipc.ICallback;
import com.mirovik.bender.ipc.IHandler;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.UIHelper;
import com.mirovik.box.activity.common.HostApi;
import com.mirovik.box.activity.update.AkApkUpdateDetect;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.LoginCityProtectHttpQuery;
import com.mirovik.box.business.http.txz.LoginLogHttpQuery;
import com.mirovik.box.business.model.AccountLoginLog;
import com.mirovik.box.business.model.GameMsg;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.List;

/**
 * 登录详情
 */
public class LoginLogDetailActivity extends BaseActivity {
	private static final String TAG = LoginLogDetailActivity.class
			.getSimpleName();

	TextView tvLoginErrorTip;
	Button btnMyselfRightLocation, btnMyselfErrorLocation,
			btnMyselfAddLocation, btnMyselfUpdateApp;
	/**
	 * Record on screen; after initView it is never null, since a missing record becomes an empty
	 * AccountLoginLog.
	 */
	private AccountLoginLog data;

	protected LoginCityProtectHttpQuery loginCityProtectHttpQuery;// 登录安全服务：异地登录通知、上报等
	/**
	 * Marks a record as processed, with status 1 (corrected) or 2 (confirmed own login), once its
	 * city has been saved.
	 */
	protected LoginLogHttpQuery loginLogHttpQuery;

	protected TextView tv_login_account;
	protected TextView tv_game_kickout;
	protected TextView tv_login_app;
	protected TextView tv_login_time;
	protected TextView tv_login_ip;
	protected TextView tv_login_location_1;
	protected TextView tv_login_location_2;
	protected TextView tv_login_location_3;

	/**
	 * Position in the list chosen by fromLoginLogFragment; a negative value also leaves data null.
	 */
	protected int dataIndex = 0;
	/**
	 * True when opened from LoginLogFragment: dataIndex is then a position in its list, not in
	 * LoginLogActivity's.
	 */
	protected boolean fromLoginLogFragment = false;

	/**
	 * Set at construction, so an update check within 1500 ms of the screen being created is
	 * ignored.
	 */
	private long clickTime = System.currentTimeMillis();

	/**
	 * Reads dataIndex, fromLoginLogFragment and the view fields, so these must be set before it
	 * runs.
	 */
	protected void init() {

		// Picks the record at dataIndex from the list of the screen that opened this one. An index
		// past the end leaves data null, which initView shows as an empty record.
		List<AccountLoginLog> records = fromLoginLogFragment ? LoginLogFragment.mRecordList : LoginLogActivity.mRecordList;
		if (dataIndex >= 0 && dataIndex < records.size()) {
			data = records.get(dataIndex);
		}
		
		// An "intercept" record is always replaced by the first entry of the same list.
		if (data != null && "intercept".equals(data.getType()) && records.size() > 0) {
			data = records.get(0);
		}
		
		initTitleOfActionBar("登录详情");
		initBackOfActionBar();
				
		initView();
	}

	/**
	 * The data null check has to come first, because every later line calls getters on the record.
	 */
	private void initView() {
		if (data == null) {
			data = new AccountLoginLog();
		}


		if (data.getKickoff() == 1) {
			tv_game_kickout.setVisibility(View.VISIBLE);
		} else {
			tv_game_kickout.setVisibility(View.GONE);
		}

		// Result code 0 is a successful login: the error tip and the add-location and update
		// buttons are hidden.
		if (data.getLoginResultCode() == 0) {
			tvLoginErrorTip.setVisibility(View.GONE);
			btnMyselfAddLocation.setVisibility(View.GONE);
			btnMyselfUpdateApp.setVisibility(View.GONE);
		} else if (data.isRemoteLoginException()) {
			btnMyselfErrorLocation.setVisibility(View.GONE);
			btnMyselfRightLocation.setVisibility(View.GONE);
			btnMyselfUpdateApp.setVisibility(View.GONE);
		} else if (data.getLoginResultCode() != -10386010
				&& data.getLoginResultCode() != -10386009
				&& data.getLoginResultCode() != -10386007) {
			btnMyselfUpdateApp.setVisibility(View.VISIBLE);
		}

		Log.e(TAG, "accountName:" + data.getAccountName() + "\nappName:"
				+ data.getAppName() + "\nfullTime:" + data.getFullTime()
				+ "\nip:" + data.getIp());
		tv_login_account.setText(data.getAccountName());

		tv_login_app.setText(data.getAppName());

		tv_login_time.setText(data.getFullTime());

		tv_login_ip.setText(data.getIp());

		String loginCity = data.getLoginCity();
		// Cleared first so that only status 0 with a remote login fills them. Example: city A,
		// status 0, remote gives "A(", then the warning, then ")" across the three views.
		tv_login_location_2.setText("");
		tv_login_location_3.setText("");
		if (data.getProcessStatus() == 0) {
			loginCity += "";
			if (data.isRemoteLogin()) {
				loginCity += "(";
				tv_login_location_2.setText("异常地点尝试登录");
				tv_login_location_3.setText(")");
			}
		} else if (data.getProcessStatus() == 1) {
			loginCity += "（已纠正）";
		} else if (data.getProcessStatus() == 2) {
			loginCity += "（已确认为本人登录）";
		}

		tv_login_location_1.setText(loginCity);
	}

	/**
	 * 若不是我本人登录，正在紧急处理...
	 */
	void NoMyselfLogin() {
		// The record goes to the emergency screen as a Serializable under the key "Accountlog".
		AkApplication.getMyAnalytics().sendEvent("登录详情",
				"不是我本人尝试登录，紧急处理");

		Intent intent = new Intent(this, EmergencyHandlingNewActivity_.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("Accountlog", data);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	/**
	 * 踢下线
	 */
	void kickOffGame() {
		// Registered on IPC channel 15 before the kick request is sent, so the reply can update
		// the label. A reply of -1 shows the kick-out label and any other value hides it.
		IpcV2.register(15, new IHandler<Integer>() {
			@Override
			public void process(Integer msg, ICallback icb) {
				if (msg == -1) {
					tv_game_kickout.setVisibility(View.VISIBLE);
				} else {
					tv_game_kickout.setVisibility(View.GONE);
				}
			}
		});

		// The GameMsg carries the record's app, area, server, current kickoff flag and sndaid,
		// with an empty last field.
		HostApi.gameKick(
				this,
				new GameMsg(data.getAppId(), data.getAreaId(), data
						.getServerId(), data.getKickoff(), data.getSndaid(),
						""), 2);
	}

	/**
	 * 是我本人登录
	 */
	void AddLocation() {
		AkApplication.getMyAnalytics().sendEvent("登录详情", "是我本人登录，添加到允许登录地");

		// On success the toast names the record's city. On failure it shows the detail message
		// with the code in brackets, for example "msg(5)".
		loginCityProtectHttpQuery.requestAddAccountLoginCity(data.getSndaid(),
				data.getLoginCityCode(), new BaseHttpQuery.SimpleHttpQueryCallback() {

					@Override
					public void handleSimpleHttpQueryResult(int code,
							String detailMsg) {
						if (code == 0) {
							UIHelper.ToastMessage(LoginLogDetailActivity.this,
									"你已添加 \"" + data.getLoginCity()
											+ "\" 为允许登录地");
						} else {
							UIHelper.ToastMessage(LoginLogDetailActivity.this,
									detailMsg + "(" + code + ")");
						}
					}
				});
	}

	/**
	 * 检查更新
	 */
	void UpdateVersion() {
		// Without a network the method returns before the analytics event is sent.
		if (!chkNetworkValid()) {
			return;
		}
		AkApplication.getMyAnalytics().sendEvent("登录详情", "检查更新");
		AkApkUpdateDetect apkUpdate = new AkApkUpdateDetect(this,
				LoginLogDetailActivity.this);
		long mCurrentTime = System.currentTimeMillis();
		// Debounce. With the last accepted click at t=0, a click at 1000 ms is ignored and one at
		// 1600 ms runs and becomes the new reference.
		if (mCurrentTime - clickTime > 1500) {
			clickTime = mCurrentTime;
			apkUpdate.updateApkDetect();
		}
	}

	/**
	 * 异常登录地点
	 */
	void ErrorLocation() {
		// Request code 1; onActivityResult does not check requestCode, so any RESULT_OK reply is
		// treated as a chosen city.
		Intent mIntent = new Intent();
		mIntent.setClass(this, LoginLogSelectCountryActivity_.class);
		mIntent.putExtra("sndaId", data.getSndaid());

		startActivityForResult(mIntent, 1);

	}

	/**
	 * 确认为本人登录
	 */
	void NoMyself() {
		// Without a city code neither request is sent.
		if (StringUtil.isBlank(data.getLoginCityCode())) {
			TipUtil.tipDescription(this, "无法获取到登录地点！");
			return;
		}

		loginCityProtectHttpQuery.requestSaveIpCity(data.getSndaid(),
				data.getIp(), data.getLoginCityCode(),
				new BaseHttpQuery.SimpleHttpQueryCallback() {

					@Override
					public void handleSimpleHttpQueryResult(int code,
							String detailMsg) {
						// The second request is sent only after the city was saved. Any failure,
						// at either step, only shows a toast and leaves the screen unchanged.
						if (code == 0) {
							loginLogHttpQuery.requestProcessOneRecord(data
									.getOid(), 2,
									new BaseHttpQuery.SimpleHttpQueryCallback() {

										@Override
										public void handleSimpleHttpQueryResult(
												int code, String detailMsg) {
											if (code == 0) {
												// data is the same object held in the opener's
												// static list, unless it was the empty placeholder,
												// so the list also sees status 2.
												data.setProcessStatus(2);
												tv_login_location_2.setText("");
												tv_login_location_3.setText("");
												tv_login_location_1
														.setText(data
																.getLoginCity()
																+ "（已确认为本人登录）");
											} else {
												UIHelper
														.ToastMessage(
																LoginLogDetailActivity.this,
																detailMsg
																		+ "("
																		+ code
																		+ ")");
											}
										}
									});

						} else {
							UIHelper.ToastMessage(LoginLogDetailActivity.this,
									detailMsg + "(" + code + ")");
						}
					}
				});

	}

	/**
	 * The parameter named data shadows the field, so the record is reached as this.data. The
	 * picker's extras "country" and "code" drive the same two-step chain, this time with status 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && this.data != null) {
			Bundle b = data.getExtras();
			if (b != null) {
				// Final so the nested callbacks can use it. The text shown is the chosen name, not
				// the record's original city.
				final String cityName = b.getString("country");
				final String cityCode = b.getString("code");
				loginCityProtectHttpQuery.requestSaveIpCity(
						this.data.getSndaid(), this.data.getIp(), cityCode,
						new BaseHttpQuery.SimpleHttpQueryCallback() {

							@Override
							public void handleSimpleHttpQueryResult(int code,
									String detailMsg) {
								if (code == 0) {
									loginLogHttpQuery
											.requestProcessOneRecord(
													LoginLogDetailActivity.this.data
															.getOid(), 1,
													new BaseHttpQuery.SimpleHttpQueryCallback() {
														@Override
														public void handleSimpleHttpQueryResult(
																int code,
																String detailMsg) {
															if (code == 0) {
																LoginLogDetailActivity.this.data
																		.setProcessStatus(1);
																tv_login_location_2
																		.setText("");
																tv_login_location_3
																		.setText("");
																tv_login_location_1
																		.setText(cityName
																				+ "（已纠正）");
															} else {
																UIHelper.ToastMessage(
																		LoginLogDetailActivity.this,
																		detailMsg
																				+ "("
																				+ code
																				+ ")");
															}
														}

													});
								} else {
									UIHelper.ToastMessage(
											LoginLogDetailActivity.this,
											detailMsg + "(" + code + ")");
								}
							}
						});
			}
		}
	}

}
