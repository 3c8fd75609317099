/*
 * The activity picks how to put the user through to the CRM hotline. It first makes sure an
 * account list is stored, fetching it from the server if the stored one is null or empty. It then
 * asks the CRM service for a VIP level by the logged-in phone number. Level 2 or above opens an
 * account picker whose choice starts CRM_Tel_Calling_. A lower level goes to a filter request
 * whose returned type chooses between dialing a hotline and picking an account. The protected
 * `from` field only chooses which log event name is sent.
 */
package com.mirovik.box.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.mirovik.box.activity.mine.CRM_Tel_Calling_;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.crm.BaseCrmHttpQuery;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.mirovik.box.business.http.txz.AkMuiltAccountHttpQuery;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.util.StringUtil;

import java.util.List;

/** CRM电话流程Activity--判断VIP等级，选择盛大账号，拨打CRM热线等等 **/
public class CrmPhoneFlowActivity extends BaseActivity{
	public static final String FROM_LOGIN_EXCEPTION = "loginException";  //从登录界面点击CRM热线
	
	protected String from = "";
	
	/**
	 * Both branches end in doRequestCrmPhone, but only the null or empty stored list costs an
	 * extra server round trip first; a nonzero code from that fetch stops the flow at an error
	 * dialog.
	 */
	protected void init(){
		List<AkChildInfo> accountList = TXZAccountBaseActivity.getAccountListFromPreference();
		if(accountList != null && !accountList.isEmpty()){
			doRequestCrmPhone();
		} else {   
			hideProgressDialog();
			
			//从服务端重新获取
			AkMuiltAccountHttpQuery query = new AkMuiltAccountHttpQuery(CrmPhoneFlowActivity.this);
			query.requestGetChildAccoutsList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>(){

				@Override
				public void handleBaseListHttpQueryResult(int code,
						String message, List<AkChildInfo> result) {
					
					hideProgressDialog();
					
					if(code != 0){
						showErrMsgDialog(code, message, true);
					} else {
						// The fetched list is not passed on; later steps read the account list
						// from preference again.
						doRequestCrmPhone();
					}
					
				}
				
			});
			
		}
			
	}

	/**
	 * Shows a loading dialog that the reply callback hides before any branch runs, so the dialog
	 * is cleared on error and success alike.
	 */
	private void doRequestCrmPhone() {

		showDialogLoading(getString(R.string.common_loading));

		String phonenum = LoginManageUtil.getPhoneNum();
		BaseCrmHttpQuery crmQuery = new BaseCrmHttpQuery(CrmPhoneFlowActivity.this);
		crmQuery.requestGetVipInfoByPhone(phonenum, new BaseHttpQuery.BaseObjectHttpQueryCallback<Integer>(){

			@Override
			public void handleBaseObjectHttpQueryResult(int code,
					String message, Integer result) {
				
				hideProgressDialog();
				
				if(code != 0){
					showErrMsgDialog(code, message, true);
				} else {
					
					// With no VIP record the activity just finishes and no call screen or dialer
					// is opened.
					if(result == null){  //没有找到CRM VIP信息;
						finish();
					} else if(result >= 2){  //CRM VIP等级不低于2;
						submitLog(true);
						List<AkChildInfo> accountList = TXZAccountBaseActivity.getAccountListFromPreference();
						new SetSndaAccountTools(CrmPhoneFlowActivity.this, accountList).showSetSndaAccountPage(new SetSndaAccountTools.SetSndaAccountCallback(){
	
							@Override
							public void handleSetSndaAccountResult(
									String sndaid, String displayAccountName,
									String sndaName) {
								
								Log.i(TAG, "sndaId = " + sndaid);
								Log.i(TAG, "displayAccountName = " + displayAccountName);
								
								// A blank id or name means no usable account was chosen, so the
								// activity closes instead of starting the call screen with empty
								// extras.
								if(StringUtil.isBlank(sndaid) || StringUtil.isBlank( displayAccountName)){
									finish();
									return;
								}
								
								Intent intent = new Intent(CrmPhoneFlowActivity.this, CRM_Tel_Calling_.class);
								intent.putExtra("sndaid", sndaid);
								intent.putExtra("name", displayAccountName);
								startActivity(intent);
								
								finish();
								
							}
							
						}, findViewById(R.id.common_navigation), null);
					} else { //CRM VIP等级低于2;
						//先筛选用户，再分发电话;
	
						filterUserOnCall();
					}
					
				}
				
			}
			
		});
		
	}

	/**
	 * Chooses one of four event names from two conditions: the VIP flag and whether `from` equals
	 * FROM_LOGIN_EXCEPTION. For example, isVIP false with `from` "loginException" sends
	 * "Login_ExceptionCallCrmPhone". A null `from` gets the "Mine_" names.
	 */
	private void submitLog(boolean isVIP) {
		
		SubmitLogHttpQuery logQuery = new SubmitLogHttpQuery(CrmPhoneFlowActivity.this);
		if(isVIP) {//VIP用户
			if(from != null && from.equals(FROM_LOGIN_EXCEPTION)){ //点击登录界面的CRM热线请求;
				logQuery.requestSubmitLog("Login_ExceptionCallCrmVipPhone");
			} else { //从非登录界面点击;
				logQuery.requestSubmitLog("Mine_CallCrmVipPhone");
			}
		} else {
			if(from != null && from.equals(FROM_LOGIN_EXCEPTION)){ //点击登录界面的CRM热线请求;
				logQuery.requestSubmitLog("Login_ExceptionCallCrmPhone");
			} else { //从非登录界面点击;
				logQuery.requestSubmitLog("Mine_CallCrmPhone");
			}
		}
	}

	/**
	 * Sends every stored account id, with the phone number, to the CRM filter request; the reply's
	 * type decides the next screen.
	 */
	private void filterUserOnCall(){
	
		//获取所有的sndaid
		final List<AkChildInfo> sndaAccountList = TXZAccountBaseActivity.getAccountListFromPreference();
		String sndaidlist = "";
		if(sndaAccountList != null){
			for(AkChildInfo sndaAccountInfo : sndaAccountList){
				if(sndaAccountInfo != null){
					// The comma goes in only once the string already holds text, so ids A and B
					// become "A,B"; null entries are skipped, and a null list sends an empty
					// string.
					if(StringUtil.isNotBlank(sndaidlist)){
						sndaidlist += ",";
					}
					sndaidlist += sndaAccountInfo.getSndaId();
				}
			}
		}
		
		showDialogLoading(getString(R.string.common_loading));

		String phonenum = LoginManageUtil.getPhoneNum();
		
		BaseCrmHttpQuery crmQuery = new BaseCrmHttpQuery(CrmPhoneFlowActivity.this);
		
		crmQuery.filterUserOnCall(sndaidlist, phonenum, new BaseCrmHttpQuery.FilterUserOnCallHttpQueryCallback(){

			@Override
			public void handleFilterUserOnCallHttpQueryResult(int code,
					String message, int type, final List<AkChildInfo> userSndaidList) {
				
				hideProgressDialog();
				
				if(code != 0){
					showErrMsgDialog(code, message, true);
				} else {

					// Any type other than 0, 1 or 2 does nothing, so the activity stays open.
					switch (type) {
					case 0:
						submitLog(false);
						//直接分发电话;
						String country = PreferenceUtil.getStringValue("txz_country_code", "86", CrmPhoneFlowActivity.this);
						if("86".equals(country)){  
							// ACTION_DIAL only opens the dialer with the number filled in; the
							// user still places the call.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"95100000"));
							startActivity(intent);
						}else{   //海外账号
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"+862100000000"));
							startActivity(intent);
						}
						finish();
						break;
					case 1:
						submitLog(true);
						//从本地账号列表选择盛大账号;
						new SetSndaAccountTools(CrmPhoneFlowActivity.this, sndaAccountList).showSetSndaAccountPage(new SetSndaAccountTools.SetSndaAccountCallback(){
		
							@Override
							public void handleSetSndaAccountResult(
									String sndaid, String displayAccountName,
									String sndaName) {
									
								Log.i(TAG, "sndaId = " + sndaid);
								Log.i(TAG, "displayAccountName = " + displayAccountName);

								Intent intent = new Intent(CrmPhoneFlowActivity.this, CRM_Tel_Calling_.class);
								intent.putExtra("sndaid", sndaid);
								intent.putExtra("name", displayAccountName);
								startActivity(intent);
								
								finish();
									
							}
							
						}, findViewById(R.id.common_navigation), null);
						break;
					case 2:
						//从服务端返回的账号列表选择盛大账号;
						submitLog(true);
						// Unlike case 1, the picker here is filled from the list in the server
						// reply rather than the stored accounts.
						new SetSndaAccountTools(CrmPhoneFlowActivity.this, userSndaidList).showSetSndaAccountPage(new SetSndaAccountTools.SetSndaAccountCallback(){
		
							@Override
							public void handleSetSndaAccountResult(
									String sndaid, String displayAccountName,
									String sndaName) {
									
								Log.i(TAG, "sndaId = " + sndaid);
								Log.i(TAG, "displayAccountName = " + displayAccountName);

								Intent intent = new Intent(CrmPhoneFlowActivity.this, CRM_Tel_Calling_.class);
								intent.putExtra("sndaid", sndaid);
								intent.putExtra("name", displayAccountName);
								startActivity(intent);
								
								finish();
									
							}
							
						}, findViewById(R.id.common_navigation), null);
						break;
					default:
						break;
					}
					 
				}
				
			}
			
		});
		
	}
	
	
}
