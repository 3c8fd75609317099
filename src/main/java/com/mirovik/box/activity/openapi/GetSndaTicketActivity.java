/*
 * Activity that obtains a ticket on behalf of a plugin and hands it back to its caller as an
 * activity result. onCreate reads the device id, package name and plugin pid from the launch
 * extras, sets up a WebView whose page can report back through the WebContainer JavaScript bridge,
 * then asks HostApi for an account ticket. Each exit runs finishCallback, which returns RESULT_OK
 * with code, desc, st and plugin_pid extras for both success and cancel. Static helpers turn a
 * package's signing certificates into MD5 strings.
 */
package com.mirovik.box.activity.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseWebviewActivity;
import com.mirovik.box.activity.common.HostApi;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.constants.ParamConstants;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.code.md5.MD5Coder;

public class GetSndaTicketActivity extends BaseWebviewActivity {

	private final static String TAG = "GetSndaTicketActivity";

	private WebView wvContainer;
	private LinearLayout showLayout;

	private Context ctx;

	private String packageName = "";

	private String appSign = "";


	private String deviceId = "";

	/**
	 * Default pid used when the plugin_pid extra is missing or not a number; the back key and
	 * jsCallBack report 293 regardless of this field.
	 */
	private int pluginPid = 293;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txz_plugin_get_ticket);

		ctx = this;

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("plugin_deviceid")) {
				try {
					deviceId = extras.getString("plugin_deviceid");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (extras.containsKey("plugin_package_name")) {
				packageName = extras.getString("plugin_package_name");
			}
			try {
				// The pid arrives as a String extra; a non-numeric value throws
				// NumberFormatException, which is logged and leaves the default 293 in place.
				pluginPid = Integer.parseInt(extras.getString("plugin_pid", "293"));
			} catch (Exception e) {
				Log.e(TAG, "plugin_pid: ", e);
			}
		}

		initViews();

		queryPluginTicket();

	}

	private void initViews() {
		showLayout = (LinearLayout) findViewById(R.id.show_layout);
		showLayout.setVisibility(View.VISIBLE);
		// The layout ends up INVISIBLE; the preceding VISIBLE call has no lasting effect.
		showLayout.setVisibility(View.INVISIBLE);

		wvContainer = (WebView) findViewById(R.id.web_container);

		initWebview(wvContainer);

		wvContainer.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						finishCallback(ErrorCodeConstants.PLUGIN_LOGIN_CANCEL, ErrorCodeConstants.PLUGIN_LOGIN_CANCEL_DESC, "", 293);
						return true;
					}
				}
				return false;
			}
		});
		
		// 0 is a fully transparent ARGB colour, so whatever lies behind the WebView shows through.
		wvContainer.setBackgroundColor(0); // 设置背景色 
        wvContainer.setVerticalScrollBarEnabled(false);
        wvContainer.setHorizontalScrollBarEnabled(false);
   
		WebSettings settings = wvContainer.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// Exposes this activity to page scripts as window.WebContainer; on API 17 and above, only
		// methods marked @JavascriptInterface, such as jsCallBack, can be called from JavaScript.
		wvContainer.addJavascriptInterface(this, "WebContainer");
	}

	@JavascriptInterface
	public void jsCallBack(int retType, int retCode, String retMsg, String retData) {
		Log.d("PluginLogin", retType + ":" + retCode + ":" + retMsg + ":" + retData);
		finishCallback(retCode, retMsg, retData, 293);
	}

	private void finishCallback(int code, String desc, String st, final int plugin_pid) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("code", code);
		resultIntent.putExtra("desc", desc);
		resultIntent.putExtra("st", st);
		resultIntent.putExtra("plugin_pid", plugin_pid);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * 获得签名
	 */
	public static String getSignString(Signature[] ss) {

		if (ss == null) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		for (Signature signature : ss) {
			if (builder.length() > 0) {
				builder.append("\n");
			}
			// Each certificate's bytes are turned into a String with the default charset before
			// hashing, and the hashes of multiple signatures are joined with newlines.
			builder.append(MD5Coder.md5Encode(new String(signature.toByteArray())));
		}
		return builder.toString();
	}

	/**
	 * 获取程序签名
	 */
	public static String getPackageSign(Context context, String pkg) {
		if (StringUtil.isBlank(pkg)) {
			return "";
		}

		// A blank package name or any lookup failure, such as a package that is not installed,
		// yields "" instead of throwing.
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
			if (pi == null) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pi == null) {
			return "";
		}
		return getSignString(pi.signatures);
	}

	private void queryPluginTicket() {
		HostApi.getSndaAccountTicket(this, pluginPid);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for REQUEST_CODE_GET_TICKET_2 are handled; a success without data, or any
		// non-OK result, is reported as a login cancel.
		if (requestCode == ParamConstants.REQUEST_CODE_GET_TICKET_2) {
			if (resultCode == RESULT_OK && data != null) {
				finishCallback(0, "success", data.getStringExtra("st"), pluginPid);
			} else {
				finishCallback(ErrorCodeConstants.PLUGIN_LOGIN_CANCEL, ErrorCodeConstants.PLUGIN_LOGIN_CANCEL_DESC, "", pluginPid);
			}
		}
	}

}
