/*
 * Sends an ID card number and real name for a session to the server on a background thread and
 * reports the outcome through a callback. doInBackground checks the task gate and the network,
 * times setFCM, and builds a data-collection record. onPostExecute runs next on the main thread:
 * it queues that record and a total-duration record, submits them, picks the message, invokes the
 * callback, then passes the result and token to OpenAPI.loginFeedBack. The fields resultMsg and
 * token are written during the background step and read afterwards.
 */
package com.quararex.woa.android.business;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.business.datacollection.DcTime;
import com.quararex.woa.android.callback.CallBack;
import com.quararex.woa.android.util.BaseAsyncTask;
import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.MobileNetworkUtil;
import com.quararex.woa.android.util.RandomUtil;
import com.quararex.woa.util.RSAHelper;
import com.quararex.woa.util.StringUtils;
import com.quararex.woa.util.encrypt1.DesSdkUtil;
import com.quararex.woa.util.httpclient.HttpClientTools;
import com.quararex.woa.util.httpclient.HttpClientUtil;
import com.quararex.woa.util.httpclient.HttpResult;

import org.json.JSONObject;

public class SetFCMTask extends BaseAsyncTask<String, String, Integer> {
    public static final String TAG = "SetFCMTask";

	private CallBack callBack;
	private String sessionId;
	private String idCard;
	private String realName;
	private Context context;
	
	/**
	 * setFCM sets this from the server reply or from the status text for an HTTP code, and
	 * onPostExecute may overwrite it before the callback sees it.
	 */
	private String resultMsg = "";
	private final String successMsg = "\u8eab\u4efd\u8bc1\u53f7\u548c\u771f\u5b9e\u59d3\u540d\u8bbe\u7f6e\u6210\u529f";

	/**
	 * Stays null unless a server reply was parsed; it is passed to loginFeedBack even on failure.
	 */
	private String token = null;

	private long beginTimeSign = 0;
	private DataCollectionRecord dcTotalRecord = null;
	private DataCollectionRecord dcSetFCM = null;

	public SetFCMTask(CallBack callBack, String sessionId,String idCard,String realName,Context context, String extParamIn) {
		this.callBack = callBack;
		this.sessionId = sessionId;
		this.idCard = idCard;
		this.realName = realName;
		
		this.context = context;
		
		// Taken at construction, so the total duration also covers any wait before doInBackground
		// starts.
		this.beginTimeSign = System.currentTimeMillis();
	}
	
	@Override
	protected Integer doInBackground(String... arg0) {

		// These early returns skip setFCM, so dcSetFCM stays null and only the total record is
		// queued.
		if (!ServiceTaskTools.chkTaskCanExec()) {
			return -10801019;
		}
		// A blank network type is treated as no connection, and airplane mode gets its own code,
		// separate from other offline cases.
		if (StringUtils.isBlank(MobileNetworkUtil.getNetworkType(context))) {
			if (MobileNetworkUtil.isAirplaneModeOn(context))
				return -10801309;
			else
				return -10801303;
		}

		DcTime dc = DcTime.get().begin();
		
		final int returnCode = setFCM();
		
		dc.end();
		// getDcHttpErrMsg returns whatever setFCM stored through setDcHttpErrMsg, which may be the
		// raw failed response.
		dcSetFCM = new DataCollectionRecord(context, 95, DC_ACT_SET_FCM,
	              dc.beginTime(), returnCode, dc.consumeTime(), getDcHttpErrMsg());

		return returnCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		
		super.onPostExecute(result);
		
		ServiceTaskTools.resetNoServiceRunning();
		LogUtil.i(TAG, "errCode: "+result);
		
		long consumeTime = System.currentTimeMillis() - beginTimeSign;
		this.dcTotalRecord = new DataCollectionRecord(context, 95, "0",
	              beginTimeSign, result.intValue(), consumeTime);
		if (this.dcTotalRecord != null)
		    DataCollectionTools.addRecord2CacheList(context, this.dcTotalRecord);
		if (this.dcSetFCM != null)
			DataCollectionTools.addRecord2CacheList(context, this.dcSetFCM);
		DataCollectionTools.submitOneRecord(context, null);
		
		//回调返回
		if(result.intValue() == 0){
			resultMsg = successMsg;
		}else{
			//获取错误码对应的文字
			String resultCodeText = OpenAPI.getStatusText(result);
			if(StringUtils.isNotBlank(resultCodeText)){
				resultMsg = resultCodeText;
			}
		}
		callBack.callBack(result, resultMsg);
		
		OpenAPI.loginFeedBack(context, result == 0, result, this.token);
	}
	
	private static final String DC_ACT_SET_FCM = "120";
	private int setFCM() {

		String ret = null;
		try {
			String path = CfgConstant.URL_CONTEXT + "/fcm/setfcm.shtm";
			// one-off DES key for the request; sent RSA-encrypted as the signature
			DesSdkUtil.setKey(RandomUtil.generate(8));
            StringBuilder sb = new StringBuilder();
            sb.append("pubKeyVersion=").append(RSAHelper.getPublicKeyVersion());
            sb.append("&signature=").append(RSAHelper.encrypt(DesSdkUtil.getKey()));
            sb.append("&idCard=").append(DesSdkUtil.encrypt(idCard));
            sb.append("&realName=").append(DesSdkUtil.encrypt(realName));
            sb.append("&sessionId=").append(sessionId);
            sb.append("&extParamIn=").append("");
            
            final String[] url_hosts = HttpClientUtil.getUrlAndHeadHost(context);
            if (url_hosts == null) {
                LogUtil.w(TAG, "setFCM host == null");
                return HttpClientUtil.responseNotSuccess(context);
            }
            HttpResult hr = HttpClientUtil.callServer(context, url_hosts[0], url_hosts[1], 
                    path, sb.toString(), HttpClientTools.encoding);

			// When the HTTP code check fails, that HTTP code becomes the task result instead of a
			// server resultCode.
			if (!hr.checkCode()) {
                setDcHttpErrMsg(hr.getResp());
                resultMsg = OpenAPI.getStatusText(hr.getCode());
                return hr.getCode();
            } else {
                ret = hr.getResp();
				JSONObject json = new JSONObject(ret);
				// getInt throws if resultCode is missing or not numeric, and that lands in the
				// catch below.
				int i = json.getInt("resultCode");
				resultMsg = json.optString("resultMsg");
				this.token = json.optString("token");
				return i;
            }
			
		} catch (Exception e) {
			LogUtil.e(TAG, "调用接口进行修改密码出错: ", e);
			// ret is still null if the failure happened before a response arrived, so the stored
			// error message is null in that case.
			setDcHttpErrMsg(ret);
			return HttpClientUtil.responseNotSuccess(context);
		}
        
	}

}
