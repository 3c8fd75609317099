// Stand-in for com.alipay.sdk.app.PayTask of the Alipay mobile payment SDK, which no registry
// serves. It is a billing stand-in: it never takes money and answers every payment as not paid
// (resultStatus 4000). Only a test may switch it to answer "paid" (9000), through setPaidForTest,
// handing in its own payment, which runs before the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile Runnable sPaymentForTest = null;

    public PayTask(Activity activity) {
    }

    /** For tests only: a test's payment makes later payments run it and answer "paid"; null: unpaid. */
    public static void setPaidForTest(Runnable payment) {
        sPaymentForTest = payment;
    }

    /**
     * Like the SDK's payV2: blocking, to be called off the main thread; the map holds
     * resultStatus, memo and result.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        Runnable payment = sPaymentForTest;
        if (payment != null) {
            payment.run();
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
