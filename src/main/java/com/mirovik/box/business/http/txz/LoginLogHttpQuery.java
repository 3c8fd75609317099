/*
 * Client for the login record service. Each request puts a "method" name and its arguments into a
 * parameter map and issues an HTTP GET through the inherited query helpers. The JSON reply becomes
 * AccountLoginLog, LoginLogUnreadInfo, Integer or SndaIdFailedStatInfo values for the callback,
 * and the shared parse method converts one record for both the list and detail requests. Parse
 * errors are logged and caught, so every callback still receives a value, possibly empty or partly
 * filled.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.activity.loginLog.LoginLogUnreadInfo;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.model.AccountLoginLog;
import com.mirovik.box.business.model.loginlog.SndaIdFailedStatInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录日志Http服务类
 */
public class LoginLogHttpQuery extends BaseTxzHttpQuery {
	
	
	private static final String TAG = LoginLogHttpQuery.class.getSimpleName();

	public LoginLogHttpQuery(Context context) {
		super(context);
	}

	/**
	 * 获取登录日志列表
	 * @param timestampMs	时间戳
	 * @param maxCount		最多返回条数
	 * @param callback
	 */
	public void requestLoginLogList(String timestampMs, int maxCount, final BaseListHttpQueryCallback<AccountLoginLog> callback) {
		// Delegates with loginType 0, which the four-argument overload treats as not given.
		requestLoginLogList(timestampMs, 0, maxCount, callback);
	}

	/**
	 * 获取登录日志列表
	 * @param timestampMs	时间戳
	 * @param loginType	登录类型, 为0时不传
	 * @param maxCount		最多返回条数, 不大于0时不传
	 * @param callback
	 */
	public void requestLoginLogList(String timestampMs, int loginType, int maxCount, final BaseListHttpQueryCallback<AccountLoginLog> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "txz_bs_login_record.getRecordList");
		params.put("timestampMs", timestampMs);
		// Optional filters are left out instead of sent as defaults. For example, loginType 2 and
		// maxCount 20 add "loginType"="2" and "maxCount"="20", while loginType 0 and maxCount 0
		// send only method and timestampMs.
		if(loginType != 0){
			params.put("loginType", loginType + "");
		}
		if (maxCount > 0) {
			params.put("maxCount", String.valueOf(maxCount));
		}
		super.requestByGetWithJsonArrayData("https://api.example/apipool", 940, params,
				new BaseHttpQuery.BaseJsonArrayHttpQueryCallback() {
					@Override
					public void handleBaseJsonArrayHttpQueryResult(int code, String msg, JSONArray ja) {
						List<AccountLoginLog> accountLoginLogList = new ArrayList<AccountLoginLog>(0);
						// Records are parsed only on code 0; elements that are not JSON objects
						// give null from parse and are skipped.
						if (code == 0) {
							try {
								for(int i = 0; i < ja.length(); i++) {
									JSONObject obj = ja.optJSONObject(i);
									AccountLoginLog log = parse(obj);
									if (log != null) {
										accountLoginLogList.add(log);
									}
								}
							} catch (Exception e) {
								Log.e(TAG, "parse json[" + ja + "] exception: ", e);
							}
						}
						if (callback != null) {
							callback.handleBaseListHttpQueryResult(code, msg, accountLoginLogList);
						}
					}
				});
		
	}

	/**
	 * 获取登录日志详情
	 * @param id	登录日志唯一标识ID
	 * @param callback
	 */
	public void requestLoginLogDetail(String id, final BaseObjectHttpQueryCallback<AccountLoginLog> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "txz_bs_login_record.getRecordDetail");
		params.put("id", id);
		super.requestByGet("https://api.example/apipool", 940, params, 
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject obj) {
						// A null obj yields a null log, which the callback receives together with
						// code and msg.
						AccountLoginLog log = parse(obj);
						if (callback != null) {
							callback.handleBaseObjectHttpQueryResult(code, msg, log);
						}
					}
				});
	}
	
	/**
	 * 获取未读提醒数
	 * @param callback
	 */
	public void requestUnreadCount(final BaseObjectHttpQueryCallback<LoginLogUnreadInfo> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "txz_bs_login_record.getUnreadRecordCount");
		super.requestByGet("https://api.example/apipool", 940, params, 
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject obj) {
						// Always non-null. Fields are set in order until the first missing or
						// mistyped key, and the fields after it keep whatever LoginLogUnreadInfo
						// starts with.
						LoginLogUnreadInfo unreadInfo = new LoginLogUnreadInfo();
						try {
							unreadInfo.setCount(obj.getInt("count"));
							unreadInfo.setInterceptCount(obj.getInt("interceptCount"));
							unreadInfo.setInterceptLastTimestampMs(obj.getLong("interceptLastTimestampMs"));
						} catch (Exception e) {
							Log.e(TAG, "parse json[" + obj + "] exception: ", e);
						}
						if (callback != null) {
							callback.handleBaseObjectHttpQueryResult(code, msg, unreadInfo);
						}
					}
				});
	}
	
	/**
	 * 设置所有登录日志记录为已读
	 * @param callback
	 */
	public void requestSetAllRecordReaded(final SimpleHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "txz_bs_login_record.setRecordReaded");
		super.requestByGet("https://api.example/apipool", 940, params,
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						if (callback != null) {
							callback.handleSimpleHttpQueryResult(code, msg);
						}
					}
				});
	}
	
	/**
	 * 处理某一条登录日志记录(正常或异常)
	 * @param id
	 * @param processStatus	标识登录日志是正常还是异常
	 * @param callback
	 */
	public void requestProcessOneRecord(String id, int processStatus, final SimpleHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "txz_bs_login_record.setRecordProcessed");
		params.put("id", id);
		params.put("processStatus", processStatus + "");
		super.requestByGet("https://api.example/apipool", 940, params,
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						if (callback != null) {
							callback.handleSimpleHttpQueryResult(code, msg);
						}
					}
				});
	}
	
	/**
	 * 获取拦截信息, 主要就是指拦截数
	 * @param callback
	 */
	public void requestInterceptCount(final BaseObjectHttpQueryCallback<Integer> callback) {
		Map<String, String> params = new HashMap<>(0);
		// Uses the same remote method as requestUnreadCount but reads only interceptCount, which
		// stays 0 if the key is missing or obj is null.
		params.put("method", "txz_bs_login_record.getUnreadRecordCount");
		super.requestByGet("https://api.example/apipool", 940, params, 
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject obj) {
						int interceptCount = 0;
						try {
							interceptCount = obj.getInt("interceptCount");
						} catch (Exception e) {
							Log.e(TAG, "parse json[" + obj + "] exception: ", e);
						}
						if (callback != null) {
							callback.handleBaseObjectHttpQueryResult(code, msg, interceptCount);
						}
					}
				});
	}

	/**
	 * 获取按账号统计的登录失败记录信息
	 * @param callback
	 */
	public void requestSndaIdFailedStat(final BaseListHttpQueryCallback<SndaIdFailedStatInfo> callback) {
		Map<String, String> params = new HashMap<>(0);
		params.put("method", "txz_bs_login_record.getSndaIdFailedStat");
		super.requestByGetWithJsonArrayData("https://api.example/apipool", 940, params,
				new BaseHttpQuery.BaseJsonArrayHttpQueryCallback() {
					@Override
					public void handleBaseJsonArrayHttpQueryResult(int code, String msg, JSONArray ja) {
						List<SndaIdFailedStatInfo> list = new ArrayList<>(0);
						// The array is parsed whatever the code. A null ja or a non-object element
						// throws and is caught, and the list keeps the entries before it.
						try {
							for(int i = 0; i < ja.length(); i++) {
								SndaIdFailedStatInfo info = new SndaIdFailedStatInfo();
								JSONObject obj = ja.optJSONObject(i);
								info.setSndaid(obj.getString("sndaid"));
								info.setType(obj.getInt("type"));
								info.setDisplayAccount(obj.getString("displayAccount"));
								info.setCount(obj.getInt("count"));
								list.add(info);
							}
						} catch (Exception e) {
							Log.e(TAG, "parse json[" + ja + "] exception: ", e);
						}
						if (callback != null) {
							callback.handleBaseListHttpQueryResult(code, msg, list);
						}
					}
				});
	}

	/**
	 * 解析单条登录日志
	 */
	private AccountLoginLog parse(JSONObject obj) {
		AccountLoginLog log = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (obj != null) {
			log = new AccountLoginLog();
			try {
				log.setOid(obj.optString("id"));
				log.setProcessStatus(obj.optInt("processStatus"));
				log.setReadStatus(obj.optInt("status"));
				// loginTime must match the pattern year-month-day hour:minute. An absent value
				// gives the empty string, which fails to parse and leaves every later field unset.
				log.setLoginTime(sdf.parse(obj.optString("loginTime")));
				log.setSndaid(obj.optString("sndaId"));
				log.setAccountName(obj.optString("displayAccount"));
				log.setAppName(obj.optString("appName"));
				log.setIp(obj.optString("ip"));
				// city and cityCode use strict getString, unlike the opt getters around them, so a
				// missing one throws and skips the remaining fields.
				log.setLoginCity(obj.getString("city"));
				log.setRemoteLogin(obj.optInt("remoteLogin"));
				log.setLoginType(obj.optInt("loginType"));
				log.setLoginCityCode(obj.getString("cityCode"));
				log.setLoginResultCode(obj.optInt("loginResultCode"));
				// This replaces the value read from "status" earlier whenever parsing gets this
				// far; optInt gives 0 when "readStatus" is absent.
				log.setReadStatus(obj.optInt("readStatus"));
				log.setTimestamp(obj.optLong("timestamp"));
				log.setKickoff(obj.optInt("kickoff", 0));
				log.setAppId(obj.optInt("appId", 0));
				log.setAreaId(obj.optInt("areaId", 0));
			} catch (Exception e) {
				Log.e(TAG, "parse json[" + obj + "] exception: ", e);
			}
		}
		return log;
	}
}
