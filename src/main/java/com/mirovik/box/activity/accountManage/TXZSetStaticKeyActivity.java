/*
 * Lets the user set a new static password for a sub account and submits it. The confirm button's
 * listener checks, in order, for an empty entry, fewer than 6 characters, a mismatched
 * confirmation and a password too simple relative to the stored main phone number; any failure
 * shows an error and clears both fields. A valid password goes to changePwd, which either unbinds
 * the account with newName or changes its key, depending on mNeedUnbind. Each request callback
 * packs its result into a message for updateUIHandler, which either shows the error or finishes
 * the activity.
 */
package com.mirovik.box.activity.accountManage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AkMuiltAccountHttpQuery;

import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class TXZSetStaticKeyActivity extends BaseActivity {
	/**
	 * Account id sent with both the unbind and the key-change request.
	 */
	protected String sndaId="";
	/**
	 * Also decides, on success, whether the screen toasts and finishes or returns RESULT_OK.
	 */
	protected String newName = null;// 子账号为Null
	/**
	 * When true, changePwd unbinds the account with newName instead of only changing its key.
	 */
	protected boolean mNeedUnbind = false;
	private Context ctx;
	private static final int HANDLER_CHANGE_PWD = 20;
	private EditText inputEditText;
	private EditText inputAckEditText;

	/**
	 * Reuses the action bar's right-hand text as the confirm button and hides the image part.
	 */
	protected void initViews() {
		ctx = this;
		mTitleTextView = (TextView) findViewById(R.id.tv_titlename);
		initBackOfActionBar();
		mTitleTextView.setText(R.string.key_change);

		inputEditText = (EditText) findViewById(R.id.child_account_pwd_change_input);
		inputAckEditText = (EditText) findViewById(R.id.child_account_pwd_change_input_ack);
		ImageView iv = (ImageView) findViewById(R.id.iv_rightbtn_part);
		iv.setBackgroundColor(0xFF3699DC);
		iv.setVisibility(View.GONE);
		TextView btnTv = (TextView) findViewById(R.id.tv_rightbtn);
		btnTv.setText(R.string.ak_sure);
		btnTv.setPadding(10, 0, 10, 0);
		btnTv.setVisibility(View.VISIBLE);
		btnTv.setOnClickListener(new AkStaticKeyChangeListener(inputEditText,
				inputAckEditText, ctx));
	}

	class AkStaticKeyChangeListener implements View.OnClickListener {
		private EditText input;
		private Context ctx;
		private EditText inputAck;

		public AkStaticKeyChangeListener(EditText input, EditText inputAck,
				Context ctx) {
			super();
			this.input = input;
			this.inputAck = inputAck;
			this.ctx = ctx;
		}

		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

			String pwd = input.getEditableText().toString();
			String pwd2 = inputAck.getEditableText().toString();
			// Only the first field is length-checked, and the confirmation is compared only after
			// that passes: "abc" reports too short whatever the second field holds, while "abcdef"
			// against "abcdex" reports a mismatch.
			if (0 >= pwd.length()) {
				showErrMsgDialog(ErrorCodeConstants.AK_LOGINKEY_ERR_PWD_SIMPLE,
						"密码不能为空", false);
				input.getEditableText().clear();
				inputAck.getEditableText().clear();
			} else if (pwd.length() < 6) {
				showErrMsgDialog(ErrorCodeConstants.AK_LOGINKEY_ERR_PWD_SIMPLE,
						"密码不能小于6位，请重新输入", false);
				input.getEditableText().clear();
				inputAck.getEditableText().clear();
			} else if (pwd.equals(pwd2)) {
				// The simplicity check receives the stored main phone number, or null when none is
				// stored.
				String mainPhoneNum = PreferenceUtil.getStringValue(
						"ak_main_phonenum", null, ctx);
				if (!TXZAccountBaseActivity.isSimplePwd(pwd, mainPhoneNum)){
					changePwd(pwd);
				} else {
					showErrMsgDialog(
							ErrorCodeConstants.AK_LOGINKEY_ERR_PWD_SIMPLE,
							"密码太简单了", false);
					input.getEditableText().clear();
					inputAck.getEditableText().clear();
				}
			} else {
				showErrMsgDialog(ErrorCodeConstants.AK_LOGINKEY_ERR_PWD_SIMPLE,
						"密码输入不一致", false);
				input.getEditableText().clear();
				inputAck.getEditableText().clear();
			}
		}
	}

	private void changePwd(String newPwd) {
		
		// The waiting dialog and the analytics event come before either request, and both branches
		// report back through HANDLER_CHANGE_PWD.
		showDialogLoading(getString(R.string.ak_wait));
		
		AkApplication.getMyAnalytics().sendEvent("账号详情", "修改静密");
		
		AkMuiltAccountHttpQuery query=new AkMuiltAccountHttpQuery(this);
		if(mNeedUnbind){
			query.unBindChildAccount(sndaId, newName, newPwd, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
				
				@Override
				public void handleBaseJsonObjectHttpQueryResult(int resultCode,
						String resultMsg, JSONObject json) {
					
					Message msg = updateUIHandler
							.obtainMessage(HANDLER_CHANGE_PWD);
					msg.arg1 = resultCode;
					if (resultCode != 0) {
						// msg.obj carries the server text only on failure, and the handler reads
						// it only when arg1 is non-zero.
						msg.obj = resultMsg;// 保存返回结果的Message
					}
					// The dialog is hidden and the result is handed to updateUIHandler, which was
					// created with the activity, so the dialogs and toast run on the main thread.
					hideProgressDialog();
					updateUIHandler.sendMessage(msg);
					
				}
			});
			
		}else{
			query.changeSubAccountKey(newPwd, sndaId, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
				
				@Override
				public void handleBaseJsonObjectHttpQueryResult(int resultCode,
						String resultMsg, JSONObject json) {
					Message msg = updateUIHandler
							.obtainMessage(HANDLER_CHANGE_PWD);
					msg.arg1 = resultCode;
					if (resultCode != 0) {
						msg.obj = resultMsg;// 保存返回结果的Message
					}
					hideProgressDialog();
					updateUIHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * A failure with server text shows that text plus the code in a one-button dialog; otherwise
	 * an error dialog keyed by the code is shown. On success, a null newName toasts and finishes,
	 * while a set newName returns RESULT_OK to the caller.
	 */
	private Handler updateUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CHANGE_PWD:
				if (msg.arg1 != 0) {
					String errmsg = (String) msg.obj;
					if (null != errmsg && 0 < errmsg.length()) {
						showOneBtnDialog(
								TXZSetStaticKeyActivity.this
										.getString(R.string.bind_ok_tips_title),
								errmsg + " [错误码: " + msg.arg1 + "]");
					} else {
						showErrMsgDialog(msg.arg1, "", false);
					}
				} else {
					if(newName==null){
						Toast.makeText(TXZSetStaticKeyActivity.this.ctx, "修改成功", Toast.LENGTH_LONG).show();
						AkApplication.getMyAnalytics().sendEvent("账号详情","修改静密",
								"修改静密成功");
						finish();
					}else{
						setResult(RESULT_OK);
						finish();
					}
				}
				break;
			}
		}
	};

}
