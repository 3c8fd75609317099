/*
 * Offers changing or removing the app start-up gesture lock. initViews fills both rows and
 * registers this activity as their click listener, and onClick maps the row id to an action.
 * Modify opens the lock setup screen in save mode. Delete asks for confirmation, then removes the
 * stored pattern and clears the save flag before closing.
 */
package com.mirovik.box.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.gusturelock.LockSetupActivity;
import com.mirovik.box.activity.gusturelock.LockSetupActivity_;
import com.mirovik.box.business.PreferenceUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting_start_pwd)
public class TXZSetStartPwdActivity extends BaseActivity {
	
	private static final String TAG = "TXZSetStartPwdActivity";

	@ViewById(R.id.delete_pwd_layout)
	protected RelativeLayout mDeletePwdRelativeLayout;
	@ViewById(R.id.modify_pwd_layout)
	protected RelativeLayout mModifyPwdRelativeLayout;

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
		
		initBackOfActionBar();
        initTitleOfActionBar("设置软件启动密码");

        // Same layout as the prefix screen, but the rows are filled at once since no server check
        // precedes them.
        mModifyPwdRelativeLayout.setOnClickListener(this);
        ((TextView)mModifyPwdRelativeLayout.findViewById(R.id.title_textview)).setText("修改软件启动密码");
        ((TextView)mModifyPwdRelativeLayout.findViewById(R.id.sub_title_textview)).setText("重置软件启动密码");
        ((ImageView)mModifyPwdRelativeLayout.findViewById(R.id.icon_imageview)).setImageResource(R.drawable.txz_set_fb);
        
        mDeletePwdRelativeLayout.setOnClickListener(this);
        ((TextView)mDeletePwdRelativeLayout.findViewById(R.id.title_textview)).setText("删除软件启动密码");
        ((TextView)mDeletePwdRelativeLayout.findViewById(R.id.sub_title_textview)).setText("删除软件启动密码");
        ((ImageView)mDeletePwdRelativeLayout.findViewById(R.id.icon_imageview)).setImageResource(R.drawable.txz_set_del);
	}

    private void doModifyPwd() {
    	// The static flag has to be set before the start call, since it is shared state on
    	// LockSetupActivity rather than an intent extra.
    	LockSetupActivity.isSavePattern = true;
		LockSetupActivity_.intent(ctx).start();
    }

	private void doDeletePwd() {
		// The dialog is built once and kept in mConfirmAlertDialog, so repeated delete taps show
		// the same instance again.
		if (mConfirmAlertDialog == null) {
			mConfirmAlertDialog = new AlertDialog.Builder(this)
			  .setTitle("删除软件启动密码")
			  .setMessage("确定要删除软件启动密码?")
			  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	                  // Removing the gusturelock_key preference drops the stored pattern, and
	                  // resetting isSavePattern keeps the shared flag from a previous modify in
	                  // step with that.
	                  PreferenceUtil.removeData("gusturelock_key");
	                  
	                  //删除软件启动密码后重置设置软件密码的状态
	                  LockSetupActivity.isSavePattern = false;

	    			  Toast.makeText(ctx,"删除软件启动密码成功", Toast.LENGTH_SHORT).show();

	                  finish();
	              }
			  })
			  .setNegativeButton("取消", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			  })
			  .create();
		}

		mConfirmAlertDialog.show();
	}
}
