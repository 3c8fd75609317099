/*
 * Offers two buttons: left_btn opens LockSetupActivity_ and closes this screen, and right_btn only
 * closes it.
 */
package com.mirovik.box.activity.gusturelock;

import android.view.View;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;

public class LockIntroActivity extends BaseActivity {

	protected void init() {
		initBackOfActionBar();
		initTitleOfActionBar("叨鱼启动密码升级");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			LockSetupActivity_.intent(this).start();
			finish();
			break;
		case R.id.right_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
