/*
 * Shows the account's device-protection screen: a switch for the protection mode and a
 * pinned-header list that splits the account's devices into trusted and blacklisted sections. Each
 * resume reloads the list from the server through deviceProtectHttpQuery, applies the server's
 * switch state, caches it under the preference key "device_switch_status", and regroups the
 * devices into deviceList for a newly built DevicePinnedHeaderAdapter. Tapping a row stores that
 * device in currentDeviceBean and opens a bottom menu; its rename, move and delete actions act on
 * the stored device and reload the list after a successful request. Trust changes and switch
 * changes first pass CheckSecurityOperateUtil.chk and proceed only when it reports both a valid
 * check and user confirmation.
 */
package com.mirovik.box.activity.accountManage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.common.CheckSecurityOperateUtil;
import com.mirovik.box.activity.common.bottomMenu.BottomButtonMenu;
import com.mirovik.box.activity.deviceProtect.DeviceBean;
import com.mirovik.box.activity.deviceProtect.DeviceNameEditActivity_;
import com.mirovik.box.activity.deviceProtect.DevicePinnedHeaderAdapter;
import com.mirovik.box.activity.deviceProtect.DeviceProtectBean;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.deviceProtect.DeviceProtectHttpQuery;
import com.mirovik.box.business.model.PvLogInfo;
import com.mirovik.box.util.common.SystemInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountDeviceProtectFragment extends BaseFragment {

	/**
	 * Replaced on every list refresh by mConsumeList, so it always wraps the current deviceList.
	 */
	private DevicePinnedHeaderAdapter deviceAdapter = null;
	
    protected DeviceProtectHttpQuery deviceProtectHttpQuery;
    /**
     * Raw device list from the last server response; refreshAccountListView removes the own
     * trusted device from it while grouping.
     */
    private List<DeviceBean> deviceProtectList = new ArrayList<DeviceBean>(0);
    /**
     * Devices in display order: the own trusted device, then other trusted devices, then
     * blacklisted devices.
     */
    private List<DeviceBean> resultRecordList = new ArrayList<DeviceBean>(0);
    private Button btn_device_confirm;
    private BottomButtonMenu buttonMenu;
	private BottomButtonMenu itemButtonMenu;
	/**
	 * Menu shown for devices that are not trusted; it offers adding the device to the trusted list
	 * (trust status 1).
	 */
	private List<BottomButtonMenu> mAddDeviceMenuItemList;// 底部弹出设备菜单
	/**
	 * Menu shown for trusted devices; it offers moving the device to the blacklist (trust status
	 * 2).
	 */
	private List<BottomButtonMenu> mAddBlackListMenuItemList;
	private SystemInfo systemInfo;
	/**
	 * Device of the last tapped row; every menu action reads it, so a row click must set it before
	 * any menu is shown.
	 */
	private DeviceBean currentDeviceBean;
	ToggleButton sbDeviceProtectBtn;
	LinearLayout llDeviceList;
	LinearLayout llCloseDeviceProtect;
	PinnedHeaderListView pinnedDeviceList;
	TextView tvDeviceProtectText;
	View view1;
	/**
	 * Server value for the requested switch state: 0 to turn protection off, 1 to turn it on.
	 */
	private static int DEVICESTATUS;
	/**
	 * Rows handed to the adapter: resultRecordList plus, when the blacklist is empty, one
	 * placeholder row.
	 */
	private ArrayList<DeviceBean> deviceList = new ArrayList<DeviceBean>(0);
	/**
	 * Start row of each section: 0 for trusted devices, and the trusted count for the blacklist.
	 */
	private Integer[] mPositions;
	private String[] mSections;
	private View pinnedHeaderView;
	/**
	 * "持久化保存" 设备守护开关 状态
	 */
	private boolean status;
    public AccountDeviceProtectFragment(){
    	mAddDeviceMenuItemList = new ArrayList<BottomButtonMenu>(0);
        mAddBlackListMenuItemList = new ArrayList<BottomButtonMenu>(0);
    }

    /**
     * Rebuilds both menus from scratch; the lists are cleared first because onResume calls this on
     * every resume, and appending again would duplicate the items. Each list starts with an entry
     * of menu type 3, followed by three titled actions. It also sends a page-view log to the host,
     * and onDestroy sends the same record.
     */
    private void initBottomButtonMenu() {
		// 底盘菜单初始化
    	IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_DeviceProtect_page", 1, 0), null);
		mAddDeviceMenuItemList.clear();
		buttonMenu = new BottomButtonMenu();
		buttonMenu.setMenuType(3);
		mAddDeviceMenuItemList.add(buttonMenu);

		buttonMenu = new BottomButtonMenu();
		buttonMenu.setMenuTitle("编辑设备名");
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doEditDeviceName();
			}
		});
		mAddDeviceMenuItemList.add(buttonMenu);

		buttonMenu = new BottomButtonMenu();
		buttonMenu.setMenuTitle("加入常用设备");
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doUpdDeviceTrustStatus(1);
			}
		});
		mAddDeviceMenuItemList.add(buttonMenu);

		buttonMenu = new BottomButtonMenu();
		buttonMenu.setMenuTitle("删除设备");
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDelDeviceInfo();
			}
		});
		mAddDeviceMenuItemList.add(buttonMenu);

		// 底盘菜单初始化
		mAddBlackListMenuItemList.clear();
		itemButtonMenu = new BottomButtonMenu();
		itemButtonMenu.setMenuType(3);
		mAddBlackListMenuItemList.add(itemButtonMenu);

		itemButtonMenu = new BottomButtonMenu();
		itemButtonMenu.setMenuTitle("编辑设备名");
		itemButtonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doEditDeviceName();
			}
		});
		mAddBlackListMenuItemList.add(itemButtonMenu);

		itemButtonMenu = new BottomButtonMenu();
		itemButtonMenu.setMenuTitle("加入黑名单");
		itemButtonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doUpdDeviceTrustStatus(2);
			}
		});
		mAddBlackListMenuItemList.add(itemButtonMenu);

		itemButtonMenu = new BottomButtonMenu();
		itemButtonMenu.setMenuTitle("删除设备");
		itemButtonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDelDeviceInfo();
			}
		});
		mAddBlackListMenuItemList.add(itemButtonMenu);

	}

	/**
	 * 删除设备
	 */
	private void doDelDeviceInfo() {
		hideBottomButtonPopupMenu();
    	// Refuses to delete the device this app runs on, by comparing the tapped id with the id
    	// from systemInfo.
    	if (currentDeviceBean.getDeviceId().equals(systemInfo.getDeviceId())) {
			Toast.makeText(getActivity(), "当前设备不能删除", Toast.LENGTH_SHORT).show();
			return;
		}
		showDialogLoading("正在加载");
		// On success the whole list is reloaded from the server instead of removing the row
		// locally, so counts and sections are recomputed.
		deviceProtectHttpQuery.requestDelDeviceInfo(currentDeviceBean.getDeviceId(),
				new BaseHttpQuery.SimpleHttpQueryCallback() {
					@Override
					public void handleSimpleHttpQueryResult(int errorNumber, String errorMessage) {
						hideProgressDialog();
						if (errorNumber == 0) {
							initDeviceList();
						} else {
							Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
						}
					}
				});
		

	}

	/**
	 * 修改设备安全状态
	 * 
	 * @param status
	 */
	private void doUpdDeviceTrustStatus(final int status) {
		// status is 1 to mark the device trusted or 2 to blacklist it; the value is sent to the
		// server unchanged.
		hideBottomButtonPopupMenu();
		if (currentDeviceBean.getDeviceId().equals(systemInfo.getDeviceId())) {
			Toast.makeText(getActivity(), "当前设备不能加入黑名单", Toast.LENGTH_SHORT).show();
			return;
		}
		CheckSecurityOperateUtil.CheckSecurityOperateCallback callback = new CheckSecurityOperateUtil.CheckSecurityOperateCallback() {
			@Override
			public void handleCheckSecurityOperateResult(boolean securityValid, boolean userConfirm) {
				// The request is sent only when the security check passed and the user confirmed;
				// otherwise nothing changes.
				if (securityValid && userConfirm) {
					showDialogLoading("正在加载");
					deviceProtectHttpQuery.requestDeviceTrustStatus(currentDeviceBean.getDeviceId(), status,
							new BaseHttpQuery.SimpleHttpQueryCallback() {
								@Override
								public void handleSimpleHttpQueryResult(int errorNumber, String errorMessage) {
									hideProgressDialog();
									if (errorNumber == 0) {
										initDeviceList();
									} else {
										Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			}
		};
		CheckSecurityOperateUtil.chk(callback, getActivity(), this);

	}

    private void doEditDeviceName() {
    	// Passes the tapped device to the rename screen as the serializable extra "deviceBean";
    	// the menu is hidden even when the fragment is detached.
    	if (getActivity() != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("deviceBean", currentDeviceBean);
			Intent intent = new Intent(getActivity(), DeviceNameEditActivity_.class);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
    	hideBottomButtonPopupMenu();
	}

	@Override
	public void onResume() {
		super.onResume();
		// systemInfo is created before the list request so that the own-device comparisons in
		// refreshAccountListView and in the menu actions can use it.
		systemInfo = new SystemInfo(AkApplication.getApplication());
		initDeviceList();
		initBottomButtonMenu();
		// Shows the cached switch state at once; when the list request returns, initDeviceList
		// overwrites both the cache and the switch with the server's value.
		status = PreferenceUtil.getbooleanValue("device_switch_status", false, null);
		initSwitchDeviceProtect(status);
	}

	/**
	 * 初始化设备管理列表
	 */
	private void initDeviceList() {
		showDialogLoading("正在加载....");
		deviceProtectHttpQuery.requestDeviceList(new BaseHttpQuery.BaseObjectHttpQueryCallback<DeviceProtectBean>() {
			@Override
			public void handleBaseObjectHttpQueryResult(int errorNumber, String errorMessage, DeviceProtectBean respObject) {
				hideProgressDialog();
				deviceProtectList.clear();
				// Any status other than 0 counts as protection on; the result is cached so that
				// switchDeviceProtect knows the current state.
				if (respObject.getProtectDeviceStatus() == 0) {
					// 设备守护 关闭 显示文字 立即开启，设置只允许登录的设备
					PreferenceUtil.setBooleanValue("device_switch_status", false, null);
					initSwitchDeviceProtect(false);
					
				} else {
					// 设备守护 开启 只允许在以下常用设备登录
					// 进入页面显示设备守护开启状态，展开设备列表。
					PreferenceUtil.setBooleanValue("device_switch_status", true, null);
					initSwitchDeviceProtect(true);
					
				}

				// If the server sends no device list, the list stays empty but the view is still
				// refreshed.
				if (deviceProtectList != null && respObject.getDeviceList() != null) {
					deviceProtectList.addAll(respObject.getDeviceList());
				}
				refreshAccountListView();
			}
		});
	}

	private void initSwitchDeviceProtect(boolean SwitchStatus){
		// Both branches set the switch to the given value; "on" shows the device list and hides
		// the closed-state panel and view1, "off" does the reverse.
		if(SwitchStatus==true){
			sbDeviceProtectBtn.setChecked(SwitchStatus);
			llCloseDeviceProtect.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			llDeviceList.setVisibility(View.VISIBLE);
			tvDeviceProtectText.setText("已开启，只允许在以下常用设备登录");
			
		}else{
			sbDeviceProtectBtn.setChecked(SwitchStatus);
			llCloseDeviceProtect.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			llDeviceList.setVisibility(View.GONE);
			tvDeviceProtectText.setText("立即开启，设置只允许登录的设备");
		}
	}

	protected void switchDeviceProtect() {
		showDialogLoading("正在加载....");
		// Reads the current state from the cached preference rather than from the switch widget,
		// and then flips it.
		status=PreferenceUtil.getbooleanValue("device_switch_status", false, null);
		if (status) {
			/**
			 * 设备守护 开启 只允许在以下常用设备登录 展开设备列表。
			 * 
			 *关闭设备守护
			 */
			status=false;
			// Turning protection off asks no extra question and goes straight to the security
			// check.
			DEVICESTATUS = 0;
			llCloseDeviceProtect.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			skipHintPager(status,DEVICESTATUS);
			hideProgressDialog();
		} else {
			/**
			 * 设备守护 手动点击开启 立即开启，设置只允许登录的设备
			 * 	弹出弹框显示设备守护操作详情。
			 */
			status=true;
			// Turning protection on first shows a confirmation dialog, and only the continue
			// button leads to the security check; the status field is set before the dialog, and
			// both listeners read it when clicked.
			DEVICESTATUS = 1;
			ImageView img = new ImageView(getActivity());
			img.setImageResource(R.drawable.icon_box_equipment_popup);
			int color = getResources().getColor(R.color.yellow);
			String content = "开启设备保护之后只允许在指定设备登录。如需在新设备上登录,需要验证手机短信。";
			String rightBtnText = "继续开启";
			String leftBtnText = "取消";
			showSimpleContentDialog(color, "提示", content, img,rightBtnText,leftBtnText, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 继续开启
					hideDialogNow();
					skipHintPager(status,DEVICESTATUS);
					hideProgressDialog();
				}
			}, new View.OnClickListener() {
				// Cancel resets the switch to off (status is true at this point) and closes both
				// dialogs.
				@Override
				public void onClick(View view) {
					// 取消开启，恢复开关状态
					initSwitchDeviceProtect(!status);
					hideDialogNow();
					hideProgressDialog();
				}
			});
		}
	}

	protected void refreshAccountListView() {
		resultRecordList.clear();
		Map<String, DeviceBean> currentAccountNameToDeviceBeanMap = new HashMap<String, DeviceBean>(0);
		// Indexes devices by id so the own device can be found; when two devices share an id, the
		// later one wins.
		for (DeviceBean deviceBean : deviceProtectList) {
			currentAccountNameToDeviceBeanMap.put(deviceBean.getDeviceId(), deviceBean);
		}
		int trustStatusForSelfCount = 0;
		DeviceBean deviceBeanSelf = currentAccountNameToDeviceBeanMap.get(systemInfo.getDeviceId());
		// The own device goes first only when it is trusted; it is then removed from
		// deviceProtectList so the next loop does not add it twice. An own device with another
		// status stays in the list and is sorted like any other device.
		if (deviceBeanSelf != null) {
			if (deviceBeanSelf.getTrustStatus() == 1) {
				deviceBeanSelf.setDisplayType(1);
				trustStatusForSelfCount = 1;
				resultRecordList.add(deviceBeanSelf);
				deviceProtectList.remove(deviceBeanSelf);
			}
		}
		// trustStatusForSelfCount ends as the number of all trusted devices, the own device
		// included; devices whose trust status is neither 1 nor 2 are left out of the display.
		for (DeviceBean deviceBean : deviceProtectList) {
			if (deviceBean.getTrustStatus() == 1) {
				resultRecordList.add(deviceBean);
				trustStatusForSelfCount++;
			}
		}
		int trustStatusForOtherCount = 0;
		for (DeviceBean deviceBean : deviceProtectList) {
			if (deviceBean.getTrustStatus() == 2) {
				resultRecordList.add(deviceBean);
				trustStatusForOtherCount++;
			}
		}

		/* 重新生成deviceList **/
		deviceList.clear();
		int index=0;
		// Example: own trusted device S, trusted A and B, and blacklisted C give rows S, A, B, C
		// at positions 0 to 3 in sections 0, 0, 0, 1, with titles "常用设备 3个" and "黑名单设备 1个" and
		// mPositions {0, 3}.
		for (DeviceBean device : resultRecordList) {
			device.setPosition(index);
			if (device.getTrustStatus() == 1) {
				// Only a trusted own device is flagged with device type 1.
				if (device.getDeviceId().equals(systemInfo.getDeviceId())) {
					device.setDeviceType(1);
				}
				device.setSection(0);
				device.setCount(trustStatusForSelfCount);
				device.setSectionTitle("常用设备 "+trustStatusForSelfCount+"个");
			} else {
				device.setSection(1);
				device.setCount(trustStatusForOtherCount);
				device.setSectionTitle("黑名单设备 "+trustStatusForOtherCount+"个");
			}
			index++;
			deviceList.add(device);
		}
		// With no blacklisted devices, a blank bean with section 1 and count 0 is appended, so the
		// blacklist section still has a row after the trusted ones.
		if (trustStatusForOtherCount==0) {
			DeviceBean device=new DeviceBean();
			device.setPosition(index);
			device.setCount(trustStatusForOtherCount);
			device.setSection(1);
			device.setSectionTitle("黑名单设备 "+trustStatusForOtherCount+"个");
			deviceList.add(device);
		}
		mSections = new String[] {"常用设备 \" + trustedCount + \"个", "黑名单设备 \" + blackCount + \"个" };
		// The blacklist section starts right after the trusted rows.
		mPositions = new Integer[] { 0, trustStatusForSelfCount};
		mConsumeList();
		deviceAdapter.notifyDataSetChanged();
	}
	private void mConsumeList() {
		// The click callback ignores null beans; for any other bean it remembers the bean and
		// picks the menu by trust status: trusted rows get the blacklist menu, all others the
		// trusted-device menu. The cast requires the hosting activity to be a BaseActivity.
		deviceAdapter = new DevicePinnedHeaderAdapter(getActivity(), deviceList, mSections, mPositions, new DevicePinnedHeaderAdapter.OnItemClickCallback() {
			@Override
			public void onItemClickListener(DeviceBean deviceBean) {
				if (deviceBean == null) {
					return;
				}
				// 那个设备的弹出选项
				currentDeviceBean = deviceBean;
				if (deviceBean.getTrustStatus()==1) {
					// 常用设备，弹出加入黑名单菜单
					((BaseActivity) getActivity()).showBottomButtonPopupMenu(mAddBlackListMenuItemList, deviceBean.getDeviceModel());
				} else {
					// 黑名单设备，弹出加入常用设备菜单
					((BaseActivity) getActivity()).showBottomButtonPopupMenu(mAddDeviceMenuItemList, deviceBean.getDeviceModel());
				}
			}
		});
		// 为listview 绑定适配器
		pinnedDeviceList.setAdapter(deviceAdapter);
		pinnedDeviceList.setOnScrollListener(deviceAdapter);
		// The pinned header view is inflated only while the fragment is attached to an activity.
		if (getActivity() != null) {
			pinnedHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.device_list_item_pinnedheader, pinnedDeviceList, false);
			pinnedDeviceList.setPinnedHeaderView(pinnedHeaderView);
		}
	}

	/**
	 * status is the switch state being requested and deviceStatus its server value. A failed
	 * request or a refused security check resets the switch to !status, the previous state;
	 * success reloads the list, which rewrites the cached state from the server. The caller has
	 * already hidden its loading dialog before this check completes.
	 */
	private void skipHintPager(final boolean status,final int deviceStatus) {
		CheckSecurityOperateUtil.CheckSecurityOperateCallback callback = new CheckSecurityOperateUtil.CheckSecurityOperateCallback() {
			@Override
			public void handleCheckSecurityOperateResult(boolean securityValid, boolean userConfirm) {
				if (securityValid && userConfirm) {
		            deviceProtectHttpQuery.requestSwitchDeviceProtect(deviceStatus, new BaseHttpQuery.SimpleHttpQueryCallback() {
						@Override
						public void handleSimpleHttpQueryResult(int errorNumber, String errorMessage) {
							if (errorNumber == 0) {
								initDeviceList();
							} else {
								initSwitchDeviceProtect(!status);
								Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
							}
						}
					});
		            
				} else {
					// 修改开关图标为逆向
					initSwitchDeviceProtect(!status);
				}
			}
		};
		CheckSecurityOperateUtil.chk(callback, getActivity(), this);
	}
	 @Override
	 public void onDestroy() {
	 	super.onDestroy();
	 	// Sends the same page-view log as initBottomButtonMenu when the fragment is destroyed.
	 	IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_DeviceProtect_page", 1, 0), null);
	 }
	 
}
