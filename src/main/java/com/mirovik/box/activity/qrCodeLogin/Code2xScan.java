/*
 * Runs the camera QR scanner and routes each decoded string to HostApi.authLogin, to an account
 * picker, or to the host app. The camera follows onStart and onStop. Decoding starts only when the
 * child-account request answers, and onResume restarts it only once that list is non-empty. After
 * a scan, handleDecode runs first, then vibrate restarts decoding unless the activity is
 * finishing. Page events go to the host as PvLogInfo objects with request code 11.
 */
package com.mirovik.box.activity.qrCodeLogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.ICallback;
import com.mirovik.bender.ipc.IHandler;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.HostApi;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AkMuiltAccountHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.business.model.PvLogInfo;
import com.quararex.qrcode.Code2xInfo;
import com.quararex.whq.android.util.http.HttpErrorCodeConstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;

import java.io.Serializable;
import java.util.List;

@EActivity(R.layout.code2xscan_layout)
@OptionsMenu({R.menu.box_menu})
public class Code2xScan extends BaseActivity implements QRCodeView.Delegate {
	public QRCodeView mQRCodeView;
	// Stays null until the child-account callback runs; it is then passed on with each routed
	// result.
	List<AkChildInfo> accountList;

	// 1 allows the direct HostApi.authLogin path for comma-separated codes; any other value sends
	// them to account selection.
	private int authLoginSwitch = 1;

	protected void showtip() {
		View view = LayoutInflater.from(this).inflate(R.layout.view_imageview, null);
		ImageView iv_tip = (ImageView) view.findViewById(R.id.iv_tip);
		iv_tip.setBackgroundResource(R.drawable.scan_animation);

		// The cast needs scan_animation to be an animation-list drawable; the animation starts
		// before the dialog is shown.
		AnimationDrawable anim = (AnimationDrawable) iv_tip.getBackground();
		anim.start();

		showOneBtnDialog("",
				"打开叨鱼，使用扫一扫，本服务需要联网。非官方二维码请谨慎扫描，防止被盗。",
				view, "OK我懂了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDialog();
					}
				});

	}

	@AfterViews
	public void init() {
		initBackOfActionBar();
		initTitleOfActionBar("扫一扫");
		initRightBtnOfActionBar(R.drawable.common_btn_bg_tip, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showtip();
			}
		});

		if (getIntent() != null && getIntent().getExtras() != null) {
			// The extra is a string that must parse as a decimal integer, or parseInt throws; "1"
			// applies when the key is absent.
			authLoginSwitch = Integer.parseInt(getIntent().getExtras().getString("AuthLoginSwitch", "1"));
		}

		mQRCodeView.setDelegate(this);
		mQRCodeView.changeToScanQRCodeStyle();
		mQRCodeView.showScanRect();

		AkMuiltAccountHttpQuery httpQuery = new AkMuiltAccountHttpQuery(Code2xScan.this);
		httpQuery.requestGetChildAccoutsList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {
			@Override
			public void handleBaseListHttpQueryResult(int responseCode, String message, List<AkChildInfo> result) {
				Log.i("Code2xScan> init", "GetChildAccoutsList callback ,mQRCodeView.startSpot> start : resultCode: " + responseCode);
				if (responseCode == HttpErrorCodeConstant.REQUEST_FAILED) {//失败
					Toast.makeText(Code2xScan.this,"网络连接失败，请稍后重试",Toast.LENGTH_SHORT).show();
				}
				// The list is stored and decoding starts even after a failed request, so scanning
				// works without accounts.
				accountList = result;

				if (mQRCodeView != null) {
					mQRCodeView.startSpot();
				}

				PvLogInfo mInfo = new PvLogInfo("Code2xScan_init_startSpot");
				IpcV2.sendRequestToHost(RePlugin.getHostContext(),11,mInfo,null);
				Log.i("Code2xScan> init", "GetChildAccoutsList callback ,mQRCodeView.startSpot> end");
			}
		});

		ImageView cancelButton = (ImageView) findViewById(R.id.btn_cancel);
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("code2xScan", "cancelButtonClicked");
					mQRCodeView.stopCamera();
					PvLogInfo mPvInfo = new PvLogInfo("Scan_page_cancel");
					IpcV2.sendRequestToHost(RePlugin.getHostContext(),11,mPvInfo,null);
					finish();
				}
			});
		}
	}

	@Override
	public void onBack() {
		Log.e("code2xScan", "onBack");
		mQRCodeView.stopCamera();
		PvLogInfo mPvInfo = new PvLogInfo("Scan_page_return");
		IpcV2.sendRequestToHost(RePlugin.getHostContext(),11,mPvInfo,null);
		super.onBack();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mQRCodeView.startCamera();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mQRCodeView.stopCamera();
	}

	@Override
	protected void onDestroy() {
		mQRCodeView.onDestroy();
		PvLogInfo mPvInfo = new PvLogInfo("Scan_page",1,0);
		IpcV2.sendRequestToHost(RePlugin.getHostContext(),11,mPvInfo,null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Before the account request answers, its callback starts decoding instead; a null or
		// empty list leaves decoding as it is here.
		if (accountList != null && accountList.size() > 0) {
			mQRCodeView.showScanRect();
			mQRCodeView.startSpot();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(200);
		// Restarts decoding after a result, unless handleDecode has already finished the activity.
		if (!isFinishing()) {
			mQRCodeView.startSpot();
		}
	}

	public void handleDecode(String result) {
		// With no network the result is dropped and decoding resumes; vibrate then calls startSpot
		// again, since nothing has finished the activity.
		if (AkCommonUtils.getNetworkStatus() == null) {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			mQRCodeView.startSpot();
		} else {
			//输入的格式是否是老代码支持的格式
			Code2xInfo code2xInfo = new Code2xInfo();
			code2xInfo.setCode2x(result);

			Bundle params = new Bundle();
			params.putSerializable("code2xInfo", code2xInfo);
			params.putSerializable("accountList", (Serializable) accountList);
			int iRet = splitCode2x(code2xInfo.getCode2x());
			Log.e("masterx1", "iRetstartActivity: " + iRet);

			if (iRet == 1 || iRet == 2) { //逗号或井号分隔的三段格式
				// Only comma codes with the switch on log in directly: "a,b,c" with switch 1 goes
				// to HostApi.authLogin. "a#b#c", or any three-part code with the switch off, first
				// asks the host for the app name.
				if (iRet == 1 && authLoginSwitch == 1) { //免密码快捷登录
					HostApi.authLogin(Code2xScan.this, result, accountList);
					finish();
				} else { //先取应用名，再选择账号
					// The host's answer arrives through the handler registered for code 18 before
					// request 17 is sent. It adds the app name to params, opens
					// SelectAccountActivity_ with those extras, stops decoding and finishes.
					IpcV2.register(18, new IHandler<String>() {
						@Override
						public void process(String appName, ICallback callback) {
							Intent intent = new Intent(Code2xScan.this, SelectAccountActivity_.class);
							params.putString("appName", appName);
							intent.putExtras(params);
							startActivity(intent);
							Log.e("code2xScan", "getAppName callback: finish code2xscan");
							if (mQRCodeView != null) {
								mQRCodeView.stopSpot();
							}
							finish();
						}
					});
					IpcV2.sendRequestToHost(RePlugin.getHostContext(), 17, result, null);
				}

			} else { //其他格式交给宿主处理
				try {
					IpcV2.sendRequestToHost(RePlugin.getHostContext(), 2, result, null);
				} catch (Exception e) {
				}

				Log.e("code2xScan", "给用户平台 finish code2xscan");
				// The scanner closes whether or not sending to the host threw, since the exception
				// above is caught and ignored.
				finish();
			}
		}
	}

	// Returns 1 for exactly three comma-separated parts, 2 for exactly three '#'-separated parts,
	// else -1. Empty input, or a leading or trailing ',' or '#', gives -1. Commas are tried first,
	// so "a,b,c#d" is 1. "a,b#c" is -1 because each split gives two parts. Empty middle parts
	// count, so "a,,b" is 1.
	private int splitCode2x(String Qcode2x) {
		if (0 == Qcode2x.length()) {
			return -1;
		}
		if (Qcode2x.endsWith(",") || Qcode2x.endsWith("#") || Qcode2x.startsWith(",") || Qcode2x.startsWith("#")) {
			return -1;
		}
		String[] parts = Qcode2x.split(",");

		if (3 == parts.length) {
			return 1;
		}

		parts = Qcode2x.split("#");

		if (3 == parts.length) {
			return 2;
		}

		return -1;
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		// Decoding is handled before the vibration, which restarts scanning if the screen stays.
		handleDecode(result);
		vibrate();
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		PvLogInfo mInfo = new PvLogInfo("Code2xScan_onScanQRCodeOpenCameraError");
		IpcV2.sendRequestToHost(RePlugin.getHostContext(),11,mInfo,null);
		Toast.makeText(this, "打开相机出错：", Toast.LENGTH_SHORT).show();
	}

	public static void resetTryTimes() {

	}

	@Override
	public void onBackPressed() {

		// Same cleanup as onBack: stop the camera and report the return before leaving.
		Log.e("code2xScan", "onBackPressed_mQRCodeView_stopCamera");
		mQRCodeView.stopCamera();
		PvLogInfo mPvInfo = new PvLogInfo("Scan_page_return");
		IpcV2.sendRequestToHost(RePlugin.getHostContext(),11,mPvInfo,null);

		super.onBackPressed();
	}

	public Context getContext() {
		return this;
	}
}
