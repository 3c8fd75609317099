/*
 * Checks the user's VIP status through a CRM IVR request before letting them phone a support line,
 * and animates three dots while the check runs. init reads the stored account ids, starts a
 * one-second Timer that posts dot indexes to UpdateUIHandler, and sends requestIVR. vipcallBack
 * stops the timer, sets ischeck from return_code and relabels both buttons. onClick then places a
 * call, retries the check, opens the dialer without a check, or closes the screen. The timer
 * thread and the UI share animIndex and animTimer, and the button text decides which path the
 * cancel button takes.
 */
package com.mirovik.box.activity.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.crm.BaseCrmHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.util.StringUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CRM_Tel_Calling extends BaseActivity {

	protected Button btn_call;

	protected Button btn_no;

	protected ImageView img1;

	protected ImageView img2;

	protected ImageView img3;

	protected TextView reultstr;

	private BaseCrmHttpQuery baseCrmHttpQuery;

	private String pn;

	private String ServiceID;

	private String TopID;

	private Timer animTimer;

	private Drawable draw;

	private Drawable draw2;

	/**
	 * Becomes true only when return_code is 0; it decides whether crm_call_ok calls or retries the
	 * check.
	 */
	private Boolean ischeck = false;

	/**
	 * Index 0 is loaded into draw as the idle dot, and index 1 into draw2 as the lit dot.
	 */
	private int[] drawableIds = { R.drawable.crm_connect_dot,
			R.drawable.crm_connect_dot_on };

	/**
	 * Advanced by the timer thread on every tick; reduced modulo 3 so that it picks which of
	 * img1..img3 is lit.
	 */
	private int animIndex = 0;

	/**
	 * Replaced at the end of init by the txz_country_code preference; in onClick, "86" chooses the
	 * first number and any other value chooses the other.
	 */
	private String Ccode = "86";

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * this lets the TimerTask, which runs on the Timer's own thread, change views.
	 */
	private Handler UpdateUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// arg1 chooses the lit dot: 0 lights img1, 1 lights img2, 2 lights img3, and the
				// other two show draw. Messages whose what is not 1 are ignored.
				switch (msg.arg1) {
				case 0:

					img1.setBackgroundDrawable(draw2);
					img2.setBackgroundDrawable(draw);
					img3.setBackgroundDrawable(draw);

					break;
				case 1:

					img1.setBackgroundDrawable(draw);
					img2.setBackgroundDrawable(draw2);
					img3.setBackgroundDrawable(draw);
					break;
				case 2:

					img1.setBackgroundDrawable(draw);
					img2.setBackgroundDrawable(draw);
					img3.setBackgroundDrawable(draw2);
					break;
				}
				break;
			}

		}
	};
	
	private BaseHttpQuery.BaseHttpQueryStringCallback vipcallBack=new BaseHttpQuery.BaseHttpQueryStringCallback()
	{
		
		@Override
		public void handleBaseHttpQueryResult(int arg0, String arg1, String result) {
			try {
				Log.i("IVR", result);
				JSONObject js=new JSONObject(result);
				int state=js.getInt("return_code");
				
				// Only return_code 0 counts as success: all three dots are lit and the buttons
				// read "拨号"/"取消". Any other code, or any exception while parsing, leads to the
				// same failure state with idle dots and the labels "重新验证"/"直接拨号".
				if(state==0)
				{
					ischeck=true;
					// btn_call gets its click listener here; findView sets one only on btn_no.
					btn_call.setOnClickListener(CRM_Tel_Calling.this);
					animTimer.cancel();
					img1.setBackgroundDrawable(draw2);
					img2.setBackgroundDrawable(draw2);
					img3.setBackgroundDrawable(draw2);
					reultstr.setText("VIP身份验证成功,请点击拨号");
					btn_call.setText("拨号");
					btn_no.setText("取消");
				}else{
					ischeck=false;
					btn_call.setOnClickListener(CRM_Tel_Calling.this);
					animTimer.cancel();
					img1.setBackgroundDrawable(draw);
					img2.setBackgroundDrawable(draw);
					img3.setBackgroundDrawable(draw);
					reultstr.setText("VIP身份验证失败,请稍候再试");
					btn_call.setText("重新验证");
					btn_no.setText("直接拨号");
				}
				
			} catch (Exception e) {
				ischeck=false;
				btn_call.setOnClickListener(CRM_Tel_Calling.this);
				animTimer.cancel();
				img1.setBackgroundDrawable(draw);
				img2.setBackgroundDrawable(draw);
				img3.setBackgroundDrawable(draw);
				reultstr.setText("VIP身份验证失败,请稍候再试");
				btn_call.setText("重新验证");
				btn_no.setText("直接拨号");
			}
		}
	};

	/**
	 * findView must run first, because the timer's first tick fires at once and the handler uses
	 * draw and draw2. Ccode is read last, since only onClick uses it.
	 */
	protected void init() {
		findView();
		pn = PreferenceUtil
				.getStringValue("ak_main_phonenum", null, CRM_Tel_Calling.this);
		ServiceID = getIntent().getStringExtra("sndaid");
		TopID=PreferenceUtil.getStringValue("crm_hightsndaid", "", CRM_Tel_Calling.this);
		// When no top id is stored, the first stored account's sndaId is used and saved, so later
		// visits skip this lookup. With no accounts, TopID stays as it was read and that value is
		// saved.
		if(StringUtil.isBlank(TopID))
		{
			List<AkChildInfo> tempList = TXZAccountBaseActivity.getAccountListFromPreference();
			// 从本地获取第一个sdaID
			if (tempList != null && !tempList.isEmpty()) {
				AkChildInfo child = tempList.get(0);
				if(child!=null)
					TopID=child.getSndaId();
			}
		      PreferenceUtil.setStringValue("crm_hightsndaid", TopID, CRM_Tel_Calling.this);
		}

		TimerTask timerTask = new TimerTask() {
			public void run() {
				// Reducing the index before use keeps arg1 within 0..2: after arg1 = 2 the index
				// becomes 3, and the next tick turns it back into 0.
				animIndex %= 3;
				android.os.Message msg = UpdateUIHandler
						.obtainMessage(1);
				msg.arg1 = animIndex;
				++animIndex;
				UpdateUIHandler.sendMessage(msg);
			}

		};

		animTimer = new Timer();
		// A delay of 0 and a period of 1000 ms: the first frame is immediate, then one follows
		// each second.
		animTimer.schedule(timerTask, 0, 1000);

		baseCrmHttpQuery = new BaseCrmHttpQuery(this);
		// The VIP level is stored as an int (default 0) and sent as its decimal string.
		baseCrmHttpQuery.requestIVR(String.valueOf(PreferenceUtil.getIntValue("crm_vip_level", 0, CRM_Tel_Calling.this)), TopID, ServiceID, vipcallBack);
		Log.i("mobile", pn+"");
		Log.i("rank", String.valueOf(PreferenceUtil.getIntValue("crm_vip_level", 0, CRM_Tel_Calling.this)));
		Log.i("topID", TopID+"");
		Log.i("serviceID", ServiceID+"");
		
		Ccode=PreferenceUtil.getStringValue("txz_country_code", Ccode, CRM_Tel_Calling.this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// After a successful check, ACTION_CALL places the call directly. Any exception from
		// starting it, for example a missing call permission, shows a toast instead, and the
		// screen stays open.
		case R.id.crm_call_ok:
			if(ischeck)
			{
				 try{
					 if(Ccode.equals("86"))
					 {
						  Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
						  startActivity(intent);
						  finish();
					 }else{
						 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+8600005550102"));
						 startActivity(intent); 
						 finish();
					 }
					 
				 } catch (Exception e) {
					 Toast.makeText(CRM_Tel_Calling.this, "系统无法进行拨号操作，请检查你的手机设置", Toast.LENGTH_LONG).show();
				 }
			}else{
			TimerTask timerTask = new TimerTask() {
				public void run() {
					animIndex %= 3;
					android.os.Message msg = UpdateUIHandler
							.obtainMessage(1);
					msg.arg1 = animIndex;
					++animIndex;
					UpdateUIHandler.sendMessage(msg);
				}

			};

			// A cancelled Timer cannot be scheduled again, so the old one is cancelled in case it
			// is still running and a new one is created.
			animTimer.cancel();
			animTimer = new Timer();
			animTimer.schedule(timerTask, 0, 1000);
	
				if (baseCrmHttpQuery == null)
					baseCrmHttpQuery = new BaseCrmHttpQuery(this);
				
				baseCrmHttpQuery.requestIVR(String.valueOf(PreferenceUtil.getIntValue("crm_vip_level", 0, CRM_Tel_Calling.this)), TopID, ServiceID, vipcallBack);
			}
			break;
		case R.id.crm_call_no:
			// vipcallBack's failure path is the only place in this class that sets "直接拨号", so the
			// dialer opens only after a failed check. ACTION_DIAL fills in the number without
			// calling. With any other label the screen simply closes.
			if(btn_no.getText().equals("直接拨号"))
			{
				 try{
					 if(Ccode.equals("86"))
					 {
						 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
						  startActivity(intent);
						  finish();
					 }else{
						 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+8600005550101"));
						 startActivity(intent); 
						 finish();
					 }	
				 } catch (Exception e) {
					 Toast.makeText(CRM_Tel_Calling.this, "系统无法进行拨号操作，请检查你的手机设置", Toast.LENGTH_LONG).show();
				 }
			}else{
			finish();
			}
			break;

		}
	}

	/**
	 * Only btn_no gets a listener here; btn_call waits for vipcallBack.
	 */
	private void findView() {
		
		btn_no.setOnClickListener(this);
		draw = getResources().getDrawable(drawableIds[0]);
		draw2 = getResources().getDrawable(drawableIds[1]);
		initTitleOfActionBar("客服热线");
		initBackOfActionBar();
	}

}
