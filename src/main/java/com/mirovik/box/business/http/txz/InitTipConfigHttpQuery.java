/*
 * Downloads a fixed set of configuration strings and stores them in local preferences. request
 * joins six configuration keys into one comma-separated keys parameter and sends it with a plain
 * GET that carries no ticket fields. When return_code is 0, it writes each returned key/value pair
 * to PreferenceUtil under the key with its dots turned into underscores. The callback receives
 * only a code and a message, so callers read the values back from preferences.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取下发的各提示框配置内容，保存到本地配置中
 *
 */
public class InitTipConfigHttpQuery extends BaseHttpQuery {

    private static final String TAG = InitTipConfigHttpQuery.class.getSimpleName();

    private String sendsms = "txz.hint.login.sendsms.android"; // 请求短信验证码时
    private String checksecurity = "txz.hint.checksecurity.android"; // 认证信息时
    private String invalid = "txz.hint.login.invalid.android"; // 登录失效时
    private String deviceprotect = "txz.hint.deviceprotect.android"; // 设备保护
    private String datacollection = "txz.data.collection.valid.phone.postfix"; // 手机后缀信息收集
    private String transferlimit = "txz.dqb.transfer.limit.hint"; // 转出限额提示

    public InitTipConfigHttpQuery(Context context) {
        super(context);
    }

    /**
     * The context argument is used for the preference writes and may differ from the one given to
     * the constructor. A null callback skips the request entirely.
     */
    public void request(final SimpleHttpQueryCallback callback, final Context context) {
        if (null == callback) {
            return;
        }
        String url = "https://service.example/apipool?method=txz_bs_mixed.getConfs";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("keys",
                sendsms + "," + checksecurity + "," + invalid + "," + deviceprotect + "," + datacollection + "," + transferlimit);
        super.requestByGetWithoutHeaderReponseJson(url, paramMap, new BaseHttpQueryCallback() {

            @Override
            public void handleBaseHttpQueryResult(int httpCode, String msg, JSONObject jsonObject) {
                //连接网络失败时，直接回调，返回固定错误码
                if (httpCode != 0) {
                    callback.handleSimpleHttpQueryResult(httpCode, msg);
                    return;
                }

                int resultCode = -1;
                String resultMsg = "";
                try {
                    resultCode = jsonObject.getInt("return_code");
                    // getString, unlike optString, throws when return_message is missing, which
                    // turns even a successful reply into AK_BASE_ERR_JSON.
                    resultMsg = jsonObject.getString("return_message");
                    if (resultCode == 0) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        Map<String, String> dataMap = new HashMap<String, String>(0);
                        // Each entry must be an object with readable key and val fields, and a
                        // duplicate key keeps the later value. Writing happens only after this
                        // loop, so one malformed entry means nothing is stored.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject item = dataArray.getJSONObject(i);
                            dataMap.put(item.getString("key"), item.getString("val"));
                        }
                        Set<String> keys = dataMap.keySet();
                        for (String key : keys) {
                            // Dots become underscores, e.g. txz.hint.login.invalid.android is
                            // stored as txz_hint_login_invalid_android.
                            PreferenceUtil.setStringValue(key.replace(".", "_"), dataMap.get(key), context);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parse json [" + jsonObject + "] exception: ", e);
                    resultCode = ErrorCodeConstants.AK_BASE_ERR_JSON;
                    resultMsg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON);
                }
                callback.handleSimpleHttpQueryResult(resultCode, resultMsg);
            }
        });
    }

}
