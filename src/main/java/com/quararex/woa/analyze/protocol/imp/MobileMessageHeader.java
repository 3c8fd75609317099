/*
 * Builds the device, network and locale header for mobile messages and caches it in
 * SharedPreferences with a timestamp for sixty seconds. Within that window the stored text is
 * parsed and returned as is. Otherwise a header is built from scratch, and it needs a non-empty
 * IMEI from TelephonyManager. Most of the optional lookups are wrapped so that a failure only
 * leaves that key out. The method returns null when there is no IMEI, on a JSONException or on a
 * SecurityException, and in those cases the cache is not rewritten. A successful build stores the
 * new header text and the current time.
 */
package com.quararex.woa.analyze.protocol.imp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quararex.woa.analyze.Def;
import com.quararex.woa.analyze.MobileAndroidContextUtil;
import com.quararex.woa.analyze.protocol.MessageHeader;
import com.quararex.woa.android.util.LogUtil;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动应用消息头信息。
 * 
 */
public class MobileMessageHeader extends MessageHeader {

    // 过期时间，60秒。
    private long HEAD_EXPIRED = 1000 * 60;

    public MobileMessageHeader() {
        super();
    }

    /**
     * 获取消息头信息。
     */
    @Override
    public JSONObject getMessageHeader(Context context) {
        // 读缓存。
        SharedPreferences header_preferences = getHeaderPreferences(context);
        // A missing timestamp reads as -1, so the age becomes roughly the current epoch time and
        // the cache counts as expired.
        long last_update_millis = header_preferences.getLong(Def.str_header_update_timestamp, -1);
        long current_millis = System.currentTimeMillis();
        JSONObject header;
        // Both the key and a fresh timestamp are needed. For example, a header written 30000 ms
        // ago is reused, and one written 60000 ms or more ago is rebuilt.
        if (header_preferences.contains(Def.str_header) && (current_millis - last_update_millis) < HEAD_EXPIRED) {
            String header_text = header_preferences.getString(Def.str_header, null);
            if (header_text != null) {
                try {
                    // 找到了缓存。
                    header = new JSONObject(header_text);
                    // Setter changes to spId and the other base fields stay hidden until the
                    // cached header expires, because the cached copy already holds the old values.
                    return header;
                }
                catch (Exception e) {
                    // Unparsable cached text falls through to a full rebuild, which then
                    // overwrites it.
                    LogUtil.e(LOG_TAG, e.getMessage());
                }
            }
        }

        // 没有缓存，重新获取并更新缓存。
        header = new JSONObject();
        try {
            // 设备IMEI。
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm == null) {
                LogUtil.w(LOG_TAG, "No IMEI.");
                // Without a TelephonyManager no header is built and the cache is left untouched.
                return null;
            }
            String imei = null;
            try {
                // The inner catch also swallows a SecurityException from this call, so a missing
                // permission here ends in the empty-IMEI branch below rather than the outer
                // handler.
                imei = tm.getDeviceId();
            }
            catch (Exception e) {
            }

            if (TextUtils.isEmpty(imei)) {
                LogUtil.w(LOG_TAG, "No IMEI.");
                return null;
            }
            // This is the one direct JSONObject.put in the method, so a JSONException here reaches
            // the outer catch and makes the method return null.
            header.put(Def.str_device_id, imei);
            // 手机型号
            put(header, Def.str_device_model, Build.MODEL);
            // SIM卡序列号
            put(header, Def.str_SimNumber, tm.getSimSerialNumber() == null ? tm.getSubscriberId() : tm
                    .getSimSerialNumber());

            // 手机号。
            String line1Num = tm.getLine1Number();
            // May be null or empty on many devices, and the String put then omits the key.
            put(header, Def.str_Line1_Number, line1Num);

            // 其它数据。
            put(header, Def.str_SPID, spId);
            put(header, Def.str_ProductID, prodId);
            put(header, Def.str_SDAccount, sndaId);
            put(header, Def.str_apptype, appType);
            // Fixed protocol version sent with every header.
            put(header, Def.str_SDOVer, "1.1"); // 协议版本。
            put(header, Def.str_channel, channelId);

            // 应用版本号。
            String versionName = "";
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e) {
            }
            // Stays empty if the package lookup fails, so the key is then omitted.
            put(header, Def.str_app_version, versionName);

            // 无线网卡MAC地址。
            String mac = "";
            try {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null) {
                        mac = info.getMacAddress();
                    }
                }
            }
            catch (Exception e) {
            }
            // An empty or null MAC from a failed lookup is omitted by put.
            put(header, Def.str_mac, mac);

            // 手机Android系统版本号和SDK版本号。
            put(header, Def.str_sdk_type, Def.str_Android);
            // The SDK level is sent as the string form of the platform API level.
            put(header, Def.str_sdk_version, Build.VERSION.SDK);
            put(header, Def.str_os_version, Build.VERSION.RELEASE);
            // 语言
            Configuration config = new Configuration();
            config.setToDefaults();
            // Fills the Configuration from system settings so the locale reflects the device
            // setting.
            Settings.System.getConfiguration(context.getContentResolver(), config);
            // The default of 8 is kept when no locale can be read.
            int timezone = DEFAULT_TIMEZONE;
            if (config != null && config.locale != null) {
                put(header, Def.str_country, config.locale.getCountry());
                put(header, Def.str_language, config.locale.toString());
                // 时区，单位是小时，如东八区是8。
                Calendar c = Calendar.getInstance(config.locale);
                if (c != null) {
                    TimeZone tz = c.getTimeZone();
                    if (tz != null) {
                        // Converts the raw offset in milliseconds to whole hours with integer
                        // division. For example, 28800000 / 3600000 = 8 and -18000000 gives -5,
                        // while a +5:30 offset (19800000) truncates to 5.
                        timezone = tz.getRawOffset() / (60 * 60 * 1000);
                    }
                }
            }
            put(header, Def.str_timezone, timezone);
            // 分辨率
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                // Height comes first, for example "1920*1080" on a portrait 1080x1920 screen. Any
                // failure, such as a null WindowManager, just omits the key.
                String resolution = String.valueOf(height) + "*" + String.valueOf(width);
                put(header, Def.str_resolution, resolution);
            }
            catch (Exception e) {
            }

            // 网络接入方式
            String networkAccessMode = MobileAndroidContextUtil.getNetworkAccessMode(context);
            put(header, Def.str_access, networkAccessMode);

            // 如果是WIFI接入，需要通过WIFI连接接口读取IP地址
            if ("Wi-Fi".equals(networkAccessMode)) {
                try {
                    WifiManager wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipAddress = wifiInfo.getIpAddress();
                    // Stored as the packed int that WifiInfo returns, not as dotted text.
                    put(header, Def.str_wifi_ip, ipAddress);
                }
                catch (Exception e) {
                }
            }

            // 运营商的国家、ID等信息
            put(header, Def.str_carrier, tm.getSimOperator());

            // 地理位置信息
            try {
                // A null location or any exception leaves both latitude and longitude out.
                Location location = MobileAndroidContextUtil.getLocationProvider(context);
                if (location != null) {
                    put(header, Def.str_lat, location.getLatitude());
                    put(header, Def.str_lng, location.getLongitude());

                }
            }
            catch (Exception e) {
            }

            // 手机CPU名称
            put(header, Def.str_CPUName, MobileAndroidContextUtil.getCPUInfo());
            // 手机方向
            put(header, Def.str_Orient, MobileAndroidContextUtil.getOrientation(context));
            // 当前连接信息
            try {
                // The cast fails on non-GSM phones and the location may be null. The resulting
                // exception is swallowed, so no cell fields are added.
                GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
                int cellId = location.getCid();
                int lac = location.getLac();
                // -1 marks an unknown cell id or area code, and both must be known before any of
                // the four cell fields is written.
                if (cellId != -1 && lac != -1) {
                    String mcc_s = tm.getNetworkOperator();
                    // The operator string is split into a three-digit MCC and the remaining MNC.
                    // For example, "46001" gives mcc 460 and mnc 1, so a leading zero in the MNC
                    // is lost.
                    int mcc = Integer.valueOf(mcc_s.substring(0, 3));
                    int mnc = Integer.valueOf(mcc_s.substring(3, mcc_s.length()));
                    put(header, Def.str_cid, cellId);
                    put(header, Def.str_lac, lac);
                    put(header, Def.str_mcc, mcc);
                    put(header, Def.str_mnc, mnc);
                }
            }
            catch (Exception e) {
            }
            
            // SIM卡注册国家
            put(header, Def.str_simCountryIso, tm.getSimCountryIso());
        }
        catch (JSONException e) {
            return null;
        }
        catch (SecurityException e) {
            // Permission errors from the TelephonyManager calls outside the inner try blocks end
            // up here.
            LogUtil.e(LOG_TAG, "Failed to get IMEI. Forget to add permission READ_PHONE_STATE? ", e);
            return null;
        }

        // 更新缓存。
        SharedPreferences.Editor editor = header_preferences.edit();
        editor.putString(Def.str_header, header.toString());
        editor.putLong(Def.str_header_update_timestamp, System.currentTimeMillis());
        // commit writes synchronously, so the next call within sixty seconds sees this header.
        editor.commit();
        return header;
    }

}
