/*
 * Reports a user's answer to a pending login confirmation back to the server. It has two variants,
 * one for an account login identified by loginId and one for a mobile-client login. Both build a
 * query map with the session key, a confirm state, and the gesture password and device id, each
 * passed through AkTokenGenerater.encryptByDynamicKey, then call the base class's requestByGet.
 * The reply's JSON body is ignored: only the result code and error text reach the optional
 * SimpleHttpQueryCallback.
 */
package com.mirovik.box.business.http.txz.pushLogin;

import android.content.Context;

import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.mirovik.box.business.login.LoginManageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushLoginHttpQuery extends BaseTxzHttpQuery {
    private static final String TAG = PushLoginHttpQuery.class.getSimpleName();

    public PushLoginHttpQuery(Context context) {
        super(context);
    }
    
    /**
     * 请求账号登录确认
     * @param sessionKey
     * @param isConfirm
     * @param loginId
     * @param gesturePassword
     * @param callback
     */
    public void requestConfirmSndaLogin(String sessionKey, boolean isConfirm, String loginId, String gesturePassword, 
            final SimpleHttpQueryCallback callback) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sessionKey", sessionKey);
        // A true isConfirm sends "1" and false sends "2"; the 1 + "" form only turns the int into
        // a string.
        paramsMap.put("confirmstate", isConfirm? 1 + "": 2 + "");
        paramsMap.put("loginId", loginId);
        paramsMap.put("gesturePwd", AkTokenGenerater.encryptByDynamicKey(gesturePassword)); // 加密
        // The device id comes from LoginManageUtil, not from the caller, and goes through the same
        // encryptByDynamicKey call as the password.
        paramsMap.put("deviceId", AkTokenGenerater.encryptByDynamicKey(LoginManageUtil.getDeviceId()));
        super.requestByGet("https://service.example/fk/pushlogin/login_confirm",
                943, paramsMap,
                new BaseJsonObjectHttpQueryCallback() {

                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int resultCode, String errMsg, JSONObject jsonObject) {
                        // A null callback is allowed; the request is still sent and its result is
                        // dropped.
                        if(null != callback) {
                            callback.handleSimpleHttpQueryResult(resultCode, errMsg);
                        }
                    }
                });
    }
    
    /**
     * 请求手机客户端登录确认
     * @param sessionKey
     * @param isConfirm
     * @param gesturePassword
     * @param callback
     */
    public void requestConfirmMobileLogin(String sessionKey, boolean isConfirm, String gesturePassword,
            final SimpleHttpQueryCallback callback) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Unlike the account variant, this one targets the shared apipool endpoint, so the server
        // method name travels as a query parameter, and no loginId is sent.
        paramsMap.put("method", "txz_bs_login_confirm.confirmPhoneLogin");
        paramsMap.put("sessionKey", sessionKey);
        paramsMap.put("confirmstate", isConfirm? 1 + "": 2 + "");
        paramsMap.put("gesturePwd", AkTokenGenerater.encryptByDynamicKey(gesturePassword)); // 加密
        paramsMap.put("deviceId", AkTokenGenerater.encryptByDynamicKey(LoginManageUtil.getDeviceId()));
        super.requestByGet("https://service.example/apipool",
                943, paramsMap,
                new BaseJsonObjectHttpQueryCallback() {
                    
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int resultCode, String errMsg, JSONObject jsonObject) {
                        // As in the account variant, the JSON body is not read; the caller learns
                        // only whether the confirmation went through and why not.
                        if(null != callback) {
                            callback.handleSimpleHttpQueryResult(resultCode, errMsg);
                        }
                    }
                });
    }


}
