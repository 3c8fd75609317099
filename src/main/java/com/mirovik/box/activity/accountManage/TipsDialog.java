/*
 * Shows a single-message tip dialog whose close button reads 知道了. showDlg sets the window options
 * and the text before show triggers onCreate, which then applies the text.
 */
package com.mirovik.box.activity.accountManage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mirovik.box.R;
import com.quararex.whq.android.util.StringUtil;

public class TipsDialog extends Dialog {
	String content;
	
	private Context mContext;

	TextView mClose;
	TextView mContent;

	public TipsDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tips);
		mContent = (TextView)findViewById(R.id.tv_dialog_content);
		mClose = (TextView)findViewById(R.id.btn_confirm);
		if(StringUtil.isNotEmpty(content)){
			mContent.setText(content);
		}
		mClose.setText("知道了");
		final View.OnClickListener closeListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				dismiss();
			}
		};
		mClose.setOnClickListener(closeListener);
	}
	
	/**
	 * The text is applied only in onCreate, which runs on the first show, and the no-title feature
	 * has to be requested before that.
	 */
	public void showDlg(String content){
		getWindow().setWindowAnimations(R.style.dialogNoTitle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		this.setCanceledOnTouchOutside(false);// 点击对话框以外无效
		this.content=content;
		show();
	}
}
