/*
 * Static helpers built on the application object: debug flag, version text, a saved sequence
 * counter, connected network type, a saved clock offset, external storage state and short toasts.
 */
package com.mirovik.box.business;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.constants.ConfigConstants;
import com.quararex.whq.android.util.AppUtil;

public class AkCommonUtils {

	private static final String TAG = "AkCommonUtils";

	public static boolean isDebug() {
		return AkApplication.getApplication().isDebug;
	}

	public static String getVersionName() {
		return "a." + AppUtil.getVersionName(AkApplication.getApplication());
	}

	public static int getNewSeq() {
		// Reads the last value (SEQ_MIN when absent), goes back to SEQ_MIN once it is above
		// SEQ_MAX and otherwise adds one, then saves it. So SEQ_MAX is followed by SEQ_MAX + 1,
		// and the call after that gives SEQ_MIN.
		int seqIndex = PreferenceUtil.getIntValue(PreferenceUtil.AK_MAIN_SEQ_INDEX, ConfigConstants.SEQ_MIN, AkApplication.getApplication());
		if (seqIndex > ConfigConstants.SEQ_MAX) {
			seqIndex = ConfigConstants.SEQ_MIN;
		} else {
			seqIndex++;
		}
		PreferenceUtil.setIntValue(PreferenceUtil.AK_MAIN_SEQ_INDEX, seqIndex, AkApplication.getApplication());
		return seqIndex;
	}

	public static String getNetworkStatus() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) AkApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo[] netWorkinfos = connectivityManager.getAllNetworkInfo();
				if (netWorkinfos != null) {
					// Returns the type name of the first network in array order whose state is
					// CONNECTED, or null when none is or when any call throws.
					for (int i = 0; i < netWorkinfos.length; i++) {
						if (netWorkinfos[i].getState() == NetworkInfo.State.CONNECTED) {
							return netWorkinfos[i].getTypeName();
						}
					}
				}
			}

		} catch (Exception e) {
			Log.e(TAG, " get network status exception: ", e);
		}
		return null;
	}

	public static void setAkpUpdateTime() {
		PreferenceUtil.setLongValue(PreferenceUtil.AK_MAIN_UPDATE_TIME, System.currentTimeMillis(), AkApplication.getApplication());
	}
	
	public static void setDistanceTime(long distanceTime) {
		PreferenceUtil.setLongValue(PreferenceUtil.AK_TIME_DISTANCE, distanceTime, AkApplication.getApplication());
	}
	
	public static long getDistanceTime() {
		return PreferenceUtil.getlongValue(PreferenceUtil.AK_TIME_DISTANCE, 0, AkApplication.getApplication());
	}
	
	/**
	 * Device time minus the saved offset, e.g. 1,000,000 ms with an offset of 5,000 gives 995,000;
	 * with no offset saved it equals the device clock.
	 */
	public static long getCurrentRealTime() {
		return System.currentTimeMillis() - getDistanceTime();
	}

    public static boolean hasSdcard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}

    public static void tipDescription(Context context, String errorMessage) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
