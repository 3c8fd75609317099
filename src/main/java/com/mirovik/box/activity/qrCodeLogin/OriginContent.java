/*
 * Shows the raw text of a scanned QR code, received as the "m_code2x" extra, in one scrollable
 * view under the title bar; Code2xResultTextActivity opens it through the OriginContent_ intent
 * builder.
 */
package com.mirovik.box.activity.qrCodeLogin;

import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.origincontent_layout)
public class OriginContent extends BaseActivity {

	private final String TAG = "OriginContent";

	@Extra("m_code2x")
	protected String m_code2x = "";

	@AfterViews
	protected void init() {
		Log.d(TAG, "m_code2x=" + m_code2x);

		displayOriginText(m_code2x);
	}

	private void displayOriginText(String text) {
		initBackOfActionBar();
		initTitleOfActionBar("二维码原始信息");

		TextView tv_origin_content = (TextView) findViewById(R.id.tv_origin_content);

		// Scrolling movement lets long payloads scroll inside the view.
		tv_origin_content.setMovementMethod(ScrollingMovementMethod.getInstance());

		tv_origin_content.setText(m_code2x);
	}
}
