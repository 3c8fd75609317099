/*
 * Shows scanned QR text twice in scrollable views and opens OriginContent with the same text when
 * the ly_4 row or the lower text view is tapped. init takes the text from the "code2xInfo" extra,
 * which must be present. Any key press returns to the scanner and closes this screen.
 */
package com.mirovik.box.activity.qrCodeLogin;

import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.quararex.qrcode.Code2xInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@EActivity(R.layout.code2xresulttext_layout)
public class Code2xResultTextActivity extends BaseActivity {

	private final String TAG = "Code2xResultTextActivity";

	@Extra("code2xInfo")
	protected Code2xInfo code2xInfo;

	private String m_code2x = "";

	/**
	 * The activity itself, set in init so the click listeners can hand it to the OriginContent_
	 * intent builder.
	 */
	private Context ctx = null;

	@AfterViews
	protected void init() {
		ctx = this;

		m_code2x = code2xInfo.getCode2x();

		Log.d(TAG, "m_code2x=" + m_code2x);

		displayText(m_code2x);
	}

	private void displayText(String text) {
		initBackOfActionBar();
		initTitleOfActionBar("扫描二维码信息");

		TextView tv_text_content = (TextView) findViewById(R.id.tv_text_content);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);

		tv_text_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());

		tv_text_content.setText(m_code2x);
		tv_content.setText(m_code2x);

		Log.e(TAG, "-------:" + m_code2x);

		RelativeLayout ly_4 = (RelativeLayout) findViewById(R.id.ly_4);
		ly_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The builder passes the text as the "m_code2x" extra, which OriginContent reads
				// into its own field.
				OriginContent_.intent(ctx).m_code2x(m_code2x).start();
			}
		});

		tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.e(TAG, "--------------111111111111111111--------------");
				OriginContent_.intent(ctx).m_code2x(m_code2x).start();
			}
		});
	}

	private void endLog(long iRet) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Code2xScan.resetTryTimes();

		Intent intent = new Intent(Code2xResultTextActivity.this, Code2xScan_.class);
		endLog(0);
		startActivity(intent);

		finish();

		return true;
	}

	/**
	 * Same pattern and result as Code2xResultNetAddress.isNetAddress: true only when the whole
	 * input is one of the two bookmark forms, an http or https address, or a name with a listed
	 * ending.
	 */
	public static boolean isNetAddress(String userInput) {

		String s = userInput;
		String p = "(MEBKM:TITLE:.+?URL:.+?)|(BOOKMARK:SUB:.+?URL:.+?)|(http://.+?)|(https://.+?)|(.+(\\.)(com|net|cn|org|cc|tv|me))";
		Pattern mPattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);

		Matcher mMatcher = mPattern.matcher(s);
		if (mMatcher.matches()) {
			return true;
		}

		return false;
	}
}
