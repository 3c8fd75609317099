/*
 * Collects device facts for logging, mostly through static helpers that query Android services,
 * build properties, system files and hidden APIs through reflection. Most of these helpers catch
 * failures and return an empty string, null or a fallback value instead of throwing. An instance
 * holds only an OAID set from outside and a weak reference to the context. The IMEI lookup chains
 * a permission check, an API-level branch, parsing of a system property and reflective calls, and
 * passes each pair of candidates through getMinOne so two slots give a single value. The Wi-Fi MAC
 * address is read from a shell command once, when the class loads.
 */
package com.tellanix.glog.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tellanix.glog.Kv;
import com.tellanix.glog.Kvable;
import com.tellanix.glog.util.GLog;
import com.tellanix.glog.util.MD5;
import com.tellanix.glog.util.ToString;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo implements Kvable {

    public String android_oaid = "";

    /**
     * Held weakly so this object does not keep an Activity or other context from being
     * garbage-collected.
     */
    private final WeakReference<Context> context;

    public DeviceInfo(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void setOaidKey(String oaidKey) {
        this.android_oaid = oaidKey;
    }
    public List<Kv> toKvList(boolean checkNull) {
        return new ArrayList<>();
    }

    @Override
    public List<Kv> toKvList() {
        return toKvList(true);
    }

    @Override
    public String toString() {
        return ToString.of(this);
    }

    /**
     * Returns {shorter side, longer side} in pixels, or null if any step throws. For apps without
     * FLAG_SUPPORTS_SCREEN_DENSITIES it first reads the hidden noncompat fields. If either of
     * those reads gives -1, it falls back to widthPixels and heightPixels.
     */
    public static int[] getResolution(Context context) {
        int[] resolution = null;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
             windowManager.getDefaultDisplay().getMetrics(dm);
            int width = -1;
            int height = -1;
            int flags = context.getApplicationInfo().flags;
            if ((flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) == 0) {
                width = getValueFromMetricByReflect(dm, "noncompatWidthPixels");
                height = getValueFromMetricByReflect(dm, "noncompatHeightPixels");
            }
            if (width == -1 || height == -1) {
                width = dm.widthPixels;
                height = dm.heightPixels;
            }
            // 横置
            if (width > height) {
                // For example, width 2340 and height 1080 give {1080, 2340}, and 1080 by 2340
                // gives the same array, so rotation does not change the result.
                resolution = new int[] { height, width };
            } else {
                resolution = new int[] { width, height };
            }
        } catch (Exception e) {
            GLog.e("GLog", "read resolution fail", e);
        }
        return resolution;
    }
    /**
     * Reads a non-public int field of DisplayMetrics by name, and returns -1 if the field does not
     * exist or cannot be read; getResolution treats -1 as missing.
     */
    private static int getValueFromMetricByReflect(
            DisplayMetrics dm, String name) {
        int value = -1;
        try {
            Field field = DisplayMetrics.class.getDeclaredField(name);
            field.setAccessible(true);
            value = field.getInt(dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    /**
     * Every path returns MAC_ADDR_FROM_CMD, which may be null. The Wi-Fi connection info is
     * queried only when ACCESS_WIFI_STATE is granted, and any exception is swallowed.
     */
    public static String getMacAddr(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiInfo wifiInfo = wm.getConnectionInfo();
                String macAddr = wifiInfo.getMacAddress();
                if (macAddr == null || macAddr.length() != 17) {
                    return MAC_ADDR_FROM_CMD;
                }
            }
            GLog.w("GLog", "Could not get mac address."
                    + "[no permission " + Manifest.permission.ACCESS_WIFI_STATE);
        } catch (Exception e) {
        }
        return MAC_ADDR_FROM_CMD;
    }
    /**
     * Filled once, during class initialization, by the static block below with the first line of
     * the wlan0 sysfs address file, trimmed. It stays null if the command prints no line or if
     * exec or reading throws IOException.
     */
    private static String MAC_ADDR_FROM_CMD;
    static {
        try {
            Process p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            // Stops at the first non-null line; if the stream ends at once, the loop exits and the
            // field stays unset.
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    MAC_ADDR_FROM_CMD = line.trim();
                    break;
                }
            }
        } catch (IOException ex) {
        }
    }


    /**
     * True only when the package manager reports PERMISSION_GRANTED for this app's own package
     * name.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        PackageManager packageManager = context.getPackageManager();
        int perm = packageManager.checkPermission(permission, context.getPackageName());
        result = perm == PackageManager.PERMISSION_GRANTED ? true : false;
        return result;
    }

    /**
     * Joins the telephony device ID and the Android ID with a hyphen. The device ID is left empty
     * without READ_PHONE_STATE or when the call throws, so for example no permission and Android
     * ID abc give -abc. getDeviceIdMd5 hashes this combined string.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = "";
        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                device_id = tm.getDeviceId();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return device_id + "-" + getAndroidId(context);
    }

    public static String getDeviceIdMd5(Context context) {
        return MD5.digest(getDeviceId(context));
    }


    public static String getModel() {
        return Build.MODEL;
    }


    /**
     * Settings can return null, which is mapped to empty here.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    /**
     * Always asks for the IMEI; the MEID branches of getImeiOrMeid run only when false is passed.
     */
    public static String getImei(Context context) {
        return getImeiOrMeid(context, true);
    }
    /**
     * Returns empty without READ_PHONE_STATE, without a telephony service, or on API 29 and above.
     * API 26 to 28 reads slots 0 and 1 directly. Lower levels first try the ril system property,
     * and otherwise combine getDeviceId() with the hidden getDeviceId(int), called through
     * reflection.
     */
    private static String getImeiOrMeid(Context context, boolean imei) {
        if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE))
            return "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) return "";
        if (Build.VERSION.SDK_INT >= 29) {
            return ""; // Android Q以上，强制无法通过其他方式获取。对OAID进行适配
        } else if (Build.VERSION.SDK_INT >= 26){
            String id1 = "", id2 = "";
            if (imei) {
                id1 = telephonyManager.getImei(0);
                id2 = telephonyManager.getImei(1);
            } else {
                id1 = telephonyManager.getMeid(0);
                id2 = telephonyManager.getMeid(1);
            }
            return getMinOne(id1, id2);
        } else {
            String id = "";
            String metaKey = "";
            if (imei) {
                metaKey = "ril.gsm.imei";
            } else {
                metaKey = "ril.cdma.meid";
            }
            String combinedImei = getSystemPropertyByReflect(metaKey);
            if (!TextUtils.isEmpty(combinedImei)) {
                // The property may hold two comma-separated IDs. For example, 222,111 gives two
                // parts and getMinOne returns 111; a value without a comma is returned whole, and
                // with three or more parts only the first is returned.
                String[] idArray = combinedImei.split(",");
                if (idArray.length == 2) {
                    return getMinOne(idArray[0], idArray[1]);
                }
                return idArray[0];
            }
            id = telephonyManager.getDeviceId();
            String id2 = "";
            try {
                // The int overload is looked up at runtime. If it is missing or the call fails,
                // id2 stays empty and only the plain getDeviceId result is considered.
                Method method = telephonyManager.getClass().getMethod("getDeviceId", int.class);
                if (imei) {
                    id2 = (String) method.invoke(telephonyManager, TelephonyManager.PHONE_TYPE_GSM);
                } else {
                    id2 = (String) method.invoke(telephonyManager, TelephonyManager.PHONE_TYPE_CDMA);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Candidates are filtered by length before the comparison: an IMEI shorter than 15
            // characters and a MEID of exactly 14 characters become empty. A null passes through,
            // and getMinOne treats it as empty.
            if (imei) {
                if (id != null && id.length() < 15) {
                    id = "";
                }
                if (id2 != null && id2.length() < 15) {
                    id2 = "";
                }
            } else {
                if (id != null && id.length() == 14) {
                    id = "";
                }
                if (id2 != null && id2.length() == 14) {
                    id2 = "";
                }
            }
            return getMinOne(id, id2);

        }
    }
    /**
     * Null or empty IDs are ignored, and when both are present the lexicographically smaller wins,
     * so slot order does not matter. For example, 222 and 111 give 111, and empty with 111 gives
     * 111.
     */
    private static String getMinOne(String id1, String id2) {
        boolean isEmpty1 = TextUtils.isEmpty(id1);
        boolean isEmpty2 = TextUtils.isEmpty(id2);
        if (isEmpty1 && isEmpty2) {
            return "";
        } else if (!isEmpty1 && !isEmpty2) {
            if (id1.compareTo(id2) <= 0) {
                return id1;
            }
            return id2;
        } else if (!isEmpty1) {
            return id1;
        }
        return id2;
    }
    /**
     * Calls the static SystemProperties.get(key, default) with an empty default. The class object
     * is passed as the receiver, which the static call ignores. Any reflective failure also yields
     * empty.
     */
    private static String getSystemPropertyByReflect(String key) {
        try {
            @SuppressWarnings("rawtypes")
            Class clz = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("unchecked")
            Method mtd = clz.getMethod("get", String.class, String.class);
            String value = (String) mtd.invoke(clz, key, "");
            return value;
        } catch (Exception e) {
        }
        return "";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOS() {
        return "Android";
    }

    public static String getStringDefaultEmpty(String from) {
        if (from == null) {
            return "";
        }
        return from;
    }

    /**
     * Returns the text after the first colon of the first line of /proc/cpuinfo, trimmed; for
     * example, Processor : ARMv7 gives ARMv7. A line without a colon is returned whole, because
     * indexOf gives -1 and the substring starts at 0. Returns empty if the file cannot be opened
     * or read.
     */
    public static String getCpuInfo() {
        FileReader fr = null;
        BufferedReader brBufferedReader = null;
        String cpuType = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            try {
                brBufferedReader = new BufferedReader(fr, 1024);
                cpuType = brBufferedReader.readLine();
                brBufferedReader.close();
                fr.close();
            } catch (IOException e) {
                GLog.e("GLog", "Could not read from file /proc/cpuinfo", e);
            }
        } catch (FileNotFoundException e) {
            GLog.e("GLog", "Could not open file /proc/cpuinfo", e);
        } finally {
            // Closing again here covers the path where readLine threw before the inner close calls
            // ran; an IOException from close is ignored.
            try {
                if (fr != null) {
                    fr.close();
                }
                if (brBufferedReader != null) {
                    brBufferedReader.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        if (cpuType != null) {
            return cpuType.substring(cpuType.indexOf(':') + 1).trim();
        }
        return "";
    }

    /**
     * Build time of the system image, in milliseconds since the epoch.
     */
    public static long getDeviceManuTime() {
        return Build.TIME;
    }
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }
    public static String getDeviceFingerprint() {
        return Build.FINGERPRINT;
    }
    public static String getDeviceBoard() {
        return Build.BOARD;
    }
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
    public static String getDeviceManuId() {
        return Build.ID;
    }
    public static String getDeviceName()
    {
        return Build.DEVICE;
    }
}
