/*
 * Shows a scanned QR payload that looks like a web address and opens it in another app when the
 * address is tapped. isWhatTypeOfNetAddress sorts the raw text into a numbered kind. For the two
 * bookmark kinds, splitUrlWith pulls out a title and a URL; for every other kind the raw text is
 * the address. The title, the underlined address and the raw text fill three scrollable views, and
 * any key press returns to the scanner.
 */
package com.mirovik.box.activity.qrCodeLogin;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.quararex.qrcode.Code2xInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@EActivity(R.layout.code2xresultnetaddress_layout)
public class Code2xResultNetAddress extends BaseActivity {

	private final String TAG = "Code2xResultNetAddress";

	/**
	 * Injected from the "code2xInfo" extra; init reads it without a null check, so callers must
	 * supply it.
	 */
	@Extra("code2xInfo")
	protected Code2xInfo code2xInfo;

	private String m_code2x = "";

	@AfterViews
	protected void init() {
		m_code2x = code2xInfo.getCode2x();

		Log.d(TAG, "m_code2x=" + m_code2x);

		displayURL(m_code2x);
	}

	private void displayURL(String url) {
		initBackOfActionBar();
		initTitleOfActionBar("扫描二维码信息");

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);

		tv_address.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_title.setMovementMethod(ScrollingMovementMethod.getInstance());

		String surfixAdress = url;
		String title = "";

		final int iType = isWhatTypeOfNetAddress(surfixAdress);

		if (1 == iType) {
			// MEBKM书签格式
			String[] ptr_Url = { "", "" };
			if (0 == splitUrlWith(surfixAdress, "TITLE:", "url:", ptr_Url)) {
				title = ptr_Url[0];
				surfixAdress = ptr_Url[1];
			} else {
				surfixAdress = "";
			}
		} else if (2 == iType) {
			// BOOKMARK书签格式
			String[] ptr_Url = { "", "" };
			if (0 == splitUrlWith(surfixAdress, "sub:", "url:", ptr_Url)) {
				title = ptr_Url[0];
				surfixAdress = ptr_Url[1];
			} else {
				surfixAdress = "";
			}
		}

		tv_title.setText(title);

		SpannableStringBuilder spannableString = new SpannableStringBuilder(surfixAdress);
		spannableString.setSpan(new UnderlineSpan(), 0, surfixAdress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_address.setText(spannableString);

		tv_content.setText(m_code2x);

		// The listener captures these, and surfixAdress is reassigned above, so final copies are
		// needed.
		final String tmpStr = surfixAdress;
		tv_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String surfix_address = tmpStr;

				String address = "";
				if (3 == iType && surfix_address.length() > 7) {
					address = "http://" + surfix_address.substring(7);
				} else if (4 == iType && surfix_address.length() > 8) {
					address = "https://" + surfix_address.substring(8);
				} else if (4 == iType) {
					address = "http://" + surfix_address;
				} else if (surfix_address.matches("(?i)[a-z][a-z0-9+.\\-]*://.*")) {
					address = surfix_address;
				} else {
					address = "http://" + surfix_address;
				}

				// ACTION_VIEW lets the system pick the app; any exception, such as no app handling
				// the URI, is only logged and the screen stays.
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(address));
					startActivity(intent);
				} catch (Exception e) {
					Log.e(TAG, "111111111111111111");
				}
			}
		});
	}

	private void endLog(long iRet) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Code2xScan.resetTryTimes();

		Intent intent = new Intent(Code2xResultNetAddress.this, Code2xScan_.class);
		endLog(0);
		startActivity(intent);

		finish();

		return true;
	}

	public static int splitUrlWith(String userstring, String beginR, String endR, String[] ptr_Url) {
		if (0 == userstring.length()) {
			return -1;
		}

		int iBegin = 0;
		int iEnd = 0;
		String source = userstring.toLowerCase();
		String _r1 = beginR.toLowerCase();
		String _r2 = endR.toLowerCase();

		iBegin = source.lastIndexOf(_r1);
		iEnd = source.lastIndexOf(_r2);
		if (-1 == iBegin || -1 == iEnd) {
			return -1;
		}

		String URL = "";

		ptr_Url[0] = source.substring(iBegin + _r1.length(), iEnd);
		while (-1 != ptr_Url[0].lastIndexOf(";")) {
			System.out.println("         " + ptr_Url[0]);
			ptr_Url[0] = ptr_Url[0].substring(0, ptr_Url[0].length() - 1);
		}

		URL = source.substring(iEnd + _r2.length(), source.length());
		while (-1 != URL.lastIndexOf(";")) {
			System.out.println("         " + URL);
			URL = URL.substring(0, URL.length() - 1);
		}
		ptr_Url[1] = URL;

		return 0;
	}

	public static int isWhatTypeOfNetAddress(String userInput) {

		{
			String s = userInput;
			String p = "MEBKM:TITLE:.+?URL:.+?";
			Pattern mPattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);

			Matcher mMatcher = mPattern.matcher(s);
			if (mMatcher.matches()) {
				return 1;
			}
		}

		{
			String s = userInput;
			String p = "BOOKMARK:SUB:.+?URL:.+?";
			Pattern mPattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);

			Matcher mMatcher = mPattern.matcher(s);
			if (mMatcher.matches()) {
				return 2;
			}
		}

		{
			String s = userInput;
			String p = "(http://.+?)";
			Pattern mPattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);

			Matcher mMatcher = mPattern.matcher(s);
			if (mMatcher.matches()) {
				return 3;
			}
		}

		{
			String s = userInput;
			String p = "(https://.+?)";
			Pattern mPattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);

			Matcher mMatcher = mPattern.matcher(s);
			if (mMatcher.matches()) {
				return 4;
			}
		}

		{
			String s = userInput;
			// The ending is one of the listed suffixes. So "a.cn" matches, but "a.moe" and "a.io"
			// do not.
			String p = "(.+(\\.)(com|net|cn|org|cc|tv|me))";
			Pattern mPattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);

			Matcher mMatcher = mPattern.matcher(s);
			if (mMatcher.matches()) {
				return 5;
			}
		}

		return -1;
	}

	/**
	 * True exactly when isWhatTypeOfNetAddress returns something other than -1, because this
	 * pattern joins the same five alternatives and must match the whole string.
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
