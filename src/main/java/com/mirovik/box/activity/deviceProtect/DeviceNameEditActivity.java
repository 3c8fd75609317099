/*
 * Edits the name of one protected device. init reads a DeviceBean from the "deviceBean" extra,
 * prefills the field with its name and wires the action bar's confirm button to doConfirm.
 * doConfirm sends the device id and the new name to the server; on success the screen finishes,
 * and on failure the server's message is shown in a toast.
 */
package com.mirovik.box.activity.deviceProtect;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.deviceProtect.DeviceProtectHttpQuery;
import com.quararex.whq.android.util.StringUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_device_name_edit)
public class DeviceNameEditActivity extends BaseActivity
{
	@Bean
	DeviceProtectHttpQuery deviceProtectHttpQuery;
	
	@ViewById
	protected EditText etDeviceNameEdit;
	
	protected DeviceBean deviceBean;
	
	@AfterViews
	protected void init()
	{
		initTitleOfActionBar("修改设备名");
		initBackOfActionBar();
		initConfirmOfActionBar();
		
		if (getIntent() != null)
		{
			// The "deviceBean" serializable extra is required, because the next statement
			// dereferences deviceBean unconditionally.
			deviceBean = (DeviceBean)getIntent().getExtras().getSerializable("deviceBean");
		}
		
		etDeviceNameEdit.setText(deviceBean.getDeviceName());
		
		TextView rightBtn = (TextView)findViewById(R.id.tv_rightbtn);
		rightBtn.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				doConfirm();
			}
		});
	}

	private void doConfirm()
	{
		String deviceName = etDeviceNameEdit.getText().toString();
		// Input that StringUtil.isBlank flags is sent as an empty string.
		if (StringUtil.isBlank(deviceName)) deviceName = "";
		
		deviceProtectHttpQuery.requestUpdDeviceInfo(deviceBean.getDeviceId(), deviceName, new BaseHttpQuery.SimpleHttpQueryCallback() {
			
			@Override
			public void handleSimpleHttpQueryResult(int resultCode, String resultInfo)
			{			
				hideProgressDialog();
				
				// The screen stays open on failure so the user can retry.
				if(resultCode==0){
					
					finish();
					
				}else{
					
					Toast.makeText(DeviceNameEditActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
					
				}
			}
		});
	}
}
