/*
 * Lets the user change or remove the prefix used with dynamic passwords. On start it hides both
 * option rows and asks TcpConnectConfigHttpQuery for the connection config. Only when that reports
 * code 0 does it fill in and show the modify and delete rows, or go straight to the prefix input
 * screen if the ak_dk_prefix_enable_pref preference is false. Deleting goes through a confirmation
 * dialog. Then setDynamicPrefix sends an empty prefix to the server, and updateUIHandler turns the
 * reply into a toast or an error dialog before closing.
 */
package com.mirovik.box.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AkDynamicPwdHttpQuery;
import com.mirovik.box.business.http.txz.config.TcpConnectConfigHttpQuery;
import com.mirovik.box.keymanage.dynamickey.AkDynamicPwdKeyCtller;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_setting_start_pwd)
public class TXZSetPrefixActivity extends BaseActivity {
	private static final String TAG = "TXZSetPrefixActivity";
	/**
	 * Message what value that marks a prefix update result; handleMessage ignores any message with
	 * another value.
	 */
	private static final int DYNAMIC_KEY_PREFIX_OPEN_TAG = 1;
	
	@ViewById(R.id.delete_pwd_layout)
	protected RelativeLayout mDeletePwdRelativeLayout;
	@ViewById(R.id.modify_pwd_layout)
	protected RelativeLayout mModifyPwdRelativeLayout;
	@ViewById(R.id.divider)
	protected View divider;

	private Context ctx;
	
	private AlertDialog mConfirmAlertDialog;
    
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick start ...");
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.delete_pwd_layout:
			doDeletePwd();
			break;
		case R.id.modify_pwd_layout:
			doModifyPwd();
			break;
		}
	}
	
	@AfterViews
	protected void initViews() {
		ctx = this;
		
		// The rows get their listeners, texts and icons only inside this callback, so nothing is
		// clickable until the config query reports code 0; any other code leaves just the title
		// bar and the hidden rows.
		new TcpConnectConfigHttpQuery(this).requestTcpConnectConfig(new BaseHttpQuery.SimpleHttpQueryCallback(){
			@Override
			public void handleSimpleHttpQueryResult(int code, String msg) {
				if(code==0){
					// With the prefix preference unset (default false) the input screen is opened
					// and this activity is finished.
					if(! PreferenceUtil.getbooleanValue("ak_dk_prefix_enable_pref", false, TXZSetPrefixActivity.this)){
						doModifyPwd();
						finish();
					}
					mDeletePwdRelativeLayout.setVisibility(View.VISIBLE);
					mModifyPwdRelativeLayout.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);
					
					mModifyPwdRelativeLayout.setOnClickListener(TXZSetPrefixActivity.this);
					((TextView)mModifyPwdRelativeLayout.findViewById(R.id.title_textview)).setText("修改动态密码前缀");
					((TextView)mModifyPwdRelativeLayout.findViewById(R.id.sub_title_textview)).setText("重置动态密码前缀");
					((ImageView)mModifyPwdRelativeLayout.findViewById(R.id.icon_imageview)).setImageResource(R.drawable.txz_set_fb);
					
					mDeletePwdRelativeLayout.setOnClickListener(TXZSetPrefixActivity.this);
					((TextView)mDeletePwdRelativeLayout.findViewById(R.id.title_textview)).setText("删除动态密码前缀");
					((TextView)mDeletePwdRelativeLayout.findViewById(R.id.sub_title_textview)).setText("删除密码前缀，"+"仅使用动态密码登录");
					((ImageView)mDeletePwdRelativeLayout.findViewById(R.id.icon_imageview)).setImageResource(R.drawable.txz_set_del);
				}
				
			}
		});
		initBackOfActionBar();
		initTitleOfActionBar("设置动态密码前缀");
		//请求返回前隐藏元素
		mDeletePwdRelativeLayout.setVisibility(View.INVISIBLE);//删除密码
		mModifyPwdRelativeLayout.setVisibility(View.INVISIBLE);//修改密码
		divider.setVisibility(View.INVISIBLE);//分隔线
	}

    private void doModifyPwd() {
		// Starts the AndroidAnnotations-generated subclass of the input screen; this activity
		// stays on the back stack unless the caller finishes it, as initViews does.
		Intent refreshIntent = new Intent(ctx, TXZPrefixInputActivity_.class);
		startActivity(refreshIntent);
    }

	private void doDeletePwd() {
		showSimpleContentDialog("删除动态密码前缀",
				"确定要删除动态密码前缀?", "确定", "取消",
	            new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	hideDialog();
                        // A delete is expressed as setting an empty prefix through the same server
                        // call used for any prefix.
                        setDynamicPrefix("");
                    }
                },
	            new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						hideDialog();
					}
	            });
		
	}
	
	/**
	 * Shows a loading indicator, builds a dynamic-key controller and calls init() before its
	 * mDynamicPwdKey field is read, then sends the prefix with that key. The reply is copied into
	 * a DYNAMIC_KEY_PREFIX_OPEN_TAG message with the error code in arg1 and the error text in obj,
	 * and is posted to updateUIHandler after the loading indicator is hidden.
	 */
	public void setDynamicPrefix(String prefix){
		showDialogLoading(getString(R.string.common_loading));
		AkDynamicPwdKeyCtller akCtlTmp = new AkDynamicPwdKeyCtller(this);
		akCtlTmp.init();
		
		AkDynamicPwdHttpQuery akLoginOkTmp = new AkDynamicPwdHttpQuery(
				akCtlTmp.mDynamicPwdKey, this);
		
		akLoginOkTmp.setDkeyPrefix(prefix, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

					@Override
					public void handleBaseJsonObjectHttpQueryResult(
							int errorCode, String errorMsg, JSONObject response) {
						Message msg = updateUIHandler.obtainMessage(DYNAMIC_KEY_PREFIX_OPEN_TAG);
						
						try {
							msg.arg1 =  errorCode;
							msg.obj = errorMsg;

						} catch (Exception e) {
							msg.arg1 = ErrorCodeConstants.AK_BASE_ERR_JSON;
							Log.e(TAG, "Exception  error: ", e);
						}
						hideProgressDialog();
						updateUIHandler.sendMessage(msg);

					}

				});
	}
	
	  /**
	   * Created without an explicit looper, so it is bound to the thread that constructs the
	   * activity; the dialogs and finish() in handleMessage run there whatever thread delivers the
	   * HTTP callback.
	   */
	  private Handler updateUIHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DYNAMIC_KEY_PREFIX_OPEN_TAG){
					  // A non-zero arg1 is a failure. For example, code 3 with text "x" shows "x"
					  // in a one-button dialog whose button also closes the screen. Code 3 with
					  // null or empty text falls back to showErrMsgDialog, which receives the code
					  // itself.
					  if(msg.arg1 != 0){
							String msgStr = (String) msg.obj;
							if (msgStr != null && msgStr.length() > 0) {
								showOneBtnDialog(getString(R.string.bind_ok_tips_title),
										msgStr, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												hideDialogNow();
												finish();
											}
										});
	
							} else {
	
								showErrMsgDialog(msg.arg1, "", true);
	
							}
					  }else{
						  // Zero means the server accepted the prefix; the toast speaks of
						  // deletion because the delete flow is the caller of setDynamicPrefix
						  // here.
						  Toast.makeText(ctx,"删除动态密码前缀成功", Toast.LENGTH_LONG).show();
						  finish();
					  }
	
				}
	
			}
		};
}
