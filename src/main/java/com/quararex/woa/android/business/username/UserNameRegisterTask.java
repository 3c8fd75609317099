/*
 * Registers a custom username and password as a background task, in two steps. doInBackground
 * checks that a task may run, that a network is present and that the name is not all digits. It
 * then loads the stored GUID and, with it, calls registerUser, which encrypts both fields and
 * posts them. Each step is timed into its own data-collection record. onPostExecute adds a total
 * record, queues whichever step records were created, submits them and always invokes the
 * callback, which therefore must not be null.
 */
package com.quararex.woa.android.business.username;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.ServiceTaskTools;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.business.datacollection.DcTime;
import com.quararex.woa.android.business.mobilelogin.Guid;
import com.quararex.woa.android.callback.UsernameRegisterCallBack;
import com.quararex.woa.android.util.BaseAsyncTask;
import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.MobileNetworkUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.StringUtils;
import com.quararex.woa.util.encrypt1.DesSdkUtil;
import com.quararex.woa.util.httpclient.HttpClientTools;
import com.quararex.woa.util.httpclient.HttpClientUtil;
import com.quararex.woa.util.httpclient.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性化账号注册接口
 */
public class UserNameRegisterTask extends BaseAsyncTask<String, String, Integer> {
	/**LOG标志*/
	public static final String TAG = "UserNameRegisterTask";
	/**数据收集动作类型，获取GUID*/
	private static final String DC_ACT_GET_GUID = "110";
	/**数据收集动作类型，个性化账号注册*/
	private static final String DC_ACT_REGISTER = "120";
	
	private Context context;
	/**
	 * Stays blank unless the HTTP call or the JSON reply sets it; onPostExecute then falls back to
	 * the status text for the code.
	 */
	private String resultMsg = ""; // 接口返回的信息, 主要用于发生错误时有个信息显示

	private long beginTimeSign = 0; // 记录任务开始执行的时间
	private String username; // 待注册的用户名
	private String password;
	/**回调函数*/
	private UsernameRegisterCallBack callBack;

	/**数据收集总记录*/
	private DataCollectionRecord dcTotalRecord = null;
	/**数据收集获取GUID记录*/
	private DataCollectionRecord dcGetGuidRecord = null;
	/**数据收集个性化账号注册记录*/
	private DataCollectionRecord dcAccessRegister = null;

	/**
	 * 构造函数<br>
	 * @param callBack 回调函数, 不能为NULL
	 * @param username 待注册的用户名
	 * @param password 密码
	 * @param context Android上下文
	 * @param attributes 扩展参数(未使用)
	 */
	public UserNameRegisterTask(UsernameRegisterCallBack callBack,
			String username, String password, Context context, String attributes) {

		this.callBack = callBack;
		this.username = username;
		this.password = password;
		this.context = context;

		this.beginTimeSign = System.currentTimeMillis();
	}

	@Override
	protected Integer doInBackground(String... params) {

		int errCode;
		if (!ServiceTaskTools.chkTaskCanExec()) {
			return -10801019;
		}
		
		String net = MobileNetworkUtil.getNetworkType(context);
		if (StringUtils.isBlank(net)) {
			if (MobileNetworkUtil.isAirplaneModeOn(context)) {
				errCode = -10801309;
			} else {
				errCode = -10801303;
			}
			return errCode;
		}

		// The pattern also matches the empty string, so both 12345 and an empty name are rejected,
		// while abc123 passes.
		if (username.matches("[0-9]*")) {
			// 账号不支持纯数字的个性化账号
			errCode = -10801206;
			return errCode;
		}

		// 1、获取GUID Spec
		DcTime dc = DcTime.get().begin();
		Guid guidSpec = StorageUtil.getGuid();
		dc.end();
		// 记录获取GUID的状态, 注册个性化账号之前需要先获取GUID.
		errCode = 0;
		if (guidSpec == null) {
			errCode = -10801003;
		}
				
		// Built before the null check below, so a missing GUID is still recorded with the same
		// error code the task then returns.
		dcGetGuidRecord = new DataCollectionRecord(
				context, 91, 
				DC_ACT_GET_GUID, dc.beginTime(), 
				errCode, dc.consumeTime(), getDcHttpErrMsg());
		
		if (guidSpec == null) {
			errCode = -10801003;
			return errCode;
		}
		
		LogUtil.i(TAG, "获取GUID成功");
		// 2、注册个性化账号
		dc = DcTime.get().begin();
		errCode = registerUser(guidSpec);
		dc.end();
				
		// Measures only registerUser, including encryption and the HTTP round trip; the error text
		// is whatever registerUser stored through setDcHttpErrMsg.
		dcAccessRegister = new DataCollectionRecord(
				context, 91, 
				DC_ACT_REGISTER, dc.beginTime(), 
				errCode, dc.consumeTime(), getDcHttpErrMsg());

		return errCode;
	}
	
	@Override
	protected void onPostExecute(Integer errCode) {
		super.onPostExecute(errCode);
		
		ServiceTaskTools.resetNoServiceRunning();

		LogUtil.i(TAG, "errCode: " + errCode);

		long thisConsumeTime = System.currentTimeMillis() - beginTimeSign;
		dcTotalRecord = new DataCollectionRecord(
				context, 91, 
				"0", beginTimeSign, 
				errCode, thisConsumeTime);
		// 总记录无HTTP错误信息
		// 需要保存数据收集记录项
		if (dcTotalRecord != null) {
			DataCollectionTools.addRecord2CacheList(context, dcTotalRecord);
		}
		// A step record is null when doInBackground returned before that step. For instance, a
		// missing network leaves both null, so only the total record is queued.
		if (dcGetGuidRecord != null) {
			DataCollectionTools.addRecord2CacheList(context, dcGetGuidRecord);
		}
		if (dcAccessRegister != null) {
			DataCollectionTools.addRecord2CacheList(context, dcAccessRegister);
		}	
		// 提交数据收集记录项
		DataCollectionTools.submitOneRecord(context, null);
			
		if (StringUtils.isBlank(resultMsg)) {
			resultMsg = OpenAPI.getStatusText(errCode);
		}
		this.callBack.callBack(errCode, resultMsg, this.username, null);
	}

	/**
	 * 用户注册<br>
	 * @param guidSpec GUID SPEC
	 * @return 错误码, 0表示注册成功
	 */
	private int registerUser(Guid guidSpec) {

		int errCode;

		LogUtil.i(TAG, "加密Key已获取");
		// 准备POST数据
		// 按接口要求对数据加密并组织成以下字段
		// guid, username, password
		String url = CfgConstant.URL_CONTEXT + "/username/register.shtm";

		String postPrp = "";
		// The GUID is sent as is, while the username and password are each passed through
		// DesSdkUtil.encrypt with that same GUID spec.
		postPrp += "guid=" + guidSpec.getGuid();
		postPrp += "&username=" + DesSdkUtil.encrypt(this.username, guidSpec, context);
		postPrp += "&password=" + DesSdkUtil.encrypt(this.password, guidSpec, context);
		postPrp += "&extParamIn=";
		String host[] = HttpClientUtil.getUrlAndHeadHost(context);
		if (host == null) {
			LogUtil.w(TAG, "registerUser host == null");
			return HttpClientUtil.responseNotSuccess(context);
		}
		HttpResult httpResult = HttpClientUtil
				.callServer(context,
						host[0],
						host[1], 
						url, 
						postPrp,
						HttpClientTools.encoding);

		// 检查接口返回的HTTP状态
		if (!httpResult.checkCode()) {
			
			setDcHttpErrMsg(httpResult.getResp());
			// The HTTP status code is returned as the task result, so the callback sees it instead
			// of a server resultCode.
			resultMsg = OpenAPI.getStatusText(httpResult.getCode());
			return httpResult.getCode();
		}

		// 解析JSON对象
		String jsonStr = httpResult.getResp();
		try {
			// 判断注册是否成功
			JSONObject json = new JSONObject(jsonStr);
			errCode = json.getInt("resultCode");
			resultMsg = json.optString("resultMsg");

			// On this resultCode the saved GUID is cleared with saveGuid(null), and the code
			// itself is still returned to the caller.
			if (errCode == -10256103) {
				// 清除已保存的GUID
				StorageUtil.saveGuid(null);
			}
		} catch (JSONException e) {
			// 调用接口进行个性化账号注册出错
			LogUtil.e(TAG, "调用接口进行个性化账号注册出错: ", e);

			setDcHttpErrMsg(jsonStr);
			// A malformed reply is mapped to the same code as a missing host, and the raw body is
			// kept for this step's data-collection record.
			errCode = HttpClientUtil.responseNotSuccess(context);
		}

		return errCode;
	}

}
