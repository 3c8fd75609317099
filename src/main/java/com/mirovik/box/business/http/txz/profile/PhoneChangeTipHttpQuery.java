/*
 * Sends a phone-change request for an account and hands back the server's prompt message.
 * bindRequest and unBindRequest only fix the account type, the change type and which phone side is
 * filled, then delegate to the private request method. That method builds the query map, leaves
 * out null optional values and calls the base class's requestByGet. The response handler reads
 * promptMsg only when resultCode is 0, then passes the code, error text and message to the
 * caller's HttpQueryCallback.
 */
package com.mirovik.box.business.http.txz.profile;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneChangeTipHttpQuery extends BaseTxzHttpQuery {
    private static final String TAG = PhoneChangeTipHttpQuery.class.getSimpleName();

    public PhoneChangeTipHttpQuery(Context context) {
        super(context);
    }

    public void bindRequest(HttpQueryCallback callback, String sndaId,
            String destBfSndaId) {
        // Binding fills only the destination phone, so neither source key appears in the query.
        request(callback, sndaId, "-2", "2", null, null, destBfSndaId, null);
    }

    public void unBindRequest(HttpQueryCallback callback, String sndaId,
            String srcBfSndaId) {
        // Unbinding is the mirror case: only the source phone is sent, and the destination keys
        // are omitted.
        request(callback, sndaId, "13", "1", srcBfSndaId, null, null, null);
    }

    private void request(HttpQueryCallback callback, String sndaId,
            String sndaType, String changeType, String srcBfSndaId,
            String srcBfSndaIdList, String destBfSndaId, String destBfSndaIdList) {
        // Because of this early return, a null callback means nothing is logged and no request
        // leaves the device.
        if (callback == null) {// 若回调为空，直接返回
            return;
        }

        Map<String, String> paramsMap = new HashMap<String, String>(0);

        paramsMap.put("accountType", sndaType);
        paramsMap.put("accountId", sndaId);
        paramsMap.put("changeType", changeType);
        // Each optional value is added only when non-null, so the server never sees a key with a
        // null value; note that srcBfSndaId goes out as srcPhone and destBfSndaId as destPhone.
        if (srcBfSndaId != null) {
            paramsMap.put("srcPhone", srcBfSndaId);
        }
        if (srcBfSndaIdList != null) {
            paramsMap.put("srcBfSndaIdList", srcBfSndaIdList);
        }
        if (destBfSndaId != null) {
            paramsMap.put("destPhone", destBfSndaId);
        }
        if (destBfSndaIdList != null) {
            paramsMap.put("destBfSndaIdList", destBfSndaIdList);
        }
        Log.d(TAG, "paramsMap: " + paramsMap.toString());
        super.requestByGet("https://service.example/apipool?method=txz_profile.phoneChange",
                959, paramsMap,
                new BaseJsonObjectHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(
                            int resultCode, String errMsg, JSONObject jsonObject) {
                        String promptMsg = null;
                        // Any nonzero result leaves promptMsg null; with code 0, a reply without
                        // promptMsg also yields null because of the null fallback in optString.
                        if (resultCode == 0) {
                            promptMsg = jsonObject.optString("promptMsg", null);
                        }
                        Log.d(TAG, "promptMsg: " + promptMsg);
                        callback.handlePromptMsgHttpQueryResult(resultCode,
                                errMsg, promptMsg);
                    }
                });
    }

    /**
     * promptMsg is non-null only when the request returned code 0 and the reply carried that key.
     */
    public interface HttpQueryCallback {
        public void handlePromptMsgHttpQueryResult(int resultCode,
                String errMsg, String promptMsg);
    }
}
