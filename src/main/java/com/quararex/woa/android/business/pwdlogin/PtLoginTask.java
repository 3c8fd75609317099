/*
 * Runs a passport login off the main thread and turns its outcome into callbacks and usage
 * records. doInBackground claims the shared service slot through ServiceTaskTools and calls
 * PtLoginService.run. onPostExecute releases the slot only if it was claimed, records the time
 * elapsed since VarControlTools.beginLoginTime, and sends the result code to the plain, e-card,
 * e-key or verify-code callback. On success, a session is created through MobileService before the
 * caller is told.
 */
package com.quararex.woa.android.business.pwdlogin;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.ServiceTaskTools;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.business.mobilelogin.MobileService;
import com.quararex.woa.android.callback.PwdLoginCallBack;
import com.quararex.woa.android.util.LogUtil;

import java.util.Date;

/**
 * 通行证登录任务
 */
public class PtLoginTask extends AsyncTask<String, String, PtLoginService.PtLoginResult> {

	private static final String TAG = "PtLoginTask";

	/**
	 * Action ids for the step records of the plain password, e-key and e-card logins; the overall
	 * record uses "0".
	 */
	private static final String DC_ACT_PASSPORT_PWD = "110";
	private static final String DC_ACT_PASSPORT_EKEY = "120";
	private static final String DC_ACT_PASSPORT_ECARD = "130";

	private Context ctx;
	/**
	 * Set only once the slot was taken, so that onPostExecute resets it only in that case.
	 */
	private boolean serviceAcquired = false;

	private PwdLoginCallBack callBack;

	private PtLoginService login = null;

	private boolean pwdLoginNeedECard;

	private boolean pwdLoginNeedEkey;

	private DataCollectionRecord dcTotalRecord = null;

	private DataCollectionRecord dcPwdLoginRecord = null;

	private DataCollectionRecord dcEcardLoginRecord = null;

	private DataCollectionRecord dcEkeyLoginRecord = null;

	/**
	 * The login service is built by the caller. The two need flags only choose which step record
	 * is written.
	 */
	public PtLoginTask(Context ctx, boolean isOfflineSupport,
			PwdLoginCallBack callBack, boolean pwdLoginNeedECard,
			boolean pwdLoginNeedEkey, boolean isAutoLoginState,
			PtLoginService login) {

		this.ctx = ctx;
		this.login = login;
		this.callBack = callBack;
		this.pwdLoginNeedECard = pwdLoginNeedECard;
		this.pwdLoginNeedEkey = pwdLoginNeedEkey;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected PtLoginService.PtLoginResult doInBackground(String... params) {
		PtLoginService.PtLoginResult result = null;
		// Returns -10801019 when another service task is running, without calling the login
		// service.
		if (!ServiceTaskTools.chkTaskCanExec()) {
			return new PtLoginService.PtLoginResult(-10801019);
		}
		serviceAcquired = true;
		result = login.run();
		return result;
	}

	@Override
	protected void onPostExecute(PtLoginService.PtLoginResult result) {
		super.onPostExecute(result);

		if (serviceAcquired) {
			ServiceTaskTools.resetNoServiceRunning();
		}

		long endTime = new Date().getTime();
		// Milliseconds elapsed since the login start stored in VarControlTools.
		long lastTime = endTime - VarControlTools.beginLoginTime.getTime();
		// 上报数据统计
		if (pwdLoginNeedECard) {
			this.dcEcardLoginRecord = new DataCollectionRecord(this.ctx,
					VarControlTools.dataCollectionType, DC_ACT_PASSPORT_ECARD,
					VarControlTools.beginLoginTime.getTime(), result.code,
					lastTime, 1, result.guid, result.sessionId, result.sndaId);
		} else if (this.pwdLoginNeedEkey) {
			this.dcEkeyLoginRecord = new DataCollectionRecord(this.ctx,
					VarControlTools.dataCollectionType, DC_ACT_PASSPORT_EKEY,
					VarControlTools.beginLoginTime.getTime(), result.code,
					lastTime, 1, result.guid, result.sessionId, result.sndaId);
		} else {
			this.dcPwdLoginRecord = new DataCollectionRecord(this.ctx,
					VarControlTools.dataCollectionType, DC_ACT_PASSPORT_PWD,
					VarControlTools.beginLoginTime.getTime(), result.code,
					lastTime, 1, result.guid, result.sessionId, result.sndaId);
		}
		
		this.dcTotalRecord = new DataCollectionRecord(this.ctx,
				VarControlTools.dataCollectionType,
				"0",
				VarControlTools.beginLoginTime.getTime(), result.code,
				lastTime, 1, result.guid, result.sessionId, result.sndaId);
		if (this.dcTotalRecord != null) {
			DataCollectionTools.addRecord2CacheList(this.ctx,
					this.dcTotalRecord);
		}
		if (this.dcPwdLoginRecord != null) {
			// With collection type 15, "01" is appended to the action id, so for example 110
			// becomes 11001. The total record keeps "0".
			chgDataCollectionActionId(this.dcPwdLoginRecord);
			DataCollectionTools.addRecord2CacheList(this.ctx,
					this.dcPwdLoginRecord);
		}
		if (this.dcEcardLoginRecord != null) {
			chgDataCollectionActionId(this.dcEcardLoginRecord);
			DataCollectionTools.addRecord2CacheList(this.ctx,
					this.dcEcardLoginRecord);
		}
		if (this.dcEkeyLoginRecord != null) {
			chgDataCollectionActionId(this.dcEkeyLoginRecord);
			DataCollectionTools.addRecord2CacheList(this.ctx,
					this.dcEkeyLoginRecord);
		}
		DataCollectionTools.submitOneRecord(this.ctx, null);
		// 上报数据统计结束
		try {
			if (result.code == 0) {
				// A code-0 login is turned into a session by MobileService. The caller gets that
				// call's code, with its message only when the code is 0.
				MobileService.ValidateClientResult res = MobileService
						.generatePtLoginSessionId(this.ctx, result.sessionId);
				callBack.callBack(
						res.code, OpenAPI
								.getStatusText(res.code),
						res.code == 0 ? res.message
								: null);
			} else if (result.code == -10801030) {
				// With no server message, the status text for the code is used. With a server
				// message, the code is lowered by 900, so for example -10801030 becomes -10801930.
				if (result.msg == null) {
					result.msg = OpenAPI.getStatusText(result.code);
				} else {
					result.code -= 900;
				}
				callBack.eCardCallBack(result.code,
						result.msg, result.guid,
						result.eCardPos);
			} else if (result.code == -10801020
					|| result.code == -10801010) {
				// The value passed on is the challenge for -10801020 and the random positions for
				// -10801010.
				String ekeyChallenge = null;
				if (result.code == -10801020) {
					ekeyChallenge = result.eKeyChallenge;
				} else {
					ekeyChallenge = result.eKeyPos;
				}
				if (result.msg == null) {
					result.msg = OpenAPI.getStatusText(result.code);
				} else {
					result.code -= 900;
				}
				callBack.eKeyCallBack(
						result.code, result.msg, result.guid,
						ekeyChallenge);
			} else if (result.code == -10801040) {
				if (result.msg == null) {
					result.msg = OpenAPI.getStatusText(result.code);
				} else {
					result.code -= 900;
				}
				callBack.verifyCodeCallBack(
						result.code, result.msg, result.guid,
						result.verifyCodeUrl);
			} else {
				// All other codes, failures included, go to the plain callback, with status text
				// filled in when no message came back.
				if (TextUtils.isEmpty(result.msg)) {
					result.msg = OpenAPI.getStatusText(result.code);
				}
				callBack.callBack(result.code, result.msg,
						null);
			}
		} catch (Exception e) {
			// Any exception while routing ends in a plain callback with -10801002.
			LogUtil.e(TAG, "error", e);
			callBack.callBack(
					-10801002, OpenAPI
							.getStatusText(-10801002),
					null);
		}

	}
	
	private void chgDataCollectionActionId(DataCollectionRecord record) {
		if (record != null) {
			if (VarControlTools.dataCollectionType == 15) {
				record.setActionId(record.getActionId() + "01");
			}
		}
	}
}
