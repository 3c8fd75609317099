/*
 * Shows a prompt that asks the user to sign in again, and the prompt cannot be dismissed. init
 * inflates a simple dialog body into layoutContent with msgContent as its text. It wires a confirm
 * button that opens the phone registration screen and a cancel button that exits the app. Because
 * the back key is ignored, the user must choose one of the two. msgContent and the bound views
 * must be set before init runs.
 */
package com.mirovik.box.activity.common;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.login.TXZWoaPhoneRegisterActivity_;

/**
 * 带取消和确定按钮的对话框
 */
public class TwoBtnDlgActivity extends BaseActivity {
	RelativeLayout layoutContent;
	TextView tv_titlename;

	protected String msgContent;

	protected void init() {
		tv_titlename.setText("提示");
		LayoutInflater flater = LayoutInflater.from(this);
		View vw = flater.inflate(R.layout.common_dialog_simple_content, null);
		TextView tvCont = (TextView) vw.findViewById(R.id.tv_dialog_content);
		tvCont.setText(msgContent);
		Button btnConfirm = (Button) vw.findViewById(R.id.btn_confirm);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TwoBtnDlgActivity.this,
						TXZWoaPhoneRegisterActivity_.class);
				// FLAG_ACTIVITY_NEW_TASK starts the registration screen in a new task, and this
				// activity then finishes itself.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		};
		btnConfirm.setText("重新登录");
		btnConfirm.setOnClickListener(listener);

		Button btnCancel = (Button) vw.findViewById(R.id.btn_cancel);
		View.OnClickListener listener1 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AkApplication.exitApp(AkApplication.getApplication()
						.getApplicationContext());
			}
		};
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(listener1);
		// Clearing first keeps a repeated init from stacking a second dialog body.
		layoutContent.removeAllViews();
		layoutContent.addView(vw);
	}

	/**
	 * Left empty so the back key does nothing and the prompt can only be left through one of its
	 * buttons.
	 */
	@Override
	public void onBackPressed() {
		// 不处理
	}
}
