/*
 * Decides where the app goes at launch. A logged-in user with a recognised nameUI extra is sent
 * straight to the matching screen. Otherwise the splash layout is shown while a welcome image
 * loads on the side, and a chain of asynchronous steps runs, each started from the previous one's
 * callback: an IMSI-change alert, or auto-login when the last authorisation is stale, then the
 * update check, then checkLoadGuide, then splashFinish. The splash flow's own screen changes go
 * through tryGoToNext, which keeps the splash up until WAIT_TIMESTAMP has passed since onCreate
 * recorded mStartTimestamp, and then finishes this activity.
 */
package com.mirovik.box.activity.guide;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.ActivityNavigationUtil;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.activity.common.TXZAlertActivity_;
import com.mirovik.box.activity.home.TXZMainActivity_;
import com.mirovik.box.activity.update.ApkUpdateAsyncTask;
import com.mirovik.box.activity.update.ChkAppUpdateResult;
import com.mirovik.box.activity.update.ChkAppUpdateUtil;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountManageHttpQuery;
import com.mirovik.box.business.http.txz.AkMuiltAccountHttpQuery;
import com.mirovik.box.business.http.txz.MsgHttpQuery;
import com.mirovik.box.business.http.txz.SplashHttpQuery;
import com.mirovik.box.business.http.txz.gesturePwd.GesturePwdHttpQuery;
import com.mirovik.box.business.http.txz.upgrade.CheckUpgradeHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.service.AkConnectService;
import com.mirovik.box.service.SendLogService;
import com.quararex.whq.android.util.StringUtil;

import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AkSplashActivity extends BaseActivity {

	/**
	 * Intent extra key whose value picks a direct-jump screen in onCreate; it only takes effect
	 * when the user is already logged in and the value is non-blank.
	 */
	public static final String PARAM_NANME_UI = "nameUI";

	/**
	 * Values of the nameUI extra; onCreate compares them with equals, so matching is
	 * case-sensitive, and several values lead to the same destination.
	 */
	private static String AK_OPENAPI_UI_MULTIACCOUNT = "ak_openapi_ui_multiaccount";
	private static String AK_OPENAPI_UI_ACCOUNTSHEILD = "ak_openapi_ui_accountsheild";
	private static String AK_OPENAPI_UI_LOGINSWITCH = "ak_openapi_ui_loginswitch";
	private static String AK_OPENAPI_UI_CHANGEPWD = "ak_openapi_ui_changepwd";
	private static String AK_OPENAPI_UI_CONSUMESHEILD = "ak_openapi_ui_consumesheild";
	private static String AK_OPENAPI_UI_PLUGINCENTER = "ak_openapi_ui_plugincenter";
	private static String AK_OPENAPI_UI_DYNAMICKEY = "ak_openapi_ui_dynamickey";
	private static String AK_OPENAPI_UI_XCODEKEY = "ak_openapi_ui_xcode";
	private static String AK_OPENAPI_UI_XCODE_PLUS = "ak_openapi_ui_xcode_plus";
	private static String AK_OPENAPI_UI_LOGINRECORD = "ak_openapi_ui_loginrecord";
	private static String AK_OPENAPI_UI_MSGCENTER = "ak_openapi_ui_msgcenter";
	private static String AK_OPENAPI_UI_MSGSET = "ak_openapi_ui_msgset";
	private static String AK_OPENAPI_UI_SET = "ak_openapi_ui_set";
	private static String AK_OPENAPI_UI_PUSHLOGIN = "ak_openapi_ui_pushlogin";
	private static String AK_OPENAPI_UI_RECOMMENDMOBILE = "ak_openapi_ui_recommendmobile";
	private static String AK_OPENAPI_UI_RECOMMENDPC = "ak_openapi_ui_recommendpc";
	private static String AK_OPENAPI_UI_RECOMMENDHELP = "ak_openapi_ui_recommendHELP";
	private static String AK_OPENAPI_UI_RECOMMENDSERIER = "ak_openapi_ui_recommendserier";
	/**
	 * Unlike the values that open native screens, this one routes to openWebView, which loads the
	 * url extra in an HTML container.
	 */
	public static String AK_OPENAPI_UI_ONE_GZHAN = "ak_openapi_ui_one_gzhan";
	private static final String TAG = AkSplashActivity.class.getSimpleName();

	/**
	 * Stays null on the direct-jump paths that return before setContentView, which is why
	 * onDestroy checks it before stopping.
	 */
	private AnimationDrawable mLoadingAnimationDrawable = null;
	/**
	 * appId and accountType are sent unchanged as extras by openWebView.
	 */
	protected int appId = 293;
	protected String url;
	protected int accountType = 2;
	protected String name;


	/**
	 * Message code for which mUpdateUIHandler resumes the flow at splashFinish.
	 */
	public static final int HANDLER_CONTINUE = 2;
	private long mStartTimestamp;
	/**
	 * Minimum time, in milliseconds, the splash stays on screen before tryGoToNext navigates.
	 */
	private static final long WAIT_TIMESTAMP = 3000;

	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStartTimestamp = System.currentTimeMillis();
		imageLoader = ImageLoader.getInstance();
		String uiStr =null;
		Bundle params = getIntent().getExtras();
		// url and name are only read alongside nameUI, and only openWebView uses them.
		if(params!=null&&params.containsKey(PARAM_NANME_UI)){
			 uiStr = params.getString(PARAM_NANME_UI);
			 // the page and title that the one-tap deep link opens
			 url = params.getString("url");
			 name = params.getString("name");
		}
		// Direct jumps need an existing login; a logged-out user, a blank value or an unmatched
		// value falls through to the normal splash flow. Each jump finishes this activity and
		// returns before setContentView, so no layout or animation is created.
		if(LoginManageUtil.isLogined()&&StringUtil.isNotBlank(uiStr)){
			if(uiStr.equals(AK_OPENAPI_UI_MULTIACCOUNT)||uiStr.equals(AK_OPENAPI_UI_ACCOUNTSHEILD)
					||uiStr.equals(AK_OPENAPI_UI_LOGINSWITCH)||uiStr.equals(AK_OPENAPI_UI_CHANGEPWD)||uiStr.equals(AK_OPENAPI_UI_CONSUMESHEILD)){
				ActivityNavigationUtil.gotoAccontManager(this);
				finish();
				return;
			}else if(uiStr.equals(AK_OPENAPI_UI_PLUGINCENTER)){
				ActivityNavigationUtil.gotoHome(this);
				finish();
				return;
			}else if(uiStr.equals(AK_OPENAPI_UI_DYNAMICKEY)){
				ActivityNavigationUtil.gotoDynamicPwd(this);
				finish();
				return;
			}else if(uiStr.equals(AK_OPENAPI_UI_XCODEKEY)){
				ActivityNavigationUtil.gotoQrCodeLogin(this);
				finish();
				return;
			}else if(uiStr.equals(AK_OPENAPI_UI_LOGINRECORD)){
				ActivityNavigationUtil.gotoLoginLogList(this);
				finish();
				return;
			}else if(uiStr.equals(AK_OPENAPI_UI_MSGCENTER)){
				ActivityNavigationUtil.gotoMsgCenter(this);
				finish();
				return;
			}else if(uiStr.equals(AK_OPENAPI_UI_SET)||uiStr.equals(AK_OPENAPI_UI_MSGSET)){
				ActivityNavigationUtil.gotoSetting(this);
				finish();
				return;
			}
			else if(uiStr.equals(AK_OPENAPI_UI_PUSHLOGIN)){
				ActivityNavigationUtil.gotoPushLogin(this);
				finish();
				return;
			}
			
			else if(uiStr.equals(AK_OPENAPI_UI_XCODE_PLUS)){
				ActivityNavigationUtil.gotoQrCodeScan(this);
				finish();
				return;
			}
			else if(uiStr.equals(AK_OPENAPI_UI_ONE_GZHAN)){
				// openWebView finishes the activity itself, so only the return is needed here.
				openWebView();
				return;
			}
		}
			
		setContentView(R.layout.splash);

		// Runs alongside the flow below; its result only changes the picture and never affects
		// navigation.
		initWelcomeImg();

		// 让图片跳动
		ImageView mAnimationView = (ImageView) findViewById(R.id.animoton_point);
		// The layout must give this ImageView an AnimationDrawable background, or this cast
		// throws.
		mLoadingAnimationDrawable = (AnimationDrawable) mAnimationView.getBackground();
		mLoadingAnimationDrawable.start();

		// 检查imsi是否变化，如果变化，弹出提示
		if (LoginManageUtil.chkImsiChanged(this)) {
			Intent intent = new Intent(this, TXZAlertActivity_.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Like the other splash destinations, the alert waits out the minimum splash time.
			tryGoToNext(intent);
		} else {

			if (LoginManageUtil.isLogined()) {

				// Auto-login only runs when the last authorisation is six hours old or more;
				// otherwise the update check starts at once.
				if (chkNeedAutoLogin()) {
					LoginManageUtil.autoLogin(new LoginManageUtil.LoginCallback() {

						@Override
						public void handleLoginCallback(int returnCode, String errCode, String jsonStr,String errorMsg) {

							// 获得手势密码的状态（用于判断是否需要弹出手势密码页面），无论成功失败，都接着进行软件升级的判断
							GesturePwdHttpQuery gesturePwdHttpQuery = new GesturePwdHttpQuery(AkSplashActivity.this);
							// Given a null callback and not awaited, so the update check starts
							// straight away whatever this request returns.
							gesturePwdHttpQuery.requestGetGestureStatus(null);

							doChkUpdate();
						}

					}, this);
				} else {
					doChkUpdate();
				}

			} else {
				// Logged-out users skip both auto-login and the update check.
				checkLoadGuide();
			}

		}
	}

	/**
	 * 初始化欢迎图片（加载失败时，不影响其它内容）
	 */
	private void initWelcomeImg() {

		final ImageView loadingImg = (ImageView) findViewById(R.id.loading_img);

		SplashHttpQuery mQuery = new SplashHttpQuery(this);

		mQuery.requestLoadingPic(new BaseHttpQuery.BaseHttpQueryCallback() {

			@Override
			public void handleBaseHttpQueryResult(int returnCode, String errCode, JSONObject json) {

				// returnCode is the result of the request itself; parseWelcomeJson separately
				// checks return_code inside the body.
				if (returnCode != 0) {
					return;
				}

				if (json == null) {
					return;
				}

				try {
					String picUrl = parseWelcomeJson(json);
					if (StringUtil.isBlank(picUrl)) {
						return;
					}

					// The stored URL is only rewritten when it differs; both branches display the
					// new picture, so the stored value never decides what is shown.
					String oldPicUrl = PreferenceUtil.getStringValue("txz_welcome_pic_url", "", AkSplashActivity.this);
					if (StringUtil.isBlank(oldPicUrl)) {
						imageLoader.displayImage(picUrl, loadingImg, ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING, null);
					} else {
						imageLoader.displayImage(picUrl, loadingImg, ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING, null);
						if (!oldPicUrl.equals(picUrl)) {
							PreferenceUtil.setStringValue("txz_welcome_pic_url", picUrl, AkSplashActivity.this);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "parse json[" + json + "] error: ", e);
				}
			}
		});
	}

	/**
	 * Returns data.picUrl only when return_code is 0 and data.isShow is 1, and an empty string in
	 * every other case, a JSON error included, since picUrl starts empty. Example: {return_code:0,
	 * data:{isShow:1, picUrl:"p"}} yields "p"; isShow 0 yields "" and also clears the stored
	 * welcome URL.
	 */
	private String parseWelcomeJson(JSONObject jsonObj) {
		Log.i(TAG, "welcome json: " + jsonObj);

		if (jsonObj == null) {
			return "";
		}

		String picUrl = "";

		try {

			int returnCode = jsonObj.getInt("return_code");

			if (returnCode != 0) { // 服务器端错误
				return "";
			}

			if (!jsonObj.has("data")) {
				return "";
			}

			JSONObject dataJson = jsonObj.getJSONObject("data");

			if (!dataJson.has("isShow")) {
				return "";
			}

			int isShow = dataJson.getInt("isShow"); // 是否显示欢迎界面

			if (isShow != 1) // 不显示
			{
				PreferenceUtil.setStringValue("txz_welcome_pic_url", "", this);
				return "";
			}

			picUrl = dataJson.getString("picUrl");

		} catch (JSONException ex) {
			Log.e(TAG, "parse json[" + jsonObj + "] error: ", ex);
		}
		Log.d(TAG, picUrl);
		return picUrl;
	}

	/**
	 * Turns the update result into the next step. A null result or a non-zero type continues
	 * straight to checkLoadGuide. iUpdateType 1 offers an optional update, 2 forces one, and 0 or
	 * any other value continues. For 0, 1 and 2, setAkpUpdateTime is recorded first.
	 */
	private void handleAppUpdate(ChkAppUpdateResult updateResult) {
		if (null == updateResult) {
			checkLoadGuide();
			return;
		}
		int type = updateResult.getType();
		if (type != 0) {
			checkLoadGuide();
			return;
		}
		int iUpdateType = updateResult.getiUpdateType();
		switch (iUpdateType) {
		case 1:// 提示更新
			// 设置时间，下次该客户端版本启动时，直接跳过更新
			AkCommonUtils.setAkpUpdateTime();

			// 检查距上次提示是否已超过提示间隔
			boolean isTimeout = ChkAppUpdateUtil.chkHintUpdateTimeout();
			// Hint interval not yet expired: no dialog, the launch simply continues.
			if (!isTimeout) {
				checkLoadGuide();
			} else {
				// 设置推荐更新时间
				ChkAppUpdateUtil.setHintUpdateTime();
				// The hint time is stored before the dialog appears, so cancelling it still
				// restarts the interval.
				doRecommendUpdate(updateResult);
			}
			break;
		case 2:
			// 设置时间，下次该客户端版本启动时，直接跳过更新
			AkCommonUtils.setAkpUpdateTime();
			// 强制升级
			doForceUpdate(updateResult);
			break;
		case 0:
			AkCommonUtils.setAkpUpdateTime();// 设置时间，下次该版本启动时，直接跳过升级
			checkLoadGuide();
			break;
		default:
			checkLoadGuide();
		}
	}

	/**
	 * 强制升级
	 * 
	 * @param updateResult
	 */
	private void doForceUpdate(final ChkAppUpdateResult updateResult) {
		// The download needs mounted external storage; without it a one-button dialog lets the
		// user continue to checkLoadGuide.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Built without mUpdateUIHandler, unlike the recommended path, so nothing in this
			// method resumes the splash flow after the download starts.
			ApkUpdateAsyncTask apkUpdateTask = new ApkUpdateAsyncTask(this);

			URL url = null;
			try {
				url = new URL(updateResult.getUrl());
				apkUpdateTask.execute(url);
			} catch (Exception e) {
				// A malformed URL cancels the unstarted task and closes the splash instead of
				// continuing the launch.
				apkUpdateTask.cancel(true);
				finish();
			}

		} else {
			showOneBtnDialog("App安装失败", getResources().getString(R.string.plugin_download_err_content), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideDialogNow();
					checkLoadGuide();
				}
			});
		}
	}

	/**
	 * Opens the deep-link page with the fixed appId and accountType; the title extra is only added
	 * when name is non-blank. It finishes at once, without the splash wait.
	 */
	private void openWebView() {
		Intent intent = new Intent(this, CommonHtmlContainerActivity_.class);
		intent.putExtra("accountType", accountType);
		intent.putExtra("appId", appId);
		intent.putExtra("plugin_url", url);
		if (StringUtil.isNotBlank(name)) {
			intent.putExtra("plugin_name", name);
		}
		startActivity(intent);
		finish();
		return;
	}

	/**
	 * Shows the update title and note with confirm and cancel buttons; cancel continues to
	 * checkLoadGuide, and confirm starts the download when external storage is mounted.
	 */
	private void doRecommendUpdate(final ChkAppUpdateResult updateResult) {
		String title = "更新提示";
		String content = updateResult.getTitle() + "\n" + updateResult.getUpdateNote();

		showSimpleContentDialog(title, content, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hideDialog();

				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// Given mUpdateUIHandler, whose HANDLER_CONTINUE message resumes at
					// splashFinish rather than checkLoadGuide.
					ApkUpdateAsyncTask apkUpdateTask = new ApkUpdateAsyncTask(AkSplashActivity.this, mUpdateUIHandler);
					URL url = null;
					try {
						url = new URL(updateResult.getUrl());
						apkUpdateTask.execute(url);
					} catch (Exception e) {
						// Unlike the forced path, a bad URL here lets the launch continue.
						apkUpdateTask.cancel(true);
						checkLoadGuide();
					}

				} else {
					showOneBtnDialog(getResources().getString(R.string.plugin_download_err_title),
							getResources().getString(R.string.plugin_download_err_content), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									hideDialogNow();
									checkLoadGuide();
								}
							});
				}
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideDialog();
				checkLoadGuide();
			}
		});

	}

	/**
	 * Update stage for logged-in users: starts the log service, then passes the automatic update
	 * check result to handleAppUpdate.
	 */
	private void doChkUpdate() {
		// 启动发送日志服务
		Intent intent = new Intent(AkSplashActivity.this, SendLogService.class);
		startService(intent);

		ChkAppUpdateUtil.chkUpdateByAuto(AkSplashActivity.this, new CheckUpgradeHttpQuery.ChkAppUpdateCallBack() {

			@Override
			public void handleChkAppUpdateResult(ChkAppUpdateResult updateResult) {

				handleAppUpdate(updateResult);
			}

		});
	}

	/**
	 * 是否需要自动登录
	 * 
	 * @return
	 */
	private boolean chkNeedAutoLogin() {
		// A missing stored time defaults to 0, so the difference is huge and auto-login is needed.
		long authorTime = PreferenceUtil.getlongValue("txz_last_author_time", 0, AkApplication.getApplication());
		long now = System.currentTimeMillis();

		// 21600000 ms is six hours; for example, an authorisation five hours ago gives a smaller
		// difference and returns false.
		if ((now - authorTime) < 21600000L) {
			return false;
		}

		return true;
	}

	/**
	 * Chooses between the guide screens and the main screen. Once ak_load_guide exists, which the
	 * existing-account screen sets, it goes straight to splashFinish. Otherwise it uses the cached
	 * list in ak_query_info_stub, or fetches the child account list first when there is none; a
	 * non-empty list opens the existing-account screen and an empty one the no-account screen.
	 */
	private void checkLoadGuide() {

		if (PreferenceUtil.isPreferenceExist("ak_load_guide", this)) {
			splashFinish();
		} else {
			if (PreferenceUtil.isPreferenceExist("ak_query_info_stub", this)) {
				String items = getDisplayList();
				// If getDisplayList gives null although the key exists, the list is fetched from
				// the server as in the branch without a cache.
				if (items != null) {
					if (items.length() > 0) {
						Intent intent = new Intent(AkSplashActivity.this, TXZExistAccountActivity_.class);
						intent.putExtra("data", items);
						tryGoToNext(intent);
					} else {
						// This cached branch passes the stored ak_register value, while the
						// fetched branches below pass the literal "1".
						String passwordToLocal = PreferenceUtil.getStringValue("ak_register", "", this);
						Intent intent = new Intent(AkSplashActivity.this, TXZNoAccountActivity_.class);
						intent.putExtra("data", passwordToLocal);
						tryGoToNext(intent);
					}
					return;
				}else
				{
					AkMuiltAccountHttpQuery query = new AkMuiltAccountHttpQuery(this);
					// datalist is ignored; the result is read back from ak_query_info_stub through
					// getDisplayList, and a null there or a server error goes to splashFinish.
					query.requestGetChildAccoutsList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {

						@Override
						public void handleBaseListHttpQueryResult(int returnCode, String errCode, List<AkChildInfo> datalist) {
							if (returnCode != 0) { // 服务器端错误
								splashFinish();
							} else {
								String items = getDisplayList();
								if (items != null) {
									if (items.length() > 0) {
										Intent intent = new Intent(AkSplashActivity.this, TXZExistAccountActivity_.class);
										intent.putExtra("data", items);
										tryGoToNext(intent);
									} else {
										Intent intent = new Intent(AkSplashActivity.this, TXZNoAccountActivity_.class);
										intent.putExtra("data", "1");
										tryGoToNext(intent);
									}
								}else
								{
									splashFinish();
								}
							}
						}
					});
				}
			} else {

				AkMuiltAccountHttpQuery query = new AkMuiltAccountHttpQuery(this);
				// Same handling as the fetch above, for a user with no cached list at all.
				query.requestGetChildAccoutsList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {

					@Override
					public void handleBaseListHttpQueryResult(int returnCode, String errCode, List<AkChildInfo> datalist) {
						if (returnCode != 0) { // 服务器端错误
							splashFinish();
						} else {
							String items = getDisplayList();
							if (items != null) {
								if (items.length() > 0) {
									Intent intent = new Intent(AkSplashActivity.this, TXZExistAccountActivity_.class);
									intent.putExtra("data", items);
									tryGoToNext(intent);
								} else {
									Intent intent = new Intent(AkSplashActivity.this, TXZNoAccountActivity_.class);
									intent.putExtra("data", "1");
									tryGoToNext(intent);
								}
							}else
							{
								splashFinish();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Cuts each comma-separated entry of ak_query_info_stub down to its first two colon-separated
	 * fields, skips empty entries and keeps a trailing comma. Example: "a:1:x,,b:2:y" becomes
	 * "a:1,b:2,". Returns null when nothing is stored and "" when every entry is empty, which
	 * callers treat as no accounts.
	 */
	private String getDisplayList() {
		String items = PreferenceUtil.getStringValue("ak_query_info_stub", null, this);

		if (items != null) {
			String[] its = items.split(",");
			items = "";
			for (int i = 0; i < its.length; i++) {
				if (its[i].length() > 0) {
					String[] ss = its[i].split(":");
					items = items + ss[0] + ":" + ss[1] + ",";
				}
			}
		}
		return items;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back exits the whole application rather than returning to an earlier screen; true is
		// returned for every key, so each key-up is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BACKSLASH) {
			AkApplication.exitApp(this);
		}

		super.onKeyUp(keyCode, event);
		return true;
	}

	/**
	 * Last stage before the main screen: the account update request is sent only while the
	 * ak_account_update flag is missing, then the push services start and the main screen opens.
	 * The callback sets the flag whatever returnCode is, so a failed request is not sent again on
	 * later launches.
	 */
	private void splashFinish() {
		if (PreferenceUtil.isPreferenceExist("ak_account_update", this)) {
			initService();
			Intent intent = new Intent();
			intent.setClass(AkSplashActivity.this, TXZMainActivity_.class);
			tryGoToNext(intent);
		} else {
			AccountManageHttpQuery baseHttpQuery = new AccountManageHttpQuery(this);
			baseHttpQuery.accountUpdate(new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

				@Override
				public void handleBaseJsonObjectHttpQueryResult(int returnCode, String errCode, JSONObject json) {
					PreferenceUtil.setBooleanValue("ak_account_update", true, AkSplashActivity.this);
					initService();
					Intent intent = new Intent();
					intent.setClass(AkSplashActivity.this, TXZMainActivity_.class);
					tryGoToNext(intent);
				}

			});
		}

	}
	
	/**
	 * 开启推送长链接请求和查询推送是否打开的。
	 */
	private void initService() {
		Intent intent = new Intent(this, AkConnectService.class);
		startService(intent);
		MsgHttpQuery query = new MsgHttpQuery(this);
		// Null callback: the push status is requested without waiting for the answer.
		query.requestGetPushMsgStatus(null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mLoadingAnimationDrawable != null) {
			mLoadingAnimationDrawable.stop();
		}
	}

	/**
	 * Navigates at once when more than WAIT_TIMESTAMP has passed since onCreate, or else waits out
	 * the rest in the background. Example: a call 1200 ms after start waits 1800 ms.
	 */
	private void tryGoToNext(Intent intent) {
		long currentTimestamp = System.currentTimeMillis();
		long duringTime = currentTimestamp - mStartTimestamp;
		if (duringTime > WAIT_TIMESTAMP) {
			goToNext(intent);
		} else {
			WaitTask task = new WaitTask(WAIT_TIMESTAMP - duringTime, intent);
			task.execute();
		}
	}

	private void goToNext(Intent intent) {
		startActivity(intent);
		finish(); // 退出当前页面。
	}

	/**
	 * Sleeps off the remaining splash time on a background thread, then navigates on the UI thread
	 * in onPostExecute. An interrupted sleep just navigates early, and a negative wait skips
	 * sleeping.
	 */
	private class WaitTask extends AsyncTask<String, Integer, String> {

		private long waitTimestamp;
		private Intent intent;

		private WaitTask(long waitTimestamp, Intent intent) {
			this.waitTimestamp = waitTimestamp;
			this.intent = intent;
		}

		@Override
		protected String doInBackground(String... params) {
			if (waitTimestamp < 0) {
				return null;
			}
			try {
				Thread.sleep(waitTimestamp);
			} catch (Exception ex) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			goToNext(intent);
		}
	}

	/**
	 * 升级下载任务的回调处理 handler
	 */
	private Handler mUpdateUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored, so the flow only continues on HANDLER_CONTINUE.
			switch (msg.what) {
			case HANDLER_CONTINUE:
				splashFinish();
				break;
			}
		}
	};
}
