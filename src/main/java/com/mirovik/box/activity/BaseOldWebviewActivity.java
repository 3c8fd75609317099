/*
 * Bridges a page shown in mWebView to native screens: methods marked @JavascriptInterface are
 * called by page script, and most reply by loading a "javascript:" URL that calls a function name
 * the page passed in, with '0', a message and a result as string arguments. Ticket requests leave
 * through startActivityForResult and return in onActivityResult, which answers the callback saved
 * in callbackStr at request time. Reload and back requests go through webviewHandler so the
 * WebView is driven from the main thread. Account selection first runs an HTTP query, then shows
 * the cached account list in a full-screen popup and returns the chosen row to the page.
 */
package com.mirovik.box.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mirovik.box.R;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.activity.home.HomeAccountsFragment;
import com.mirovik.box.activity.home.TXZMainActivity;
import com.mirovik.box.activity.home.TXZMainActivity_;
import com.mirovik.box.activity.recharge.MineGcoinRechargeActivity_;
import com.mirovik.box.adapter.SelectSndaAccountListAdapter;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.constants.ParamConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AkMuiltAccountHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.cache.CacheFile;

import java.util.ArrayList;
import java.util.List;

public class BaseOldWebviewActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	private static final String TAG = "BaseOldWebviewActivity";
	
	/**
	 * Never assigned here, so a subclass has to set it before the page calls any bridge method
	 * that uses it; only loadUrl checks it for null.
	 */
	protected WebView mWebView = null;
	
	/**
	 * Holds the function name from the latest ticket request; each new request overwrites it, so
	 * only the most recent caller is answered.
	 */
	protected String callbackStr = "";
	
	private List<AkChildInfo> sndaAccountList;
	private SelectSndaAccountListAdapter selectSndaAccountListAdapter;
	private ListView lvAccountList;
	
	/**
	 * Last row picked in the popup; it is not reset when a new popup opens, and the confirm button
	 * does nothing while it is null.
	 */
	private AkChildInfo accountInfo = null;
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both ticket requests share this request code, so the result cannot tell a phone ticket
		// from an account ticket; a cancelled or failed result sends nothing back to the page.
		if(requestCode == ParamConstants.REQUEST_CODE_GET_TICKET_1 && resultCode == Activity.RESULT_OK) {
			final String ticket = data.getStringExtra("st");
			if(callbackStr != null) {
				// loadUrl has to run on the UI thread, and this result may be answered after the
				// bridge call that started it has returned.
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// For example, callbackStr "onTicket" and ticket "abc" load
						// javascript:onTicket('0','success','abc').
						mWebView.loadUrl("javascript:" + callbackStr + "('0','success','" + ticket + "')");
					}
				});
			}
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread building the activity (the main
	 * thread), so what 1 reloads and what 2 goes back there rather than on the bridge thread.
	 */
	final Handler webviewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mWebView.reload();
				break;
			case 2:
				mWebView.goBack();
				break;
			default:
				break;
			}
		}
	};
	
	@JavascriptInterface
	public void refresh() {
		// Bridge methods run on a WebView background thread; posting a message hands the reload to
		// webviewHandler's main looper.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				webviewHandler.sendMessage(msg);
			}
		}.start();
	}
	
	@JavascriptInterface
	public void goBack() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				webviewHandler.sendMessage(msg);
			}
		}.start();
	}

	@JavascriptInterface
	public void close() {
		finish();
	}
	
	@JavascriptInterface
	public void getSndaAccountTicketFromWebcontainer(String callback, int appId) {
		// Saved before launching so onActivityResult knows which page function to call;
		// accountType 1 here and 2 in the phone variant select the ticket kind.
		callbackStr = callback;
		Intent intent = new Intent("com.mirovik.sdaccountkey.ACTION.GET_TICKET");
		intent.putExtra("appId", appId);
		intent.putExtra("accountType", 1);
		startActivityForResult(intent, ParamConstants.REQUEST_CODE_GET_TICKET_1);
	}
	@JavascriptInterface
	public void getPhoneTicketFromWebcontainer(String callback, int appId) {
		callbackStr = callback;
		Intent intent = new Intent("com.mirovik.sdaccountkey.ACTION.GET_TICKET");
		intent.putExtra("appId", appId);
		intent.putExtra("accountType", 2);
		startActivityForResult(intent, ParamConstants.REQUEST_CODE_GET_TICKET_1);
	}
	

	@JavascriptInterface
	public void alertFromWebcontainer(String msg) {
		Log.d(TAG, "js alert msg[" + msg + "]");
		AkCommonUtils.tipDescription(this, msg);
	}
	
	@JavascriptInterface
	public void getAppVersionFromWebcontainer(final String callback) {
		// Joins the version name and version code with a bar, e.g. name "2.3.1" and code 45 give
		// "2.3.1|45".
		final String versionName = AkCommonUtils.getVersionName() + "|" + AppUtil.getVersionCode(this);
		if(callback != null) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:" + callback + "('0','成功','" + versionName + "')");
				}
			});
		}
	}
	
	@SuppressWarnings("unchecked")
	private ArrayList<AkChildInfo> getAccountListFromCache() {
		ArrayList<AkChildInfo> listAccountInfos = new ArrayList<AkChildInfo>(0);
		try {
			listAccountInfos = (ArrayList<AkChildInfo>) CacheFile.readObject(this, "account_list.cache");
		} catch (Exception e) {}
		
		if(listAccountInfos == null)
			return new ArrayList<AkChildInfo>(0);
		
		return listAccountInfos;
	}
	
	@JavascriptInterface
	public void selectOneSndaAccountFromWebcontainer(final String callback) {
		
		// The loading dialog is hidden for every result, but the popup opens only when errcode is
		// 0; otherwise the page gets no callback.
		showDialogLoading("正在加载");
			
		final AkMuiltAccountHttpQuery httpQuery = new AkMuiltAccountHttpQuery(this);
		httpQuery.requestGetChildAccoutsList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {

			@Override
			public void handleBaseListHttpQueryResult(int errcode, String errmsg, List<AkChildInfo> datalist) {
				hideProgressDialog();
				if(errcode == 0) {
					// The popup is filled from the cached account list, not from datalist.
					getOneSndaAccountFromWebcontainer(callback);
				}
			}
		});
	}
	
	
	
	

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Maps the position into sndaAccountList, so it relies on that list matching the rows
		// shown.
		accountInfo = sndaAccountList.get(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	private void getOneSndaAccountFromWebcontainer(final String callback) {
		// Reread on every call so the rows and the positions reported by the adapter refer to the
		// same list.
		sndaAccountList = getAccountListFromCache();
		
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		final View popupWindowView = layoutInflater.inflate(R.layout.txz_plugin_select_snda_account, null);
		ImageView ivClose = ((ImageView)popupWindowView.findViewById(R.id.close));
		Button btnCheckin = (Button)popupWindowView.findViewById(R.id.checkin);
		
		lvAccountList = ((ListView)popupWindowView.findViewById(R.id.lv_account_list));
		SelectSndaAccountListAdapter.OnAccountChildSelected childSelected = new SelectSndaAccountListAdapter.OnAccountChildSelected() {
			
			@Override
			public void callBack(int position) {
				accountInfo = sndaAccountList.get(position);
			}
		};
		
		selectSndaAccountListAdapter = new SelectSndaAccountListAdapter(this, sndaAccountList, childSelected);
		lvAccountList.setAdapter(selectSndaAccountListAdapter);
        
		// Full-screen and transparent so the layout draws its own frame; focusable so it takes
		// touches and the back key.
		final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
	        @Override
	        public void onDismiss() {
	            if(popupWindow != null)
	            	popupWindow.dismiss();
	        }
	    });
		popupWindow.setFocusable(true);
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow != null)
					popupWindow.dismiss();
			}
		});
		btnCheckin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(accountInfo == null)
					return;
				
				String uid = accountInfo.getSndaId();
				String name = accountInfo.getDisplayName();
				
				if(callback != null) {
					// For example, sndaId "100" and name "Ann" load javascript:cb('0','success',
					// '100', 'Ann'); the popup stays open when callback is null.
					mWebView.loadUrl("javascript:" + callback + "('0','success', '"+uid+"', '"+name+"')");
					if(popupWindow != null)
						popupWindow.dismiss();
				}
			}
		});
		
		if (!popupWindow.isShowing()) {
			ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
			final View rootView = contentView.getChildAt(0);
			// Posting to the root view delays showing until the view can take a window token; a
			// failure is logged, not thrown.
			rootView.post(new Runnable() {
				@Override
				public void run() {
					try {
						popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						Log.e(TAG, " popup windows showAtLocation exception: ", e);
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void openDqbFromWebcontainer() {
		Log.d(TAG, "openDqbFromWebcontainer");
		// Sets the static target tab indexes before starting the main screen.
		TXZMainActivity.WILL_GOTO_INDEX = 1;
		HomeAccountsFragment.WILL_GOTO_INDEX = HomeAccountsFragment.TAB_INDEX_ACCOUNT_DQB;
		TXZMainActivity_.intent(this).start();
	}
	
	@JavascriptInterface
	public void rechargeDqFromWebcontainer() {
		MineGcoinRechargeActivity_.intent(this).extra("accountNum", 0).start();
	}
	
	@JavascriptInterface
	public void loadUrl(final String url) {
		// Calls made before a subclass assigns the WebView are dropped.
		if(mWebView == null)
			return;
		
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		});
	}
	
	@JavascriptInterface
    public static void clearCookies(Context context) {
    	// The sync manager instance is created before the cookie manager is used, then every
    	// cookie in the app's WebView store is removed.
    	CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}
	
	@JavascriptInterface
	public void openDetailUrl(String parameter, String title, int accountType, String appIdStr, String sndaId) {
		if(StringUtil.isEmpty(parameter))
			return;
		
		// Default used when appIdStr is null or not a number: "abc" gives 293, "12" gives 12.
		int appId = 293;
		try {
			appId = Integer.parseInt(appIdStr);
		} catch (Exception e) {
		}
		
		CommonHtmlContainerActivity_.intent(this).appId(appId).accountType(accountType).url(parameter).name(title).start();
	}
}
