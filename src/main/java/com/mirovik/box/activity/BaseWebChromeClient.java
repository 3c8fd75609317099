/*
 * Sends a WebView's JavaScript alert and confirm dialogs and its file-input requests to the owning
 * BaseWebviewActivity. Alerts and confirms use the activity's dialog helpers, and the JsResult is
 * settled from a button click. All file chooser entries store the page's callback in
 * mActivity.mUploadMessage and open an image picker with request code 1, so the picked Uri reaches
 * the page only through the activity's handling of that result.
 */
package com.mirovik.box.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BaseWebChromeClient extends WebChromeClient {
	private BaseWebviewActivity mActivity;
	
	public BaseWebChromeClient (BaseWebviewActivity activty){
		this.mActivity = activty;
	}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returning true marks the alert as handled here; the page waits until confirm is
			// called from the button.
			mActivity.showOneBtnDialog(view.getTitle(), message, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					result.confirm();
					mActivity.hideDialog();
				}
			});
			return true;
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// The first listener confirms and the second cancels, so script sees true or false
			// from confirm().
			mActivity.showSimpleContentDialog(view.getTitle(), message, "确定", "取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					result.confirm();
					mActivity.hideDialog();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					result.cancel();
					mActivity.hideDialog();
				}
			});
			return true;
		}
		
		/**
		 * 处理input file事件
		 * */
		
			// For Android >= 5.0
			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				Log.d("onShowFileChooser", "Android >= 5.0");
				// Adapts the single-Uri callback to the array form: one picked Uri becomes a
				// one-element array, and null stays null so a cancel still frees the input.
				openFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
					}
				});
				return true;
			}

			// For Android < 3.0
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Log.d("openFileChooser", "Android < 3.0");
				// Replaces any pending callback, so only the newest file request is answered.
				mActivity.mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				mActivity.startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
						1);

			}

			// For >= 3.0.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				Log.d("openFileChooser", "3.0 + ");
				mActivity.mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				mActivity.startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
						1);

			}

			// For Android > = 4.1.1
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				Log.d("openFileChooser", "Android > 4.1.1");
				mActivity.mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				mActivity.startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
						1);

			}

        public void onSelectionDone(WebView view) {  
        }  
  
        public void onSelectionStart(WebView view) {  
        }  
	}
