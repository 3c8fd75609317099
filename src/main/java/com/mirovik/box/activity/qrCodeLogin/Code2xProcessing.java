/*
 * Sends the scanned QR-login data (the code2x key and the login snid) to the server as soon as the
 * views are ready, then handles the reply on the main thread. The HTTP callback puts the result
 * code in arg1 and the server's error text in obj, and posts them to the handler unless the back
 * key was released first. On success the progress dialog is hidden and the activity finishes after
 * 2 seconds. On failure the scan retry count is reset and a non-cancelable error dialog is shown,
 * whose OK button finishes the activity.
 */
package com.mirovik.box.activity.qrCodeLogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountManageHttpQuery;
import com.quararex.qrcode.Code2xInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.json.JSONObject;

/**
 * 功能描述：处理手机端二维码登录后返回的code2x数据，并通知PC客户端登录成功
 */
@EActivity(R.layout.xcode_processing)
public class Code2xProcessing extends BaseActivity {
	
	private final String TAG = "Code2xProcessing"; 
	
	/** handler default what value */
	private static final int HANDLER_TEST = 1;
	
	/**
	 * Injected from the launching intent by the annotation framework; sendCode2xNotify reads both
	 * request values from it, so it must be present when init runs.
	 */
	@Extra
	protected Code2xInfo code2xInfo;

	/**
	 * Holds the code2x value that was sent; it is used only for logging and as the request value.
	 */
	private String m_code2x = "";
	
	/**
	 * Set once the request has been dispatched, so a repeated call to sendCode2xNotify sends
	 * nothing.
	 */
	private boolean bIsSended = false;
	
	/**
	 * Set by onKeyUp; once true, the HTTP callback drops its result, so no error dialog or timed
	 * finish follows.
	 */
	private boolean bBackPressed = false;
	
	/**
	 * 在后台线程中做完code2x操作时候，通知主线程回到前台执行。
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only HANDLER_TEST messages are acted on; any other what value is ignored.
			switch (msg.what) {
				case HANDLER_TEST:
					// The HTTP error code is treated as a timeout: the timeout dialog is shown and
					// then one of the error dialogs below as well.
					if(  msg.arg1 == ErrorCodeConstants.AK_BASE_ERR_HTTP ){
						//超时
						showErrorDialog(Code2xProcessing.this, "网络超时");
						
						Code2xScan.resetTryTimes();// 重置扫描二维码时重复次数

						// obj is non-null only when the callback saw a non-zero code; the server's
						// text is preferred when it is non-empty.
						String err_msg = "";
						if( msg.obj != null ){
							err_msg = (String) msg.obj;
						}
						if( err_msg.length() > 0 ){
							alertErrorDlgWithErrHint(Code2xProcessing.this, err_msg);
						}else{
							// With no server text, the fixed xcode error code is shown, not arg1.
							alertErrorDlg(Code2xProcessing.this, ErrorCodeConstants.AK_BASE_ERR_HTTP_XCODE);
						}
					}else if( msg.arg1 != 0 ){
						//2维码登陆失败
						Code2xScan.resetTryTimes();// 重置扫描二维码时重复次数
						
						// For any other non-zero code, an empty text falls back to the server's
						// own code, e.g. arg1 = 5 shows "二维码登录失败（错误码：5）".
						String err_msg = "";
						if( msg.obj != null ){
							err_msg = (String) msg.obj;
						}
						if(err_msg.length() > 0)
							alertErrorDlgWithErrHint(Code2xProcessing.this, err_msg);
						else
							alertErrorDlg(Code2xProcessing.this, msg.arg1);	
					}else{
						//2维码登陆成功
						// 新建一个Timer计时器
						Timer timer = new Timer();
						// 新建一个任务
						TimerTask tast = new TimerTask() {
							@Override
							public void run() {
								// Runs on the Timer's thread 2000 ms after a success, closing the
								// loading dialog and the activity together.
								hideProgressDialog();
								finish(); 
							}
						};
						// 2000ms后执行tast指定的任务
						timer.schedule(tast, 2000);
					}
					break;

				default:
					break;
			}
		}
	};	
	
	/**
	 * Runs after the layout is injected, so the request starts with no user action.
	 */
	@AfterViews
	protected void init() {
		sendCode2xNotify();
	}
	
	/**
	 * 发送,并处理返回结果,失败时只能重新扫描二维码
	 */
	private void sendCode2xNotify() {
		if (!bIsSended) {
			//msg.obj 返回服务器返回的错误信息，可能是个空字符串
			//msg.arg1 是服务器返回的错误码，0为成功
			m_code2x = code2xInfo.getCode2x();
			Log.d(TAG, "m_code2x="+m_code2x);
			String strCode2x = m_code2x;// 二维码登录的验证key
			// "Code2X" and "loginSnid" are the field names the request is built from.
			Map<String, String> preParams = new HashMap<String, String>();
			preParams.put("Code2X", strCode2x);
			Log.d(TAG, "preParams.putCode2X="+ strCode2x);
			String strLoginSnid = code2xInfo.getLoginSnid();
			preParams.put("loginSnid", strLoginSnid);// 登陆的用户名
			
			// The loading dialog stays up until the success timer hides it; on failure, the error
			// dialog's OK button finishes the activity instead.
			showDialogLoading("");
			new AccountManageHttpQuery(Code2xProcessing.this).sendCode2xNotify(preParams, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

				@Override
				public void handleBaseJsonObjectHttpQueryResult(int resultCode,
						String resultMsg, JSONObject responseJson) {
					Message msg = new Message();
					msg.what = HANDLER_TEST;
					// Text is attached only for failures, so the handler's success branch never
					// sees obj.
					if (resultCode != 0)
						msg.obj = resultMsg;
					msg.arg1 = resultCode;
					//如果按下返回，应该无视所有操作
					if( !bBackPressed ) {
						Log.i(TAG, "not bBackPressed ");
						handler.sendMessage(msg);
					}
				}
			});
			
			// The flag is set right after dispatch, not when the reply arrives.
			bIsSended = true;
		}
	}
	
	/**
	 * 二维码登录失败后的对话框,用来提示错误信息。
	 * 
	 * @param context
	 * @param retValue
	 */
	private void alertErrorDlg(Context context, final int retValue) {
		// If building or showing the dialog throws, a generic unknown-error dialog is tried
		// instead, and only when the context is non-null.
		try {
			String errmsg = "二维码登录失败（错误码："+retValue+"）";

			AlertDialog.Builder dlgInfo = new AlertDialog.Builder(context);
			dlgInfo.setCancelable(false)
					.setTitle(R.string.error_title)
					.setMessage(errmsg)
					.setPositiveButton(android.R.string.ok,  
			                new DialogInterface.OnClickListener() {  
			                @Override
			                public void onClick(DialogInterface dialog,  int which) {  
		                       dialog.dismiss();
		                       finish();
			                }  
			        }).show();
		} catch (Exception e) {
			Log.d(TAG,"Exception e = " + e.getMessage());
			if(context == null)
				Log.d(TAG,"Exception context is null");
			else
				Log.d(TAG,"Exception context is not null context = " + context);
			String err_msg = getString(R.string.err_unknown);
			if(context != null){
				AlertDialog.Builder internalDlgInfo = new AlertDialog.Builder(
						context);
				internalDlgInfo.setCancelable(false)
						.setTitle(R.string.error_title).setMessage(err_msg)
						.setPositiveButton(android.R.string.ok,  
				                new DialogInterface.OnClickListener() {  
				                @Override
				                public void onClick(DialogInterface dialog,  int which) {  
			                       dialog.dismiss();
			                       finish();
				                }  
				        }).show();
			}
		}
	}	
	
	/**
	 * 二维码登录失败后的对话框,Custom消息对话框。
	 * 
	 * @param context
	 * @param strErrHint
	 */
	private void alertErrorDlgWithErrHint(Context context, String strErrHint){
		// Same non-cancelable dialog as alertErrorDlg, but it shows the server's text verbatim and
		// has no exception fallback.
		AlertDialog.Builder dlgInfo = new AlertDialog.Builder(context);
		dlgInfo.setCancelable(false)
				.setTitle(R.string.error_title)
				.setMessage(strErrHint)
				.setPositiveButton(android.R.string.ok,  
		                new DialogInterface.OnClickListener() {  
		                @Override
		                public void onClick(DialogInterface dialog,  int which) {  
	                       dialog.dismiss();
	                       finish();
		                }  
		        }).show();
		
    }
	
    @Override 
    public boolean onKeyUp(int keyCode,KeyEvent event){
    	// Back and backslash both mark the screen as left; the event still goes to super, so the
    	// default back handling runs as well.
    	switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_BACKSLASH:
        	Log.d(TAG,"BackPressed");
        	bBackPressed = true;
            break;
    	}
    	return super.onKeyUp(keyCode,event);
    }

}
