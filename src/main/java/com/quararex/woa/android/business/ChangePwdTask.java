/*
 * Changes the user's password on a background task, refusing to start while another service task
 * holds its one-minute slot. It checks the network and the password rules, then posts the
 * RSA-encrypted password with the session id to the server. On completion it frees the task slot
 * and caches data-collection records for the whole run and for the request. It then hands the
 * result code and message to the callback and reports the outcome with any token the server
 * returned.
 */
package com.quararex.woa.android.business;

import android.content.Context;
import android.text.TextUtils;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.business.datacollection.DcTime;
import com.quararex.woa.android.callback.CallBack;
import com.quararex.woa.android.util.BaseAsyncTask;
import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.MobileNetworkUtil;
import com.quararex.woa.util.RSAHelper;
import com.quararex.woa.util.StringUtils;
import com.quararex.woa.util.httpclient.HttpClientTools;
import com.quararex.woa.util.httpclient.HttpClientUtil;
import com.quararex.woa.util.httpclient.HttpResult;

import org.json.JSONObject;

public class ChangePwdTask extends BaseAsyncTask<String, String, Integer> {

    public static final String TAG = "ChangePwdTask";
    private CallBack callBack;
    private String sessionId;
    private String password;
    private String resultMsg = "";
    private Context context;
    private String token = null;
    private final String successMsg = "恭喜您，密码修改成功，请牢记！";
	/**
	 * Set at construction, so the total time recorded after the run includes validation and
	 * queueing as well as the request.
	 */
	private long beginTimeSign = 0;
	private DataCollectionRecord dcTotalRecord = null;
	private DataCollectionRecord dcChgPwd = null;
	private static final String DC_ACT_CHG_PWD = "120";

    public ChangePwdTask(CallBack callBack, String sessionId, String password, Context context, String extParamIn) {
        this.callBack = callBack;
        this.sessionId = sessionId;
        this.password = password;
        this.context = context;
		
		beginTimeSign = System.currentTimeMillis();
    }

    @Override
    protected Integer doInBackground(String... params) {
        Integer errCode;

        // Checks run in order and the first failing one decides the code, e.g. "abc12" fails the
        // length check with -10801201 before the character check. The slot check also claims the
        // slot when it passes.
        if (!ServiceTaskTools.chkTaskCanExec()) {
            errCode = -10801019;
        } else if (StringUtils.isBlank(MobileNetworkUtil.getNetworkType(context))) {
            if (MobileNetworkUtil.isAirplaneModeOn(context)) {
                errCode = -10801309;
            } else {
                errCode = -10801303;
            }
        } else if (password == null || password.length() < 6) {
            errCode = -10801201;
        } else if (password.length() > 30) {
            errCode = -10801202;
        } else if (!password.matches("[A-Za-z0-9]*")) {
            errCode = -10801203;
        } else {
			DcTime dc = DcTime.get().begin();
            errCode = changePwd();
			dc.end();
			
			// Only built when the request was actually attempted, so validation failures cache
			// just the total record.
			dcChgPwd = new DataCollectionRecord(context, 73, DC_ACT_CHG_PWD, dc
					.beginTime(), errCode, dc.consumeTime(), getDcHttpErrMsg());
        }
        return errCode;
    }

    @Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// Frees the one-minute slot at once, so another task can start without waiting, and
		// restores any saved original app id.
		ServiceTaskTools.resetNoServiceRunning();
		
		LogUtil.i(TAG, "errCode: " + result);
		
		long consumeTime = System.currentTimeMillis() - beginTimeSign;
		// 加入总时间记录
		dcTotalRecord = new DataCollectionRecord(context, 73, "0", beginTimeSign, result, consumeTime);
		if (dcTotalRecord != null) {
			DataCollectionTools.addRecord2CacheList(context, dcTotalRecord);
		}
		// 存储修改密码请求的数据采集业务记录
		if (dcChgPwd != null) {
			DataCollectionTools.addRecord2CacheList(context, dcChgPwd);
		}

		DataCollectionTools.submitOneRecord(context, null);

		// Success always shows the fixed message. Otherwise the local status text wins when
		// non-blank, else the message set by changePwd stays.
		if (result == 0) {
            resultMsg = successMsg;
        } else {
            String msg = OpenAPI.getStatusText(result);
            if (StringUtils.isNotBlank(msg)) {
                resultMsg = msg;
            }
        }
        callBack.callBack(result, resultMsg);

        OpenAPI.loginFeedBack(context, result == 0, result, token);
    }

    private int changePwd() {
        int errCode;

        String resp = null;
        try {
			String api = CfgConstant.URL_CONTEXT +"/password/changePassword.shtm";
            // Optional sndaId is added only when a user id is known, and extParamIn is always sent
            // empty.
            String param = "pubKeyVersion=" + RSAHelper.getPublicKeyVersion();
            param += "&password=" + RSAHelper.encrypt(password);
            String mobile = OpenAPI.getUserId(context);
            if (!TextUtils.isEmpty(mobile)) {
                param += "&sndaId=" + mobile;
            }
            param += "&sessionId=" + sessionId;
            param += "&extParamIn=";

            String[] urlAndHost = HttpClientUtil.getUrlAndHeadHost(context);
            if (urlAndHost == null) {
                LogUtil.w(TAG, "changePwd host == null");
                // With no server address the code comes from the same not-success helper used for
                // exceptions.
                errCode = HttpClientUtil.responseNotSuccess(context);
            } else {
				String method = HttpClientTools.encoding;
				HttpResult httpResult = HttpClientUtil.callServer(context, urlAndHost[0], urlAndHost[1], api, param, method);
                // A failed HTTP check takes the error code from the result and keeps the raw
                // response for data collection.
                if (!httpResult.checkCode()) {
                    setDcHttpErrMsg(httpResult.getResp()); // 错误信息记录，供数据采集分析
                    errCode = httpResult.getCode();
                    resultMsg = OpenAPI.getStatusText(errCode);
                } else {
                    // 处理响应结果
                    resp = httpResult.getResp();
                    JSONObject json = new JSONObject(resp);
                    // A response without resultCode throws here and ends in the catch below with
                    // the not-success code.
                    errCode = json.getInt("resultCode");
                    resultMsg = json.optString("resultMsg");
                    // optString yields an empty string when the field is absent, so token is then
                    // empty rather than null.
                    token = json.optString("token");
                }
            }
        } catch (Exception ex) {
            // something error, we just reject
            LogUtil.e(TAG, "调用接口进行修改密码出错: ", ex);
            // resp is still null when the failure came before a response arrived.
            setDcHttpErrMsg(resp);
            errCode = HttpClientUtil.responseNotSuccess(context); // 表示调用接口出现异常
        }

        return errCode;
    }
}
