/*
 * Runs the exp login as an Android AsyncTask. The background step passes the ServiceTaskTools
 * serial check, asks ExpLoginService.checkExp for credentials and requests a session id from
 * MobileService. onPostExecute then runs on the UI thread: it resets the running-service flag,
 * reports the status to the ExpLoginCallBack and queues data-collection records.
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
import com.quararex.woa.android.callback.ExpLoginCallBack;
import com.quararex.woa.util.StringUtils;

import java.util.Date;

public class ExpLoginTask extends
		AsyncTask<String, String, Integer> {
	public static final String TAG = "ExpLoginTask";
	
	private Context ctx = null;

	private ExpLoginCallBack callBack;
	private String extParamIn;
	private String returnSessionId;
	/**
	 * Set only after the serial check passes, so onPostExecute resets the running-service flag
	 * only for a task that got past it. A rejected task leaves that state alone.
	 */
	private boolean serviceAcquired = false;

	private DataCollectionRecord dcTotalRecord = null;
	private DataCollectionRecord dcGetSessionIdRecord = null;
	
	private static final String DC_ACT_EXPLOGIN_GETSESSIONID = "120";

	public ExpLoginTask(Context context, boolean forClient,
			ExpLoginCallBack cb, String extParam) {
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
			return -10801019;
		}
		serviceAcquired = true;
		return expLogin();
	}

	@Override
	protected void onPostExecute(Integer status) {
		super.onPostExecute(status);
		
		if (serviceAcquired) {
			ServiceTaskTools.resetNoServiceRunning();
		}

		// Only status 0 passes the session id; otherwise the callback gets null.
		if (status == 0) {
			callBack.callBack(status, OpenAPI.getStatusText(status), returnSessionId);
		} else {
			callBack.callBack(status, OpenAPI.getStatusText(status), null);
		}
		
		/*数据收集*/
		//建立【流程】数据收集记录
		if(VarControlTools.dataCollectionType!=15){
			// Flow duration since VarControlTools.beginLoginTime: a start at 1000 ms and now at
			// 3500 ms gives 2500. With dataCollectionType 15, dcTotalRecord stays null and is not
			// queued.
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

	private int expLogin() {
		String[] exp = ExpLoginService.checkExp(ctx);
		if (exp == null) {
			return -10801031;
		} else {
			DcTime dc = (DcTime.get()).begin();
			// In week mode, checkExp returns {null, null}, so both credentials passed here are
			// null. In strong mode, they are the uuid and phone stored by doingStrong.
			MobileService.ValidateClientResult code = MobileService.generateExpLoginSessionid(ctx, exp[0], exp[1]);
			dc.end();
			
			if (code.code == 0) {
				returnSessionId = code.message;
			}
			
			// Records 0 only when a non-empty session id was returned and -1 otherwise, with the
			// timing measured around the request.
			dcGetSessionIdRecord = new DataCollectionRecord(ctx, VarControlTools.dataCollectionType, DC_ACT_EXPLOGIN_GETSESSIONID,
					dc.beginTime(), StringUtils.isEmpty(returnSessionId)?-1:0, dc.consumeTime(), 1, returnSessionId);
			
			return code.code;
		}
	}
}
