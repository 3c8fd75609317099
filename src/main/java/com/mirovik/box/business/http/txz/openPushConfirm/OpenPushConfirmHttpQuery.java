/*
 * Wraps two calls of the push login-confirmation service. requestGetDisplayContent fetches the
 * texts shown before a login is approved and builds a ConfirmDisplayContent that carries the same
 * session key. requestConfirm then sends the user's decision for that session key. Both delegate
 * the GET to the base class with a fixed endpoint and pass the result to the caller's callback.
 */
package com.mirovik.box.business.http.txz.openPushConfirm;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.business.model.openPushConfirm.ConfirmDisplayContent;
import com.mirovik.box.business.model.openPushConfirm.ConfirmDisplayContentItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送授权确认的接口
 */
@EBean
public class OpenPushConfirmHttpQuery extends BaseTxzHttpQuery {

    private static final String TAG = OpenPushConfirmHttpQuery.class.getSimpleName();
    
    public OpenPushConfirmHttpQuery(Context context) {
        super(context);
    }
    
    /**
     * 获取授权登录展示信息
     * @param sinfo
     * @param callback
     */
    public void requestGetDisplayContent(final String sinfo, final BaseHttpQuery.BaseObjectHttpQueryCallback<ConfirmDisplayContent> callback) {
        // The session key is sent as given; the same value is stored in the model, so a caller can
        // pass it on to requestConfirm.
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "txz_bs_open_confirm.getDisplayContent");
        map.put("sessionKey", sinfo);
        super.requestByGet("https://api.example/apipool", 940, map, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

            @Override
            public void handleBaseJsonObjectHttpQueryResult(int code, String message, JSONObject jsonObject) {
                // The model is created first inside the try, so a parse failure usually hands the
                // callback a partly filled model rather than null. A null jsonObject, for example,
                // throws at the first getString and yields an empty model.
                ConfirmDisplayContent model = null;
                try {
                    model = new ConfirmDisplayContent();
                    model.setDisplayTitle(jsonObject.getString("displayTitle"));
                    model.setAgreeHint(jsonObject.getString("agreeHint"));
                    model.setRejectHint(jsonObject.getString("rejectHint"));
                    model.setSessionKey(sinfo);
                    // isNull is true both for a missing key and for JSON null, so either case
                    // leaves the item list untouched.
                    if(!jsonObject.isNull("displayContent")) {
                        JSONArray j = jsonObject.getJSONArray("displayContent");
                        // Each array element must be an object with string item and content
                        // fields; one bad element stops the loop, but the items added before it
                        // are kept.
                        for(int i=0,c=j.length();i<c;i++) {
                            JSONObject item = j.getJSONObject(i);
                            ConfirmDisplayContentItem ci = new ConfirmDisplayContentItem();
                            ci.setItem(item.getString("item"));
                            ci.setContent(item.getString("content"));
                            model.getDisplayContent().add(ci);
                        }
                    }
                } catch(Exception e) {
                    Log.e(TAG, "parse json[" + jsonObject + "] exception: ", e);
                }
                if(callback != null) {
                    callback.handleBaseObjectHttpQueryResult(code, message, model);
                }
            }
            
        });
    }
    
    /**
     * 授权登录所在账号
     * @param sinfo
     * @param isConfirm
     * @param gesturePwd
     * @param callback
     */
    public void requestConfirm(final String sinfo, boolean isConfirm, String gesturePwd, final BaseHttpQuery.SimpleHttpQueryCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "txz_bs_open_confirm.confirm");
        map.put("sessionKey", sinfo);
        // confirmState is 1 when the user agrees and 2 when the user rejects.
        map.put("confirmState", (isConfirm ? 1 : 2) + "");
        // The gesture password and the device id both pass through
        // AkTokenGenerater.encryptByDynamicKey before they are sent.
        map.put("gesturePwd", AkTokenGenerater.encryptByDynamicKey(gesturePwd));
        map.put("deviceId", AkTokenGenerater.encryptByDynamicKey(LoginManageUtil.getDeviceId()));
        super.requestByGet("https://api.example/apipool", 940, map, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

            @Override
            public void handleBaseJsonObjectHttpQueryResult(int code, String message, JSONObject jsonObject) {
                // The response body is ignored; only the code and message reach the callback.
                if(callback != null) {
                    callback.handleSimpleHttpQueryResult(code, message);
                }
            }
            
        });
    }

}
