/*
 * Shared request layer for the ticketed service calls. Each request method first stamps the
 * parameter map with a ticket, a network flag and a sequence through fillParams or fillObjParams,
 * then delegates the network call to BaseHttpQuery. The asynchronous GET variants unwrap the JSON
 * envelope into a result code, a message and a data payload, and turn transport failures and parse
 * errors into the same callback shape. The synchronous variants return BaseHttpQuery's HttpResult,
 * and the POST variant forwards the response string without unwrapping. Subclasses such as
 * FocusHttpQuery and GameHttpQuery build URLs and business parameters and then call requestByGet.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.http.HttpResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseTxzHttpQuery extends BaseHttpQuery {
    private static final String TAG = BaseTxzHttpQuery.class.getSimpleName();

    public BaseTxzHttpQuery(Context context) {
        super(context);
    }

    /**
     * 使用GET请求
     *
     * @param url       URL地址
     * @param type      票据类型
     * @param paramsMap URL参数 不含公共参数
     * @param callBack  回调
     */
    public void requestByGet(final String url, final int type, Map<String, String> paramsMap, final BaseJsonObjectHttpQueryCallback callBack) {
        // A null callback means no request is sent; the anonymous callback below calls callBack
        // without a null check and relies on this guard.
        if (callBack == null) {
            return;
        }

        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>(0);
        }
        // fillParams mutates this map in place, so a map supplied by the caller comes back holding
        // the ticket, netFlag and sequence entries.
        fillParams(paramsMap, type);

        super.requestByGetWithoutHeaderReponseJson(url, paramsMap, new BaseHttpQueryCallback() {

            @Override
            public void handleBaseHttpQueryResult(int httpCode, String msg, JSONObject jsonObject) {
                // 连接网络失败时，直接回调，返回固定错误码
                if (httpCode != 0) {
                    // A non-zero HTTP code is passed through unchanged with a null payload, so
                    // callers see transport codes and service codes in the same resultCode.
                    callBack.handleBaseJsonObjectHttpQueryResult(httpCode, msg, null);
                    return;
                }

                int resultCode = -1;
                String resultMsg = "";
                JSONObject data = null;
                try {
                    // If return_code is missing or not an int, getInt throws and the catch reports
                    // AK_BASE_ERR_JSON, so the -1 default is never delivered.
                    resultCode = jsonObject.getInt("return_code");
                    resultMsg = jsonObject.optString("return_message");
                    String errHint = jsonObject.optString("ErrHint");
                    // A non-blank top-level ErrHint overrides return_message.
                    if (!StringUtil.isBlank(errHint)) {
                        resultMsg = errHint;
                    }
                    // A data value that is present but not an object throws, which replaces even a
                    // return_code that parsed correctly with AK_BASE_ERR_JSON.
                    if (!jsonObject.isNull("data")) {
                        data = jsonObject.getJSONObject("data");
                        // On failure the message is chosen in this order: top-level ErrHint, then
                        // return_message, then data.ErrHint. For example, code 5 with both
                        // top-level fields blank and data {"ErrHint":"busy"} yields "busy". On
                        // success the nested hint is ignored.
                        if (resultCode != 0 && StringUtil.isBlank(resultMsg)) {
                            if (data.has("ErrHint")) {
                                resultMsg = data.getString("ErrHint");
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parse json exception: ", e);
                    resultCode = ErrorCodeConstants.AK_BASE_ERR_JSON;
                    resultMsg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON);
                }

                callBack.handleBaseJsonObjectHttpQueryResult(resultCode, resultMsg, data);
            }
        });
    }

    /**
     * Same flow as requestByGet, except that the envelope uses the keys resultCode and resultMsg
     * instead of return_code and return_message; the ErrHint and data handling is identical.
     */
    public void requestByGetResultCode(final String url, final int type, Map<String, String> paramsMap, final BaseJsonObjectHttpQueryCallback callBack) {
        if (callBack == null) {
            return;
        }

        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>(0);
        }
        fillParams(paramsMap, type);

        super.requestByGetWithoutHeaderReponseJson(url, paramsMap, new BaseHttpQueryCallback() {

            @Override
            public void handleBaseHttpQueryResult(int httpCode, String msg, JSONObject jsonObject) {
                // 连接网络失败时，直接回调，返回固定错误码
                if (httpCode != 0) {
                    callBack.handleBaseJsonObjectHttpQueryResult(httpCode, msg, null);
                    return;
                }

                int resultCode = -1;
                String resultMsg = "";
                JSONObject data = null;
                try {
                    resultCode = jsonObject.getInt("resultCode");
                    resultMsg = jsonObject.optString("resultMsg");
                    String errHint = jsonObject.optString("ErrHint");
                    if (!StringUtil.isBlank(errHint)) {
                        resultMsg = errHint;
                    }
                    if (!jsonObject.isNull("data")) {
                        data = jsonObject.getJSONObject("data");
                        if (resultCode != 0 && StringUtil.isBlank(resultMsg)) {
                            if (data.has("ErrHint")) {
                                resultMsg = data.getString("ErrHint");
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parse json exception: ", e);
                    resultCode = ErrorCodeConstants.AK_BASE_ERR_JSON;
                    resultMsg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON);
                }

                callBack.handleBaseJsonObjectHttpQueryResult(resultCode, resultMsg, data);
            }
        });
    }

    /**
     * 使用GET请求，返回的data为JSONArray
     *
     * @param url       URL地址
     * @param type      票据类型
     * @param paramsMap URL参数 不含公共参数
     * @param callBack  回调
     */
    protected void requestByGetWithJsonArrayData(final String url, final int type, Map<String, String> paramsMap, final BaseJsonArrayHttpQueryCallback callBack) {
        if (callBack == null) {
            return;
        }

        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>(0);
        }
        fillParams(paramsMap, type);

        super.requestByGetWithoutHeaderReponseJson(url, paramsMap, new BaseHttpQueryCallback() {

            @Override
            public void handleBaseHttpQueryResult(int httpCode, String msg, JSONObject jsonObject) {
                // 连接网络失败时，直接回调，返回固定错误码
                if (httpCode != 0) {
                    callBack.handleBaseJsonArrayHttpQueryResult(httpCode, msg, null);
                    return;
                }

                int resultCode = -1;
                String resultMsg = "";
                JSONArray data = null;
                try {
                    resultCode = jsonObject.getInt("return_code");
                    resultMsg = jsonObject.optString("return_message");
                    String errHint = jsonObject.optString("ErrHint");
                    if (!StringUtil.isBlank(errHint)) {
                        resultMsg = errHint;
                    }
                    // Array variant: it reads the same envelope keys as requestByGet, but data is
                    // read as a JSONArray, and there is no fallback to a nested ErrHint.
                    if (!jsonObject.isNull("data")) {
                        data = jsonObject.getJSONArray("data");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parse json exception: ", e);
                    resultCode = ErrorCodeConstants.AK_BASE_ERR_JSON;
                    resultMsg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON);
                }

                callBack.handleBaseJsonArrayHttpQueryResult(resultCode, resultMsg, data);
            }
        });
    }

    /**
     * post请求，附带公共参数，返回响应String(不会自动解析)
     *
     * @param baseUrl  请求地址
     * @param type     票据类型
     * @param paramMap 请求参数
     * @param callback 函数回调(返回响应内容)
     */
    public void realRequestByPost(String baseUrl, int type, Map<String, String> paramMap, final BaseHttpQueryStringCallback callback) {
        // Delegates with file set to null, which the overload below treats as no file.
        realRequestByPost(baseUrl, type, paramMap, null, callback);
    }

    /**
     * The same, with a file posted as the body (null: none).
     */
    public void realRequestByPost(String baseUrl, int type, Map<String, String> paramMap, File file, final BaseHttpQueryStringCallback callback) {
        // Unlike fillParams, fillObjParams has no ticket-type guard, so a ticket is requested even
        // for a type of zero or less.
        fillObjParams(paramMap, type);
        // An empty header map and a null argument are passed; the response reaches callback as a
        // string, with no envelope parsing.
        super.requestByPostWithHeaderResponseString(baseUrl, paramMap, new HashMap<String, String>(0), null, file, callback);
    }

    /**
     * 用于同步请求，获取HttpComponent返回的code以及数据
     *
     * @param url       连接
     * @param type      票据类型
     * @param paramsMap 请求参数
     * @return 返回结果
     */
    public HttpResult syncRequestByGet(String url, int type, Map<String, String> paramsMap) {
        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>(0);
        }
        // The same stamping as the asynchronous calls; the HttpResult from the synchronous base
        // call is returned unparsed, so the caller reads the code and body itself.
        fillParams(paramsMap, type);
        HttpResult result = super.syncRequestByGet(url, paramsMap);
        return result;
    }

    /**
     * 同步POST请求(HttpURLConnection)
     *
     * @param url       连接
     * @param type      票据类型
     * @param paramsMap 请求参数
     * @return 返回结果
     */
    public HttpResult syncRequestByPostWithHttpURLConnection(String url, int type, Map<String, String> paramsMap) {
        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>(0);
        }
        // Stamped like the GET variants before the synchronous POST; the HttpResult is returned as
        // is.
        fillParams(paramsMap, type);
        HttpResult result = super.syncRequestByPostWithHttpURLConnection(url, paramsMap);
        return result;
    }

    /**
     * 填充带票据的请求参数
     *
     * @param paramsMap 原始业务参数
     * @param type      票据类型
     */
    protected void fillParams(Map<String, String> paramsMap, int type) {
        // A type of zero or less means the call needs no ticket: the map is left untouched, so no
        // netFlag or sequence is added either.
        if (type <= 0) {
            return;
        }

        Log.d(TAG, "fillParams");

        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>(0);
        }

        // A new sequence number is drawn on every call, even when the caller already supplied one.
        String seq = String.valueOf(AkCommonUtils.getNewSeq());
        String netFlag = AkCommonUtils.getNetworkStatus();

        AkTokenGenerater akTokenGenerater = new AkTokenGenerater();
        String token = akTokenGenerater.getToken(mCtx, type);
        // ticket and netFlag overwrite any caller values under those keys, while sequence is added
        // only when absent, so a caller-set sequence such as "7" survives unchanged.
        paramsMap.put("ticket", token);
        paramsMap.put("netFlag", netFlag);
        if (!paramsMap.containsKey("sequence")) {
            paramsMap.put("sequence", seq);
        }
    }

    /**
     * Same stamping as fillParams, but with no type guard; realRequestByPost uses it.
     */
    protected void fillObjParams(Map<String, String> paramsMap, int type) {
        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>(0);
        }

        String seq = String.valueOf(AkCommonUtils.getNewSeq());
        String netFlag = AkCommonUtils.getNetworkStatus();

        AkTokenGenerater akTokenGenerater = new AkTokenGenerater();
        String token = akTokenGenerater.getToken(mCtx, type);
        paramsMap.put("ticket", token);
        paramsMap.put("netFlag", netFlag);
        if (!paramsMap.containsKey("sequence")) {
            paramsMap.put("sequence", seq);
        }
    }
}
