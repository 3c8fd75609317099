/*
 * Controls whether the user's VIP level is public, using a single switch. Clicking the switch
 * sends its new checked state. Clicking the surrounding layout, or calling onClickPermission,
 * sends the inverse of AkPushLoginKeyHttpQuery's key data. Both paths go through setKeyOnOff to
 * personalHttpQuery.isShowVipLevel. The reply handler stores the value under
 * "txz_user_isshowviplevel" only on retcode 0. updateSwitchState re-reads the stored flag on
 * resume and after every reply, so a failed change reverts the switch.
 */
package com.mirovik.box.activity.personalCentor;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.txz.AkPushLoginKeyHttpQuery;
import com.mirovik.box.business.http.txz.PersonalHttpQuery;
import com.quararex.whq.android.util.StringUtil;

public class TXZPersonalVipPermissionActivity extends BaseActivity{

	private static final String TAG = TXZPersonalVipPermissionActivity.class.getSimpleName();
	
	protected PersonalHttpQuery personalHttpQuery;
	
	protected ToggleButton vipPermissionSwitch;
	protected RelativeLayout vipPermissionRelativeLayout;
	
    protected void init() {
        initViews();
    }
	
	
    /**
     * 刷新选择状态
     */
	@Override
	protected void onResume() {
		super.onResume();
		
		updateSwitchState();
	}

	protected void onClickPermission() {
		AkPushLoginKeyHttpQuery queryer = new AkPushLoginKeyHttpQuery(
				TXZPersonalVipPermissionActivity.this);
		queryer.init();
        // Requested value is the inverse of the key data loaded by queryer.init, the same rule the
        // layout click uses.
        boolean newValue = (!queryer.getKeyData());
		Log.d(TAG, "newValue[" + newValue + "]");
    	setKeyOnOff(AkPushLoginKeyHttpQuery.getKeyIdent(), newValue);
    }
	
	private void initViews() {
		 
	 	mTitleTextView = (TextView)findViewById(R.id.tv_titlename);
	 	vipPermissionSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The ToggleButton has already flipped by the time this listener runs, so
				// isChecked is the requested value.
				boolean newValue = (vipPermissionSwitch.isChecked());
	        	setKeyOnOff(AkPushLoginKeyHttpQuery.getKeyIdent(), newValue);
				
			}
		});
	 	
	 	// The layout is looked up here, while vipPermissionSwitch must already be set when init
	 	// runs.
	 	vipPermissionRelativeLayout = (RelativeLayout)findViewById(R.id.layout_personal_vip_permission);
	 	vipPermissionRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 AkPushLoginKeyHttpQuery queryer = new AkPushLoginKeyHttpQuery(
		        			TXZPersonalVipPermissionActivity.this);
		        	queryer.init();
		            boolean newValue = (!queryer.getKeyData());
		        	Log.d(TAG, "newValue[" + newValue + "]");
		        	setKeyOnOff(AkPushLoginKeyHttpQuery.getKeyIdent(), newValue);
			}
		});
	 	
	 	initBackOfActionBar();
	 	
	 	mTitleTextView.setText("VIP等级公开");
	}

	private void updateSwitchState() 
	{
		// Defaults to true when no value was ever stored.
		boolean curValue = PreferenceUtil.getbooleanValue("txz_user_isshowviplevel", true, this);
    	Log.d(TAG, "isPublic:" + curValue);
    	if(curValue)
    	{
    		vipPermissionSwitch.setChecked(true);
    	}
    	else
    	{
    		vipPermissionSwitch.setChecked(false);
    	}
	}
       
	private void setKeyOnOff(final String keyIdent, final boolean newValue)
	{
		if (!chkNetworkValid()) {
            return;
        }
    	
    	// The dialog stays up until showResult hides it when the reply arrives.
    	showDialogLoading(getResources().getString(R.string.ak_wait));
    	personalHttpQuery.isShowVipLevel(newValue,
				new PersonalHttpQuery.RequestPersonalHttpQueryCallback() {
			        
					@Override
					public void handleRequestPersonalHttpQueryResult(
							int retCode, String errorMsg, String rspData) {
						showResult(retCode, errorMsg, newValue);
					}
    	});
	 }

   	private void showResult(int retcode, String errormsg, boolean newValue) 
   	{
   		hideDialog();
           try 
           {
        	   if (retcode != 0)
               {
                   if(StringUtil.isEmpty(errormsg)) {
                	   AkCommonUtils.tipDescription(this, "修改失败!");
                   } else {
                	   // Unlike the game screen, the server's message is shown as is, without a
                	   // prefix.
                	   AkCommonUtils.tipDescription(this, errormsg);
                   }
                   updateSwitchState();
                   return;
               }
        	   // Saved only after success; updateSwitchState below then applies the stored value
        	   // to the switch.
        	   PreferenceUtil.setBooleanValue("txz_user_isshowviplevel", newValue, this);
               
           } catch (Exception e) {
               e.printStackTrace();
           }
           
           updateSwitchState();
   	}
	
}
