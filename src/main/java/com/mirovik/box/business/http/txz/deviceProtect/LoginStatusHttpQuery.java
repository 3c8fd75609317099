/*
 * Sends the login-status verification request and hands the caller only the status code and raw
 * response text, discarding the parsed JSON object; a null callback drops the result.
 */
package com.mirovik.box.business.http.txz.deviceProtect;

import android.content.Context;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginStatusHttpQuery extends BaseTxzHttpQuery {
    private static final String TAG = "LoginStatusHttpQuery";

    public LoginStatusHttpQuery(Context context) {
        super(context);
    }

    // 状态校验
    public void requestLoginStatus(final BaseHttpQuery.SimpleHttpQueryCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "txz_bs_mixed.userStatus.verify");
        // Unlike the other queries here, this one passes the map through the inherited fillParams,
        // with the same 940 used for the request, before sending it.
        fillParams(params, 940);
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
