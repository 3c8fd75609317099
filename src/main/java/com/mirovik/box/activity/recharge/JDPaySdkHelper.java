/*
 * Starts a payment for a given order through HostApi.jdPay and passes result messages on to a
 * registered callback. The activity and the callback are static fields that the constructor sets,
 * so every instance shares them. The instance that getInstance creates lazily uses whatever values
 * the last constructor call stored. pay reads the order fields from a JSON string and hands them
 * to the host. notifyResultStatus forwards a message only when a callback has been registered.
 */
package com.mirovik.box.activity.recharge;

import android.app.Activity;
import android.util.Log;

import com.mirovik.box.activity.common.HostApi;

import org.json.JSONObject;

public class JDPaySdkHelper {
    private static final String TAG = JDPaySdkHelper.class.getSimpleName();

    private static JDPaySdkHelper mInstance;
    /**
     * Shared by all instances and overwritten by each constructor call, so pay uses the most
     * recently passed activity.
     */
    private static Activity activity;
    private static JDPaySdkCallback callback;

    public JDPaySdkHelper(Activity activity, final JDPaySdkCallback callback) {
        JDPaySdkHelper.activity = activity;
        JDPaySdkHelper.callback = callback;
    }

    /**
     * Creates the instance once, from the current static activity and callback. Later calls return
     * that same object, even after the constructor has run again.
     */
    public static JDPaySdkHelper getInstance() {
        if (mInstance == null) {
            mInstance = new JDPaySdkHelper(activity, callback);
        }
        return mInstance;
    }

    public void notifyResultStatus(String msg) {
        if (JDPaySdkHelper.callback == null) return;
        JDPaySdkHelper.callback.handleJDSdkResult(msg);
    }

    public void pay(final String orderInfo) {
        Log.i(TAG, "jd channel orderInfo = " + orderInfo);
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            // isNull is true both for a missing key and for a JSON null, so either case sends an
            // empty string to jdPay.
            String orderId = jsonObject.isNull("orderId") ? "" : jsonObject.getString("orderId");
            String merchant = jsonObject.isNull("merchant") ? "" : jsonObject.getString("merchant");
            String appId = jsonObject.isNull("appId") ? "" : jsonObject.getString("appId");
            String signData = jsonObject.isNull("signData") ? "" : jsonObject.getString("signData");

            HostApi.jdPay(JDPaySdkHelper.activity, orderId, merchant, appId, signData);
        } catch (Exception e) {
            Log.e(TAG, "json exception:", e);
        }
    }

    public interface JDPaySdkCallback {
        public void handleJDSdkResult(String msg);
    }
}
