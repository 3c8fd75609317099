/*
 * Logs in automatically with the stored mobile login token. doInBackground asks MobileService for
 * a session id, and onPostExecute passes the code, a message and, on success, the session id to
 * the callback. It holds the ServiceTaskTools slot while running and releases it afterwards.
 * Data-collection records for the whole login flow and for the session-id step are queued, then
 * submitted.
 */
package com.quararex.woa.android.business.mobilelogin;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.ServiceTaskTools;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.business.datacollection.DcTime;
import com.quararex.woa.android.callback.AutoLoginCallBack;
import com.quararex.woa.android.util.BaseAsyncTask;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.util.StringUtils;

import java.util.Date;

/**
 * 手机号自动登录：用保存的手机登录token生成会话id
 */
public class AutoLoginTask extends BaseAsyncTask<String, String, Integer> {

	private static final String TAG = "AutoLoginTask";

	private static final String DC_ACT_AUTOLOGIN_GEN_SESSIONID = "120";

	private Context ctx;
	/**
	 * Set only after chkTaskCanExec succeeds, so onPostExecute releases the slot only if this task
	 * took it.
	 */
	private boolean serviceAcquired = false;

	private boolean needUI;

	private AutoLoginCallBack callBack;

	private String attributes;

	private String sessionId;

	private String resultMsg;

	private DataCollectionRecord dcSessionRecord = null;

	public AutoLoginTask(Context ctx, boolean needUI, AutoLoginCallBack callBack, String attributes) {
		this.ctx = ctx;
		this.needUI = needUI;
		this.callBack = callBack;
		this.attributes = attributes;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Returned when the task may not run now; serviceAcquired stays false.
		if (!ServiceTaskTools.chkTaskCanExec()) {
			return -10801019;
		}
		serviceAcquired = true;
		DcTime dc = DcTime.get().begin();
		MobileService.ValidateClientResult res = MobileService.generateAutoLoginSessionId(ctx);
		dc.end();
		if (res.code == 0) {
			sessionId = res.message;
		} else {
			resultMsg = res.errMsg;
			// On failure res.message goes to setDcHttpErrMsg for data collection, while errMsg
			// becomes the text given to the callback.
			setDcHttpErrMsg(res.message);
		}
		dcSessionRecord = new DataCollectionRecord(ctx, VarControlTools.dataCollectionType,
				DC_ACT_AUTOLOGIN_GEN_SESSIONID, dc.beginTime(), res.code, dc.consumeTime(), 1,
				StringUtils.converString2log(sessionId));
		return res.code;
	}

	@Override
	protected void onPostExecute(Integer code) {
		super.onPostExecute(code);
		if (serviceAcquired) {
			ServiceTaskTools.resetNoServiceRunning();
		}
		LogUtil.i(TAG, "autologin code " + code + " needUI " + needUI + " attributes " + attributes);

		// Without a server message, the text comes from OpenAPI.getStatusText for the code.
		if (StringUtils.isBlank(resultMsg)) {
			resultMsg = OpenAPI.getStatusText(code);
		}
		callBack.callBack(code, resultMsg, code == 0 ? sessionId : null);

		if (VarControlTools.dataCollectionType != 15) {
			// Flow duration runs from VarControlTools.beginLoginTime, e.g. a login begun 4000 ms
			// earlier gives 4000; no flow record is written when dataCollectionType is 15.
			long consumeTime = new Date().getTime() - VarControlTools.beginLoginTime.getTime();
			DataCollectionTools.addRecord2CacheList(ctx, new DataCollectionRecord(ctx,
					VarControlTools.dataCollectionType, "0", VarControlTools.beginLoginTime.getTime(), code,
					consumeTime, 0, StringUtils.converString2log(sessionId)));
		}
		DataCollectionTools.addRecord2CacheList(ctx, dcSessionRecord);
		// The queued records are then submitted, with no extra record passed.
		DataCollectionTools.submitOneRecord(ctx, null);
	}
}
