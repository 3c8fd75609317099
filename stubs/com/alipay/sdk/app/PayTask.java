// Stand-in for com.alipay.sdk.app.PayTask of the Alipay mobile payment SDK, which no registry
// serves. It is a billing stand-in: it never takes money and answers every payment as not paid
// (resultStatus 4000). Only a test may switch it to answer "paid" (9000), through setPaidForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean sPaidForTest = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: true makes later payments answer "paid". */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    /**
     * Like the SDK's payV2: blocking, to be called off the main thread; the map holds
     * resultStatus, memo and result.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (sPaidForTest) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
            result.put("result", "");
        }
        return result;
    }
}
