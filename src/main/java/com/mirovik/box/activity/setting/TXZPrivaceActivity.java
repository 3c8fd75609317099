/*
 * Shows a web page in a WebView with back, forward and refresh buttons. The URL, a from value and
 * a title come from intent extras, falling back to the class defaults when there are none. A from
 * of 1 or 2 picks the common HTML container layout. Any other from picks the policy layout, with
 * an action-bar title chosen by exact URL match. A from of 2 also shows the passed title and hides
 * the forward and back arrows.
 */
package com.mirovik.box.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseWebviewActivity;
import com.mirovik.box.business.AkCommonUtils;

public class TXZPrivaceActivity extends BaseWebviewActivity {

	private Context ctx;
	/**
	 * Stays -1 without extras; with extras but no "from" key it becomes 0, and either value
	 * selects the policy layout.
	 */
	private int from = -1;
	
	protected WebView mWebView;
	protected TextView mTitleTextView;
	protected ImageView mPreImageView;
	protected ImageView mNextImageView;
	protected ImageView mRefreshImageView;
	protected ImageView mBackImageView; 

	protected ImageView mBlankImageView2; 
	protected ImageView mBlankImageView3; 
	
	protected String url = "https://docs.example/cdn/appFile/help/ServiceProtocol.html";
	
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getParameters();
		
		// Integer.valueOf(1) is unboxed for the comparison, so this is a plain int comparison.
		if (from == Integer.valueOf(1)) {
			
			setContentView(R.layout.common_html_container);
		} else if (from == Integer.valueOf(2)) {
			setContentView(R.layout.common_html_container);
		} 	else {
			setContentView(R.layout.txz_privace_policy);
			
			initBackOfActionBar();
			// Only these two exact URLs get their own titles; any other URL shows the help title.
			if ("https://docs.example/cdn/appFile/help/ServiceProtocol.html".equals(url))
				initTitleOfActionBar(getString(R.string.privace_policy_title));		
			else if ("https://docs.example/cdn/appFile/help/agree2.html".equals(url))
				initTitleOfActionBar(getString(R.string.recharge_policy_title));	
			else
				initTitleOfActionBar(getString(R.string.setting_help)); 	
		}
		
		ctx = this;
		
		// Runs after setContentView so that findViewById sees the views of whichever layout was
		// chosen.
		initViews();
		initWebview(mWebView);
		
		if (from == Integer.valueOf(2)) {
			mTitleTextView.setText(title);
			mTitleTextView.setVisibility(View.VISIBLE);
			mPreImageView.setVisibility(View.GONE);
			mNextImageView.setVisibility(View.GONE);
			
			// For from 2 these blank views are shown where the hidden arrows were.
			mBlankImageView2.setVisibility(View.VISIBLE);
			mBlankImageView3.setVisibility(View.VISIBLE);
		}

		showDialogLoading(getString(R.string.common_loading));

		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);

		// Every key-up is reported as handled, whatever the superclass returned.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog shown before loadUrl if the screen closes while it is still
		// up.
		hideProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_imageview:
			finish();
			break;
		case R.id.next_imageview:
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			} else {
				AkCommonUtils.tipDescription(ctx, "已是最后一页,无法前进");
			}
			break;
		case R.id.pre_imageview:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				AkCommonUtils.tipDescription(ctx, "已是最一页，无法后退");
			}
			break;
		case R.id.refresh_imageview:
			mWebView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	protected void getParameters() {
		Intent intent = getIntent();
		if (null == intent) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (null == bundle) {
			return;
		}
		// With extras present, a missing "url" or "title" key yields null and replaces the
		// default.
		url = bundle.getString("url");
		from = bundle.getInt("from", 0);
		title = bundle.getString("title");
	}

	private void initViews() {
		RelativeLayout rootView = (RelativeLayout)findViewById(R.id.bg);
		// 0xffffffff is fully opaque white.
		rootView.setBackgroundColor(0xffffffff);
		
		mBackImageView.setOnClickListener(this);
		mPreImageView.setOnClickListener(this);
		mNextImageView.setOnClickListener(this);
		mRefreshImageView.setOnClickListener(this);
	}
}
