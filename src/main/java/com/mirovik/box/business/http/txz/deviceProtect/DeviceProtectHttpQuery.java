/*
 * Sends the device-protection requests to one server endpoint: turning protection on or off,
 * listing the user's devices, changing a device's trust status, deleting a device and renaming it.
 * Every request method fills a string map whose "method" entry names the server operation. It
 * hands that map to the inherited requestByGet with the same URL and the value 940, wrapping the
 * caller's callback in a JSON-object callback. Four of the five calls ignore the parsed body and
 * pass on only the status code and raw text; the device list is the one call that turns the body
 * into a DeviceProtectBean holding DeviceBean entries. The class keeps no state of its own beyond
 * its log tag.
 */
package com.mirovik.box.business.http.txz.deviceProtect;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.activity.deviceProtect.DeviceBean;
import com.mirovik.box.activity.deviceProtect.DeviceProtectBean;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备锁相关接口
 */
public class DeviceProtectHttpQuery extends BaseTxzHttpQuery {
    /**
     * Log tag used when the device-list response cannot be parsed.
     */
    private static final String TAG = "DeviceProtectHttpQuery";

    public DeviceProtectHttpQuery(Context context) {
        super(context);
    }

    // 绑定用户设备保护开关
    public void requestSwitchDeviceProtect(int status,
                                           final BaseHttpQuery.SimpleHttpQueryCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "txz_bs_mixed.userStatus.switchDeviceProtect");
        // The status goes out as its decimal text, so 1 becomes "1"; no range check is made here,
        // so any int is forwarded.
        params.put("protectDeviceStatus", status + "");

        // The parsed JSON object is dropped, so the caller sees only the status code and raw
        // response; with a null callback the result is simply discarded.
        super.requestByGet("https://api.example/apipool", 940, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int httpStatusCode, String responseData, JSONObject data) {
                if (null != callback) {
                    callback.handleSimpleHttpQueryResult(httpStatusCode, responseData);
                }
            }
        });
    }

    // 设备保护列表
    public void requestDeviceList(final BaseHttpQuery.BaseObjectHttpQueryCallback<DeviceProtectBean> callback) {
        Map<String, String> params = new HashMap<>(0);
        params.put("method", "txz_bs_mixed.userStatus.getDeviceList");
        super.requestByGet("https://api.example/apipool", 940, params, new BaseJsonObjectHttpQueryCallback() {
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int httpStatusCode, String responseData, JSONObject data) {
                // The bean is built before any check, so the callback always receives a non-null
                // bean, left at its defaults when the request fails.
                DeviceProtectBean deviceProtectBean = new DeviceProtectBean();
                // Here a status code of 0 counts as success; any other code, or a missing data
                // object, skips parsing and reports the empty bean with the original code.
                if (0 != httpStatusCode || null == data) {
                    if (null != callback) {
                        callback.handleBaseObjectHttpQueryResult(httpStatusCode, responseData, deviceProtectBean);
                    }
                    return;
                }

                // A parse failure is logged and the bean is still delivered with whatever was set
                // before it, for example protectDeviceStatus without any device list.
                try {
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // leaves the field at its default.
                    if (!data.isNull("protectDeviceStatus")) {
                        int protectDeviceStatus = data.getInt("protectDeviceStatus");
                        deviceProtectBean.setProtectDeviceStatus(protectDeviceStatus);
                    }
                    if (!data.isNull("deviceList")) {
                        // The list is attached only after the loop, so an exception on any entry
                        // leaves the bean without a list at all.
                        List<DeviceBean> deviceList = new ArrayList<>(0);
                        JSONArray array = data.getJSONArray("deviceList");
                        for (int i = 0; i < array.length(); i++) {
                            DeviceBean deviceBean = new DeviceBean();
                            JSONObject json = array.optJSONObject(i);
                            if (!json.isNull("deviceId")) {
                                String deviceId = json.getString("deviceId");
                                deviceBean.setDeviceId(deviceId);
                            }
                            if (!json.isNull("trustStatus")) {
                                int trustStatus = json.getInt("trustStatus");
                                deviceBean.setTrustStatus(trustStatus);
                            }
                            if (!json.isNull("deviceModel")) {
                                String deviceModel = json.getString("deviceModel");
                                deviceBean.setDeviceModel(deviceModel);
                            }
                            if (!json.isNull("deviceType")) {
                                int deviceType = json.getInt("deviceType");
                                deviceBean.setDeviceType(deviceType);
                            }
                            if (!json.isNull("deviceName")) {
                                String deviceName = json.getString("deviceName");
                                deviceBean.setDeviceName(deviceName);
                            }
                            // Every entry adds a bean even when none of its keys are present, so
                            // the list has as many items as the array.
                            deviceList.add(deviceBean);
                        }
                        deviceProtectBean.setDeviceList(deviceList);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parse json[" + data + "] exception: ", e);
                }
                if (null != callback) {
                    // The request's own status code is reported, so it can be 0 even when parsing
                    // stopped part way.
                    callback.handleBaseObjectHttpQueryResult(httpStatusCode, responseData, deviceProtectBean);
                }
            }
        });
    }

    // 修改设备信任状态
    public void requestDeviceTrustStatus(String deviceId, int trustStatus,
                                         final BaseHttpQuery.SimpleHttpQueryCallback callback) {
        Map<String, String> params = new HashMap<>(0);
        params.put("method", "txz_bs_mixed.userStatus.updDeviceTrustStatus");
        // The target device goes under the key changeDeviceId, the same key the delete and rename
        // calls use.
        params.put("changeDeviceId", deviceId);
        // trustStatus is sent as decimal text without validation.
        params.put("trustStatus", trustStatus + "");

        super.requestByGet("https://api.example/apipool", 940, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int httpStatusCode, String responseData, JSONObject data) {
                if (null != callback) {
                    callback.handleSimpleHttpQueryResult(httpStatusCode, responseData);
                }
            }
        });
    }

    // 删除设备
    public void requestDelDeviceInfo(String deviceId,
                                     final BaseHttpQuery.SimpleHttpQueryCallback callback) {
        Map<String, String> params = new HashMap<>(0);
        params.put("method", "txz_bs_mixed.userStatus.delDeviceInfo");
        params.put("changeDeviceId", deviceId);

        super.requestByGet("https://api.example/apipool", 940, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int httpStatusCode, String responseData, JSONObject data) {
                if (null != callback) {
                    callback.handleSimpleHttpQueryResult(httpStatusCode, responseData);
                }
            }
        });
    }

    // 修改设备名称
    public void requestUpdDeviceInfo(String deviceId, String deviceName,
                                     final BaseHttpQuery.SimpleHttpQueryCallback callback) {
        Map<String, String> params = new HashMap<>(0);
        params.put("method", "txz_bs_mixed.userStatus.updDeviceInfo");
        params.put("changeDeviceId", deviceId);
        // The new name is passed as given; nothing here checks it for null or empty.
        params.put("deviceName", deviceName);

        super.requestByGet("https://api.example/apipool", 940, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int httpStatusCode, String responseData, JSONObject data) {
                if (null != callback) {
                    callback.handleSimpleHttpQueryResult(httpStatusCode, responseData);
                }
            }
        });
    }
}
