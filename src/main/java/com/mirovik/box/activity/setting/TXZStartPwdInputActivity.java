/*
 * Lets the user set or change a six-character start password, which is kept in preferences under
 * "start_pwd". initViews picks the title by whether that key already exists and limits both fields
 * to six characters. The action-bar confirm button reaches setStartPwd through onClick and
 * doConfirm. The password is saved, and the screen closed, only when both entries are six
 * characters long and equal. etInput and etAckInput must be assigned before initViews runs,
 * because it dereferences them.
 */
package com.mirovik.box.activity.setting;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.PreferenceUtil;

public class TXZStartPwdInputActivity extends BaseActivity{
	protected EditText etInput, etAckInput;
	private Context ctx;

	protected void initViews() {
		ctx = this;
		initBackOfActionBar();
		initConfirmOfActionBar();
		if(PreferenceUtil.isPreferenceExist("start_pwd", ctx)){//已有设定密码，属修改密码
			initTitleOfActionBar("修改启动密码");
		}else{
			initTitleOfActionBar("设置启动密码");
		}
		((RelativeLayout)findViewById(R.id.tip_relativelayout)).setVisibility(View.GONE);
		etInput.setHint("请输入新的密码 6位数字或字母组合");
		// The length filter caps typing at six characters, so the exact-length check in
		// setStartPwd in effect requires a full field.
		etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		etAckInput.setHint("再次输入");
		etAckInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_rightbtn:
			doConfirm();
			break;
		default:
			break;
		}
	}

	private void doConfirm() {
		setStartPwd();
	}

	/**设定启动密码*/
	private void setStartPwd() {
		String pwd1st = etInput.getEditableText().toString();
		String pwd2nd = etAckInput.getEditableText().toString();
		// Any other length, including an empty field, takes the else branch and shows the same
		// error dialog.
		if(pwd1st.length()==6){
			if(pwd1st.equals(pwd2nd)){
				// The value is stored as entered; the presence of this key is what initViews tests
				// to choose between the two titles.
				PreferenceUtil.setStringValue("start_pwd", pwd1st, ctx);
				finish();
				Toast.makeText(ctx, "设置启动密码成功", Toast.LENGTH_LONG).show();
			}else{
				showErrorDialog(this, "密码不一致");
				// Both fields are cleared after an error, so the user must retype the pair from
				// scratch.
				etInput.getEditableText().clear();
				etAckInput.getEditableText().clear();
			}
		}else{
			showErrorDialog(this, "密码不能为空");
			etInput.getEditableText().clear();
			etAckInput.getEditableText().clear();
		}
	}
}
