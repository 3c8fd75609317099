package com.quararex.youni.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 双卡手机的SIM卡访问：按卡槽(0或1)读取IMSI、发送短信
 */
public class DualSimAgent {

	private Context mContext;

	public DualSimAgent(Context context) {
		mContext = context;
	}

	/**
	 * 是否有两张可用的SIM卡
	 */
	public boolean isSupportedDualSim() {
		try {
			SubscriptionManager sm = (SubscriptionManager) mContext
					.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			return sm != null && sm.getActiveSubscriptionInfoCount() >= 2;
		} catch (Exception e) {
			// 没有READ_PHONE_STATE权限时按单卡处理
			return false;
		}
	}

	/**
	 * 指定卡槽的IMSI，取不到时返回null
	 */
	public String getSubscriberId(int slot) {
		try {
			int subId = getSubId(slot);
			if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
				return null;
			}
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.createForSubscriptionId(subId).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 用指定卡槽发送短信
	 */
	public void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent, int slot) {
		int subId = getSubId(slot);
		SmsManager sms = subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID ? SmsManager.getDefault()
				: SmsManager.getSmsManagerForSubscriptionId(subId);
		sms.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
	}

	private int getSubId(int slot) {
		try {
			SubscriptionManager sm = (SubscriptionManager) mContext
					.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			List<SubscriptionInfo> list = sm.getActiveSubscriptionInfoList();
			if (list != null) {
				for (SubscriptionInfo info : list) {
					if (info.getSimSlotIndex() == slot) {
						return info.getSubscriptionId();
					}
				}
			}
		} catch (Exception e) {
			// 没有权限
		}
		return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
	}
}
