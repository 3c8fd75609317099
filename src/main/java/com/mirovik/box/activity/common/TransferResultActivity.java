/*
 * Shows the outcome of a transfer on a borderless, transparent-background screen. init picks the
 * icon, message and buttons from isSucceccTransfer and transferResult. The two button handlers
 * either open the support-phone screen or close with RESULT_CANCELED. A subclass must bind the
 * protected views and set both values before init runs.
 */
package com.mirovik.box.activity.common;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;

/**
 * 转账结果父类
 */
public class TransferResultActivity extends BaseActivity {

	protected ImageView iv_transfer_result;
	protected TextView tv_transfer_result;
	protected Button bt_transfer_crm, btn_transfer_back;

	protected boolean isSucceccTransfer;
	protected String transferResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call has to stay
		// ahead of super.onCreate, which may set the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	protected void init() {
		// 0 is a fully transparent color, which lets whatever lies behind the screen show through.
		getWindow().getDecorView().setBackgroundColor(0);
		if (isSucceccTransfer) {// 转账成功
			iv_transfer_result.setImageResource(R.drawable.icon_box_deal_popup_success);
			tv_transfer_result.setText("转账成功");
			tv_transfer_result.setTextAppearance(this, R.style.trade_sucess);
			bt_transfer_crm.setVisibility(View.GONE);
			btn_transfer_back.setVisibility(View.VISIBLE);
		} else {
			// On failure the icon is hidden and transferResult is shown as the message, so it must
			// hold the text to display; the support-call button is offered only in this branch.
			iv_transfer_result.setVisibility(View.GONE);
			tv_transfer_result.setText(transferResult);
			tv_transfer_result.setTextColor(getResources().getColor(R.color.black));
			bt_transfer_crm.setVisibility(View.VISIBLE);
			btn_transfer_back.setVisibility(View.VISIBLE);
		}

	}

	protected void btnCallClick(View v) {// 点击联系客服热线
		AkApplication.getMyAnalytics().sendEvent("点券宝", "转账未完成页-拨打客服热线");
		CrmPhoneFlowActivity_.intent(this).start();

	}

	protected void btnBack(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
