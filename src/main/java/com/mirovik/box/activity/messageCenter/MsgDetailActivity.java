/*
 * Shows one message's HTML body in a WebView and tells the server it has been read. init makes
 * sure a MsgEntity exists and creates the MsgHttpQuery, then initViews sets up the WebView and
 * calls initMsgContent, which loads the content and sends setMsgRead. onLoad, a hook from
 * BaseWebviewActivity, encodes the login phone number with DesUtil and passes it, with device and
 * app details, to the page's JavaScript function msgLog.
 */
package com.mirovik.box.activity.messageCenter;

import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseWebviewActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.MsgHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.business.model.MsgEntity;
import com.quararex.whq.android.util.code.des.DesUtil;

import org.json.JSONObject;

public class MsgDetailActivity extends BaseWebviewActivity {

	private static final String TAG = MsgDetailActivity.class.getSimpleName();

	protected ImageView mMoreImageView;

	protected MsgEntity data;

	protected WebView wvContent;

	private MsgHttpQuery msgHttpQuery;

	/**
	 * data may already be set before init runs; otherwise an empty MsgEntity is used, so that
	 * initMsgContent always has an object to read.
	 */
	protected void init() {
		if (data == null)
			data = new MsgEntity();
		msgHttpQuery = new MsgHttpQuery(this);
		initViews();
	}

	private void initViews() {
		initTitleOfActionBar("消息正文");
		initBackOfActionBar();

		initWebview(wvContent);
		// An ARGB color of 0 is fully transparent, so whatever lies behind the WebView shows
		// through.
		wvContent.setBackgroundColor(0);
		WebSettings webSettings = wvContent.getSettings();
		webSettings.setUseWideViewPort(true); // 可任意比例缩放
		webSettings.setLoadWithOverviewMode(true); // setUseWideViewPort方法设置webview推荐使用的窗口，setLoadWithOverviewMode方法是设置webview加载的页面的模式
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		wvContent.setHorizontalScrollBarEnabled(true);
		wvContent.setVerticalScrollBarEnabled(false);
		mShadeBgImageView = (ImageView) findViewById(R.id.msgdetail_bg);

		initMsgContent();
	}

	private void initMsgContent() {
		showDialogLoading(getString(R.string.common_loading));
		// 获取消息正文
		Log.i(TAG, TAG+" msg content : " + data.getMsgcontent());
		// The content is loaded as UTF-8 HTML with an "about:blank" base, so the page gets no real
		// origin for relative links, and no history URL is given.
		wvContent.loadDataWithBaseURL("about:blank", data.getMsgcontent(), "text/html","utf-8",null);
		// 置为已读
		msgHttpQuery.setMsgRead(data.getOid(),
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

					// rc, rm and the body are all ignored, so a failed read-mark is silent and
					// does not affect what is shown.
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int rc,
							String rm, JSONObject jsonObj) {
					}
				});
	}

	@Override
	public void onLoad(){
		String  strPhoneNum=LoginManageUtil.getPhoneNum();
		// A missing phone number becomes "", so the length log and the encoding below still run.
		if(strPhoneNum==null)
			strPhoneNum="";
		Log.i(TAG, TAG+" mobile num length : " + strPhoneNum.length());
		String strEncode = "";
		// If encoding throws, strEncode stays "" and msgLog is still called with an empty first
		// argument.
		try {
			strEncode=DesUtil.encode("KEY_HERE", strPhoneNum);
		} catch (Exception e) {
			Log.e(TAG,TAG+" des encrypt exception: ",e);
		}
        Log.i(TAG, TAG+" encryptMobile length : "+strEncode.length());
		// The arguments are, in order: the encoded phone, the app version name, the literal
		// "android", the device model, the OS release, and two empty strings.
		wvContent.loadUrl("javascript:msgLog('"+strEncode+"', '"+AkCommonUtils.getVersionName() +"', 'android', '"+ Build.MODEL +"', '"+ Build.VERSION.RELEASE +"', '', '')");
 	}
}
