/*
 * Queries banner, activity-notice, unread-count and VIP endpoints and turns the JSON into
 * MinePrivilegeModel lists or plain ints. Each public query builds a parameter map and passes a
 * URL, a numeric id and a callback to a base-class GET helper. The map usually holds os "1", v
 * "2.0" and an optional gameid. The anonymous callbacks parse with the static parseBanner or
 * actParse helpers and log any parse exception. They still invoke the caller's callback, if it is
 * not null, with the transport code, the message and whatever was parsed.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.model.MinePrivilegeModel;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MinePrivilegeHttpQuery extends BaseTxzHttpQuery {

	private static final String TAG = "MinePrivilegeHttpQuery";
	private static final String OS = "1";
	private static final String V = "2.0";

	public MinePrivilegeHttpQuery(Context ctx) {
		super(ctx);
	}
	
	/**
	 * 查询banner活动列表数据
	 * @param gameid
	 * @param callBack
	 */
	public void queryActBannerList(String gameid, final RequestPrivilegeHttpQueryCallback callBack) {
		SystemUtil._FUNC_();
		Map<String, String> params = new HashMap<String, String>();
		// A blank or null gameid leaves the parameter out instead of sending an empty value.
		if(!StringUtil.isBlank(gameid))
		{
			params.put("gameid", gameid);
		}
		params.put("os", OS);
		params.put("v", V);
		super.requestByGetWithJsonArrayData(
				"https://api.service.example/toc/recommend/game/getActBannerList",
				962, 
				params,
				new BaseHttpQuery.BaseJsonArrayHttpQueryCallback() {
					@Override
					public void handleBaseJsonArrayHttpQueryResult(int code,
							String msg, JSONArray jsonArrayData) {
						// The list starts empty and is always passed on, so callers get an empty
						// list, not null, when the array is null or empty or the call failed.
						List<MinePrivilegeModel> lstp = new ArrayList<MinePrivilegeModel>(0);
						try{
							if (jsonArrayData != null && jsonArrayData.length() > 0) {
								for(int i = 0; i < jsonArrayData.length(); i++){
									// A null array slot makes parseBanner catch its own exception
									// and return a default model, so the list keeps one entry per
									// slot.
									MinePrivilegeModel data = MinePrivilegeModel.parseBanner(jsonArrayData.optJSONObject(i));
									lstp.add(data);
								}
							}
						}catch(Exception e){
							Log.e(TAG, "parse json[" + jsonArrayData + "] exception: ", e);
						}
						if(callBack != null){
							callBack.handleRequestPrivilegeHttpQueryResult(code, msg, lstp);
						}
					}
				});

	}
	
	/**
	 * 查询推荐banner列表
	 * @param gameid
	 * @param callBack
	 */
	public void queryBannerList(String gameid, final RequestPrivilegeHttpQueryCallback callBack) {
		SystemUtil._FUNC_();
		Map<String, String> params = new HashMap<String, String>();
		if(!StringUtil.isBlank(gameid))
		{
			params.put("gameid", gameid);
		}
		// Same parsing as queryActBannerList, but it calls getBannerList with type "2".
		params.put("type", "2");
		params.put("os", OS);
		params.put("v", V);
		super.requestByGetWithJsonArrayData(
				"https://api.service.example/toc/recommend/game/getBannerList",
				962, 
				params,
				new BaseHttpQuery.BaseJsonArrayHttpQueryCallback() {
					@Override
					public void handleBaseJsonArrayHttpQueryResult(int code,
							String msg, JSONArray jsonArrayData) {
						List<MinePrivilegeModel> lstp = new ArrayList<MinePrivilegeModel>(0);
						try{
							if (jsonArrayData != null && jsonArrayData.length() > 0) {
								for(int i = 0; i < jsonArrayData.length(); i++){
									MinePrivilegeModel data = parseBanner(jsonArrayData.optJSONObject(i));
									lstp.add(data);
								}
							}
						}catch(Exception e){
							Log.e(TAG, "parse json[" + jsonArrayData + "] exception: ", e);
						}
						if(callBack != null){
							callBack.handleRequestPrivilegeHttpQueryResult(code, msg, lstp);
						}
					}
				});

	}
	/**
	 * 解析首页banner
	 * @param data
	 * @return
	 */
	public static MinePrivilegeModel parseBanner(JSONObject data) {
		// The opt getters return 0 or "" for missing keys instead of throwing, so a partial object
		// still yields a model with defaults. A null argument is caught and returns an empty
		// model.
		MinePrivilegeModel basicData = new MinePrivilegeModel();
		try {
			basicData.setGameid(data.optInt("gameid"));
			basicData.setImg(data.optString("img"));
			basicData.setTitle(data.optString("title"));
			basicData.setUrl(data.optString("url"));
			basicData.setApp_id(data.optString("app_id"));
			basicData.setActivity_url_type(data.optInt("activity_url_type"));
			basicData.setApp_entrance(data.optString("app_entrance"));
			basicData.setOs_type(data.optString("os_type"));
			basicData.setPack_name(data.optString("pack_name"));
			basicData.setPack_download_url(data.optString("pack_download_url"));
		} catch (Exception e) {
			Log.e(TAG, "parse json[" + data + "] exception: ", e);
		}
		
		return basicData;
	}
	
	
	/**
	 * 活动公告
	 * @param gameid
	 * @param callBack
	 */
	public void getActList(String gameid, final RequestPrivilegeHttpQueryCallback callBack) {
		final String CURR_TAG = TAG + "::" + SystemUtil._FUNC_();
		Map<String, String> params = new HashMap<String, String>();
		if(!StringUtil.isBlank(gameid))
		{
			params.put("gameid", gameid);
		}
		params.put("os", OS);
		params.put("v", V);
		super.requestByGetWithJsonArrayData(
				"https://api.service.example/toc/recommend/game/getActList",
				962, 
				params,
				new BaseHttpQuery.BaseJsonArrayHttpQueryCallback() {
					@Override
					public void handleBaseJsonArrayHttpQueryResult(int code,
							String msg, JSONArray jsonObject) {
						Log.d(CURR_TAG, "jsonObject　rtn:" + jsonObject);
						List<MinePrivilegeModel> lstp = new ArrayList<MinePrivilegeModel>(0);
						try {
							// A null array throws here and is caught, so the caller gets an empty
							// list. A failure partway keeps the entries added so far.
							for(int i = 0; i < jsonObject.length(); i++){
								lstp.add(actParse(jsonObject.optJSONObject(i)));
							}
						} catch (Exception e) {
							Log.e(TAG, "parse json[" + jsonObject + "] exception: ", e);
						}
						
						if(callBack != null){
							callBack.handleRequestPrivilegeHttpQueryResult(code, msg, lstp);
						}
					}
				});

	}
	
	/**
	 * 活动公告解析
	 * @param data
	 * @return
	 */
	public static MinePrivilegeModel actParse(JSONObject data) {
		// A new formatter on each call keeps the non-thread-safe SimpleDateFormat out of shared
		// state.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		MinePrivilegeModel basicData = new MinePrivilegeModel();
		try {
			basicData.setGameid(data.optInt("gameid"));
			basicData.setActivity_id(data.optInt("activity_id"));
			basicData.setActivity_title(data.optString("activity_title"));
			basicData.setActivity_content(data.optString("activity_content"));
			basicData.setActivity_img(data.optString("activity_img"));
			basicData.setActivity_detail_url(data.optString("activity_detail_url"));
			// A missing time gives "", and a time not in yyyy-MM-dd HH:mm:ss form throws
			// ParseException. Either stops the remaining setters, so activity_time_range through
			// server_time keep their defaults.
			basicData.setActivity_start_time(formatter.parse(data.optString("activity_start_time")));
			basicData.setActivity_end_time(formatter.parse(data.optString("activity_end_time")));
			basicData.setActivity_time_range(data.optString("activity_time_range"));
			basicData.setActivity_url_type(data.optInt("activity_url_type"));
			basicData.setFocus_count(data.optString("focus_count"));
			basicData.setApp_entrance(data.optString("app_entrance"));
			basicData.setPack_name(data.optString("pack_name"));
			basicData.setPack_download_url(data.optString("pack_download_url"));
			basicData.setApp_id(data.optString("app_id"));
			basicData.setState(data.optString("state"));
			basicData.setServer_time(data.optString("server_time"));
		} catch (Exception e) {
			Log.e(TAG, "parse json[" + data + "] exception: ", e);
		}
		
		return basicData;
	}
	/**
	 * 获取未读的活动消息
	 * @param gameid
	 * @param callback
	 */
	public void requestGetUnreadActivity(String gameid, final RequestUnreadCountCallback callback) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("os", OS);
		params.put("v", V);
		super.requestByGet(
				"https://api.service.example/toc/recommend/game/getUnreadActivity",
				962, 
				params,
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code,
							String msg, JSONObject jsonObject) {
						// count stays 0 when the object is null or has no count key.
						int count = 0;
						try {
							if(jsonObject != null){
								count = jsonObject.optInt("count");
							}
						} catch (Exception e) {
							Log.e(TAG, "parse json[" + jsonObject + "] exception: ", e);
						}
						
						if(callback != null){
							callback.handleRequestUnreadCountResult(code, msg, count);
						}
					}
				});

	}
	
	/**
	 * 获取vip
	 * @param callback
	 */
	public void requestVipGrade(final BaseObjectHttpQueryCallback<Integer> callback) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_bs_mixed.getPhoneVipGrade");
		super.requestByGet(
				"https://api.service.example/apipool",
				940, 
				params,
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code,
							String msg, JSONObject jsonObject) {
						int vipGrade = 0;
						try {
							// A null jsonObject throws inside the try and is logged, so the caller
							// gets grade 0, the same as when vipGrade is missing.
							vipGrade = jsonObject.optInt("vipGrade");
						} catch (Exception e) {
							Log.e(TAG, "parse json[" + jsonObject + "] exception: ", e);
						}
						
						if(callback != null){
							callback.handleBaseObjectHttpQueryResult(code, msg, vipGrade);
						}
					}
				});

	}

	
	/**
	 * Receives the transport code, the message and the parsed list; the queries in this class
	 * never pass null for the list.
	 */
	public interface RequestPrivilegeHttpQueryCallback {
		public void handleRequestPrivilegeHttpQueryResult(int code, String msg, List<MinePrivilegeModel> item);
	}
	
	/**
	 * Receives the transport code, the message and the unread count, which is 0 when none could be
	 * read.
	 */
	public interface RequestUnreadCountCallback {
		public void handleRequestUnreadCountResult(int code, String msg, int count);
	}
}
