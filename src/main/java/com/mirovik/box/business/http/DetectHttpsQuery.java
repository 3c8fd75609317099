/*
 * Sends a GET request to a fixed log endpoint and reports the outcome to a SimpleHttpQueryCallback
 * on the main thread. Both public methods run the same steps in the same order and build the same
 * URL. They check the callback, the context, airplane mode and the network, then add version and
 * device-id query parameters in fillBaseParams. They then send the request through a handler from
 * NetworkHandlerFactory. Each network callback reports elapsed time through
 * BaseHttpQuery.reportTimeCost and then posts the result to the main-thread Handler.
 */
package com.mirovik.box.business.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.util.common.SystemInfo;
import com.quararex.whq.android.util.NetworkUtil;
import com.quararex.whq.android.util.http.HttpErrorCodeConstant;
import com.quararex.whq.android.util.http.UrlUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description:
 * IP检测请求
 */
public class DetectHttpsQuery {
    private static final String TAG = DetectHttpsQuery.class.getSimpleName();
    /**
     * Checked by both request methods; without it they return before sending anything.
     */
    private Context mCtx;
    /**
     * Static, so every instance shares it, and each request call replaces it with a fresh handler
     * from the factory.
     */
    private static INetworkHandler mNetworkHandler;
    /**
     * Bound to the main Looper, so every result reaches the callback on the main thread, whatever
     * thread the network callback ran on.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public DetectHttpsQuery(Context ctx) {
        mCtx = ctx;
    }

    /**
     * 调用https服务
     *
     * @param callback
     */
    public void requestHttpsDetect(final BaseHttpQuery.SimpleHttpQueryCallback callback, Context mContext) {
        // With no callback there is nowhere to report, so the method returns at once.
        if (callback == null) {
            return;
        }

        // This check and the two below it return without ever calling the callback, so the caller
        // gets no result when the context is missing, airplane mode is on or there is no network.
        if (mCtx == null) {
            return;
        }

        // 如果处在飞行模式则退出
        if (NetworkUtil.isAirplaneModeOn(mCtx)) {
            return;
        }

        // 如果没有提供网络则退出
        if (!NetworkUtil.isNetworkAvailable(mCtx)) {
            return;
        }


        // Starts empty; fillBaseParams adds exactly two entries, version and txzDeviceId.
        Map<String, String> params = new HashMap<String, String>(0);

        fillBaseParams(params);

        String url = UrlUtil.generateUrl("https://log.service.example/toc/txz_bs_mixed/reqlog/receive", params, true);

        Log.d(TAG, "request url: [" + url + "] by get");
        // Taken just before dispatch; both network callbacks pass it to reportTimeCost, which
        // measures the request's duration from it.
        final long startTime = System.currentTimeMillis();
        mNetworkHandler = NetworkHandlerFactory.createHandler();
        final Request request = new Request("httpTag", url, null);

        mNetworkHandler.asyncRequest(request, new ICallback() {
            /**
             * Called when the request could not be executed due to cancellation, a connectivity problem or
             * timeout. Because networks can fail during an exchange, it is possible that the remote server
             * accepted the request before the failure.
             */
            @Override
            public void onFailure(Request request, Exception e) {
                // On failure there is no body and no HTTP status, so the return code and status
                // are passed as 0. The error code is taken from the exception.
                BaseHttpQuery.reportTimeCost(url, 0,
                        startTime, 0, BaseHttpQuery.getErrorCode(e).nativeInt);

                // The caller always sees REQUEST_FAILED here, whatever exception occurred.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.handleSimpleHttpQueryResult(HttpErrorCodeConstant.REQUEST_FAILED,
                                HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.REQUEST_FAILED));
                    }
                });


            }

            @Override
            public void onResponse(Request request, okhttp3.Response response) {
                String strResult = null;
                try {
                    // string() reads the whole body. An IOException leaves strResult null, which
                    // the next check turns into a failure.
                    strResult = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // On this path the result is REQUEST_FAILED and reportTimeCost is not called.
                if (strResult == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleSimpleHttpQueryResult(HttpErrorCodeConstant.REQUEST_FAILED,
                                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.REQUEST_FAILED));
                        }
                    });

                    return;
                }

                // The parsed return code and the HTTP status only feed reportTimeCost.
                int returnCode = BaseHttpQuery.mInit.getResponseCode(strResult);
                BaseHttpQuery.reportTimeCost(url, returnCode, startTime,
                        response.code(), 0);
                // Once the body was read, the callback receives 0 and its description, even when
                // the HTTP status is an error such as 500.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.handleSimpleHttpQueryResult(0,
                                HttpErrorCodeConstant.MAP_ERROR_CODE.get(0));
                    }
                });
            }
        });
    }

    /**
     * Http服务
     * @param callback
     * @param mContext
     */
    public void requestHttpDetect(final BaseHttpQuery.SimpleHttpQueryCallback callback, Context mContext) {
        // Runs the same checks, parameters, URL, tag and callbacks as requestHttpsDetect.
        if (callback == null) {
            return;
        }

        if (mCtx == null) {
            return;
        }

        // 如果处在飞行模式则退出
        if (NetworkUtil.isAirplaneModeOn(mCtx)) {
            return;
        }

        // 如果没有提供网络则退出
        if (!NetworkUtil.isNetworkAvailable(mCtx)) {
            return;
        }


        Map<String, String> params = new HashMap<String, String>(0);

        fillBaseParams(params);

        String url = UrlUtil.generateUrl("https://log.service.example/toc/txz_bs_mixed/reqlog/receive", params, true);

        Log.d(TAG, "request url: [" + url + "] by get");
        final long startTime = System.currentTimeMillis();
        mNetworkHandler = NetworkHandlerFactory.createHandler();
        final Request request = new Request("httpTag", url, null);

        mNetworkHandler.asyncRequest(request, new ICallback() {
            /**
             * Called when the request could not be executed due to cancellation, a connectivity problem or
             * timeout. Because networks can fail during an exchange, it is possible that the remote server
             * accepted the request before the failure.
             */
            @Override
            public void onFailure(Request request, Exception e) {
                BaseHttpQuery.reportTimeCost(url, 0,
                        startTime, 0, BaseHttpQuery.getErrorCode(e).nativeInt);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.handleSimpleHttpQueryResult(HttpErrorCodeConstant.REQUEST_FAILED,
                                HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.REQUEST_FAILED));
                    }
                });


            }

            @Override
            public void onResponse(Request request, okhttp3.Response response) {
                String strResult = null;
                try {
                    strResult = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (strResult == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleSimpleHttpQueryResult(HttpErrorCodeConstant.REQUEST_FAILED,
                                    HttpErrorCodeConstant.MAP_ERROR_CODE.get(HttpErrorCodeConstant.REQUEST_FAILED));
                        }
                    });

                    return;
                }

                int returnCode = BaseHttpQuery.mInit.getResponseCode(strResult);
                BaseHttpQuery.reportTimeCost(url, returnCode, startTime,
                        response.code(), 0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.handleSimpleHttpQueryResult(0,
                                HttpErrorCodeConstant.MAP_ERROR_CODE.get(0));
                    }
                });
            }
        });

    }

    /**
     * 往params填充参数
     *
     * @param params
     */
    private void fillBaseParams(Map params) {
        // Built from the application object rather than mCtx, so device info comes from the
        // application context.
        SystemInfo systemInfo = new SystemInfo(AkApplication.getApplication());
        params.put("version", AkCommonUtils.getVersionName());
        params.put("txzDeviceId", systemInfo.getDeviceId());
    }

}
