/*
 * Asks the server, as a background task, whether an email address or phone number is already
 * registered. doInBackground first checks that a task may run and that a network is present.
 * chkUserExists then URL-encodes the name, posts it and parses the JSON reply into userExists and
 * resultMsg. onPostExecute clears the running flag, stores and submits one data-collection entry
 * with the elapsed time, and passes the code, message, name and existence flag to the callback.
 */
package com.quararex.woa.android.business.username;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.ServiceTaskTools;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.callback.UsernameExistsCallBack;
import com.quararex.woa.android.util.BaseAsyncTask;
import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.MobileNetworkUtil;
import com.quararex.woa.util.StringUtils;
import com.quararex.woa.util.httpclient.HttpClientTools;
import com.quararex.woa.util.httpclient.HttpClientUtil;
import com.quararex.woa.util.httpclient.HttpResult;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号是否存在查询接口
 */
public class UserNameExistTask extends BaseAsyncTask<String, String, Integer> {
	/**LOG标志*/
	public static final String TAG = "UserNameExistTask";
	
	private Context context;
	/**
	 * Stays false unless the server answers resultCode 0 with a nonzero existing field, so callers
	 * must check the code before trusting it.
	 */
	private boolean userExists = false; // 账号是否存在
	private String resultMsg = ""; // 接口返回的消息文本
	
	private long beginTimeSign = 0; // 记录任务开始执行的时间
	private String username; // 待判断的邮箱/手机号码
	/**回调函数*/
	private UsernameExistsCallBack callBack;
	
	/**数据收集总记录*/
	private DataCollectionRecord dcTotalRecord = null;
	
	/**
	 * 构造函数，保存回调函数<br>
	 * @param callBack 回调函数
	 * @param username 待判断的邮箱/手机号码
	 * @param context Android上下文
	 * @param attributes 扩展参数(未使用)
	 */
	public UserNameExistTask(UsernameExistsCallBack callBack,
			String username, Context context, String attributes) {
		
		this.callBack = callBack;
		this.username = username;
		this.context = context;
		
		this.beginTimeSign = System.currentTimeMillis();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		
		if (!ServiceTaskTools.chkTaskCanExec()) {
			return -10801019;
		}

		String net = MobileNetworkUtil.getNetworkType(context);
		// A blank network type means there is no connection; airplane mode gets its own code so
		// the caller can tell the two cases apart.
		if (StringUtils.isBlank(net)) {
			if (MobileNetworkUtil.isAirplaneModeOn(context)) {
				return -10801309;
			}
			
			return -10801303;
		}

		int errCode = chkUserExists();
	
		return errCode;
	}
	
	@Override
	protected void onPostExecute(Integer errCode) {
		super.onPostExecute(errCode);
		
		// Runs for every result code, including the early returns from doInBackground.
		ServiceTaskTools.resetNoServiceRunning();
		
		LogUtil.i(TAG, "errCode: " + errCode);
		
		long thisConsumeTime = System.currentTimeMillis() - beginTimeSign;
		dcTotalRecord = new DataCollectionRecord(
				context, 92, 
				"0", beginTimeSign, 
				errCode, thisConsumeTime, getDcHttpErrMsg());

		DataCollectionTools.addRecord2CacheList(context, dcTotalRecord);
		DataCollectionTools.submitOneRecord(context, null);
		
		if (this.callBack != null) {
			// optString yields an empty string when resultMsg is absent, and the early failures
			// never set it, so those cases fall back to the generic text for the code.
			if (StringUtils.isBlank(resultMsg)) {
				resultMsg = OpenAPI.getStatusText(errCode);
			}
			
			this.callBack.callBack(errCode, resultMsg, this.username, this.userExists, null);
		}
	}
	
	/**
	 * 检查邮箱／手机号码是否已存在, 结果保存在userExists中<br>
	 * @return 错误码, 0表示查询成功
	 */
	private int chkUserExists() {
		
		String tmpUsername;
		try {
			tmpUsername = URLEncoder.encode(this.username, HttpClientTools.encoding);
		} catch (Exception e) {
			LogUtil.e(TAG, "URLEncoder.encode(" + this.username + ")出错: ", e);
			return -10801023;
		}
		
		String url = CfgConstant.URL_CONTEXT + "/username/existence.shtm";
		
		String postPrp = "";
		postPrp += "username=" + tmpUsername;
		postPrp += "&extParamIn=";
		
		//////////////////////////// 调用接口 //////////////////////////////
		String host[] = HttpClientUtil.getUrlAndHeadHost(context);
		if (host == null) {
			LogUtil.w(TAG, "chkUserExists host == null");
			return HttpClientUtil.responseNotSuccess(context);
		}

		HttpResult httpResult = HttpClientUtil.callServer(context,
				host[0],
				host[1], 
				url, postPrp, HttpClientTools.encoding);
		
		int errCode;

		// On an HTTP failure the HTTP code itself becomes the result, and the raw response body is
		// kept for the data-collection record.
		if (!httpResult.checkCode()) {// 检查接口返回的HTTP状态
			
			setDcHttpErrMsg(httpResult.getResp());
			resultMsg = OpenAPI.getStatusText(httpResult.getCode()) ;
			return httpResult.getCode();
		}

		// 解析JSON对象
		String jsonStr = httpResult.getResp();
		try {
			JSONObject json = new JSONObject(jsonStr);
			errCode = json.getInt("resultCode");
			resultMsg = json.optString("resultMsg");

			// 检测接口的状态
			if (errCode == 0) {
				int curExist = json.getInt("existing");
				// Any nonzero value counts as existing, not only 1. The field is read only when
				// resultCode is 0, and a missing field there throws and is handled below.
				this.userExists = (curExist != 0);
			}
			
		} catch (JSONException e) {
			// 调用接口判断账号是否存在出错
			LogUtil.e(TAG, "调用接口判断账号是否存在出错: ", e);

			setDcHttpErrMsg(jsonStr);
			// Unparseable or incomplete JSON is mapped to the same code as a missing host, and the
			// raw text is kept for the data-collection record.
			errCode =  HttpClientUtil.responseNotSuccess(context);
		}
		
		return errCode;
	}
}
