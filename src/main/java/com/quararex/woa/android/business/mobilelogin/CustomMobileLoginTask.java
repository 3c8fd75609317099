package com.quararex.woa.android.business.mobilelogin;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.ServiceTaskTools;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.business.datacollection.DcTime;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;
import com.quararex.woa.android.util.BaseAsyncTask;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.util.StringUtils;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 指定手机号登录(或绑定)的第一步：请求服务端下发验证码短信。
 * 成功时回调-10801102(需要输入验证码)及uuid，之后用验证码调用validateCodeLogin。
 */
public class CustomMobileLoginTask extends BaseAsyncTask<String, String, Integer> {

	private static final String TAG = "CustomMobileLoginTask";

	/** 需要输入验证码 */
	private static final int CODE_NEED_INPUT_VALIDATE_CODE = -10801102;

	private static final String DC_ACT_DOWNSMS_REQUEST_SMS = "110";

	private CustomMobileLoginCallBack callBack;
	private boolean serviceAcquired = false;

	private Context ctx;

	private boolean hasUI;

	/** 国家区号-手机号，如 "86-13800000000" */
	private String mobile;

	/** true为绑定，false为登录 */
	private boolean bind;

	private String attributes;

	/** 透传参数，按本次的uuid保存，验证码校验通过后随uuid一起生成会话id */
	static final Map<String, String> ATTRIBUTES = Collections.synchronizedMap(new HashMap<String, String>());

	private String uuid;

	private String resultMsg;

	private DataCollectionRecord dcRequestSms = null;

	public CustomMobileLoginTask(CustomMobileLoginCallBack callBack, Context ctx, boolean hasUI, String mobile,
			boolean flag, String attributes) {
		this.callBack = callBack;
		this.ctx = ctx;
		this.hasUI = hasUI;
		this.mobile = mobile;
		this.bind = flag;
		this.attributes = attributes;
	}

	@Override
	protected Integer doInBackground(String... params) {
		if (!ServiceTaskTools.chkTaskCanExec()) {
			return -10801019;
		}
		serviceAcquired = true;
		if (StringUtils.isBlank(mobile)) {
			return -10801023;
		}
		DcTime dc = DcTime.get().begin();
		MobileService.ValidateClientResult res = MobileService.sendValidateCode(ctx, mobile, bind);
		dc.end();
		int code = res.code;
		if (code == 0) {
			uuid = res.message;
			ATTRIBUTES.put(uuid, attributes);
			code = CODE_NEED_INPUT_VALIDATE_CODE;
		} else {
			resultMsg = res.errMsg;
			setDcHttpErrMsg(res.message);
		}
		dcRequestSms = new DataCollectionRecord(ctx, VarControlTools.dataCollectionType, DC_ACT_DOWNSMS_REQUEST_SMS,
				dc.beginTime(), res.code, dc.consumeTime(), getDcHttpErrMsg());
		return code;
	}

	@Override
	protected void onPostExecute(Integer code) {
		super.onPostExecute(code);
		if (serviceAcquired) {
			ServiceTaskTools.resetNoServiceRunning();
		}
		LogUtil.i(TAG, "custom mobile login code " + code + " hasUI " + hasUI + " attributes " + attributes);

		if (StringUtils.isBlank(resultMsg)) {
			resultMsg = OpenAPI.getStatusText(code);
		}
		callBack.callBack(code, resultMsg, uuid, null);

		if (code != CODE_NEED_INPUT_VALIDATE_CODE && VarControlTools.dataCollectionType != 15) {
			long consumeTime = new Date().getTime() - VarControlTools.beginLoginTime.getTime();
			DataCollectionTools.addRecord2CacheList(ctx, new DataCollectionRecord(ctx,
					VarControlTools.dataCollectionType, "0", VarControlTools.beginLoginTime.getTime(), code,
					consumeTime, 0));
		}
		DataCollectionTools.addRecord2CacheList(ctx, dcRequestSms);
		DataCollectionTools.submitOneRecord(ctx, null);
	}
}
