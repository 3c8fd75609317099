/*
 * Shows the About screen. init stores this activity as the context and sets up the action bar back
 * button, the title and the version text. about_privace uses that stored context to open the
 * privacy screen.
 */
package com.mirovik.box.activity.setting;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.AkCommonUtils;

public class TXZAboutActivity extends BaseActivity {
	protected ImageView clickHttp;
	private Context ctx;

	protected void init() {
		ctx = this;
		initViews();
	}

	private void initViews() {
		initBackOfActionBar();
		initTitleOfActionBar("关于");
		TextView titleTv = (TextView) findViewById(R.id.name_textview);
		// Every "a." is removed from the version name, so "a.2.0" displays as "叨鱼Android2.0版".
		titleTv.setText("叨鱼Android" + AkCommonUtils.getVersionName().replace("a.", "") + "版");
	}

	private int count = 0;

	/**
	 * ctx is set only in init, so this must run after init.
	 */
	protected void about_privace() {
		TXZPrivaceActivity_.intent(ctx).start();
	}
}
