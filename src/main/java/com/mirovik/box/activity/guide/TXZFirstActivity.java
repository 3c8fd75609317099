/*
 * Routes the user when this screen resumes and runs the first-login flow. On resume it sends the
 * user to the guide page if the stored "versionName|versionCode" tag differs from the current
 * build, and to the splash page if already logged in. Otherwise it shows the agreement checkbox
 * and the start button. init probes HTTPS and then plain HTTP to set the global scheme flag, and
 * it also refreshes the tip configuration. The SMS verification dialog and onActivityResult share
 * mTargetNum, mSmsContent and mWoaUuid: the dialog opens the messaging app under
 * REQUEST_CODE_VERIFY_SMS, and the result handler then verifies with the uuid or falls back to
 * phone registration.
 */
package com.mirovik.box.activity.guide;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.login.TXZWoaPhoneRegisterActivity_;
import com.mirovik.box.activity.setting.TXZPrivaceActivity_;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.UrlConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.DetectHttpsQuery;
import com.mirovik.box.business.http.txz.InitTipConfigHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.MetaDataUtil;
import com.quararex.whq.android.util.StringUtil;

/**
 * <p>
 * 引导注册页，主要完成APP安全认证和登录流程
 */
public class TXZFirstActivity extends BaseActivity {
	private static final String TAG = "TXZFirstActivity";
	private Button mButton = null;
	private ImageView ivCheck = null;
	private Drawable drawableBg = null;
	/**
	 * Mirrors the agreement checkbox. The start button refuses to continue while this is false.
	 */
	private boolean bChecked = false;
	
    /**
     * The only request code onActivityResult reacts to. The wireless-settings launch uses 0, so
     * its return is ignored.
     */
    private static final int REQUEST_CODE_VERIFY_SMS  = 1;
    /**
     * All three start as empty strings. The SMS intent reads the number and body, and the
     * verification call reads the uuid.
     */
    private String mWoaUuid = "";
    private String mTargetNum = "";
    private String mSmsContent = "";

	protected void init() {
		// Built only for logging: version name, version code and the APPLICATION_CHANNEL meta-data
		// value.
		String strAppInfo = "vesion_name:" + AkCommonUtils.getVersionName() + ", " +
				"vesion_code:" + AppUtil.getVersionCode(TXZFirstActivity.this) + ", " +
				"application_channel:"
				+ MetaDataUtil.readMetaDataFromApplication(TXZFirstActivity.this, "APPLICATION_CHANNEL");
		Log.i(TAG, "APPINFO " + strAppInfo);
		Log.i(TAG, "DisplayMetrics: " + getmDisplayMetrics().toString());
		/*******************检测HTTPS模式**************************/
		final DetectHttpsQuery reqLogReceiveQuery = new DetectHttpsQuery(this);
		// HTTPS is probed first, and the HTTP probe runs only when it fails. If both fail,
		// UrlConstants.IS_HTTPS keeps whatever value it already had.
		reqLogReceiveQuery.requestHttpsDetect(
				new BaseHttpQuery.SimpleHttpQueryCallback() {

					@Override
					public void handleSimpleHttpQueryResult(int errCode, String errMsg) {
						if (errCode == 0) {
							UrlConstants.IS_HTTPS = true;
						} else {
							reqLogReceiveQuery.requestHttpDetect(new BaseHttpQuery.SimpleHttpQueryCallback() {
								
								@Override
								public void handleSimpleHttpQueryResult(int errCode, String errMsg) {
									if(errCode == 0) {
										UrlConstants.IS_HTTPS = false;
									}
								}
							},TXZFirstActivity.this);
						}
					}
				}, TXZFirstActivity.this);
		/********************更新Tips****************************/
		new InitTipConfigHttpQuery(this).request(
				new BaseHttpQuery.SimpleHttpQueryCallback() {
					@Override
					public void handleSimpleHttpQueryResult(int errCode, String errMsg) {
						// ignore
					}
				}, TXZFirstActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// When chkStartPwd returns false, none of the routing below runs on this resume.
		if(!chkStartPwd()){
			return;
		}
		
		
		Resources res = getResources();
		// Loaded before initViews, which sets it as the background of the bg layout.
		drawableBg = res.getDrawable(R.drawable.txz_bg);
		
		//判断是否更新版本号，若更新进入引导页
		if(!PreferenceUtil.getStringValue("txz_guide_view_verson", "", null ).equals(
				AkCommonUtils.getVersionName()+"|"+AppUtil.getVersionCode(this))){
			
			
			// The stored tag is written by TXZFreshManGuideActivity in the same format. For
			// example, a stored "1.2|12" against a current "1.3|13" sends the user to the guide.
			// The empty default can never match, because the current tag always contains "|", so a
			// first run always goes there too.
			Intent intent = new Intent();
			intent.setClass(this, TXZFreshManGuideActivity_.class );
			startActivity(intent);
			finish();
		}else if(LoginManageUtil.isLogined()){
			// A logged-in user skips the agreement screen entirely.
			AkSplashActivity_.intent(this).start();
			finish();
		}else{
			// The layout is made visible only on the not-logged-in path.
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.first_activity_layout);
			layout.setVisibility(View.VISIBLE);
			
			this.initViews();
			
			if (ivCheck != null) {
				// A default of 1 means a preference that was never written shows as checked. This
				// overrides the bChecked=true that initViews has just set.
				if(PreferenceUtil.getIntValue("ak_first_privace", 1, this)==1){
					bChecked=true;
					ivCheck.setImageResource(R.drawable.v5_check_on);
				}else{
					bChecked=false;
					ivCheck.setImageResource(R.drawable.v5_check);
				}
			}
		}
	}

	/**
	 * keyUp处理事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back and backslash both finish and exit the app. The method returns false for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACKSLASH:
		case KeyEvent.KEYCODE_BACK:
			finish();
			AkApplication.exitApp(TXZFirstActivity.this);
			break;
		}
		return false;
	}

	/**
	 * 初始化按钮栏
	 */
	private void initViews() {
		((RelativeLayout) findViewById(R.id.bg)).setBackgroundDrawable(drawableBg);
		
		mButton = (Button) findViewById(R.id.first_activity_btn);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!bChecked){
					// Blocked until the box is checked. The preference is written only past this
					// point.
					showOneBtnDialog(getString(R.string.bind_ok_tips_title), "请先阅读并同意本软件的服务协议，才可以使用！");
					return;
				}else{
					// Agreement is persisted only when the user actually proceeds, so toggling the
					// box alone never changes the stored value.
					PreferenceUtil.setIntValue("ak_first_privace", 1, null);
				}
				
				// 检测联网环境
				if (AkCommonUtils.getNetworkStatus() == null) {
					// With no network status, offers the system wireless settings instead of
					// starting the SMS flow.
					new AlertDialog.Builder(TXZFirstActivity.this).setTitle("联网设置")
							.setMessage("系统检测到您的手机还没连接网络，是否现在进行联网设置？")
							.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dlginterface, int which) {

									dlginterface.dismiss();

									Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
									startActivityForResult(intent, 0);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				} else {
					// With a network, only the loading dialog is shown here.
					getWoaMobileLoginSmsInfo();
				}
			}
		});
		
		// Reset on every initViews call. onResume then corrects it from the "ak_first_privace"
		// preference.
		bChecked=true;
		ivCheck = (ImageView) findViewById(R.id.private_checkbox);
		ivCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle changes only the flag and the icon.
				TXZFirstActivity.this.bChecked = !TXZFirstActivity.this.bChecked;
				if (TXZFirstActivity.this.bChecked) {
					ivCheck.setImageResource(R.drawable.v5_check_on);
				} else {
					TXZFirstActivity.this.ivCheck.setImageResource(R.drawable.v5_check);
				}
			}
		});
		
		TextView tv = (TextView) findViewById(R.id.private_textview);
		// Underlines the agreement words. A tap anywhere on the text opens the agreement page.
		tv.setText(Html.fromHtml("我已经阅读并同意  <u>服务协议</u>"));
        tv.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				TXZPrivaceActivity_.intent(TXZFirstActivity.this).start();
 			}
 		});
	}
	

    /**
     * Builds the security-verification dialog. "立即验证" launches the messaging app, and "退出" exits
     * the application.
     */
    private void showConfirmContinueSecurityOperator() {
        final View.OnClickListener listenSendSms = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 短信验证
                Uri smsUri = Uri.parse("smsto:" + mTargetNum);
                // The smsto URI sets the recipient and the sms_body extra pre-fills the text. The
                // result comes back under REQUEST_CODE_VERIFY_SMS.
                Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
                intent.putExtra("sms_body", mSmsContent);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, REQUEST_CODE_VERIFY_SMS);
            }
        };

        final View.OnClickListener exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AkApplication.exitApp(TXZFirstActivity.this);
            }
        };

        String operatorHintTemplate = PreferenceUtil.getStringValue("txz_hint_login_sendsms_android", "", this);
        StringBuilder operatorHintBuilder = new StringBuilder();
        // A blank template falls back to the built-in text. Otherwise the placeholder
        // "给#{receiveNum}" becomes "给" plus the number, e.g. "给12345", or is removed entirely when
        // the number is blank.
        if (StringUtil.isBlank(operatorHintTemplate)) {
            operatorHintBuilder.append("为了保障您的账号安全，需要").append(
                    StringUtil.isBlank(mTargetNum) ? "" : ("给" + mTargetNum)).append("发送短信验证后登录。\n\n")
                    .append("运营商会收取0.1元短信通讯费，本软件不会收取任何费用。短信发送成功后，返回叨鱼继续操作。");
        } else {
            operatorHintBuilder.append(operatorHintTemplate.replace("给#{receiveNum}",
                    StringUtil.isBlank(mTargetNum) ? "" : ("给" + mTargetNum)));
        }

        showSimpleContentDialog("安全验证", operatorHintBuilder.toString(), "立即验证", "退出", listenSendSms, exitListener);
    }

    private void getWoaMobileLoginSmsInfo() {
        // 加载
        showDialogLoading("正在获取短信信息……");
    }

	/**
	 * Only requestCode is checked. resultCode and data are ignored, so the follow-up dialog
	 * appears however the messaging app returned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取短信验证结果
		if (requestCode == REQUEST_CODE_VERIFY_SMS) {
            // 确认续接
            showSimpleContentDialog("提示", "是否已发送验证短信？\n若已发送，请点\"我已发送\"进入叨鱼；"
                    + "若没有发送，可以点\"没有发送\"进入短信验证码登录。", "我已发送", "没有发送", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialogNow();
                    showDialogLoading("正在验证短信，请耐心等待几秒");

                    // On success the SMS confirmation is recorded and the user goes to the splash
                    // page, finishing this screen. On failure phone registration opens with result
                    // 0 and this screen stays underneath.
                    LoginManageUtil.LoginCallback loginCallBack = new LoginManageUtil.LoginCallback() {
                        @Override
                        public void handleLoginCallback(int errCode, String errMsg, String backp, String extra) {
                            // 隐藏加载框
                            hideDialogNow();
                            // 验证登录成功，跳转到启动页
                            if (errCode == 0) {
                                LoginManageUtil.smsMoVerifyConfirm(TXZFirstActivity.this);
                                AkSplashActivity_.intent(TXZFirstActivity.this).start();
                                finish();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("result", 0);
                                intent.setClass(TXZFirstActivity.this, TXZWoaPhoneRegisterActivity_.class );
                                TXZFirstActivity.this.startActivity(intent);
                            }
                        }
                    };
                    // 验证短信，失败跳转到手机注册
                    LoginManageUtil.smsMoVerifyWithUuid(loginCallBack, TXZFirstActivity.this, mWoaUuid);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialogNow();
                    // "没有发送" goes straight to phone registration with result 0, without any
                    // verification request.
                    Intent intent = new Intent();
                    intent.putExtra("result", 0);
                    intent.setClass(TXZFirstActivity.this, TXZWoaPhoneRegisterActivity_.class );
                    TXZFirstActivity.this.startActivity(intent);
                }
            });
		}
	}
}
