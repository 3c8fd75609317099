/*
 * Builds the upstream-SMS login message on a background thread and hands it, with the target
 * number, to a GetMobileLoginSmsCallBack on the main thread. doInBackground first asks
 * ServiceTaskTools whether the task may run. If it may, mobileRegisterLogin picks a uuid, fetches
 * the SMS content for it and calls publishCallBack, which posts the result through a main-looper
 * Handler and records the total login time. The timing records collected in fields are only cached
 * in onPostExecute, so they must be set before the background step ends. serviceAcquired makes the
 * release of the shared running flag depend on the task having been admitted.
 */
package com.quararex.woa.android.business.mobilelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.ServiceTaskTools;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.business.datacollection.DcTime;
import com.quararex.woa.android.business.explogin.ExpLoginService;
import com.quararex.woa.android.callback.GetMobileLoginSmsCallBack;
import com.quararex.woa.android.util.BaseAsyncTask;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.android.util.UuidUtil;
import com.quararex.woa.util.StringUtils;

import java.util.Date;

public class GetMobileLoginSmsTask extends
		BaseAsyncTask<String, String, Integer> {
	private static final String TAG = "MobileLoginTask";

	// 内部数据采集
	public static final String DC_ACT_AUTOLOGIN_GEN_SESSIONID = "120";
	public static final String DC_ACT_UPSMS_SEND_SMS = "120";
	public static final String DC_ACT_UPSMS_SEND_SMS_TIMEOUT = "121";
	public static final String DC_ACT_UPSMS_GEN_UUID = "110";
	public static final String DC_ACT_UPSMS_VALIDATE = "150";

	public static final String DC_ACT_DOWNSMS_REQUEST_SMS = "110";
	public static final String DC_ACT_DOWNSMS_SEND_SMSCODE = "120";
	public static final String DC_ACT_DOWNSMS_CHECK_SMS = "130";
	public static final String DC_ACT_DOWNSMS_GEN_UUID = "105";

	private DataCollectionRecord dcUpSmsTotal = null;
	private DataCollectionRecord dcUpSmsGenUUID = null;
	private DataCollectionRecord dcUpSmsSendSms = null;
	private DataCollectionRecord dcUpSmsValidate = null;
	private DataCollectionRecord dcDownSmsTotal = null;
	private DataCollectionRecord dcDownSmsGenUUID = null;
	private DataCollectionRecord dcDownSmsRequestSms = null;
	private DataCollectionRecord dcDownSmsCheckSms = null;
	private DataCollectionRecord dcDownSmsSendSmsCode = null;

	// 内部数据采集结束
	private Context ctx;
	/**
	 * Set only after chkTaskCanExec admits this task. Both release calls check it, so a refused
	 * task does not clear the running state held by another task.
	 */
	private boolean serviceAcquired = false;

	private GetMobileLoginSmsCallBack callBack;

	private Handler mHandler;

	// 是否为下行短信登录
	private boolean isDownSms; // = false

	public GetMobileLoginSmsTask(Context ctx, GetMobileLoginSmsCallBack callBack) {
		LogUtil.i(TAG, "public MobileLoginTask");
		this.ctx = ctx;
		this.callBack = callBack;

		// Bound to the main looper, so the callback runs on the UI thread even though
		// publishCallBack is called from doInBackground.
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		LogUtil.i(TAG, "onPreExecute");
	}

	@Override
	protected Integer doInBackground(String... params) {
		LogUtil.i(TAG, "doInBackground");

		// On refusal the failure is published before serviceAcquired is set, so publishCallBack
		// leaves the shared running flag alone.
		if (!ServiceTaskTools.chkTaskCanExec()) {
			publishCallBack(ctx, -10801019, null,
					null,null, null);
			return -10801019;
		}
		serviceAcquired = true;

		int code = mobileRegisterLogin();

		// A non-zero result calls ExpLoginService.setWeek, and success calls doingWeek(true).
		if (code != 0) {
			ExpLoginService.setWeek();
		} else {
			ExpLoginService.doingWeek(true);
		}
		return code;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (serviceAcquired) {
			ServiceTaskTools.resetNoServiceRunning();
		}
		LogUtil.i(TAG, "mobilelogin onPostExecute code " + result);
		// 内部数据采集
		addDcRecord(dcUpSmsTotal);
		addDcRecord(dcUpSmsGenUUID);
		addDcRecord(dcUpSmsSendSms);
		addDcRecord(dcUpSmsValidate);
		addDcRecord(dcDownSmsTotal);
		addDcRecord(dcDownSmsGenUUID);
		addDcRecord(dcDownSmsRequestSms);
		addDcRecord(dcDownSmsCheckSms);
		addDcRecord(dcDownSmsSendSmsCode);

		DataCollectionTools.submitOneRecord(ctx, null);
	}

	private int mobileRegisterLogin() {
		// code is not reassigned anywhere in this method, so this path always reports success to
		// the callback and returns 0.
		int code = 0;

		// 生成uuid
		{
			DcTime dc = DcTime.get().begin();

			// 预读配置,从中获取默认guid
			Guid guidSpec = null;
			// The stored Guid is only read once configuration loading is complete. Before that, or
			// when its guid is blank, a fresh uuid is generated.
			if (VarControlTools.getLoadConfStatus() == VarControlTools.LOAD_CONFIG_STATUS_COMPLETE) {
				guidSpec = StorageUtil.getGuid();
			}

			String uuid;
			if (guidSpec != null && StringUtils.isNotBlank(guidSpec.getGuid())) {
				uuid = guidSpec.getGuid();
			} else {
				uuid = UuidUtil.generateUUID(ctx);
			}

			dc.end();

			// A type of 15 is left as it is so that chgDataCollectionTypeSignActionId can retag
			// the records later. Any other value becomes 30.
			if (VarControlTools.dataCollectionType != 15) {
				VarControlTools.dataCollectionType = 30;
			}

			dcUpSmsGenUUID = DataCollectionRecord.getUuidDc(ctx,
					30,
					DC_ACT_UPSMS_GEN_UUID, dc.beginTime(), 0, dc.consumeTime(),
					uuid);
			String smsContent = MobileService
					.fetchValidateCodeSmsContent(ctx, uuid, true);

			// Its begin and consume times come from the same dc that timed uuid generation.
			dcUpSmsSendSms = new DataCollectionRecord(ctx,
					30,
					DC_ACT_UPSMS_SEND_SMS, dc.beginTime(), code,
					dc.consumeTime());

			// The target number is read from storage at the moment of publishing.
			publishCallBack(ctx, code, uuid, smsContent, StorageUtil.getSendTargetNumberFromDB(ctx),null);
		}

		return code;
	}

	/**
	 * 在主线程回调短信内容及发送目标号码
	 * @param ctx
	 * @param code
	 * @param uuid
	 * @param smsContent
	 * @param targetNumber
	 * @param returnMsg
	 */
	private void publishCallBack(final Context ctx, int code,
			final String uuid,String smsContent, final String targetNumber, String returnMsg) {
		// A blank message falls back to OpenAPI's status text for the code.
		if (StringUtils.isBlank(returnMsg)) {
			returnMsg = OpenAPI.getStatusText(code);
		}

		final String errMsg = returnMsg;
		if (serviceAcquired) {
			ServiceTaskTools.resetNoServiceRunning();
		}

		// On success the uuid, SMS content and target number are passed on; on failure all three
		// are null.
		if (code == 0) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					callBack.callBack(code, errMsg, uuid, smsContent, targetNumber);

				}
			});
		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					callBack.callBack(code, errMsg, null, null, null);

				}
			});
		}

		// 记录登录总耗时
		if (VarControlTools.dataCollectionType != 15) {
			// Total time runs from VarControlTools.beginLoginTime to now and is skipped when the
			// type is 15. isDownSms selects record type 35 instead of 30.
			long consumeTime = new Date().getTime()
					- VarControlTools.beginLoginTime.getTime();

			if (isDownSms) {
				dcDownSmsTotal = new DataCollectionRecord(this.ctx,
						35, "0",
						VarControlTools.beginLoginTime.getTime(), code,
						consumeTime, 0, "");

			} else {
				dcUpSmsTotal = new DataCollectionRecord(this.ctx,
						30, "0",
						VarControlTools.beginLoginTime.getTime(), code,
						consumeTime, 0, "");
			}
		}
	}

	/**
	 * Acts only when the global type is 15. Records tagged 30 get "03" appended to the action id,
	 * others get "05", and all are then retagged 15. For example, action "110" with type 30
	 * becomes "11003".
	 */
	private void chgDataCollectionTypeSignActionId(DataCollectionRecord dcRecord) {
		if (dcRecord != null
				&& VarControlTools.dataCollectionType == 15) {
			if (dcRecord.getTypeSign() == 30) {
				dcRecord.setActionId(dcRecord.getActionId() + "03");
			} else {
				dcRecord.setActionId(dcRecord.getActionId() + "05");
			}
			dcRecord.setTypeSign(15);
		}
	}

	private void addDcRecord(DataCollectionRecord dcRecord) {
		if (dcRecord != null) {
			chgDataCollectionTypeSignActionId(dcRecord);
			DataCollectionTools.addRecord2CacheList(ctx, dcRecord);
		}
	}
}
