/*
 * A WebView screen that loads pages, shows a local error page when a load fails or takes more than
 * 30 seconds, and lets page JavaScript call native features through one bridge method. A page
 * calls WebviewContainer.callAppFunc with a protocol string. NavigationModel parses it, and the
 * function sign picks a branch. Results go back to the page by loading "javascript:callback(...)"
 * URLs into mWebView, usually posted to the UI thread. Some branches start another activity for a
 * result; onActivityResult matches the request code and calls the JavaScript function saved
 * earlier in callbackStr or mConfirmCallbackFunction. initWebview must run before pages load,
 * because it stores mWebView and installs the clients that drive the load timer.
 */
package com.mirovik.box.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.activity.common.CommonNavigationActivity_;
import com.mirovik.box.activity.common.contacts.ContactSelectedActivity_;
import com.mirovik.box.activity.gusturelock.LockCheckActivity_;
import com.mirovik.box.activity.recharge.RechargePayResultActivity_;
import com.mirovik.box.activity.setting.TXZFeedBack_;
import com.mirovik.box.activity.update.AkApkUpdateDetect;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ParamConstants;
import com.mirovik.box.business.alipay.AlipaySdkHelper;
import com.mirovik.box.business.http.txz.KickGamePlayerUtil;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.business.model.GzhanAddShortcutProperty;
import com.mirovik.box.business.model.NavigationModel;
import com.mirovik.box.business.share.ShareCallback;
import com.mirovik.box.business.share.ShareMessage;
import com.mirovik.box.util.view.SlidButton;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the share and payment callback interfaces so that the helper objects it creates can
 * report back to it. The protected view fields declared below start as null, and the methods that
 * use them skip their work while they stay null.
 */
public class BaseWebviewActivity extends BaseOldWebviewActivity implements ShareCallback, AlipaySdkHelper.AlipaySdkCallback {
	
	private static final String TAG = BaseWebviewActivity.class.getSimpleName();
	/**
	 * Pending file-chooser callback. onActivityResult answers it once and then clears it, so a
	 * second result for the same request is ignored.
	 */
	public ValueCallback<Uri> mUploadMessage;  
	/**
	 * Request code matched in onActivityResult to route a picked file back to mUploadMessage.
	 */
	public final static int FILECHOOSER_RESULTCODE = 1;  
	/**
	 * Request code used when ghome_selectPhoneNumberFromContacts starts ContactSelectedActivity_.
	 */
	private static final int PICK_CONTACT = 3;
	
	/**
	 * Timer for the current page load. Each onPageStarted replaces it, and onDestroy cancels it.
	 */
	private Timer timer;
	/**
	 * 30,000 ms, used as both the delay and the period of the load timer; the task cancels the
	 * timer on its first run, so it fires at most once per load.
	 */
	private long timeout = 1000 * 30;
	/**
	 * Hook run on the main thread through HANDLER_LOAD_OK after every onPageFinished; it does
	 * nothing here, so subclasses can override it.
	 */
	public void onLoad() {};
	/**
	 * Set by onReceivedError. While it is true, onPageFinished leaves the WebView's visibility
	 * alone. The timeout branch clears it just before loading the error page, so that page does
	 * get shown.
	 */
	private boolean mIsError = false;

	/**
	 * Message codes for updateUIHandler. HANDLER_LOAD_TIMEOUT is sent for both a timeout and a
	 * load error.
	 */
	private final int HANDLER_LOAD_OK = 0;
	private final int HANDLER_LOAD_TIMEOUT = 1;
	/**
	 * True once a load has finished, failed or timed out. The timer task only swaps in the error
	 * page while it is still false.
	 */
	private boolean bFinish = false;
	
	/**
	 * Created along with the activity, so messages sent from WebViewClient callbacks and from the
	 * Timer thread are handled on the main thread, where loadUrl and title changes are allowed.
	 */
	private Handler updateUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_LOAD_OK:
				onLoad();
			break;
			
			case HANDLER_LOAD_TIMEOUT:
				// Cleared so that when the error page itself finishes loading, onPageFinished
				// makes the WebView visible.
				mIsError = false;
				// The full-screen flag from initWebview picks between the two bundled error pages,
				// and the title is blanked afterwards.
				if (mWebViewFullScreen) {
					loadUrl("file:///android_asset/err/error.html");
				} else {
					loadUrl("file:///android_asset/err/error_small.html");
				}
				initTitleOfActionBar("");
			break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Phone number of the logged-in user, read once in onCreate.
	 */
	private String phone = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Top-right button; this activity is its click listener, and refreshRightTopMenu later
		// chooses its icon.
		mMoreImageView = (ImageView) findViewById(R.id.iv_rightbtn_box);
		if (mMoreImageView != null) {
			mMoreImageView.setVisibility(View.VISIBLE);
			mMoreImageView.setOnClickListener(this);
		}
		clearCookies(this);
		phone = LoginManageUtil.getPhoneNum();
		Log.i(TAG, "phone num [" + phone + "]");
	}
	
	/**
	 * Intent action taken from the "package" parameter in doOpenApp. It is started once the ticket
	 * request returns with RESULT_OK.
	 */
	private String interfaceAccess = "";
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {  
		Log.d(TAG, "onActivityResult start ...result code:" + resultCode);
		super.onActivityResult(requestCode, resultCode, intent);
	    if (requestCode == FILECHOOSER_RESULTCODE) {  
	    	if (null == mUploadMessage) {
	    		return;
	    	}
	    	// A cancelled pick or a missing intent delivers null, which tells the WebView that no
	    	// file was chosen.
	    	Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();  
	        mUploadMessage.onReceiveValue(result);  
	        mUploadMessage = null;  
	    } else if(requestCode == PICK_CONTACT) {
	    	if(intent != null) {
	    		final String phone_num = intent.getStringExtra("phone_num");
	    		final String display_name = intent.getStringExtra("display_name");
	    		runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:" + callbackStr + "('" + display_name + "','" + phone_num + "')");
					}
				});
	    	}
	    } else if (requestCode == ParamConstants.REQUEST_OPEN_APP) {		// 统一登录
			// Only succeeds with RESULT_OK and a non-blank interfaceAccess. The ticket stays ""
			// when the result carries no intent, and it is forwarded under the key "st".
			if (resultCode == RESULT_OK && StringUtil.isNotBlank(interfaceAccess)) {
				String ticket = "";
				if (intent != null) {
					ticket = intent.getStringExtra("st");
				}
				Intent i = new Intent(interfaceAccess);
				Bundle mBundle = new Bundle();
				mBundle.putString("st", ticket);
				i.putExtras(mBundle);
				startActivity(i);
			} else {
				// Any other outcome only shows a tip that includes the result code.
				TipUtil.tipDescription(this, "登录失败!("+ resultCode + ")");
			}
		} else if (requestCode == 100) {	// 手势密码
			if (intent != null) {
				final String lockString = intent.getStringExtra("lockstring");
				
				if(mWebView != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:" + mConfirmCallbackFunction + "('" + lockString + "')");
						}
					});
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending load timer so that no timeout message arrives after the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		hideDialogNow();
		super.onDestroy();
	}
	
	/**
	 * Uses the full-screen error page by default.
	 */
	protected void initWebview(final WebView webview) {
		initWebview(webview, true);
	}
	
	/**
	 * Chosen by initWebview; picks error.html over error_small.html when a load fails.
	 */
	private boolean mWebViewFullScreen = true;
	/**
	 * Stores the view in mWebView, which every later JavaScript callback uses; with a null view it
	 * returns before touching the settings or clients.
	 */
	protected void initWebview(final WebView webview, boolean mFullScreen) {
		mWebView = webview;
		if (null == mWebView) {
			return;
		}
		mWebViewFullScreen = mFullScreen;
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes of application cache, stored in the app's private
		// "cache" directory.
		mWebSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		mWebSettings.setAppCachePath(getApplicationContext().getDir("cache", MODE_PRIVATE).getPath()); 
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setAppCacheEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network, whatever the HTTP cache headers say.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes this activity to page scripts as WebviewContainer; only methods marked
		// @JavascriptInterface, such as callAppFunc, can be called from JavaScript.
		mWebView.addJavascriptInterface(this, "WebviewContainer");
		mWebView.setWebChromeClient(new BaseWebChromeClient(this));
		// Downloads are not handled here. The URL is handed to the system as an ACTION_VIEW intent
		// so that another app opens it.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri mUri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
				startActivity(intent); 
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished");
				super.onPageFinished(view, url);
				// Marks the load done before the timer can fire, so a finished page is not
				// replaced by the error page.
				bFinish = true;
				hideProgressDialog();
				updateUIHandler.obtainMessage(HANDLER_LOAD_OK).sendToTarget();
				// After an error, visibility is left unchanged until the error page itself
				// finishes.
				if (!mIsError) {
					mWebView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d(TAG, "onPageStarted");
				// Drops the previous load's timer so that only the newest load can time out.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						// For example, if a page starts at t=0 and onPageFinished has not run by
						// t=30 s, bFinish is still false, so the progress dialog is hidden and the
						// error page is loaded.
						if (!bFinish) {
							bFinish = true;
							hideProgressDialog();
							updateUIHandler.obtainMessage(HANDLER_LOAD_TIMEOUT)
									.sendToTarget();
						}
					}
				};
				timer.schedule(task, timeout, timeout);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A load error takes the same path as a timeout. It sets bFinish so the timer does
				// nothing, then sends HANDLER_LOAD_TIMEOUT.
				bFinish = true;
				Log.d(TAG, "onReceivedError:" + errorCode + " " + description);
				hideProgressDialog();
				mIsError = true;
				updateUIHandler.obtainMessage(HANDLER_LOAD_TIMEOUT)
						.sendToTarget();
			}

		});
		// Wires the confirm controls, so the slider and button views must already be assigned when
		// initWebview runs.
		initBtnClickEvent();
	}
	
	
	/**
	 * Both the slider and the button lead to doConfirm; the slider is ignored while the activity
	 * is finishing.
	 */
	private void initBtnClickEvent() {
		if(mDWSldingUnlockView != null) {
			mDWSldingUnlockView.resetBtn();
			mDWSldingUnlockView.setOnSlipListener(new SlidButton.onSlipListener() {
				
				@Override
				public void open() {
					if(!isFinishing()) {
						doConfirm();
					}
				}
			});
		}
		
		if(mBtnConfirm != null) {
			mBtnConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					doConfirm();
				}
			});
		}
		
	}
	
	// 供网页 JS 调用的入口
	@JavascriptInterface
	public void callAppFunc(String code) {
		// Runs on the WebView's JavaScript bridge thread, not the UI thread, which is why most
		// branches post their work with runOnUiThread.
		Log.d(TAG, "callAppFunc(" + code + ")");
		// The parsed model is kept in mNavigationModel, and every do* helper below reads its
		// parameters from it, so those helpers only work inside this call.
		mNavigationModel = new NavigationModel(code);
		// A protocol that fails validation gets a dialog offering an update check instead of any
		// action.
		if (!mNavigationModel.chkIsValidWebViewNavigation()) {
			// 不支持的导航协议，提示检查更新
			showSimpleContentDialog(getResources().getString(R.string.common_hint_tilte),
					getResources().getString(R.string.common_navigation_not_support_content), 
					getResources().getString(R.string.common_navigation_not_support_btn_chk_update), 
					getResources().getString(R.string.common_navigation_not_support_btn_cancel), 
					new View.OnClickListener() {	// 检查更新
						@Override
						public void onClick(View v) {
							// Without a valid network the click returns and the dialog stays open.
							if (!chkNetworkValid()) {
								return;
							}
							
							AkApkUpdateDetect mAkApkUpdateDetect = new AkApkUpdateDetect(BaseWebviewActivity.this, BaseWebviewActivity.this);
							mAkApkUpdateDetect.updateApkDetect();
							hideDialog();
						}
					}, 
					new View.OnClickListener() {	// 取消
						@Override
						public void onClick(View v) {
							hideDialog();
						}
					}); 
		} else {
			// Dispatch on the function sign. Any valid sign not listed here falls through to
			// CommonNavigationActivity_, which receives the raw protocol string.
			String theFuncSign = mNavigationModel.getFuncSign();
			if("ghome_closePage".equals(theFuncSign)) {
				close();
			} else if ("ghome_refreshPage".equals(theFuncSign)) {
				refresh();
			} else if("ghome_getPhoneTicket".equals(theFuncSign)) {
				final String theCallbackFunction = mNavigationModel.getParamsMap().get("callbackFunction");
				// parseInt throws on a missing or non-numeric appId, so the exception leaves
				// callAppFunc before anything is posted.
				final int theAppId = Integer.parseInt(mNavigationModel.getParamsMap().get("appId"));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getPhoneTicketFromWebcontainer(theCallbackFunction, theAppId);
					}
				});
			} else if("ghome_getSndaAccountTicket".equals(theFuncSign)) {
				final String theCallbackFunction = mNavigationModel.getParamsMap().get("callbackFunction");
				final int theAppId = Integer.parseInt(mNavigationModel.getParamsMap().get("appId"));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getSndaAccountTicketFromWebcontainer(theCallbackFunction, theAppId);
					}
				});
			} else if("ghome_selectOneSndaAccount".equals(theFuncSign)) {
				final String theCallbackFunction = mNavigationModel.getParamsMap().get("callbackFunction");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						selectOneSndaAccountFromWebcontainer(theCallbackFunction);
					}
				});
			} else if("ghome_getAppVersion".equals(theFuncSign)) {
				final String theCallbackFunction = mNavigationModel.getParamsMap().get("callbackFunction");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getAppVersionFromWebcontainer(theCallbackFunction);
					}
				});
			} else if("ghome_popAppHint".equals(theFuncSign)) {
				final String theMsg = mNavigationModel.getParamsMap().get("msg");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						alertFromWebcontainer(theMsg);
					}
				});
			}else if("ghome_selectPhoneNumberFromContacts".equals(theFuncSign)) {
				// Saved for onActivityResult, which calls it when the PICK_CONTACT result arrives.
				callbackStr =  mNavigationModel.getParamsMap().get("callbackFunction");
				Intent pickIntent = new Intent(this,ContactSelectedActivity_.class);
				startActivityForResult(pickIntent, PICK_CONTACT);
			} else if("ghome_chgPageTitle".equals(theFuncSign)) {
				final String theTitle = mNavigationModel.getParamsMap().get("title");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initTitleOfActionBar(theTitle);
						if(mTvTitle != null) {
							mTvTitle.setText(theTitle);
						}
					}
				});
			} else if("ghome_getPhoneUserInfo".equals(theFuncSign)) {
				final String t_callbackStr = mNavigationModel.getParamsMap().get("callbackFunction");
				// Stored nickname and avatar URL, defaulting to "" when none is saved.
				final String avatUrl = PreferenceUtil.getStringValue("txz_avatar_url", "", this);
				final String userName = PreferenceUtil.getStringValue("txz_user_name", "", this);
				try {
					// For example, a user named Ann with no avatar gives
					// {"NickName":"Ann","HeadImgUrl":""}, which is passed inside single quotes.
					JSONObject json_array = new JSONObject();
					json_array.put("NickName", userName);
					json_array.put("HeadImgUrl", avatUrl);
					final String resultStr = json_array.toString();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:" + t_callbackStr + "('" + resultStr + "')");
						}
					});
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if("ghome_getMobileDeviceInfo".equals(theFuncSign)) {
				doGetMobileInfo();
			} else if("ghome_share_initInfo".equals(theFuncSign)) {
				doInitShareInfo();
			} else if("ghome_share_openMenu".equals(theFuncSign)) {
				// The ShareMessage fields are static, so these values are shared with
				// doInitShareInfo and with every ShareMessage instance; the last writer wins.
				ShareMessage mMessage = new ShareMessage(this);
				ShareMessage.title 		= mNavigationModel.getParamsMap().get("title");
				ShareMessage.context 	= mNavigationModel.getParamsMap().get("description");
				ShareMessage.url	  	= mNavigationModel.getParamsMap().get("detailURL");
				ShareMessage.imgurl 	= mNavigationModel.getParamsMap().get("iconURL");
				mMessage.showMenu();
			} else if("ghome_openPage_callPhone".equals(theFuncSign)) {
				doCallPhone();
			} else if("ghome_share_hideShareBtn".equals(theFuncSign)) {
				removeShareBtnFromBottomMenu();
				refreshRightTopMenu();
			} else if("ghome_share_openMenuWithCallback".equals(theFuncSign)) {
				// Behaves the same as ghome_share_openMenu.
				ShareMessage mMessage = new ShareMessage(this);
				ShareMessage.title 		= mNavigationModel.getParamsMap().get("title");
				ShareMessage.context 	= mNavigationModel.getParamsMap().get("description");
				ShareMessage.url	  	= mNavigationModel.getParamsMap().get("detailURL");
				ShareMessage.imgurl 	= mNavigationModel.getParamsMap().get("iconURL");
				mMessage.showMenu();
			} else if("ghome_alipay_pay".equals(theFuncSign)) {
				// A new helper is made for each payment. handleAlipaySdkResult reads the
				// JavaScript callback from whichever helper was created last.
				mAlipaySdkHelper = new AlipaySdkHelper(this, this);
				String webViewJsCallbackFunc = mNavigationModel.getParamsMap().get("callbackFunction");
				mAlipaySdkHelper.setWebViewJsCallbackFunc(webViewJsCallbackFunc);
				
				String orderInfo = mNavigationModel.getParamsMap().get("orderInfo");
				mAlipaySdkHelper.pay(orderInfo);
			} else if("ghome_kick_kickGamePlayer".equals(theFuncSign)) {
				String theAppId = mNavigationModel.getParamsMap().get("appId");
				String theAreaId = mNavigationModel.getParamsMap().get("areaId");
				String theTargetSdaccountId = mNavigationModel.getParamsMap().get("sndaId");
				
				// The result is shown in a one-button dialog; errCode 0 gets the success text, and
				// any other code gets the code and message.
				KickGamePlayerUtil.kickOneGamePlayer(this, new KickGamePlayerUtil.KickGamePlayerCallback() {
					@Override
					public void handleKeckGamePlayerResult(int errCode, String errMsg) {
						String tipStr = "";
						if (0 == errCode) {
							tipStr = "已执行下线命令，账号将于1分钟内下线。";
						} else {
							tipStr = "踢人失败，错误码：" + errCode + "，错误信息：" + errMsg;
						}
						showOneBtnDialog("提示", tipStr, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hideDialog();
							}
						});
					}
				}, theAppId, theAreaId, theTargetSdaccountId);
			} else if("ghome_confirm_showButton".equals(theFuncSign)) {
				doShowConfirmButton();
			} else if("ghome_confirm_hideButton".equals(theFuncSign)) {
				doHideConfirmButton();
			} else if("ghome_confirm_showGesturePwd".equals(theFuncSign)) {
				doShowGesturePwd();
			} else if("ghome_app_chkInstalled".equals(theFuncSign)) {
				doChkAppInstalled();
			} else if("ghome_app_openApp".equals(theFuncSign)) {
				doOpenApp();
			} else if("ghome_shortcut_initInfo".equals(theFuncSign)) {
				doInitShortcut();
			} else if("ghome_shortcut_add".equals(theFuncSign)) {
				doAddShortcut();
			} else if("ghome_openPage_feedback".equals(theFuncSign)) {
				doOpenPageFeedback();
			} else if("ghome_setStringToClipboard".equals(theFuncSign)) {
				setStringToClipboard();
			} else if("ghome_getStringFromClipboard".equals(theFuncSign)) {
				getStringFromClipboard();
			} else if ("ghome_showPayOrderResult".equals(theFuncSign)) {
				// Opens the order result page and then finishes this page right away.
				String orderId = mNavigationModel.getParamsMap().get("orderId");
				Intent intent = new Intent(this, RechargePayResultActivity_.class);
				intent.putExtra("orderId", orderId);
				startActivityForResult(intent, 2000);
				finish();
			} else {
				// Valid but unlisted protocols are handed on unchanged to the generic navigation
				// screen.
				Intent intent = new Intent(this, CommonNavigationActivity_.class);
				intent.putExtra("protocolStr", code);
				startActivity(intent);
			}
		}
	}
	
	
	// 手势密码
	private void doShowGesturePwd() {
		// Shares mConfirmCallbackFunction with the confirm button; the request-code-100 branch of
		// onActivityResult calls whichever function was stored last.
		mConfirmCallbackFunction = mNavigationModel.getParamsMap().get("clickCallbackFunction");
		final String title = mNavigationModel.getParamsMap().get("title");
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Starts LockCheckActivity_ for request code 100, with the title taken from the
				// page.
				LockCheckActivity_.intent(BaseWebviewActivity.this)
					.MODE_NOW(1)
					.title(title)
					.startForResult(100);
			}
		});
	}
	
	// 判断客户端是否安装
	private void doChkAppInstalled() {
		// Saved in callbackStr, which is shared with the contact-picker branch.
		callbackStr = mNavigationModel.getParamsMap().get("callbackFunction");
		String packageStr = mNavigationModel.getParamsMap().get("package");
		
		PackageInfo packageInfo = null;
		int nCallbackInstalled = 0;
		try {
			// getPackageInfo throws when the package is absent; any exception, including one
			// caused by a missing "package" parameter, counts as not installed.
			packageInfo = getPackageManager().getPackageInfo(packageStr, 0);
		} catch (Exception e) {
			packageInfo = null;
		}
		String callbackVersionName = "";
		if(packageInfo == null) {
			nCallbackInstalled = 0;
		} else {
			callbackVersionName = packageInfo.versionName;
			nCallbackInstalled = 1;
		}
		
		// For example, an installed app with versionName 2.1 gives cb(1, '2.1'), and a missing app
		// gives cb(0, ''). Nothing is sent when the callback name is blank.
		if(mWebView != null && StringUtil.isNotBlank(callbackStr)) {
			final int finalCallbackInstalled = nCallbackInstalled;
			final String finalCallbackVersionName = callbackVersionName;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:" + callbackStr + "(" + finalCallbackInstalled + ", '" + finalCallbackVersionName + "')");
				}
			});
		}
	}
	
	// 打开客户端 
	public void doOpenApp() {
		// accountType 0 opens the app directly; 1 and 2 first request a ticket; any other value
		// does nothing. Parse errors and launch failures are caught and logged.
		try {
			interfaceAccess = mNavigationModel.getParamsMap().get("package");
			int accountype = Integer.parseInt(mNavigationModel.getParamsMap().get("accountType"));
			int appid = Integer.parseInt(mNavigationModel.getParamsMap().get("appId"));
			switch (accountype) {
			case 0:
				AppUtil.openApp(this, interfaceAccess);
				break;
			case 1:
			case 2: {
				getTicketByActivity(appid, accountype);
			}
			break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "doOpenApp exception: ", e);
		}
	}
	
	// 获取通行证ticket
	public void getTicketByActivity(int aAppid, int aAccountype) {
		// The result comes back under REQUEST_OPEN_APP, and onActivityResult then starts
		// interfaceAccess with the ticket. If no activity handles this action, the launch
		// exception is caught in doOpenApp.
		Intent intent = new Intent("com.mirovik.sdaccountkey.ACTION.GET_TICKET");
		intent.putExtra("appId", aAppid);
		intent.putExtra("accountType", aAccountype);
		startActivityForResult(intent, ParamConstants.REQUEST_OPEN_APP);
	}
	
	// 获取手机信息
	private void doGetMobileInfo() {
		// Gathers device, network, screen and version details and passes them to the page as one
		// JSON string.
		callbackStr = mNavigationModel.getParamsMap().get("callbackFunction");
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		String imei       = "";
		String networkStatus = "";
		String imsi       = "";
		String resolution = "";
		String brand      = "";
		String model      = "";
		String osver      = "";
		String version    = "";
		
		// These TelephonyManager values can be null, and JSONObject.put with a null value drops
		// that key from the result.
		imei = telephonyManager.getDeviceId();
		networkStatus = AkCommonUtils.getNetworkStatus();
		imsi = telephonyManager.getSubscriberId(); 
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height in pixels joined by "*", for example 1080*1920.
		resolution = dm.widthPixels + "*" + dm.heightPixels;
		brand = Build.MANUFACTURER;
		model = Build.MODEL;
		osver = Build.VERSION.RELEASE;
		version = AkCommonUtils.getVersionName();
		try {
			JSONObject json_array = new JSONObject();
			json_array.put("IMEI", imei);
			json_array.put("NetworkType", networkStatus);
			json_array.put("IMSI", imsi);
			json_array.put("DisplayResolution", resolution);
			json_array.put("Brand", brand);
			json_array.put("Model", model);
			json_array.put("OsVersion", osver);
			json_array.put("OsName", "Android");
			json_array.put("AppVersion", version);
			final String resultStr = json_array.toString();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:" + callbackStr + "('" + resultStr + "')");
				}
			});
		} catch (JSONException e) {
			Log.e(TAG, "create json string exception: ", e);
		}
	}
	
	// 初始化分享配置信息
	private void doInitShareInfo() {
		try {
			// Sets the static ShareMessage fields that later share menus read; a lookup failure is
			// only logged.
			ShareMessage.title		= mNavigationModel.getParamsMap().get("title");
			ShareMessage.context	= mNavigationModel.getParamsMap().get("description");
			ShareMessage.url		= mNavigationModel.getParamsMap().get("detailURL");
			ShareMessage.imgurl		= mNavigationModel.getParamsMap().get("iconURL");
		} catch (Exception e) {
			Log.e(TAG, "get param exception: ", e);
		}
		
		// 初始化底部导航按钮菜单的内容
		// 刷新按钮设置
		addRefreshBtn2BottomMenu(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup before reloading the page.
				hideBottomButtonPopupMenu();
				refresh();
			}
		});
		// 分享按钮设置
		addShareBtn2BottomMenu();
		// 设置顶部对应的菜单按钮
		refreshRightTopMenu();
	}
	
	/**
	 * Shows the "more" icon when a bottom menu is needed, and a refresh icon otherwise. The image
	 * change is posted to the view's queue, so callers on the bridge thread can use it.
	 */
	protected void refreshRightTopMenu() {
		if (null == mMoreImageView) {
			return;
		}
		
		if (chkNeedDisplayBottomMenu()) {
			// 需要显现下拉菜单按钮，顶部按钮
			mMoreImageView.post(new Runnable() {
				@Override
				public void run() {
					mMoreImageView.setImageResource( R.drawable.bg_plugin_more_btn);
				}
			});
		} else {
			// 不需要显现下拉菜单按钮，需要显现刷新按钮
			mMoreImageView.post(new Runnable() {
				@Override
				public void run() {
					mMoreImageView.setImageResource( R.drawable.txz_html_refresh_selector);
				}
			});
		}
		
		mMoreImageView.setVisibility(View.VISIBLE);
	}
	
	// 拨号
	private void doCallPhone() {
		// A missing number becomes "", which gives the URI "tel:".
		String targetPhone 	= mNavigationModel.getParamsMap().get("targetPhone");
		if (null == targetPhone) {
			targetPhone = "";
		}
		// 是否立即拨号
		String isDirectCall = mNavigationModel.getParamsMap().get("directCall");	// 0：进入拨号界面，1：立即拨号
		// "1" places the call at once with ACTION_CALL; any other value, including a missing one,
		// only opens the dialer.
		if ("1".equals(isDirectCall)) {
			Intent intent= new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + targetPhone));
			startActivity(intent);
		} else {
			Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + targetPhone));
			startActivity(intent);
		}
	}
	
	// 设置字符串到剪切板
	private void setStringToClipboard() {
		// A missing value is stored as an empty string.
		String val = "";
		val = mNavigationModel.getParamsMap().get("val");
		if (null == val) {
			val = "";
		}
		// Uses the older text-only android.text.ClipboardManager API.
		ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);	// get a clipboard manager for copy
		clipboardManager.setText(val); // set the val in the clipboard
	}
	
	// 获取剪切板上的字符串
	private void getStringFromClipboard() {
		String callback = mNavigationModel.getParamsMap().get("callback");
		if (null == callback) {
			callback = "";
		}
		ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		// JSONObject.quote turns the clipboard text into a double-quoted, escaped JavaScript
		// string, so a"b becomes "a\"b". This branch reads its callback name from "callback", not
		// "callbackFunction".
		final String js = "javascript:" + callback + "(" + JSONObject.quote(clipboardManager.hasText() ? clipboardManager.getText().toString() : "") + ")";
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(js);
			}
		});
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// 用于布局的变量设置
	//////////////////////////////////////////////////////////////////////////////
	protected RelativeLayout mLayoutConfirmBtn = null;
	/**
	 * Slider control. When initWebview runs with it set, it is reset and wired to doConfirm.
	 */
	protected SlidButton mDWSldingUnlockView = null;
	protected Button mBtnConfirm = null;
	/**
	 * Value passed back as the only argument when the confirm control fires.
	 */
	private String mConfirmCallbackCode = "";
	/**
	 * JavaScript function called by doConfirm and by the gesture-password result.
	 */
	private String mConfirmCallbackFunction = "";
	// 显现确认按钮
	private void doShowConfirmButton() {
		// All three views are required; otherwise the request is ignored and the stored callback
		// is left unchanged.
		if(mLayoutConfirmBtn == null || mDWSldingUnlockView == null || mBtnConfirm == null) {
			return;
		}
		final String theConfirmCallbackFunction = mNavigationModel.getParamsMap().get("clickCallbackFunction");
		mConfirmCallbackFunction = theConfirmCallbackFunction;
		final String btnType = mNavigationModel.getParamsMap().get("btnType");
		final String theBtnValid = mNavigationModel.getParamsMap().get("btnValid");
		// Four spaces are put before the title; a missing btnTitle gives "    null".
		final String theBtnTitle = "    " + mNavigationModel.getParamsMap().get("btnTitle");
		final String theCallbackCode = mNavigationModel.getParamsMap().get("callbackCode");
		mConfirmCallbackCode = theCallbackCode;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both controls are hidden first, then btnType picks one: "0" shows the slider,
				// "1" shows the button, and any other value leaves both hidden. btnValid "0" or
				// "1" sets the enabled state; other values leave it unchanged.
				mLayoutConfirmBtn.setVisibility(View.GONE);
				mDWSldingUnlockView.setVisibility(View.GONE);
				
				if ("0".equals(btnType)) {
					mDWSldingUnlockView.setVisibility(View.VISIBLE);
					mDWSldingUnlockView.setTip(theBtnTitle);
					if ("0".equals(theBtnValid)) {
						mDWSldingUnlockView.setEnabled(false);
					} else if ("1".equals(theBtnValid)) {
						mDWSldingUnlockView.setEnabled(true);
					}
				} else if ("1".equals(btnType)) {
					mLayoutConfirmBtn.setVisibility(View.VISIBLE);
					mBtnConfirm.setText(theBtnTitle);
					if ("0".equals(theBtnValid)) {
						mBtnConfirm.setEnabled(false);
					} else if ("1".equals(theBtnValid)) {
						mBtnConfirm.setEnabled(true);
					}
				}
			}
		});
	}
	// 隐藏确认按钮
	private void doHideConfirmButton() {
		// Hides both controls but keeps the stored callback and code.
		if(mLayoutConfirmBtn == null || mDWSldingUnlockView == null){
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLayoutConfirmBtn.setVisibility(View.GONE);
				mDWSldingUnlockView.setVisibility(View.GONE);
			}
		});
	}
	// 确认按钮的执行动作
	private void doConfirm() {
		// Calls the stored function with the stored code, for example cb('X') when the code is X.
		if(mWebView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:" + mConfirmCallbackFunction + "('" + mConfirmCallbackCode + "')");
				}
			});
		}
	}
	
	
	// 分享结果回调处理
	@Override
	public void handleShareResult(int status, String retStr) {
		
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// 支付宝支付接口的成员变量和回调函数的实现
	//////////////////////////////////////////////////////////////////////////////
	private AlipaySdkHelper mAlipaySdkHelper = null;
	@Override
	public void handleAlipaySdkResult(String status, String result) {
		// Only answers when the page supplied a callback name. Line breaks in the status and
		// result are turned into spaces so they stay inside one javascript: URL.
		if(mAlipaySdkHelper != null && StringUtil.isNotBlank(mAlipaySdkHelper.getWebViewJsCallbackFunc())) {
			final String jsCallbackFuncStatus = StringUtil.replaceLineBreak2Space(status);
			final String jsCallbackFuncResult = StringUtil.replaceLineBreak2Space(result);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:" + mAlipaySdkHelper.getWebViewJsCallbackFunc() + "('" + jsCallbackFuncStatus + "', '" + jsCallbackFuncResult + "')");
				}
			});
		}
	}

	/**
	 * Title view; ghome_chgPageTitle updates it when it is not null.
	 */
	protected TextView mTvTitle = null;
	
	
	//////////////////////////////////////////////////////////////////////////////
	// 快捷方式相关操作接口的声明
	//////////////////////////////////////////////////////////////////////////////
	private void addShortcut(int theAppidLogin, int theAccountypeLogin, String theUrl, String theIconUrl, String theShortCutName) {
		// Sends the launcher install-shortcut broadcast. The shortcut opens
		// CommonHtmlContainerActivity_ with the given appId, accountType, url and name, and uses
		// the app icon.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, theShortCutName);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, CommonHtmlContainerActivity_.intent(this)
				.appId(theAppidLogin).accountType(theAccountypeLogin).url(theUrl).name(theShortCutName).get());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		sendBroadcast(shortcut);
	}
	
	/**
	 * Adds refresh and add-shortcut items to the bottom menu and updates the top icon. The
	 * shortcut values are read now, so later clicks use them even after mNavigationModel changes.
	 */
	private void doInitShortcut() {
		// 初始化底部导航按钮菜单的内容
		// 刷新按钮设置
		addRefreshBtn2BottomMenu(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomButtonPopupMenu();
				refresh();
			}
		});
		// 快捷方式菜单
		final GzhanAddShortcutProperty theGzhanAddShortcutProperty = getGzhanAddShortcutProperty();
		addShortcut2BottomMenu(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomButtonPopupMenu();
				addShortcut(theGzhanAddShortcutProperty.getAppId(), 
						theGzhanAddShortcutProperty.getAccountType(), 
						theGzhanAddShortcutProperty.getUrl(), 
						theGzhanAddShortcutProperty.getIconUrl(), 
						theGzhanAddShortcutProperty.getName());
			}
		});
		
		// 设置顶部对应的菜单按钮
		refreshRightTopMenu();
		
	}
	
	private void doAddShortcut() {
		// Adds the shortcut at once, with the parameters of the current call.
		final GzhanAddShortcutProperty theGzhanAddShortcutProperty = getGzhanAddShortcutProperty();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addShortcut(theGzhanAddShortcutProperty.getAppId(), 
						theGzhanAddShortcutProperty.getAccountType(), 
						theGzhanAddShortcutProperty.getUrl(), 
						theGzhanAddShortcutProperty.getIconUrl(), 
						theGzhanAddShortcutProperty.getName());
			}
		});
	}
	
	/**
	 * Defaults are appId 0 and accountType 2. Parsing stops at the first failure, so an appId of
	 * "abc" keeps the defaults for url, icon, name and accountType as well.
	 */
	private GzhanAddShortcutProperty getGzhanAddShortcutProperty() {
		int theAppidLogin	  = 0;
		String theUrl 		  = "";
		String theIconUrl 	  = "";
		String theShortCutName= "";
		int theAccountypeLogin= 2;
		try {
			theAppidLogin 	 = Integer.valueOf(mNavigationModel.getParamsMap().get("appId")).intValue();
			theUrl 			 = mNavigationModel.getParamsMap().get("url");
			theIconUrl 		 = mNavigationModel.getParamsMap().get("iconURL");
			theShortCutName  = mNavigationModel.getParamsMap().get("name");
			theAccountypeLogin= Integer.valueOf(mNavigationModel.getParamsMap().get("accountType")).intValue();
		} catch (Exception e) {
			Log.e(TAG, "get param exception: ", e);
		}
		
		GzhanAddShortcutProperty result = new GzhanAddShortcutProperty();
		result.setAccountType(theAccountypeLogin);
		result.setAppId(theAppidLogin);
		result.setIconUrl(theIconUrl);
		result.setName(theShortCutName);
		result.setUrl(theUrl);
		return result;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// 打开意见反馈页面
	//////////////////////////////////////////////////////////////////////////////
	private void doOpenPageFeedback() {
		// Opens the feedback screen on the UI thread, since this is called from the bridge thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 跳转到意见反馈页面
				TXZFeedBack_.intent(BaseWebviewActivity.this).start();
			}
		});
	}
}
