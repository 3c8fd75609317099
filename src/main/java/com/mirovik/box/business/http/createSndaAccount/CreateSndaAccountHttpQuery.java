/*
 * Wraps three account calls on top of BaseHttpQuery's GET-with-JSON helper: fetching a validate
 * code, checking whether a username exists, and registering. chkAccountExist and register first
 * check the context, airplane mode and network. Those failures go straight to the caller's
 * callback, and airplane or no-network failures are also broadcast. Each call then puts its
 * parameters in a map and passes it to requestByGetWithoutHeaderReponseJson. Reply fields are read
 * with opt* defaults, so a missing field yields -1, false or an empty string instead of throwing.
 */
package com.mirovik.box.business.http.createSndaAccount;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.quararex.whq.android.util.NetworkUtil;
import com.quararex.whq.android.util.http.HttpErrorCodeConstant;
import com.quararex.whq.android.util.http.UrlUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateSndaAccountHttpQuery extends BaseHttpQuery {
    private static final String TAG = CreateSndaAccountHttpQuery.class.getSimpleName();

    public CreateSndaAccountHttpQuery(Context context) {
        super(context);
    }

    /**
     * Runs none of the context or network checks itself and sends an empty parameter map. Any
     * request error arrives through the base callback's errorCode.
     */
    public void getValidateCode(final GetValidateCodeHttpQueryCallback callback) {
        if (callback == null) {
            return;
        }

        super.requestByGetWithoutHeaderReponseJson("https://register.service.example/user/validate-code.json", new HashMap<>(0), new BaseHttpQueryCallback() {
            @Override
            public void handleBaseHttpQueryResult(int errorCode, String errorDescription, JSONObject jobj) {
                // On a request error, the error code fills the status slot and every other value
                // is empty or false.
                if (errorCode != 0) {
                    callback.handleGetValidateCodeHttpQueryResult(errorCode, errorDescription, "", false,
                            "", "");

                    return;
                }

                // If jobj is null here, the first optInt throws a NullPointerException. The catch
                // below reports that as AK_BASE_ERR_JSON.
                try {
                    // A reply without status gives -1, which the caller sees as a non-zero status.
                    int status = jobj.optInt("status", -1);
                    String message = jobj.optString("message");
                    String requestId = jobj.optString("requestId");
                    boolean isNeedValidateCode = jobj.optBoolean("isNeedValidateCode", false);
                    String sessionKey = jobj.optString("sessionKey");
                    String imgSrc = jobj.optString("imgSrc");

                    callback.handleGetValidateCodeHttpQueryResult(status, message, requestId,
                            isNeedValidateCode, sessionKey, imgSrc);
                } catch (Exception e) {
                    Log.e(TAG, "parse json ["
                            + jobj + "] exception: ", e);

                    callback.handleGetValidateCodeHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                            ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON)
                            , "", false, "", "");
                }
            }
        });
    }

    //check用户名是否被使用
    public void chkAccountExist(final CheckAccountExistHttpQueryCallback callback, String username) {
        if (callback == null) {
            return;
        }

        // A missing context is reported as PARAM_ERROR, with isAccountExist false and an empty
        // sessionKey.
        if (mCtx == null) {
            //检查请求错误码回调给用户
            callback.handleCheckAccountExistHttpQueryResult(HttpErrorCodeConstant.PARAM_ERROR,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.PARAM_ERROR),
                    false, "");

            return;
        }

        // 如果处在飞行模式则退出
        if (NetworkUtil.isAirplaneModeOn(mCtx)) {
            callback.handleCheckAccountExistHttpQueryResult(HttpErrorCodeConstant.AIRPLANE_MODE_ON,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.AIRPLANE_MODE_ON),
                    false, "");
            // Sent after the callback, so the caller gets its result before the broadcast.
            sendHandleHttpCommonErrorBroadcast(HttpErrorCodeConstant.AIRPLANE_MODE_ON);

            return;
        }

        // 如果没有提供网络则退出
        if (!NetworkUtil.isNetworkAvailable(mCtx)) {
            callback.handleCheckAccountExistHttpQueryResult(HttpErrorCodeConstant.NETWORK_UNAVAILABLE,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.NETWORK_UNAVAILABLE),
                    false, "");
            sendHandleHttpCommonErrorBroadcast(HttpErrorCodeConstant.NETWORK_UNAVAILABLE);

            return;
        }

        // Holds the fixed appId and the username; the base helper receives this same map.
        Map<String, String> params = new HashMap<String, String>(0);

        params.put("appId", "YOUR_APP_ID");
        params.put("username", username);

        // This URL is only logged; the request passes the base URL and params separately to the
        // helper.
        String url = UrlUtil.generateUrl("https://register.service.example/user/existence/username.json", params, true);

        Log.d(TAG, "request url: [" + url + "] by get");

        // The answer carries status (0 = the check ran), message and isAccountExist. A request
        // error or a non-zero status goes to the callback as the code.
        super.requestByGetWithoutHeaderReponseJson("https://register.service.example/user/existence/username.json", params, new BaseHttpQueryCallback() {
            @Override
            public void handleBaseHttpQueryResult(int errorCode, String errorDescription, JSONObject jobj) {
                // A success with no JSON is turned into AK_BASE_ERR_JSON, so the reads below never
                // touch a null object. For example, errorCode 0 with jobj null reaches the
                // callback as AK_BASE_ERR_JSON with its description.
                if (errorCode == 0 && jobj == null) {
                    errorCode = ErrorCodeConstants.AK_BASE_ERR_JSON;
                    errorDescription = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(errorCode);
                }
                if (errorCode != 0) {
                    callback.handleCheckAccountExistHttpQueryResult(errorCode, errorDescription, false, "");
                    return;
                }
                // The server's status takes the error-code slot. A reply without status arrives as
                // -1, and a reply without isAccountExist reads as false.
                callback.handleCheckAccountExistHttpQueryResult(jobj.optInt("status", -1), jobj.optString("message"),
                        jobj.optBoolean("isAccountExist", false), jobj.optString("sessionKey"));
            }
        });
    }

    //注册
    public void register(final RegisterHttpQueryCallback callback, String username
            , String password, String sessionKey, String validateCode) {
        if (callback == null) {
            return;
        }

        // Each early failure passes status 0 together with empty userId, sessionKey and ticket
        // strings.
        if (mCtx == null) {
            callback.handleRegisterHttpQueryResult(HttpErrorCodeConstant.PARAM_ERROR,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.PARAM_ERROR),
                    0, "", "", "");
            return;
        }

        // 如果处在飞行模式则退出
        if (NetworkUtil.isAirplaneModeOn(mCtx)) {
            callback.handleRegisterHttpQueryResult(HttpErrorCodeConstant.AIRPLANE_MODE_ON,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.AIRPLANE_MODE_ON),
                    0, "", "", "");
            // Broadcast after the callback, matching chkAccountExist.
            sendHandleHttpCommonErrorBroadcast(HttpErrorCodeConstant.AIRPLANE_MODE_ON);

            return;
        }

        // 如果没有提供网络则退出
        if (!NetworkUtil.isNetworkAvailable(mCtx)) {
            callback.handleRegisterHttpQueryResult(HttpErrorCodeConstant.NETWORK_UNAVAILABLE,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.NETWORK_UNAVAILABLE),
                    0, "", "", "");
            sendHandleHttpCommonErrorBroadcast(HttpErrorCodeConstant.NETWORK_UNAVAILABLE);

            return;
        }

        // Carries appId, username, password, sessionKey and validateCode as GET query parameters.
        Map<String, String> params = new HashMap<String, String>(0);

        params.put("appId", "YOUR_APP_ID");
        params.put("username", username);
        params.put("password", password);
        params.put("sessionKey", sessionKey);
        params.put("validateCode", validateCode);

        String url = UrlUtil.generateUrl("https://register.service.example/user/register/username.json", params, true);

        // the url carries the password, so it is not logged
        Log.d(TAG, "request register by get");

        // The answer carries status (0 = registered), message, userId, sessionKey and ticket. A
        // request error or a non-zero status goes to the callback as the code.
        super.requestByGetWithoutHeaderReponseJson("https://register.service.example/user/register/username.json", params, new BaseHttpQueryCallback() {
            @Override
            public void handleBaseHttpQueryResult(int errorCode, String errorDescription, JSONObject jobj) {
                // Same null-JSON guard as chkAccountExist: a success with no body becomes
                // AK_BASE_ERR_JSON.
                if (errorCode == 0 && jobj == null) {
                    errorCode = ErrorCodeConstants.AK_BASE_ERR_JSON;
                    errorDescription = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(errorCode);
                }
                if (errorCode != 0) {
                    callback.handleRegisterHttpQueryResult(errorCode, errorDescription, 0, "", "", "");
                    return;
                }
                int status = jobj.optInt("status", -1);
                // status fills both the error-code slot and the status argument. A reply with
                // status 3, for example, arrives as errorCode 3 and status 3.
                callback.handleRegisterHttpQueryResult(status, jobj.optString("message"), status,
                        jobj.optString("userId"), jobj.optString("sessionKey"), jobj.optString("ticket"));
            }
        });
    }

    //用户注册回调
    public interface RegisterHttpQueryCallback {
        /**
         * On request errors, status is 0 and the string values are empty.
         */
        void handleRegisterHttpQueryResult(int errorCode, String errorDescription
                , int status, String userId, String sessionKey, String ticket);
    }

    //检测用户账号是否存在回调
    public interface CheckAccountExistHttpQueryCallback {
        /**
         * isAccountExist is false whenever errorCode is not 0.
         */
        void handleCheckAccountExistHttpQueryResult(int errorCode, String errorDescription
                , boolean isAccountExist, String sessionKey);
    }

    //获取验证码回调
    public interface GetValidateCodeHttpQueryCallback {
        /**
         * Has no separate error-code argument: request and JSON errors arrive in status, with
         * message holding their description.
         */
        void handleGetValidateCodeHttpQueryResult(int status, String message
                , String requestId, boolean isNeedValidateCode, String sessionKey, String imgSrc);
    }
}
