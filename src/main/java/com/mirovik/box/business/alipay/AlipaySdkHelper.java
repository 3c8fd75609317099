/*
 * Starts an Alipay payment for a server-signed order and reports the outcome back. pay blocks a
 * fresh worker thread in PayTask.payV2, turns the returned map into a status and a message, and
 * posts both to the callback on the activity's UI thread. The stored JS function name is kept
 * alongside for callers that started the payment from a web page.
 */
package com.mirovik.box.business.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝SDK支付. pay runs the SDK on a worker thread and hands the outcome to the callback on
 * the UI thread.
 */
public class AlipaySdkHelper {

    /** 支付结果回调 */
    public interface AlipaySdkCallback {
        /**
         * @param status 支付宝返回的 resultStatus, "9000" 表示支付成功
         * @param result 成功时为支付宝返回的 result, 否则为说明文字 (memo)
         */
        void handleAlipaySdkResult(String status, String result);
    }

    private final Activity mActivity;
    private final AlipaySdkCallback mCallback;
    /** 网页发起支付时, 回传结果的JS函数名 */
    private String mWebViewJsCallbackFunc;

    public AlipaySdkHelper(Activity activity, AlipaySdkCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public String getWebViewJsCallbackFunc() {
        return mWebViewJsCallbackFunc;
    }

    public void setWebViewJsCallbackFunc(String webViewJsCallbackFunc) {
        mWebViewJsCallbackFunc = webViewJsCallbackFunc;
    }

    /**
     * @param orderInfo 服务端签名好的订单信息
     */
    public void pay(final String orderInfo) {
        // Each call starts its own thread, so two calls run two payments side by side.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why it runs off the UI
                // thread; true asks the SDK to show its loading indicator.
                Map<String, String> payResult = new PayTask(mActivity).payV2(orderInfo, true);
                final String status = valueOf(payResult.get("resultStatus"));
                // With status "9000" the result entry is passed on, otherwise the memo; missing
                // entries become "" through valueOf, so the callback never sees null.
                final String result = "9000".equals(status)
                        ? valueOf(payResult.get("result")) : valueOf(payResult.get("memo"));
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback discards the outcome.
                        if (mCallback != null) {
                            mCallback.handleAlipaySdkResult(status, result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }
}
