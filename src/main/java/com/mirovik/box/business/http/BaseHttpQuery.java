/*
 * Base class for the app's API calls. It checks the shared context and connectivity, merges device
 * and version fields into the request parameters, and may downgrade the portal host to http. It
 * then sends the request through a handler from NetworkHandlerFactory and posts the outcome to the
 * main thread. Each request reports its timing, business code, HTTP status and mapped exception
 * code as a GLog event, using the replaceable mInit hooks. All state is static and shared by every
 * instance: the context from the latest constructor, the latest network handler, the main-thread
 * handler and the error-broadcast throttle timestamp. Async results carry retCode 0 for any body
 * that was read, whatever the server's return_code says.
 */
package com.mirovik.box.business.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tellanix.glog.GLog;
import com.mirovik.box.AkApplication;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.constants.UrlConstants;
import com.mirovik.box.business.login.LoginManageUtil;
import com.mirovik.box.util.common.SystemInfo;
import com.mirovik.box.util.json.ApiParams;
import com.mirovik.box.util.json.JsonUtil;
import com.quararex.whq.android.util.NetworkUtil;
import com.quararex.whq.android.util.http.HttpClientUtil;
import com.quararex.whq.android.util.http.HttpErrorCodeConstant;
import com.quararex.whq.android.util.http.HttpResult;
import com.quararex.whq.android.util.http.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseHttpQuery {

    private static final String TAG = BaseHttpQuery.class.getSimpleName();

    /**
     * Static, so each new instance replaces the context for every instance, including requests
     * already in flight that later report timing or broadcast.
     */
    protected static Context mCtx;

    /**
     * Keys of the server's JSON envelope; return_code is the business code read by
     * parseJsonAndChkLoginInvalid and by subclasses.
     */
    public static final String RESPONSE_JSON_FIELD_RESULT_CODE = "return_code";
    public static final String RESPONSE_JSON_FIELD_RESULT_MSG = "return_message";
    public static final String RESPONSE_JSON_FIELD_DATA = "data";
    public static final String RESPONSE_JSON_FIELD_ERRHINT = "ErrHint";

    /**
     * Receives the parsed JSONObject from requestByGetWithHeaderReponseJson, or null when the body
     * is missing or is not a JSON object.
     */
    public interface BaseHttpQueryCallback {
        void handleBaseHttpQueryResult(int retCode, String retMsg, JSONObject data);
    }

    /**
     * Receives the raw body; failures get null data when they are caught before sending and an
     * empty string when they happen after.
     */
    public interface BaseHttpQueryStringCallback {
        void handleBaseHttpQueryResult(int retCode, String retMsg, String data);
    }

    public interface BaseObjectHttpQueryCallback<T> {
        void handleBaseObjectHttpQueryResult(int retCode, String retMsg, T data);
    }

    public interface BaseListHttpQueryCallback<T> {
        void handleBaseListHttpQueryResult(int retCode, String retMsg, List<T> data);
    }

    public interface SimpleHttpQueryCallback {
        void handleSimpleHttpQueryResult(int retCode, String retMsg);
    }

    public interface BaseJsonObjectHttpQueryCallback {
        void handleBaseJsonObjectHttpQueryResult(int retCode, String retMsg, JSONObject dataJsonObject);
    }


    public interface BaseJsonArrayHttpQueryCallback {
        void handleBaseJsonArrayHttpQueryResult(int retCode, String retMsg, JSONArray dataJsonArray);
    }

    /**
     * Replaced by a fresh NetworkHandlerFactory handler on every async request, so it holds only
     * the most recent one.
     */
    private static INetworkHandler mNetworkHandler = null;

    public BaseHttpQuery(Context context) {
        mCtx = context;
    }

    protected void requestByGetWithoutHeaderReponseJson(
            String url, Map<String, String> params, BaseHttpQueryCallback jsonObjectHttpQueryResultCallback) {
        requestByGetWithHeaderReponseJson(url, params, new HashMap<String, String>(0), new HashMap<String, String>(0),
                jsonObjectHttpQueryResultCallback);
    }

    /**
     * Wraps the string path: the body is parsed into a JSONObject, its return_code is checked
     * against the invalid-login set, and the result is passed on. Parse failures are swallowed, so
     * null data (a pre-check failure) or an empty string (a request failure) reaches the callback
     * as a null object with the original retCode.
     */
    public void requestByGetWithHeaderReponseJson(
            String url, Map<String, String> params, Map<String, String> headerMap, Map<String, String> httpUrlConnHeader,
            final BaseHttpQueryCallback jsonObjectHttpQueryResultCallback) {
        requestByGetWithHeaderReponseString(url, params, headerMap, httpUrlConnHeader, new BaseHttpQueryStringCallback() {

            @Override
            public void handleBaseHttpQueryResult(int retCode, String retMsg, String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // Runs only when parsing succeeded; it may clear local login data and
                    // broadcast loginInvalid before the caller sees the result.
                    parseJsonAndChkLoginInvalid(jsonObject);
                } catch (Exception e) {
                }
                jsonObjectHttpQueryResultCallback.handleBaseHttpQueryResult(retCode, retMsg, jsonObject);
            }
        });
    }

    /**
     * Async GET. A null callback makes the call a no-op. Context, airplane-mode and connectivity
     * failures are reported synchronously on the calling thread with null data, and the last two
     * also go to the throttled error broadcast. Otherwise the base fields are merged into params,
     * which changes a map passed in by the caller.
     */
    public void requestByGetWithHeaderReponseString(
            String url, Map<String, String> params, Map<String, String> headerMap, final Map<String, String> httpUrlConnHeader,
            final BaseHttpQueryStringCallback callback) {
        if (callback == null) {
            return;
        }
        if (mCtx == null) {
            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.PARAM_ERROR,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.PARAM_ERROR), null);
            return;
        }
        if (NetworkUtil.isAirplaneModeOn(mCtx)) {
            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.AIRPLANE_MODE_ON,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.AIRPLANE_MODE_ON), null);
            sendHandleHttpCommonErrorBroadcast(HttpErrorCodeConstant.AIRPLANE_MODE_ON);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mCtx)) {
            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.NETWORK_UNAVAILABLE,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.NETWORK_UNAVAILABLE), null);
            sendHandleHttpCommonErrorBroadcast(HttpErrorCodeConstant.NETWORK_UNAVAILABLE);
            return;
        }

        if (params == null) {
            params = new HashMap<>(0);
        }
        fillBaseParams(params);

        // The query string is built before the https rewrite, so the rewrite sees the full URL.
        String newUrl = UrlUtil.generateUrl(url, params, true);
        final String finalUrl = chkReplaceUrlHttps(newUrl);
        Log.d(TAG, "request url: [" + finalUrl + "], header: [" + headerMap + "] by get");

        // Timing starts before the handler is created, so timeCost covers handler setup, the round
        // trip and reading the body.
        final long startTime = System.currentTimeMillis();
        mNetworkHandler = NetworkHandlerFactory.createHandler();
        mNetworkHandler.asyncRequest(new Request("httpTag",finalUrl,headerMap), new ICallback() {
            @Override
            public void onResponse(Request request, okhttp3.Response response) {
                String json = null;
                try {
                    // The body is read here on the network callback; a read IOException leaves
                    // json null and takes the failure branch below.
                    json = response.body().string();
                    Log.d("httpTag", json + "");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(json == null){
                    // Reports bizCode 0 with the real HTTP status, since no body could be parsed.
                    reportTimeCost(finalUrl, 0, startTime, response.code(), 0);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.REQUEST_FAILED,
                                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.REQUEST_FAILED),
                                    "");
                        }
                    });
                    return ;
                }
                //上报返回值
                reportTimeCost(finalUrl, mInit.getResponseCode(json), startTime, response.code(), 0);


                // Success is posted with retCode 0 even for a non-2xx HTTP status, as long as a
                // body was read; the status goes only into the timing report.
                final String finalJson = json;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.handleBaseHttpQueryResult(0,
                                HttpErrorCodeConstant.MAP_ERROR_CODE.get(0),
                                finalJson);
                    }
                });

            }

            // Transport failure: reports HTTP code 0 plus the exception mapped by getErrorCode,
            // then posts REQUEST_FAILED with an empty string to the main thread.
            @Override
            public void onFailure(Request request, final Exception e) {
                e.printStackTrace();
                //上報错误
                reportTimeCost(finalUrl, 0, startTime, 0, BaseHttpQuery.getErrorCode(e).nativeInt);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.REQUEST_FAILED,
                                HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.REQUEST_FAILED),
                                "");
                    }
                });
            }
        });

    }

    /**
     * Async POST. The params are appended to the URL after "&" and the body is empty text/plain,
     * so the URL must already contain a "?"; a file goes instead as the body, a multipart form
     * with the part "file". Unlike the GET path, the https check runs before the context and
     * network checks.
     */
    protected void requestByPostWithHeaderResponseString(
            final String url, Map<String, String> params, Map<String, String> headerMap,
            Map<String, String> httpUrlConnHeader, File file, final BaseHttpQueryStringCallback callback) {
        if (callback == null) {
            return;
        }

        String chkReplaceHttpsUrl = url;
        if (chkReplaceHttpsUrl != null) {
            chkReplaceHttpsUrl = chkReplaceUrlHttps(chkReplaceHttpsUrl);
        }

        if (mCtx == null) {
            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.PARAM_ERROR,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.PARAM_ERROR), null);
            return;
        }
        if (NetworkUtil.isAirplaneModeOn(mCtx)) {
            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.AIRPLANE_MODE_ON,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.AIRPLANE_MODE_ON), null);
            sendHandleHttpCommonErrorBroadcast(HttpErrorCodeConstant.AIRPLANE_MODE_ON);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mCtx)) {
            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.NETWORK_UNAVAILABLE,
                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.NETWORK_UNAVAILABLE), null);
            sendHandleHttpCommonErrorBroadcast(HttpErrorCodeConstant.NETWORK_UNAVAILABLE);
            return;
        }

        if (params == null) {
            params = new HashMap<String, String>(0);
        }
        fillBaseParams(params);

        // Copies params into ApiParams, whose string form is appended to the URL; the POST body
        // never carries them.
        ApiParams apiParams = new ApiParams();
        for (String key : params.keySet()) {
            apiParams.add(key, params.get(key));
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(chkReplaceHttpsUrl);
        // The separator depends on the URL, e.g. base a/b?x=1 gives a/b?x=1&version=..., while
        // base a/b gives a/b?version=...
        sb.append(chkReplaceHttpsUrl.contains("?") ? "&" : "?");
        sb.append(apiParams.toString());
        // Timing reports use the URL without the appended parameters, so getMethodName only
        // extracts a name when the base URL already has a query string; otherwise methodName is
        // the whole URL.
        final String finalUrl = chkReplaceHttpsUrl;

        Log.d(TAG, "request url: [" + sb.toString() + "], header: [" + headerMap + "] by post");
        final long startTime = System.currentTimeMillis();
        mNetworkHandler = NetworkHandlerFactory.createHandler();
        try {
            // Encoding the empty body or writing the multipart form can throw IOException, which
            // is caught below and reported synchronously on the calling thread.
            Request request = new Request("httpTag",sb.toString(),headerMap,"text/plain; charset=utf-8", "".getBytes("UTF-8"));
            if (file != null) {
                MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file",
                        file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
                // The form is serialised into an okio Buffer so the Request gets plain bytes plus
                // the form's content type with its boundary; the whole file is held in memory.
                Buffer body = new Buffer();
                form.writeTo(body);
                request = new Request("httpTag", sb.toString(), headerMap, form.contentType().toString(), body.readByteArray());
            }
            mNetworkHandler.asyncRequest(request, new ICallback() {
                @Override
                public void onResponse(Request request, final okhttp3.Response response) {
                    try {
                        final String json = response.body().string();
                        // Unlike the GET path, the business code is computed inside the try, so no
                        // timing report is sent when reading the body fails.
                        int errorCode = mInit.getResponseCode(json);
                        reportTimeCost(finalUrl, errorCode, startTime, response.code(), 0);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.handleBaseHttpQueryResult(0, HttpErrorCodeConstant.MAP_ERROR_CODE.get(0), json);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.REQUEST_FAILED, HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.REQUEST_FAILED), "");
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    reportTimeCost(finalUrl, 0, startTime, 0, BaseHttpQuery.getErrorCode(e).nativeInt);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.REQUEST_FAILED, HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.REQUEST_FAILED), "");
                        }
                    });

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Called directly, not posted, so this failure arrives on the calling thread.
            callback.handleBaseHttpQueryResult(HttpErrorCodeConstant.REQUEST_FAILED, HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.REQUEST_FAILED), "");
        }

    }



    /**
     * Blocking GET on the calling thread. Unlike the async paths there is no context or
     * connectivity check, and the HttpResult from HttpClientUtil is returned as it comes, possibly
     * null.
     */
    protected HttpResult syncRequestByGet(String url, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>(0);
        }

        String chkReplaceHttpsUrl = url;
        if (chkReplaceHttpsUrl != null) {
            chkReplaceHttpsUrl = chkReplaceUrlHttps(chkReplaceHttpsUrl);
        }

        fillBaseParams(params);

        String generURL = UrlUtil.generateUrl(chkReplaceHttpsUrl, params, true);
        Log.d(TAG, "request url: [" + generURL + "] by get");

        HttpResult result = HttpClientUtil.doGetFromUrl(mCtx, generURL, "UTF-8");

        if (result != null) {
            Log.d(TAG, "request url: [" + generURL + "] by get, code[" + result.getCode() + "], response["
                    + result.getResp() + "]");
        } else {
            Log.d(TAG, "request url: [" + generURL + "] by get, result = null");
        }

        return result;
    }

    /**
     * Blocking POST variant: params, including the merged base fields, are handed to
     * HttpClientUtil rather than appended to the URL; a null result is logged and returned.
     */
    protected HttpResult syncRequestByPostWithHttpURLConnection(String url, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>(0);
        }

        String chkReplaceHttpsUrl = url;
        if (chkReplaceHttpsUrl != null) {
            chkReplaceHttpsUrl = chkReplaceUrlHttps(chkReplaceHttpsUrl);
        }

        fillBaseParams(params);

        HttpResult result = HttpClientUtil.doPostByHttpURLConnection(mCtx, chkReplaceHttpsUrl, params);

        if (result != null) {
            Log.d(TAG, "request url: [" + chkReplaceHttpsUrl + "], params[" + params + "], code[" + result.getCode() + "], response["
                    + result.getResp() + "]");
        } else {
            Log.d(TAG, "request url: [" + chkReplaceHttpsUrl + "], params[" + params + "], result = null");
        }

        return result;
    }

    /**
     * Shared by all instances. With the 3000 ms interval it drops repeated broadcasts, e.g. errors
     * at 0, 2000 and 3500 ms send broadcasts at 0 and 3500 only.
     */
    private static long mLastSendHttpErrTimestamp = 0;
    private static final long MIN_SEND_HTTP_ERR_BROADCAST_INTERVAL_MILLISECOND = 3000;

    /**
     * Only the first error code in each window is broadcast; later codes in that window are
     * dropped whatever their value.
     */
    protected void sendHandleHttpCommonErrorBroadcast(int errorCode) {
        if (mCtx == null) {
            return;
        }
        if ((System.currentTimeMillis() - mLastSendHttpErrTimestamp) < MIN_SEND_HTTP_ERR_BROADCAST_INTERVAL_MILLISECOND) {
            return;
        }
        mLastSendHttpErrTimestamp = System.currentTimeMillis();
        Intent intent = new Intent();
        intent.setAction("com.mirovik.sdaccountkey.receiver.handleHttpCommonError");
        intent.putExtra("errorCode", errorCode);
        mCtx.sendBroadcast(intent);
    }

    /**
     * Overwrites caller entries with the same keys. SystemInfo is built from the application
     * object rather than mCtx, so the sync paths get device ids even with no context set. isHttp
     * matches the scheme rule used by chkReplaceUrlHttps.
     */
    private void fillBaseParams(Map params) {
        SystemInfo systemInfo = new SystemInfo(AkApplication.getApplication());

        params.put("version", AkCommonUtils.getVersionName());
        params.put("txzDeviceId",systemInfo.getImei());
        params.put("system_deviceId",systemInfo.getDeviceId());


        if (UrlConstants.IS_HTTPS) {
            params.put("isHttp", "0");
        } else {
            params.put("isHttp", "1");
        }
    }

    /**
     * Any code in ErrorCodeConstants.SET_APP_TICKET_INVALID clears stored login data and
     * broadcasts loginInvalid through the shared context; it is reached only from the JSON GET
     * path.
     */
    private void chkLoginInvalidByErrorCode(int responseCode) {
        if (ErrorCodeConstants.SET_APP_TICKET_INVALID.contains(responseCode)) {
            LoginManageUtil.removeLocalData(false);

            Intent intent = new Intent();
            intent.setAction("com.mirovik.sdaccountkey.receiver.loginInvalid");
            mCtx.sendBroadcast(intent);
        }
    }

    /**
     * A missing or null return_code is ignored; a non-integer one is logged rather than thrown, so
     * the caller still gets its result.
     */
    private void parseJsonAndChkLoginInvalid(JSONObject responseJsonObject) {
        if (responseJsonObject == null) {
            return;
        }
        try {
            if (!responseJsonObject.isNull(RESPONSE_JSON_FIELD_RESULT_CODE)) {
                chkLoginInvalidByErrorCode(responseJsonObject.getInt(RESPONSE_JSON_FIELD_RESULT_CODE));
            }
        } catch (Exception e) {
            Log.e(TAG, "parse json [" + responseJsonObject + "] exception: ", e);
        }
    }

    /**
     * Rewrites only when HTTPS is off, and only the https prefix of the portal host; other hosts
     * keep their scheme.
     */
    private String chkReplaceUrlHttps(String url) {
        if (url == null) {
            return url;
        }
        if (!UrlConstants.IS_HTTPS) {
            return url.replace("https://portal.example", "http://portal.example");
        }
        return url;
    }


    /**
     * Returns silently when the hooks or the context are missing. bizCode is 0 on transport
     * failures and exceptionCode is 0 on responses, so each event shows which side failed.
     */
    public static void reportTimeCost(final String url, int bizCode, long startTime, int httpCode, int exceptionCode) {
        if (mInit == null || mCtx == null) {
            return;
        }

        String methodName = mInit.getMethodName(url);

        final HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("methodName", methodName);
        eventParams.put("bizCode", bizCode + "");
        eventParams.put("timeCost", (System.currentTimeMillis() - startTime) + "");
        eventParams.put("httpCode",httpCode+"");
        eventParams.put("exceptionCode",exceptionCode+"");
        eventParams.put("url",url);

        // The GLog call is handed to ThreadUtil.runOnUiThread with the shared context; the event
        // map is final so the runnable can capture it.
        ThreadUtil.runOnUiThread(mCtx, new Runnable() {
            @Override
            public void run() {
                GLog.onEvent(mCtx, "ApiStatics", eventParams);
            }
        });


    }

    /**
     * Hooks for the timing report: extracting the business code from a body, and a short method
     * name from a URL.
     */
    static public interface Init {
        int getResponseCode(String json);
        String getMethodName(String url);
    }

    /**
     * Default hooks. They are public and mutable, so replacing mInit changes how the code and
     * method name are derived for every request.
     */
    static public Init mInit = new Init() {
        @Override
        public int getResponseCode(String json) {
            // Empty, blank or unparseable bodies, and a parse that yields null, all map to the
            // same negative sentinel, so the report cannot tell them apart.
            if (json == null || TextUtils.isEmpty(json.trim())) {
                return -10869702;
            }

            try {
                ResponseCode responseCode = JsonUtil.fromJson(json, new TypeToken<ResponseCode<Object>>() {
                }.getType());
                if (responseCode == null) {
                    throw new JsonSyntaxException("Error format.");
                }
                return (int) responseCode.return_code;
            } catch (Exception e) {
                return -10869702;
            }
        }

        @Override
        public String getMethodName(String url) {
            // Keeps the last path segment before the query, e.g. a/b/queryAppConfigByType?x=1
            // gives queryAppConfigByType; with no ? the pattern fails and the URL is returned
            // whole.
            return url.replaceAll(".*/(\\w+?)\\?.*", "$1");
        }
    };

    /**
     * Main-looper handler, so every async result is delivered on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Order matters: both timeout types are IOException subclasses, so they are tested before the
     * general IOException case. A plain IOException whose message is exactly Canceled maps to
     * CanceledException.
     */
    public static ResultCode getErrorCode(Throwable e) {
        if (e instanceof ConnectTimeoutException) {
            return ResultCode.RequestTimeout;
        }
        if (e instanceof SocketTimeoutException) {
            return ResultCode.ServerResponseTimeout;
        }
        if (e instanceof IOException) {
            if ("Canceled".equals(e.getMessage())) {
                return ResultCode.CanceledException;
            }
            return ResultCode.NetworkException;
        }
        if (e instanceof JsonSyntaxException) {
            return ResultCode.ServerException;
        }
        return ResultCode.DefaultException;
    }
}
