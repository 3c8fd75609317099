/*
 * Lets the user set a dynamic-password prefix by typing it twice. The right action-bar button
 * reaches doConfirm, which validates through setDkPrefix and then hides the keyboard. Valid input
 * goes to setDynamicPrefix, which initialises a key controller and sends the prefix with its key.
 * The result comes back as a Message to updateViewHandler, which shows a toast and closes on
 * success, or an error dialog otherwise.
 */
package com.mirovik.box.activity.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AkDynamicPwdHttpQuery;
import com.mirovik.box.keymanage.dynamickey.AkDynamicPwdKeyCtller;

import org.json.JSONObject;

public class TXZPrefixInputActivity extends BaseActivity {
	private static final String TAG = TXZPrefixInputActivity.class.getSimpleName();
	/**
	 * The what value that routes the server result to the single case in updateViewHandler.
	 */
	private static final int DYNAMIC_KEY_PREFIX_OPEN_TAG = 1;
	
	protected EditText etInput;
	
	protected EditText etAckInput;

	/**
	 * Assigned in initViews and used by the handler for the success toast.
	 */
	private Context ctx;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
	   if (viewId == R.id.tv_rightbtn) {
			doConfirm();
		}
	}

	protected void initViews() {
		ctx = this;
		
		initBackOfActionBar();
		initConfirmOfActionBar("完成");
		initTitleOfActionBar("设置动态密码前缀");
	}
	
	
	private void doConfirm(){
		setDkPrefix();
		
		hideSoftKeyBoard();
	}
	
	private void hideSoftKeyBoard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);                  
        imm.hideSoftInputFromWindow(etAckInput.getWindowToken(), 0);
	}
	
	private void setDkPrefix() {
		String prefix = etInput.getEditableText().toString();
		String ackPrefix = etAckInput.getEditableText().toString();
		
		// Either field empty gives "前缀不能为空"; otherwise differing entries such as "abc" and "abd"
		// give "两次输入不一致". Both fields are cleared on either error.
		if(prefix.length() <= 0 || ackPrefix.length() <= 0 || !prefix.equals(ackPrefix)) {
			if(prefix.length() == 0 || ackPrefix.length() == 0)
			{
				showErrorDialog(this, "前缀不能为空");
			}
			else 
			{
				showErrorDialog(this, "两次输入不一致");
			}
			
			etInput.getEditableText().clear();
			etAckInput.getEditableText().clear();
		} else {
			// The two entries are equal at this point, so their lengths match: 10 characters are
			// accepted and 11 rejected.
			if( (prefix.length() > 10 || ackPrefix.length()> 10) ){
				showErrorDialog(this, "前缀过长");
				etInput.getEditableText().clear();
				etAckInput.getEditableText().clear();
			}else{
				setDynamicPrefix(prefix);
			}
		}
		return ;
	}
	
	/*
	 * 设置动态密码前缀
	 * @param prefix
	 */
	@SuppressWarnings("rawtypes")
	public void setDynamicPrefix(String prefix) {
		
		showDialogLoading(this.getString(R.string.ak_wait));
		AkDynamicPwdKeyCtller keyController = new AkDynamicPwdKeyCtller(this);
		// init runs before mDynamicPwdKey is read and handed to the query.
		keyController.init();

		AkDynamicPwdHttpQuery akDynamicPwdHttpQuery = new AkDynamicPwdHttpQuery(keyController.mDynamicPwdKey,this);
		akDynamicPwdHttpQuery.setDkeyPrefix(prefix, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int resultCode,
					String errMsg, JSONObject jsonObject) {
				// The result is forwarded as a Message so that the toast, dialogs and finish run
				// on the thread that created updateViewHandler, not on the callback's thread.
				Message myMsg = updateViewHandler.obtainMessage(DYNAMIC_KEY_PREFIX_OPEN_TAG);
				try {
					myMsg.arg1 = resultCode;
					myMsg.obj = errMsg;
				} catch (Exception e) {
					myMsg.arg1 = ErrorCodeConstants.AK_BASE_ERR_JSON;
					Log.e(TAG, "Exception  error: ", e);
				}
				TXZPrefixInputActivity.this.hideProgressDialog();
				updateViewHandler.sendMessage(myMsg);
				
			}
		});
	}
	
	private Handler updateViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DYNAMIC_KEY_PREFIX_OPEN_TAG:{
				// arg1 0 means success. Otherwise a non-empty server message is shown in a
				// one-button dialog that also closes the screen, and an empty or null one falls
				// back to showErrMsgDialog with the code.
				if (msg.arg1 == 0){
					Toast.makeText(ctx,"设置动态密码前缀成功", Toast.LENGTH_LONG).show();
					finish();
				}else {
					
					String description = (String)msg.obj;
					if (description != null && description.length() > 0){
						
						showOneBtnDialog(TXZPrefixInputActivity.this.getString(R.string.bind_ok_tips_title),
								description, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								hideDialogNow();
								finish();
							}
						});
					} else {
						showErrMsgDialog(msg.arg1, "", true);
					}
				}
			}
		// The case block ends without a break and falls through to this default break, which has
		// no effect.
		default: break;	
			}
		}
	};
}
