/*
 * Sends CRM call-service requests through the inherited TXZ query methods and turns each response
 * into a callback result. Each public method builds a parameter map and sends it with requestByGet
 * or realRequestByPost. The JSON handlers treat HTTP 200 as ret 0; any other status keeps the
 * JSON-error code and uses the raw response content as msg. filterUserOnCall also reads the
 * locally cached account list through getAccountListFromCache, so the account IDs the server
 * reports can be paired with their display names.
 */
package com.mirovik.box.business.http.crm;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.util.cache.CacheFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseCrmHttpQuery extends BaseTxzHttpQuery {
	private static final String TAG = BaseCrmHttpQuery.class.getSimpleName();
	
	public BaseCrmHttpQuery(Context ctx) {
		super(ctx);
	}
	
	/**
	 * 查询呼入用户的加速状态，status为2时返回正在加速的账号列表（显示名取自缓存的账号列表）
	 * @param phone
	 * @param verifyCode 
	 * @param callback
	 */
	public void filterUserOnCall(String phone, 
			String verifyCode,
			FilterUserOnCallHttpQueryCallback callback) {
		String url = "https://api.example/toc/crm/callservice/filterAccount";
		Map<String, String> actionParams = new HashMap<String, String>();
		actionParams.put("sdid", phone);
		super.requestByGet(url, 1000, actionParams, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int statusCode,
					String content, JSONObject json) {
				// ret keeps the JSON-error code only when the status is not 200. A 200 sets ret to
				// 0 before parsing, so a parse exception still reports success with whatever
				// status and list were reached.
				int ret = ErrorCodeConstants.AK_BASE_ERR_JSON;
				String msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ret);
				int status = 0;
				// The list starts empty and is always passed to the callback, so the callback
				// never gets a null list even when nothing was parsed.
				List<AkChildInfo> list = new ArrayList<AkChildInfo>(0);
				if (statusCode == 200) {
					try {
						ret = 0;
						msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ret);
						if (json != null) {
							// optInt yields 0 when "status" is absent or not numeric, which skips
							// the account branch.
							status = json.optInt("status");
							Log.i(TAG, "data_status = "+status);
							if (status == 2) {
								// 成功解析出正在加速的账号
								// 从缓存的账号列表中取各账号的显示名
								List<AkChildInfo> listChild = getAccountListFromCache();
								// Maps account ID to display name. Null entries are skipped, and
								// if an ID appears twice in the cache, the later entry's name
								// wins.
								Map<String, String> accountMap = new HashMap<String, String>(0);
								if (listChild != null) {
									for (AkChildInfo a : listChild) {
										if (a != null) {
											accountMap.put(a.getSndaId(), a.getDisplayName());
										}
									}
								}
								// getString throws when "sdid" is missing, and the catch below
								// then leaves the list empty.
								String originAccountIds = json.getString("sdid");
								// The value's text is flattened by stripping brackets and quotes
								// and splitting on commas, so ["a1","b2"] becomes entries a1 and
								// b2. An empty array leaves "", which split turns into one entry
								// with an empty ID.
								originAccountIds = originAccountIds.replace("[", "");
								originAccountIds = originAccountIds.replace("]", "").replace("\"", "");
								String[] arr = originAccountIds.split(",");
								AkChildInfo a = null;
								for (String accountId : arr) {
									a = new AkChildInfo();
									a.setSndaId(accountId);
									// IDs not found in the cached list get a null display name.
									a.setDisplayName(accountMap.get(accountId));
									list.add(a);
								}
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "parse json["+json+"] exception: ", e);
					}
				} else {
					msg = content;
				}
				if (callback != null) {
					callback.handleFilterUserOnCallHttpQueryResult(ret, msg, status, list);
				}
			}
		});
	}
	
	/**
	 * CRM判别是否为VIP的请求
	 * @param phone
	 * @param callback
	 */
	public void requestGetVipInfoByPhone(String phone, final BaseHttpQuery.BaseObjectHttpQueryCallback<Integer> callback) {
		String url = "https://api.example/toc/crm/callservice/vipInfo";
		Map<String, String> map = new HashMap<String, String>(0);
		super.requestByGet(url, 1000, map, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int statusCode,
					String content, JSONObject json) {
				Log.i(TAG, "获取vip信息："+json);
				int ret = ErrorCodeConstants.AK_BASE_ERR_JSON;
				String msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ret);
				// result stays -1 on a non-200 status, and optInt also falls back to -1 when
				// "vipGrade" is missing. If json is null, optInt throws before ret is reset, so
				// the JSON-error code is reported with -1.
				int result = -1;
				if (statusCode == 200) {
					try {
						result = json.optInt("vipGrade", -1);
						ret = 0;
						msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ret);
					} catch (Exception e) {
						Log.e(TAG, "parse json["+json+"] exception: ", e);
					}
				} else {
					msg = content;
				}
				if (callback != null) {
					callback.handleBaseObjectHttpQueryResult(ret, msg, result);
				}
			}
		});
	}
	
	/**
	 * Posts rank, topID and serviceID and hands the raw status, header and body straight to the
	 * caller's callback with no parsing.
	 */
	public void requestIVR(String rank, String topId, String serviceId, 
			final BaseHttpQuery.BaseHttpQueryStringCallback callback) {
		String url = "https://api.example/toc/crm/callservice/ivrAutoDialService";
		Map<String, String> map = new HashMap<String, String>(0);
		map.put("rank", rank);
		map.put("topID", topId);
		map.put("serviceID", serviceId);
		super.realRequestByPost(url, 1000, map, 
				new BaseHttpQuery.BaseHttpQueryStringCallback() {

			@Override
			public void handleBaseHttpQueryResult(int statusCode,
					String headString, String content) {
				callback.handleBaseHttpQueryResult(statusCode, headString, content);
			}
		});
	}
	
	/**
	 * Reads the serialized account list from "account_list.cache" with an unchecked cast. Any
	 * exception or null result becomes an empty list, so callers never receive null.
	 */
	private ArrayList<AkChildInfo> getAccountListFromCache() {
		ArrayList<AkChildInfo> list = new ArrayList<AkChildInfo>(0);
		try {
			list = (ArrayList<AkChildInfo>) CacheFile.readObject(mCtx, "account_list.cache");
		} catch (Exception e) {
			
		}
		if (list == null) {
			list = new ArrayList<AkChildInfo>(0);
		}
		return list;
	}
	
	/**
	 * dataStatus is the parsed "status" value, or 0 when it is absent or the request failed; only
	 * status 2 fills the list.
	 */
	public interface FilterUserOnCallHttpQueryCallback {
		/**
		 * @param ret
		 * @param msg
		 * @param dataStatus
		 * @param list data_status=2时为正在加速的账号列表
		 */
		void handleFilterUserOnCallHttpQueryResult(int ret, String msg, int dataStatus, List<AkChildInfo> list);
	}
}
