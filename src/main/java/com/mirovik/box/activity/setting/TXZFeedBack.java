/*
 * Collects user feedback. A tap on the action bar's right button runs doConfrim, which rejects
 * empty text or text over 140 characters with a dialog and otherwise calls sendMsg. sendMsg shows
 * a loading dialog and sends the phone number, the version name and the escaped text as GET
 * parameters. On a zero result code it toasts, hides the keyboard and finishes; otherwise it
 * toasts a failure and the screen stays open.
 */
package com.mirovik.box.activity.setting;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TXZFeedBack extends BaseActivity {

	private static final String TAG="TXZFeedBack";
	
	
	protected EditText edFeedback;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Ids other than the right button are handled only by the base class.
		switch (v.getId()) {
		case R.id.tv_rightbtn:
			doConfrim();
			break;
		}
	}
	
	protected void initViews() {
		initBackOfActionBar();
		initConfirmOfActionBar();
		initTitleOfActionBar("反馈");
	}
	
	private void doConfrim(){
		String txt=edFeedback.getEditableText().toString();
		// Empty input shows a dialog, and no request is made.
		if(txt.length()<=0){
			showOneBtnDialog(getString(R.string.bind_ok_tips_title), "还是说点啥吧，亲");
			return;
		}
		// Length counts UTF-16 chars: 140 is accepted and 141 is rejected.
		if(txt.length()>140){
			showOneBtnDialog(getString(R.string.bind_ok_tips_title), "反馈内容请保持140字以内，谢谢");
			return;
		}
		
		
		sendMsg(txt);
	}
	
	private void sendMsg(String txt){
		showDialogLoading(getString(R.string.common_progress_submit));
		String REQUEST_RECOMMAND_URL = "https://feedback.example/fk/yaoshi/mobile/recommand";
		Map<String, String> params = new HashMap<String, String>();
		params.put("m", LoginManageUtil.getPhoneNum());// "v"，版本号；"m"，手机号
		params.put("v", AkCommonUtils.getVersionName());
		// Replaces ">", "<", backslash and "/" with "》", "《", a space and "／"; for example,
		// "a<b>/c" becomes "a《b》／c".
		txt=txt!=null?
				txt
					.replaceAll("\\>", "》")
					.replaceAll("\\<", "《")
					.replaceAll("\\\\", " ")
					.replaceAll("\\/", "／")
					:txt;
		params.put("feedback", txt);
		int reqCode = 936;
		new BaseTxzHttpQuery(this)
				.requestByGet(REQUEST_RECOMMAND_URL,reqCode,params,
							new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

								@Override
								public void handleBaseJsonObjectHttpQueryResult(int resultCode, String resultMsg, JSONObject o) {
									// The keyboard is hidden before finish so that it does not
									// stay over the previous screen.
									if (resultCode == 0) {
										Toast.makeText(TXZFeedBack.this, "发送成功", Toast.LENGTH_SHORT).show();
										InputMethodManager manager = ((InputMethodManager) TXZFeedBack.this.getSystemService(INPUT_METHOD_SERVICE));
										 manager.hideSoftInputFromWindow(TXZFeedBack.this.edFeedback.getWindowToken(), 0);
										finish();
									} else {
										Toast.makeText(TXZFeedBack.this, "发送失败，请检查网络", Toast.LENGTH_SHORT).show();
									}
								}
							});
			}

}
