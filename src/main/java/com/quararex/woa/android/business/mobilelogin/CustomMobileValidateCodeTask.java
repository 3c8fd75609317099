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

import java.util.Date;

/**
 * 指定手机号登录(或绑定)的第二步：校验用户输入的验证码，成功后生成会话id
 */
public class CustomMobileValidateCodeTask extends BaseAsyncTask<String, String, Integer> {

	private static final String TAG = "CustomMobileValidateCodeTask";

	private static final String DC_ACT_DOWNSMS_CHECK_SMS = "130";
	private static final String DC_ACT_DOWNSMS_GEN_SESSIONID = "140";

	private Context ctx;
	private boolean serviceAcquired = false;

	private boolean needUI;

	private String validateCode;

	private String uuid;

	private CustomMobileLoginCallBack callBack;

	/** true为绑定，false为登录 */
	private boolean bind;

	private String sessionId;

	private String resultMsg;

	private DataCollectionRecord dcCheckSms = null;

	private DataCollectionRecord dcGenSession = null;

	public CustomMobileValidateCodeTask(Context ctx, boolean needUI, String validateCode, String uuid,
			CustomMobileLoginCallBack callBack, boolean flag) {
		this.ctx = ctx;
		this.needUI = needUI;
		this.validateCode = validateCode;
		this.uuid = uuid;
		this.callBack = callBack;
		this.bind = flag;
	}

	@Override
	protected Integer doInBackground(String... params) {
		if (!ServiceTaskTools.chkTaskCanExec()) {
			return -10801019;
		}
		serviceAcquired = true;
		if (StringUtils.isBlank(uuid) || StringUtils.isBlank(validateCode)) {
			return -10801023;
		}
		DcTime dc = DcTime.get().begin();
		MobileService.ValidateClientResult res = MobileService.validateCodeLogin(ctx, uuid, validateCode, "", false,
				bind);
		dc.end();
		dcCheckSms = DataCollectionRecord.getUuidDc(ctx, VarControlTools.dataCollectionType, DC_ACT_DOWNSMS_CHECK_SMS,
				dc.beginTime(), res.code, dc.consumeTime(), uuid);
		if (res.code != 0) {
			resultMsg = res.errMsg;
			return res.code;
		}

		dc = DcTime.get().begin();
		res = MobileService.generateMobileLoginSessionId(ctx, uuid + "|" + CustomMobileLoginTask.ATTRIBUTES.remove(uuid),
				validateCode, true);
		dc.end();
		if (res.code == 0) {
			sessionId = res.message;
		} else {
			resultMsg = res.errMsg;
		}
		dcGenSession = new DataCollectionRecord(ctx, VarControlTools.dataCollectionType,
				DC_ACT_DOWNSMS_GEN_SESSIONID, dc.beginTime(), res.code, dc.consumeTime(), 1,
				StringUtils.converString2log(sessionId));
		return res.code;
	}

	@Override
	protected void onPostExecute(Integer code) {
		super.onPostExecute(code);
		if (serviceAcquired) {
			ServiceTaskTools.resetNoServiceRunning();
		}
		LogUtil.i(TAG, "validate code login code " + code + " needUI " + needUI);

		if (StringUtils.isBlank(resultMsg)) {
			resultMsg = OpenAPI.getStatusText(code);
		}
		callBack.callBack(code, resultMsg, uuid, code == 0 ? sessionId : null);

		if (VarControlTools.dataCollectionType != 15) {
			long consumeTime = new Date().getTime() - VarControlTools.beginLoginTime.getTime();
			DataCollectionTools.addRecord2CacheList(ctx, new DataCollectionRecord(ctx,
					VarControlTools.dataCollectionType, "0", VarControlTools.beginLoginTime.getTime(), code,
					consumeTime, 0, StringUtils.converString2log(sessionId)));
		}
		DataCollectionTools.addRecord2CacheList(ctx, dcCheckSms);
		DataCollectionTools.addRecord2CacheList(ctx, dcGenSession);
		DataCollectionTools.submitOneRecord(ctx, null);
	}
}
