/*
 * Shows the account's devices in a list split into a trusted section and a blacklist section, and
 * lets the user switch device protection on or off. On each resume, initDeviceList asks the server
 * for the protection flag and the device list, stores the flag in preferences, updates the switch
 * panels through initSwitchDeviceProtect and rebuilds the rows in refreshAccountListView. Tapping
 * a row stores that row in currentDeviceBean and opens a bottom menu whose entries rename, trust,
 * blacklist or delete that device. Each server change that succeeds reloads the whole list.
 * Turning protection on first needs a confirmation dialog, and both directions pass a security
 * check in skipHintPager.
 */
package com.mirovik.box.activity.deviceProtect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.CheckSecurityOperateUtil;
import com.mirovik.box.activity.common.bottomMenu.BottomButtonMenu;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.deviceProtect.DeviceProtectHttpQuery;
import com.mirovik.box.util.common.SystemInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceProtectActivity extends BaseActivity {
	//设备管理activity
    LinearLayout llCloseDeviceProtect, llDeviceList;
    TextView tvDeviceProtectText;
	ToggleButton sbDeviceProtectBtn;
	PinnedHeaderListView pinnedDeviceList;
	private Button btn_device_confirm;//开启设备保护确认按钮
	private View pinnedHeaderView;  
	private BottomButtonMenu buttonMenu;
	private BottomButtonMenu itemButtonMenu;
	private DevicePinnedHeaderAdapter deviceAdapter = null;
	private String[] mSections;                 // 分组标题
	private Integer[] mPositions;               // 每个分组在列表中的起始位置
	/**
	 * Protection state being switched to; it is read from the "device_switch_status" preference,
	 * flipped in switchDeviceProtect, and read again by the dialog's button listeners.
	 */
	private boolean status;
	protected DeviceProtectHttpQuery deviceProtectHttpQuery;
	/**
	 * Raw device list from the last server reply. refreshAccountListView removes the current
	 * device from it when that device is trusted.
	 */
	private List<DeviceBean> deviceProtectList = new ArrayList<DeviceBean>(0);
	/**
	 * Devices in display order, with trusted ones first and blacklisted ones after them; devices
	 * with any other trust status are left out.
	 */
	private List<DeviceBean> resultRecordList = new ArrayList<DeviceBean>(0);
	private DeviceBean currentDeviceBean;
	/**
	 * Rows handed to the adapter, namely resultRecordList plus an empty blacklist placeholder when
	 * no device is blacklisted.
	 */
	private ArrayList<DeviceBean> deviceList = new ArrayList<DeviceBean>(0);
	private SystemInfo systemInfo;
	/**
	 * Menu shown for a row that is not trusted: an info entry, rename, trust (status 1) and
	 * delete.
	 */
	private List<BottomButtonMenu> mAddDeviceMenuItemList = new ArrayList<BottomButtonMenu>(0);
	/**
	 * Menu shown for a trusted row: an info entry, rename, blacklist (status 2) and delete.
	 */
	private List<BottomButtonMenu> mAddBlackListMenuItemList = new ArrayList<BottomButtonMenu>(0);
	
	protected void initView() {
		systemInfo = new SystemInfo(AkApplication.getApplication());
		initBackOfActionBar(); // 通知标准ActionBar如何初始化返回图标
		initTitleOfActionBar("\u8bbe\u5907\u4fdd\u62a4");
		// Both menu lists must be built here, before any row click can show one of them.
		initBottomButtonMenu();
	}
	
	private void initBottomButtonMenu(){
		//设备信息
		buttonMenu = new BottomButtonMenu();
		// Entry with menu type 3 and no title or listener; it is the device-info line at the top
		// of the menu.
		buttonMenu.setMenuType(3);
		mAddDeviceMenuItemList.add(buttonMenu);
		
		//编辑设备名
		buttonMenu = new BottomButtonMenu();
		buttonMenu.setMenuTitle("\u7f16\u8f91\u8bbe\u5907\u540d");
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doEditDeviceName();
			}
		});
		mAddDeviceMenuItemList.add(buttonMenu);
		
		//加入常用设备
		buttonMenu = new BottomButtonMenu();
		buttonMenu.setMenuTitle("\u52a0\u5165\u5e38\u7528\u8bbe\u5907");
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doUpdDeviceTrustStatus(1);
			}
		});
		mAddDeviceMenuItemList.add(buttonMenu);
		
		//删除设备
		buttonMenu = new BottomButtonMenu();
		buttonMenu.setMenuTitle("\u5220\u9664\u8bbe\u5907");
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doDelDeviceInfo();
			}
		});
		mAddDeviceMenuItemList.add(buttonMenu);
		
		//设备信息
		itemButtonMenu = new BottomButtonMenu();
		itemButtonMenu = new BottomButtonMenu();
		itemButtonMenu.setMenuType(3);
		mAddBlackListMenuItemList.add(itemButtonMenu);
		
		//编辑设备名
		itemButtonMenu = new BottomButtonMenu();
		itemButtonMenu.setMenuTitle("\u7f16\u8f91\u8bbe\u5907\u540d");
		itemButtonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doEditDeviceName();
			}
		});
		mAddBlackListMenuItemList.add(itemButtonMenu);
		
		//加入黑名单
		itemButtonMenu = new BottomButtonMenu();
		itemButtonMenu.setMenuTitle("\u52a0\u5165\u9ed1\u540d\u5355");
		itemButtonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doUpdDeviceTrustStatus(2);
			}
		});
		mAddBlackListMenuItemList.add(itemButtonMenu);
		
		//删除设备
		itemButtonMenu = new BottomButtonMenu();
		itemButtonMenu.setMenuTitle("\u5220\u9664\u8bbe\u5907");
		itemButtonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doDelDeviceInfo();
			}
		});
		mAddBlackListMenuItemList.add(itemButtonMenu);
	}
	
	private void doDelDeviceInfo() {
		hideBottomButtonPopupMenu();
		// currentDeviceBean is set by the row click in mConsumeList, so this runs only after a row
		// was tapped. The phone running the app is matched by device id and cannot be deleted.
		if(currentDeviceBean.getDeviceId().equals(systemInfo.getDeviceId())){
			Toast.makeText(this, "\u5f53\u524d\u8bbe\u5907\u4e0d\u80fd\u5220\u9664", Toast.LENGTH_SHORT).show();
			return;
		}
		showDialogLoading("\u6b63\u5728\u52a0\u8f7d");
		deviceProtectHttpQuery.requestDelDeviceInfo(currentDeviceBean.getDeviceId(),new BaseHttpQuery.SimpleHttpQueryCallback() {
			@Override
			public void handleSimpleHttpQueryResult(int errno,String message) {
				hideProgressDialog();
				if(errno == 0){
					// A successful delete reloads the full list from the server instead of
					// removing the row locally.
					initDeviceList();
				}else{
					Toast.makeText(DeviceProtectActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//将设备设置成常用设备/黑名单
	private void doUpdDeviceTrustStatus(final int trustStatus) {
		hideBottomButtonPopupMenu();
		// This guard blocks both status changes for the phone running the app, not only
		// blacklisting.
		if(currentDeviceBean.getDeviceId().equals(systemInfo.getDeviceId())){
			Toast.makeText(this, "\u5f53\u524d\u8bbe\u5907\u4e0d\u80fd\u52a0\u5165\u9ed1\u540d\u5355", Toast.LENGTH_SHORT).show();
			return;
		}
		CheckSecurityOperateUtil.chk(new CheckSecurityOperateUtil.CheckSecurityOperateCallback() {
			@Override
			public void handleCheckSecurityOperateResult(boolean appConfirm,boolean createConfirm) {
				// Both checks must pass. Otherwise nothing is sent and no loading dialog is shown,
				// so nothing has to be undone.
				if (appConfirm && createConfirm) {
					showDialogLoading("\u6b63\u5728\u52a0\u8f7d");
					deviceProtectHttpQuery.requestDeviceTrustStatus(currentDeviceBean.getDeviceId(),trustStatus,new BaseHttpQuery.SimpleHttpQueryCallback() {
						@Override
						public void handleSimpleHttpQueryResult(int errno,String message) {
							hideProgressDialog();
							if(errno == 0){
								initDeviceList();
							}else{
								Toast.makeText(DeviceProtectActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}, this, this);
	}
	
	private void doEditDeviceName(){
		Bundle bundle = new Bundle();
		// The edit screen gets the whole bean, serialized under the key "deviceBean".
		bundle.putSerializable("deviceBean", currentDeviceBean);
		Intent intent = new Intent(this, DeviceNameEditActivity_.class);
		intent.putExtras(bundle);
		startActivity(intent);
		hideBottomButtonPopupMenu();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initDeviceList();
		// The stored flag updates the switch right away. The server reply from initDeviceList
		// later overwrites both the flag and the switch.
		status = PreferenceUtil.getbooleanValue("device_switch_status", false, null);
		initSwitchDeviceProtect(status);
	}
	
	private void initDeviceList() {
		showDialogLoading("\u6b63\u5728\u52a0\u8f7d....");
		deviceProtectHttpQuery.requestDeviceList(new BaseHttpQuery.BaseObjectHttpQueryCallback<DeviceProtectBean>() {
			@Override
			public void handleBaseObjectHttpQueryResult(int errno, String message, DeviceProtectBean obj) {
				hideProgressDialog();
				deviceProtectList.clear();
				// Any protection value other than 0 counts as on.
				if(0==obj.getProtectDeviceStatus()){
					PreferenceUtil.setBooleanValue("device_switch_status", false, null);
					initSwitchDeviceProtect(false);
				}else{
					PreferenceUtil.setBooleanValue("device_switch_status", true, null);
					initSwitchDeviceProtect(true);
				}
				// The list is cleared before the null checks on the reply's fields and refilled
				// only here, so a refresh never leaves rows from the previous reply in it.
				deviceProtectList.addAll(obj.getDeviceList());
				refreshAccountListView();
			}
		});
	}
	
	/**
	 * Only the toggle and the panels change here; the preference and the server are not touched.
	 */
	private void initSwitchDeviceProtect(boolean status){
		if(status){
			sbDeviceProtectBtn.setChecked(status);
		    llCloseDeviceProtect.setVisibility(View.GONE);
		    llDeviceList.setVisibility(View.VISIBLE);
		    tvDeviceProtectText.setText("\u5df2\u5f00\u542f\uff0c\u53ea\u5141\u8bb8\u5728\u4ee5\u4e0b\u5e38\u7528\u8bbe\u5907\u767b\u5f55");
		}else{
			sbDeviceProtectBtn.setChecked(status);
			llCloseDeviceProtect.setVisibility(View.VISIBLE);
			llDeviceList.setVisibility(View.GONE);
			tvDeviceProtectText.setText("\u7acb\u5373\u5f00\u542f\uff0c\u8bbe\u7f6e\u53ea\u5141\u8bb8\u767b\u5f55\u7684\u8bbe\u5907");
		}
	}
	
	/**
	 * Static, so the value is shared by every instance of this activity. It holds 0 to switch
	 * protection off and 1 to switch it on, and it is sent as-is to requestSwitchDeviceProtect.
	 */
	private static int DEVICESTATUS;
	
	protected void switchDeviceProtect(){
	    showDialogLoading("\u6b63\u5728\u52a0\u8f7d....");
		status = PreferenceUtil.getbooleanValue("device_switch_status", false, null);
		// Protection is on, so this switches it off without a confirmation dialog. The loading
		// dialog is hidden at once, before the asynchronous security check finishes.
		if(status){
			status = false;
			DEVICESTATUS = 0;
			llCloseDeviceProtect.setVisibility(View.VISIBLE);
			skipHintPager(status,DEVICESTATUS);
			hideProgressDialog();
		}else{
			status = true;
			DEVICESTATUS = 1;
			// Protection is off, so switching it on waits for the confirmation dialog. The loading
			// dialog stays up until one of the dialog's buttons hides it.
			RelativeLayout deviceDialogLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.device_dialog_activity, null);
		    final Dialog deviceDialog = new AlertDialog.Builder(this).create();
		    deviceDialog.show();
	       //作用：当前对话框加载指定的布局
		   deviceDialog.getWindow().setContentView(deviceDialogLayout);
		   // The custom layout is set after show(), because the dialog installs its own content
		   // the first time it is shown.
		   btn_device_confirm = (Button) deviceDialogLayout.findViewById(R.id.btn_device_confirm);
		   btn_device_confirm.setOnClickListener(new View.OnClickListener() {
			   @Override
			      public void onClick(View v) {
				      skipHintPager(status,DEVICESTATUS);
				      deviceDialog.dismiss();
				      hideProgressDialog();
			      }
		   });
		   TextView context_device_textview = (TextView) deviceDialogLayout.findViewById(R.id.context_device_textview);
		   // Uses the server-provided hint text when one is stored and falls back to the built-in
		   // text when that value is blank.
		   String hint_device = PreferenceUtil.getStringValue("txz_hint_deviceprotect_android", "", this);
		   if (StringUtil.isBlank(hint_device)) {
	            hint_device = "\u5f00\u542f\u8bbe\u5907\u4fdd\u62a4\u4e4b\u540e\u53ea\u5141\u8bb8\u5728\u6307\u5b9a\u8bbe\u5907\u767b\u5f55\u3002\u5982\u9700\u5728\u65b0\u8bbe\u5907\u4e0a\u767b\u5f55\uff0c\u9700\u8981\u9a8c\u8bc1\u624b\u673a\u77ed\u4fe1\u3002";
	        }
		   context_device_textview.setText(hint_device);
		   Button btn_device_cancel = (Button) deviceDialogLayout.findViewById(R.id.btn_device_cancel);
		   btn_device_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here status is true, so !status puts the switch back to off, matching the
				// unchanged preference.
				initSwitchDeviceProtect(!status);
				deviceDialog.dismiss();
				hideProgressDialog();
			}
	     });
		   ImageView iv_device_close = (ImageView) deviceDialogLayout.findViewById(R.id.iv_device_close);
		   iv_device_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initSwitchDeviceProtect(!status);
					deviceDialog.dismiss();
					hideProgressDialog();
				}
		   });
		}
	}
	
	protected void refreshAccountListView() {
	    resultRecordList.clear();
	    // Indexes devices by id, so if two devices share an id only the later one can be found as
	    // the current device.
	    Map<String,DeviceBean>  deviceMap = new HashMap<String,DeviceBean>(0);
	    for(DeviceBean bean:deviceProtectList){
	    	deviceMap.put(bean.getDeviceId(), bean);
	    }
	    //常用设备
	    int trustCount = 0 ;
	    DeviceBean currentDevice = deviceMap.get(systemInfo.getDeviceId());
	    if(currentDevice!=null&&currentDevice.getTrustStatus() == 1){
	    	currentDevice.setDisplayType(1);
	    	resultRecordList.add(currentDevice);
	    	// The current device is removed from the raw list so the loop below neither adds it
	    	// nor counts it twice, and it stays first in the trusted section.
	    	deviceProtectList.remove(currentDevice);
	        trustCount = 1;
	    }
	    for(DeviceBean bean: deviceProtectList){
	    	if(bean.getTrustStatus() == 1){
	    		resultRecordList.add(bean);
	    		trustCount++;
	    	}
	    }
	    //黑名单
	    int riskCount = 0 ;
	    for(DeviceBean bean: deviceProtectList){
	    	if(bean.getTrustStatus() == 2){
	    		resultRecordList.add(bean);
	    		riskCount++;
	    	}
	    }
	    int row = 0;
        deviceList.clear();
        for (DeviceBean bean: resultRecordList) {
        	// Rows are numbered in display order. Example: the current device plus two other
        	// trusted devices and one blacklisted device gives trusted rows 0 to 2, the
        	// blacklisted row 3, trustCount 3 and riskCount 1.
        	bean.setPosition(row);
        	if(bean.getTrustStatus() == 1){
        		if(bean.getDeviceId().equals(systemInfo.getDeviceId())){
        			bean.setDeviceType(1);
        		}
                bean.setSection(0);
                bean.setCount(trustCount);
                bean.setSectionTitle("\u5e38\u7528\u8bbe\u5907 " + trustCount + "\u4e2a");
        	}else{
                bean.setSection(1);
                bean.setCount(riskCount);
                bean.setSectionTitle("\u9ed1\u540d\u5355\u8bbe\u5907 " + riskCount + "\u4e2a");
        	}
        	row++;
        	deviceList.add(bean);
        }
        //如果没有黑名单设备
        if(riskCount==0){
        	DeviceBean bean = new DeviceBean();
        	bean.setPosition(row);
        	bean.setCount(riskCount);
        	bean.setSection(1);
        	bean.setSectionTitle("\u9ed1\u540d\u5355\u8bbe\u5907 " + riskCount + "\u4e2a");
        	deviceList.add(bean);
        }
        mSections = new String[]{"\u5e38\u7528\u8bbe\u5907 \" + trustedCount + \"\u4e2a","\u9ed1\u540d\u5355\u8bbe\u5907 \" + blackCount + \"\u4e2a"};
        // The blacklist header starts right after the trusted rows. In the example above the
        // positions are {0, 3}.
        mPositions = new Integer[]{0,trustCount};
        // Builds a new adapter on each refresh, so notifyDataSetChanged below acts on the adapter
        // that was just attached.
        mConsumeList();
        deviceAdapter.notifyDataSetChanged();
	}

    private void mConsumeList() {
    	// Rows go to the adapter together with the section titles and start positions that
    	// refreshAccountListView has just built.
    	deviceAdapter = new DevicePinnedHeaderAdapter(this, deviceList, mSections,mPositions,new DevicePinnedHeaderAdapter.OnItemClickCallback(){
			@Override
			public void onItemClickListener(DeviceBean item) {
				if(item==null){
					return;
				}
				currentDeviceBean = item;
				// A trusted row offers blacklisting, and any other row, including the placeholder,
				// offers adding the device to the trusted list.
				if(item.getTrustStatus() == 1){
					showBottomButtonPopupMenu(mAddBlackListMenuItemList, item.getDeviceModel());
				}else{
					showBottomButtonPopupMenu(mAddDeviceMenuItemList, item.getDeviceModel());
				}
			}
        });
    	pinnedDeviceList.setAdapter(deviceAdapter);
    	// The adapter is also the scroll listener, so it can update the pinned header as the list
    	// scrolls.
    	pinnedDeviceList.setOnScrollListener(deviceAdapter);
        pinnedHeaderView = LayoutInflater.from(this).inflate(R.layout.login_log_select_country_list_item_pinnedheader,pinnedDeviceList, false);
        pinnedDeviceList.setPinnedHeaderView(pinnedHeaderView);
    }
    
    /**
     * 校验安全操作后切换设备保护状态
     */
    private void skipHintPager(final boolean status,final int deviceStatus) {
    	CheckSecurityOperateUtil.chk(new CheckSecurityOperateUtil.CheckSecurityOperateCallback() {
    		@Override
    		public void handleCheckSecurityOperateResult(boolean appConfirm,boolean createConfirm) {
    			if (appConfirm && createConfirm) {
    				deviceProtectHttpQuery.requestSwitchDeviceProtect(deviceStatus,new BaseHttpQuery.SimpleHttpQueryCallback() {
    					@Override
    					public void handleSimpleHttpQueryResult(int errno,String message) {
    						if(errno == 0){
    							// On success the switch is not set here; the reloaded list sets it
    							// from the server's protection flag.
    							initDeviceList();
    						}else{
    							initSwitchDeviceProtect(!status);
    							Toast.makeText(DeviceProtectActivity.this, message, Toast.LENGTH_SHORT).show();
    						}
    					}
    				});
    			}else{
    				// A failed or cancelled security check sends nothing and only restores the
    				// previous switch state.
    				initSwitchDeviceProtect(!status);
    			}
    		}
    	}, this, this);
    }
}
