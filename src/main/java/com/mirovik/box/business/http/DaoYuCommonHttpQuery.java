/*
 * Fetches the app's static domain. queryStaticDomain sends a GET for the app configuration with
 * source, version and device fields (the base class adds its own), then scans the returned list
 * for one key. On every path the callback is reached once per request, with retCode from the base
 * layer and either the found value or null.
 */
package com.mirovik.box.business.http;

import android.content.Context;

import com.mirovik.box.AkApplication;
import com.mirovik.box.util.common.SystemInfo;
import com.quararex.whq.android.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoYuCommonHttpQuery extends BaseHttpQuery {
    public DaoYuCommonHttpQuery(Context context) {
        super(context);
    }

    /**
     * An https URL on a host other than the portal, so chkReplaceUrlHttps leaves it unchanged.
     */
    private static final String REQUEST_URL_QUERY_APP_CONFIG_BY_TYPE = "https://api.example/api/userCommon/queryAppConfigByType";

    public void queryStaticDomain(final BaseHttpQueryStringCallback callback) {
        // The device id comes from the application-wide SystemInfo, not mCtx; the base class still
        // merges its own fields into this map.
        SystemInfo systemInfo = new SystemInfo(AkApplication.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("src_code", "4");
        params.put("app_version", AppUtil.getVersionName(mCtx) + "");
        params.put("app_version_code", AppUtil.getVersionCode(mCtx) + "");
        params.put("device_txzDeviceId", String.valueOf(systemInfo.getDeviceId()));

        super.requestByGetWithHeaderReponseString(
                REQUEST_URL_QUERY_APP_CONFIG_BY_TYPE,
                params,
                new HashMap<String, String>(),
                new HashMap<String, String>(),
                new BaseHttpQueryStringCallback() {
                    @Override
                    public void handleBaseHttpQueryResult(int retCode, String retMsg, String responseJsonData) {
                        // retCode 0 only means a body arrived; the server's return_code must also
                        // be 0 before data.data_list is read.
                        if (retCode == 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseJsonData);
                                int returnCode = jsonObject.getInt(RESPONSE_JSON_FIELD_RESULT_CODE);
                                if (returnCode == 0) {
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    JSONArray jsonArray = dataObject.getJSONArray("data_list");
                                    boolean dataFound = false;
                                    // Entries with a null key or value are skipped and the first
                                    // matching key wins, e.g.
                                    // [{key:a,value:x},{key:daoyu_app_static_domain,value:d}]
                                    // delivers d at index 1 and stops.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                                        if (!dataJsonObject.isNull("key") && !dataJsonObject.isNull("value")) {
                                            String key = dataJsonObject.getString("key");
                                            String value = dataJsonObject.getString("value");

                                            if ("daoyu_app_static_domain".equals(key)) {
                                                callback.handleBaseHttpQueryResult(retCode, retMsg, value);
                                                dataFound = true;
                                            }
                                        }
                                        if (dataFound) {
                                            break;
                                        }
                                    }
                                    if (!dataFound) {
                                        callback.handleBaseHttpQueryResult(retCode, retMsg, null);
                                    }
                                } else {
                                    callback.handleBaseHttpQueryResult(retCode, retMsg, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.handleBaseHttpQueryResult(retCode, retMsg, null);
                            }

                        } else {
                            callback.handleBaseHttpQueryResult(retCode, retMsg, null);
                        }
                    }
                }
        );
    }
}
