/*
 * Reads device identifiers in a chain of fallbacks: getImei falls back to getDeviceId, which falls
 * back to getInstallId. getInstallId makes a random id on first use and stores it in private
 * preferences. getMacAddress reads the Wi-Fi interface directly and then tries WifiManager.
 * Telephony and network lookups catch their own failures and log a warning, so these getters
 * return a value (possibly "") rather than throw.
 */
package com.mirovik.box.util.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息. The telephony ids need READ_PHONE_STATE and are withheld from ordinary apps on
 * Android 10 and later; then both ids fall back to an id made once per installation and kept in
 * the preferences, so they stay the same between calls.
 */
public class SystemInfo {

    private static final String TAG = SystemInfo.class.getSimpleName();
    private static final String PREFS_NAME = "system_info";
    private static final String PREF_INSTALL_ID = "install_device_id";
    /** What Android 6.0 and later answer instead of the real MAC address. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private final Context mContext;

    public SystemInfo(Context context) {
        // Keeping the application context means a long-lived instance never holds on to an
        // Activity; the given context is used only when it has none.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 设备ID: the telephony device id, or the installation id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String id = tm.getDeviceId();
                // A blank id counts as missing and leads on to the installation id.
                if (id != null && id.trim().length() > 0) {
                    return id;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "get device id failed: " + e);
        }
        // Reached both when the telephony service gave nothing and when reading it threw, for
        // example a SecurityException without the permission.
        return getInstallId();
    }

    /**
     * IMEI, or the device id when the IMEI cannot be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        // getImei exists from Android 8.0; older systems go straight to getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String imei = tm.getImei();
                    if (imei != null && imei.trim().length() > 0) {
                        return imei;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "get imei failed: " + e);
            }
        }
        return getDeviceId();
    }

    /**
     * MAC address of the Wi-Fi interface such as "a0:b1:c2:d3:e4:f5", or "" when it is not
     * available.
     */
    @SuppressLint("HardwareIds")
    public String getMacAddress() {
        try {
            // Only the interface named wlan0 is read. If its hardware address is unavailable, the
            // loop goes on and then the WifiManager route is tried.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        // Each byte is masked to 0..255 and written as two lowercase hex digits,
                        // so byte -96 becomes "a0".
                        sb.append(String.format("%02x", b & 0xFF));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "read wlan0 mac failed: " + e);
        }
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            // The placeholder address counts as unavailable and leads to "" instead of being
            // returned.
            if (mac != null && !HIDDEN_MAC.equals(mac)) {
                // Lowercased to match the form produced by the interface route above.
                return mac.toLowerCase();
            }
        } catch (Exception e) {
            Log.w(TAG, "read wifi mac failed: " + e);
        }
        return "";
    }

    private String getInstallId() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Locking on the class makes the read, check and write one step for every instance in the
        // process. Two threads therefore cannot each create and store a different id.
        synchronized (SystemInfo.class) {
            String id = prefs.getString(PREF_INSTALL_ID, null);
            if (id == null) {
                // A random UUID with its dashes removed: 32 hex digits.
                id = UUID.randomUUID().toString().replace("-", "");
                // commit writes synchronously, so the stored id is in place before it is returned.
                prefs.edit().putString(PREF_INSTALL_ID, id).commit();
            }
            return id;
        }
    }
}
