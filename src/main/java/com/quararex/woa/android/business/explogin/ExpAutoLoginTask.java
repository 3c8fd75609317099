/*
 * Runs the exp-token auto-login as an Android AsyncTask. The background step passes the
 * ServiceTaskTools serial check, reads the stored exp token and asks MobileService for a session
 * id. onPostExecute then runs on the UI thread: it resets the running-service flag, reports the
 * status to the AutoLoginCallBack and queues data-collection records. The session id and the
 * request record are fields written in the background step and read afterwards.
 */
package com.quararex.woa.android.business.explogin;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.ServiceTaskTools;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.business.datacollection.DataCollectionRecord;
import com.quararex.woa.android.business.datacollection.DataCollectionTools;
import com.quararex.woa.android.business.datacollection.DcTime;
import com.quararex.woa.android.business.mobilelogin.MobileService;
import com.quararex.woa.android.business.token.Token;
import com.quararex.woa.android.callback.AutoLoginCallBack;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.StringUtils;

import java.util.Date;

public class ExpAutoLoginTask extends
		AsyncTask<String, String, Integer> {
	public static final String TAG = "ExpAutoLoginTask";
	
	private Context ctx = null;

	private AutoLoginCallBack callBack;
	private String extParamIn;
	private String returnSessionId;
	/**
	 * Set only when the serial check refuses. onPostExecute then skips resetNoServiceRunning, so a
	 * rejected task leaves the running-service state to the task that passed the check.
	 */
	private boolean taskRejected = false;

	private DataCollectionRecord dcTotalRecord = null;
	/**
	 * Timing record for the session-id request. It stays null when the task is rejected or no exp
	 * token is stored, so only the flow record is queued in those cases.
	 */
	private DataCollectionRecord dcGetSessionIdRecord = null;
	
	private static final String DC_ACT_AUTOLOGIN_EXP_GETSESSIONID = "120";

	public ExpAutoLoginTask(Context context, boolean forClient,
			AutoLoginCallBack cb, String extParam) {
		ctx = context;
		callBack = cb;
		extParamIn = extParam;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		//服务串行
		if (!ServiceTaskTools.chkTaskCanExec()) {
			taskRejected = true;
			return -10801019;
		}
		return autoLogin();
	}

	@Override
	protected void onPostExecute(Integer status) {
		super.onPostExecute(status);
		
		// Runs before the callback is invoked, unless this task was rejected as busy.
		if (!taskRejected) {
			ServiceTaskTools.resetNoServiceRunning();
		}

		// Only a zero status passes the session id. Any other status, including the rejection
		// code, gives the callback null.
		if (status == 0) {
			callBack.callBack(status, OpenAPI.getStatusText(status), returnSessionId);
		} else {
			callBack.callBack(status, OpenAPI.getStatusText(status), null);
		}
		
		/*数据收集*/
		//建立【流程】数据收集记录
		if(VarControlTools.dataCollectionType!=15){
			// Duration of the whole flow, counted from VarControlTools.beginLoginTime: a start at
			// 1000 ms and now at 3500 ms gives 2500. When dataCollectionType is 15, no flow record
			// is built and dcTotalRecord stays null.
			long consumeTime = new Date().getTime()- VarControlTools.beginLoginTime.getTime();
			dcTotalRecord =  new DataCollectionRecord(ctx, VarControlTools.dataCollectionType, "0",
					VarControlTools.beginLoginTime.getTime(), status, consumeTime, 0, returnSessionId);
		}
		
		//添加本次登录流程记录到缓存
		if(dcTotalRecord!=null){
			DataCollectionTools.addRecord2CacheList(ctx, dcTotalRecord);
		}
		
		//添加本次登录中接口2的数据收集记录到缓存
		if(dcGetSessionIdRecord!=null){
			DataCollectionTools.addRecord2CacheList(ctx, dcGetSessionIdRecord);
		}

		//触发数据收集
		DataCollectionTools.submitOneRecord(ctx, null);
	}

	private int autoLogin() {
		Token token = StorageUtil.getExpToken(ctx);
		if (token == null) {
			return -10801005;
		} else {
			// The stored token is invalidated before the request is sent, whatever the request
			// then returns.
			StorageUtil.invalidateToken(ctx, false);
			
			DcTime dc = (DcTime.get()).begin();
			MobileService.ValidateClientResult code = MobileService.generateExpAutoLoginSessionId(ctx, token.getUser(), token.getToken());
			dc.end();
			
			if (code.code == 0) {
				returnSessionId = code.message;
			}
			
			// The record's result is 0 only when a non-empty session id came back. A zero code
			// with an empty message still records -1.
			dcGetSessionIdRecord = new DataCollectionRecord(ctx, VarControlTools.dataCollectionType, DC_ACT_AUTOLOGIN_EXP_GETSESSIONID,
					dc.beginTime(), StringUtils.isEmpty(returnSessionId)?-1:0, dc.consumeTime(), 1, returnSessionId);
			
			return code.code;
		}
	}
}
