/*
 * Runs mobile login on a background thread and reports a session id or an error code to a
 * MobileLoginCallBack on the main thread. After ServiceTaskTools admits the task,
 * mobileRegisterLogin waits for registration and takes one of two paths. One is an IMSI session,
 * used when useImsi is set and the device is registered. The other is an upstream-SMS flow that
 * reuses or creates a uuid, sends the SMS and polls the server until validation settles.
 * publishImsiCallBack or publishSessionCallBack then posts to a main-looper Handler and releases
 * the running flag. Timing records built in fields are cached only in onPostExecute.
 */
package com.quararex.woa.android.business.mobilelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.ServiceTaskTools;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.config.ConfigVar;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.business.datacollection.DcTime;
import com.quararex.woa.android.business.explogin.ExpLoginService;
import com.quararex.woa.android.callback.MobileLoginCallBack;
import com.quararex.woa.android.util.BaseAsyncTask;
import com.quararex.woa.android.util.CfgConstant;
import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.SimUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.android.util.UuidUtil;
import com.quararex.woa.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MobileLoginTask extends BaseAsyncTask<String, String, Integer> {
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

	private DataCollectionRecord dcImsiTotal = null;
	private DataCollectionRecord dcImsiSession = null;
	private DataCollectionRecord dcAutoLoginTotal = null;
	private DataCollectionRecord dcAutoLoginSession = null;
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

	private MobileLoginCallBack callBack;

	// 使用唯一标示开关
	private boolean useImsi;

	/**
	 * Passed through unchanged to both validateCodeLogin calls.
	 */
	private boolean noLogin;

	/**
	 * Joined to the uuid with a "|" when the session id is requested.
	 */
	private String attributes;

	private Handler mHandler;

	// 是否为下行短信登录
	private boolean isDownSms; // = false

	// 任务未获准执行时不释放其他任务的运行状态
	private boolean refused; // = false

	/* 等待注册完成的超时时间 */
	private static final long TIMEOUT = 20 * 1000;

	public MobileLoginTask(Context ctx, MobileLoginCallBack callBack,
			boolean needUI, boolean useImsi, boolean noLogin, String attributes) {
		LogUtil.i(TAG, "public MobileLoginTask");

		this.ctx = ctx;
		this.callBack = callBack;
		this.useImsi = useImsi;
		this.noLogin = noLogin;
		this.attributes = attributes;

		// The main looper makes every callback run on the UI thread, although the publish methods
		// are called from doInBackground.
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

		if (!ServiceTaskTools.chkTaskCanExec()) {
			// Set before publishing, so neither publishSessionCallBack nor onPostExecute clears
			// the running state of the task that is already running.
			refused = true;
			publishSessionCallBack(ctx, -10801019, null,
					null,null);
			return -10801019;
		}

		int code = mobileRegisterLogin();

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
		if (!refused) {
			ServiceTaskTools.resetNoServiceRunning();
		}
		LogUtil.i(TAG, "mobilelogin onPostExecute code " + result);
		// 内部数据采集
		addDcRecord(dcImsiTotal);
		addDcRecord(dcImsiSession);
		addDcRecord(dcAutoLoginTotal);
		addDcRecord(dcAutoLoginSession);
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
		String registered = StorageUtil.chkSimCardChg(ctx);

		// A blank result from chkSimCardChg ends the login with -10801004 before any waiting.
		if (StringUtils.isBlank(registered)) {
			publishSessionCallBack(ctx, -10801004, null,
					null,null);
			return -10801004;
		} else {
			long t1 = System.currentTimeMillis();
			try {
				// Checks every 100 ms for up to TIMEOUT (20000 ms) while isRegistered is not "1"
				// and chkInitTask still returns true. An interrupt ends the wait early, and login
				// continues with whatever state is stored.
				while ((System.currentTimeMillis() - t1) < TIMEOUT
						&& !"1".equals(StorageUtil
								.isRegistered(ctx))
						&& VarControlTools.chkInitTask()) {
					LogUtil.d(TAG, "VarControlTools.getLoadConfStatus() "
							+ VarControlTools.getLoadConfStatus());
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
			}

			LogUtil.d(TAG, "VarControlTools.getLoadConfStatus() "
					+ VarControlTools.getLoadConfStatus());

			// With useImsi, a registered device takes the IMSI path. That path returns 0 whatever
			// the session result is, because imsiSession reports the result itself. If the device
			// is not registered and configuration is not fully loaded, login fails with -10801018.
			// Otherwise it falls through to SMS login.
			if (useImsi) {
				String iRegistered = StorageUtil.isRegistered(ctx);

				if ("1".equals(iRegistered)) {
					VarControlTools.dataCollectionType = 39;
					imsiSession();
					return 0;
				} else {
					if (VarControlTools.getLoadConfStatus() != VarControlTools.LOAD_CONFIG_STATUS_COMPLETE) {
						publishSessionCallBack(ctx,-10801018, null,
								null,null);
						return -10801018;
					}
				}
			}

			if (SimUtil.isSimCardValid(ctx)) {
				int code = 0;

				boolean sendSMSTimeOut = StorageUtil.sendSMSTimeOut(ctx);

				// 先检查本地保存的uuid是否有效
				String uuid = StorageUtil.getUUIDFromDB(ctx);
				
				
				LogUtil.i(TAG,"uuid="+uuid);
				
				// A stored uuid is revalidated only when sendSMSTimeOut is true. A poll-type code
				// drops the uuid from memory and storage so that a new SMS is sent below. Any
				// other code keeps the uuid and goes straight to polling. When sendSMSTimeOut is
				// false, a stored uuid skips validation and is polled directly.
				if (StringUtils.isNotBlank(uuid) && sendSMSTimeOut) {
					MobileService.ValidateClientResult res = MobileService
							.validateCodeLogin(ctx, uuid, "", "", false,
									noLogin);
					code = res.code;
					
					LogUtil.i(TAG,"code="+code);
					
					// 轮询类错误码时丢弃本地uuid
					if (CfgConstant.SET_MOBILE_LOGIN_POLL_ERR_CODE.contains(code)) {
						uuid = null;
						StorageUtil.removeUUIDFromDB(ctx);
					}
				}

				// 对于上传短信登录，当uuid不存在或无效时，生成uuid，并发送短信
				if (StringUtils.isBlank(uuid)) {
					// 生成uuid
					DcTime dc = DcTime.get().begin();

					// 预读配置,从中获取默认guid
					Guid guidSpec = null;
					if (VarControlTools.getLoadConfStatus() == VarControlTools.LOAD_CONFIG_STATUS_COMPLETE) {
						guidSpec = StorageUtil.getGuid();
					}

					if (guidSpec != null
							&& StringUtils.isNotBlank(guidSpec.getGuid())) {
						uuid = guidSpec.getGuid();
					} else {
						uuid = UuidUtil.generateUUID(ctx);
					}

					dc.end();

					// A type of 15 is kept for later retagging. Anything else becomes 30.
					if (VarControlTools.dataCollectionType != 15) {
						VarControlTools.dataCollectionType = 30;
					}

					dcUpSmsGenUUID = DataCollectionRecord.getUuidDc(ctx,
							30,
							DC_ACT_UPSMS_GEN_UUID, dc.beginTime(), 0,
							dc.consumeTime(), uuid);
					String smsContent = MobileService
							.fetchValidateCodeSmsContent(ctx, uuid, true);

					// 发送短信验证码
					dc = DcTime.get().begin();
					code = MobileService.userSendSms(ctx, smsContent);
					dc.end();

					// 100 表示发送超时，按成功处理
					if (code == 100) {
						code = 0;
						// Logged under the timeout action id "121" even though the code has been
						// reset to 0.
						dcUpSmsSendSms = new DataCollectionRecord(ctx,
								30,
								DC_ACT_UPSMS_SEND_SMS_TIMEOUT, dc.beginTime(),
								code, dc.consumeTime());
					} else {
						dcUpSmsSendSms = new DataCollectionRecord(ctx,
								30,
								DC_ACT_UPSMS_SEND_SMS, dc.beginTime(), code,
								dc.consumeTime());
					}

					// Any other non-zero code ends the login here, before the uuid is saved, so no
					// uuid is stored for a failed send.
					if (code != 0) {
						publishSessionCallBack(ctx, code, null, null, null);
						return code;
					}

					// 保存uuid到数据库
					StorageUtil.saveUUIDtoDB(ctx, uuid);

					// Status 6 is reported for the uuid only after a successful send and save.
					StorageUtil.sendStatus(ctx,
							6, uuid);
					LogUtil.i(TAG, "发送短信成功");
				}

				// 需要快速回调时先回调，不等待轮询结果
				boolean needFastCallBack = StorageUtil.needFastCallBack(ctx);
				// With fast callback, the session callback fires now with the current code, so a 0
				// code requests the session id at once. The polling below still runs and fills
				// dcUpSmsValidate, but its outcome is not reported.
				if (needFastCallBack) {
					publishSessionCallBack(ctx, code, uuid, null,null);
				}

				{
					// 轮询结果
					code = -10801001;

					DcTime dc = DcTime.get().begin();

					// logintime is taken before the first-try delay, so that delay counts against
					// the getTimeoutMobileLoginWithoutReadSms limit.
					long logintime = System.currentTimeMillis();

					// 由于调用次数是不确定的，采用list来保存数据
					LogUtil.i(TAG, "准备登录");
					// Ends equal to the number of validateCodeLogin calls: it starts at 1 and
					// grows by one before each retry.
					int callTimes = 1;
					long longtime = ConfigVar
							.getTimeoutMobileLoginWithoutReadSms(ctx);
					long preCallSpan = ConfigVar
							.getIntervalMobileLoginNextTryLogin(ctx);
					List<Long> preCallTimeList = new ArrayList<Long>(0);
					long startTime = System.currentTimeMillis();
					long endTime = System.currentTimeMillis();
					try {
						Thread.sleep(ConfigVar
								.getIntevalMobileLoginFirstTryLogin(ctx));
					} catch (InterruptedException e) {

					}
					String httpMsg = "";
					String strCode = "";
					while (true) {
						startTime = System.currentTimeMillis();
						MobileService.ValidateClientResult res = MobileService
								.validateCodeLogin(ctx, uuid, "", "", false,
										noLogin);
						endTime = System.currentTimeMillis();
						preCallTimeList.add(endTime - startTime);
						httpMsg += res.message + ",";
						code = res.code;
						strCode = res.errMsg;
						boolean needWaiting = CfgConstant.SET_MOBILE_LOGIN_POLL_ERR_CODE
								.contains(res.code);
						// Stops on success or on any code outside the poll set. Only poll-set
						// codes are retried.
						if (code == 0 || !needWaiting) {
							break;
						}

						// Retries while total elapsed time is within the limit. Example: with a
						// 30000 ms limit, a 2000 ms first delay, a 5000 ms interval and instant
						// calls, calls happen at about 2000, 7000 and so on up to 32000 ms. The
						// call at 32000 finds the limit passed, giving callTimes 7.
						if ((System.currentTimeMillis() - logintime) <= longtime) {

							callTimes += 1;
							// If the sleep is interrupted, the continue is skipped, but the loop
							// still repeats, so the next call is made at once.
							try {
								Thread.sleep(preCallSpan);
								continue;
							} catch (InterruptedException e) {
							}
						} else {
							// On timeout the current ssn is added to the blacklist, and the
							// message passed on becomes "超时" instead of the server's errMsg.
							String ssn = StorageUtil.getSsn(ctx);
							StorageUtil.addSsnToBacklist(ctx, ssn);
							strCode = "超时";
							break;
						}
					}
					dc.end();
					// Records the whole poll with the call count, the per-call durations and the
					// comma-joined server messages.
					dcUpSmsValidate = new DataCollectionRecord(ctx,
							30,
							DC_ACT_UPSMS_VALIDATE, dc.beginTime(), code,
							dc.consumeTime(), callTimes, preCallTimeList,
							StringUtils.converString2log(httpMsg));

					// Without fast callback, the final code and message are reported only now.
					if (!needFastCallBack) {
						publishSessionCallBack(ctx, code, uuid, null,strCode);
					}
				}

				return code;
			} else {
				publishSessionCallBack(ctx, -10801013,
						null, null,null);
				return -10801013;
			}
		}
	}

	/**
	 * Requests an IMSI session id and keeps it only on code 0. It then records the attempt as a
	 * single call under type 39 and reports through publishImsiCallBack. The log shows only
	 * whether an id came back.
	 */
	private void imsiSession() {
		DcTime dc = DcTime.get().begin();

		MobileService.ValidateClientResult res = MobileService
				.generateImsiSessionId(ctx);

		dc.end();
		int code = res.code;

		String sessionId = null;

		if (code == 0) {
			sessionId = res.message;
		}

		LogUtil.d(TAG, "sessionId obtained: " + (sessionId != null));
		dcImsiSession = new DataCollectionRecord(
				ctx,
				39,
				DC_ACT_AUTOLOGIN_GEN_SESSIONID,
				dc.beginTime(),
				code,
				dc.consumeTime(),
				1,
				StringUtils.converString2log(sessionId));

		publishImsiCallBack(ctx, code, sessionId);
	}

	/**
	 * 认证结束，通过IMSI认证的回调处理
	 * @param ctx
	 * @param code
	 * @param sessionId
	 */
	private void publishImsiCallBack(final Context ctx, final int code,
			final String sessionId) {
		// Released without a refused check, because this path is reached only after the task was
		// admitted.
		ServiceTaskTools.resetNoServiceRunning();

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				callBack.callBack(code, OpenAPI.getStatusText(code), sessionId);
			}
		});

		// Total time runs from VarControlTools.beginLoginTime. Unlike the SMS path, it is recorded
		// even when the type is 15.
		long consumeTime = new Date().getTime()
				- VarControlTools.beginLoginTime.getTime();

		dcAutoLoginTotal = new DataCollectionRecord(this.ctx,
				39, "0",
				VarControlTools.beginLoginTime.getTime(), code, consumeTime, 1,
				StringUtils.converString2log(sessionId));
	}

	/**
	 * 认证结束，通过上传短信认证的回调处理
	 * @param ctx
	 * @param code
	 * @param uuid
	 * @param smsCode
	 * @param returnMsg
	 */
	private void publishSessionCallBack(Context ctx, int code,
			final String uuid, String smsCode,String returnMsg) {
		
		// A blank message falls back to OpenAPI's status text for the code.
		if (StringUtils.isBlank(returnMsg)) {
			returnMsg = OpenAPI.getStatusText(code);
		}

		if (!refused) {
			ServiceTaskTools.resetNoServiceRunning();
		}

		String sessionId = null;
		String sessionMsg = returnMsg;

		// On success the session id is requested synchronously on the calling thread, with uuid
		// and attributes joined by "|". For example, uuid "u1" and attributes "a" give "u1|a". The
		// callback then gets that request's code and status text, not the incoming code or
		// returnMsg. A failed request leaves the session id null.
		if (code == 0) {
			MobileService.ValidateClientResult res = MobileService
					.generateMobileLoginSessionId(ctx, uuid
							+ "|" + attributes, smsCode, true);
			final int codeSession = res.code;
			sessionMsg = OpenAPI.getStatusText(codeSession);
			if (codeSession == 0) {
				sessionId = res.message;
			}

			final String s = sessionId;
			final String sM = sessionMsg;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					callBack.callBack(codeSession, sM, s);

				}
			});

		} else {
			// Failures pass the incoming code and message with no session id.
			final String errMsg = sessionMsg;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					callBack.callBack(code, errMsg, null);

				}
			});
		}
		
		
		// 记录登录总耗时
		if (VarControlTools.dataCollectionType != 15) {
			// Skipped when the type is 15. The record carries the session id, which is null on
			// failure, through converString2log. isDownSms selects type 35 instead of 30.
			long consumeTime = new Date().getTime()
						- VarControlTools.beginLoginTime.getTime();
				
			if (isDownSms) {
					dcDownSmsTotal = new DataCollectionRecord(this.ctx,
							35, "0",
							VarControlTools.beginLoginTime.getTime(), code,
							consumeTime, 0,  StringUtils.converString2log(sessionId));
				} else {
					dcUpSmsTotal = new DataCollectionRecord(this.ctx,
							30, "0",
							VarControlTools.beginLoginTime.getTime(), code,
							consumeTime, 0, StringUtils.converString2log(sessionId));
				}
		}
	}

	/**
	 * Acts only when the global type is 15. Records tagged 30 get "03" appended to the action id,
	 * others get "05", and all are then retagged 15. For example, IMSI action "120" with type 39
	 * becomes "12005".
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
		// Null records belong to steps that never ran and are skipped. The rest are retagged if
		// needed, then cached.
		if (dcRecord != null) {
			chgDataCollectionTypeSignActionId(dcRecord);
			DataCollectionTools.addRecord2CacheList(ctx, dcRecord);
		}
	}
}
