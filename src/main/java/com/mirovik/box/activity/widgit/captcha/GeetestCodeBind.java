/*
 * Runs a Geetest captcha through the SDK's custom flow and hands the solved result to a callback
 * as JSON. customVerity builds the config and listener, initializes GT3GeetestUtils and starts the
 * flow. When the SDK reports a button click, the listener feeds the gtData object from captchaData
 * in as the api1 data and asks the SDK to show the captcha. onDialogResult then closes the dialog,
 * reads the three geetest_ fields and passes them on as GTData JSON.
 */
package com.mirovik.box.activity.widgit.captcha;

import android.content.Context;
import android.util.Log;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

// 极验验证码绑定
public class GeetestCodeBind {
    private final String TAG = GeetestCodeBind.class.getSimpleName();
    private final Context context;

    /**
     * Keys of the result JSON handed to onDialogResult; their values are copied into GTData under
     * the shorter names challenge, validate and seccode.
     */
    private static final String GEETEST_CHALLENGE = "geetest_challenge";
    private static final String GEETEST_VALIDATE = "geetest_validate";
    private static final String GEETEST_SECCODE = "geetest_seccode";

    private GT3ConfigBean gt3ConfigBean;
    private GT3GeetestUtils gt3GeetestUtils;
    private final GeetestCodeBindCallback mCallback;

    /**
     * JSON text expected to hold a gtData object; it is read only when the SDK calls
     * onButtonClick, not in the constructor.
     */
    private String captchaData;

    public GeetestCodeBind(Context context, String captchaData, GeetestCodeBindCallback mCallback){
        this.context = context;
        this.captchaData = captchaData;
        this.mCallback = mCallback;
    }

    /**
     * The listener is attached to the config before init hands the config to the SDK, and
     * startCustomFlow comes last. onButtonClick later reuses the same gt3ConfigBean and
     * gt3GeetestUtils fields to supply the api1 data and open the captcha.
     */
    public void customVerity() {
        gt3GeetestUtils = new GT3GeetestUtils(context);
        // 配置bean文件
        gt3ConfigBean = new GT3ConfigBean();
        // 设置验证模式
        gt3ConfigBean.setPattern(1);
        // 设置点击灰色区域是否消失
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        // 设置超时时间，单位毫秒
        gt3ConfigBean.setTimeout(10000);
        // 设置webview请求超时，单位毫秒
        gt3ConfigBean.setWebviewTimeout(10000);
        // 设置验证语言
        gt3ConfigBean.setLang("zh");


        // 用来接收验证码的执行结果
        gt3ConfigBean.setListener(new GT3Listener() {

            // api1结束回调
            @Override
            public void onDialogReady(String s) {
                Log.d(TAG, "GT3BaseListener-->onDialogReady-->" + s);
            }

            @Override
            public void onReceiveCaptchaCode(int i) {
                Log.d(TAG, "GT3BaseListener-->onReceiveCaptchaCode-->" + i);
            }

            // 二次验证所需要的结果，交给回调
            @Override
            public void onDialogResult(String result) {
                // The dialog is dismissed before parsing. A malformed result therefore leaves it
                // closed, and because the JSONException is only printed, the callback is never
                // called.
                gt3GeetestUtils.dismissGeetestDialog();
                Log.d(TAG, "GT3BaseListener-->onDialogResult-->" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String seccode, validate, challenge;
                    seccode = jsonObject.getString(GEETEST_SECCODE);
                    validate = jsonObject.getString(GEETEST_VALIDATE);
                    challenge = jsonObject.getString(GEETEST_CHALLENGE);

                    GTData gtData = new GTData();
                    gtData.setChallenge(challenge);
                    gtData.setValidate(validate);
                    gtData.setSeccode(seccode);
                    
                    // Gson writes the values under the keys challenge, validate and seccode, so
                    // the callback sees these plain names rather than the geetest_-prefixed ones.
                    String captchaInfoJsonData = new Gson().toJson(gtData);
                    Log.d(TAG, "captchaInfoJsonData: " + captchaInfoJsonData);
                    mCallback.callback(captchaInfoJsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStatistics(String s) {
                Log.e(TAG, "GT3BaseListener-->onStatistics-->" + s);
            }

            @Override
            public void onClosed(int i) {
                Log.e(TAG, "GT3BaseListener-->onClosed-->" + i);
            }

            // 验证成功回调
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "GT3BaseListener-->onSuccess-->" + s);
            }

            // 验证失败回调
            @Override
            public void onFailed(GT3ErrorBean gt3ErrorBean) {
                Log.e(TAG, "GT3BaseListener-->onFailed-->" + gt3ErrorBean.toString());
            }

            // 自定义行为回调
            @Override
            public void onButtonClick() {
                // If captchaData is not valid JSON or has no gtData key, getGeetest is never
                // called and no captcha appears; only parsing errors are printed.
                try {
                    JSONObject jsonObject = new JSONObject(captchaData);
                    if (jsonObject.has("gtData")) {
                        JSONObject subJsonObject = jsonObject.getJSONObject("gtData");
                        gt3ConfigBean.setApi1Json(subJsonObject);
                        gt3GeetestUtils.getGeetest();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        gt3GeetestUtils.init(gt3ConfigBean);

        //自定义flow流程使用
        gt3GeetestUtils.startCustomFlow();
    }

    /**
     * Receives the GTData JSON string; it runs only after the SDK result has parsed successfully.
     */
    public interface GeetestCodeBindCallback {
        void callback(String captchaInfoJsonData);
    }
}
