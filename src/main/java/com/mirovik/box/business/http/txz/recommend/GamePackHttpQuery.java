/*
 * Fetches gift-pack data over HTTP GET and turns the JSON replies into model lists for a caller's
 * callback. requestGetActList asks the base class for a JSON object reply and reads its act_data
 * array into GamePackModel items. requestBackageList asks for a JSON array reply and reads each
 * element into a GamePackInfo. Both build a parameter map and hand an anonymous callback to the
 * parent request method. That callback forwards requestCode and errorMessage unchanged, together
 * with a list that is never null. The class keeps no state of its own between calls.
 */
package com.mirovik.box.business.http.txz.recommend;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.StringUtils;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.model.recommend.gamePack.GamePackInfo;
import com.mirovik.box.business.model.recommend.gamePack.GamePackModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePackHttpQuery extends BaseTxzHttpQuery {
	// 请求礼包列表样式
	private static final String V = "2.0";
	
	// log日志
	private static final String TAG = "GamePackHttpQuery";

	
	/**
	 * 得到礼包列表回调
	 */
	public interface RequestGamePackHttpQueryCallback {
		/**
		 * 处理结果
		 */
		void handleGamePackHttpQueryResult(int requestCode, String errorMessage,
				List<GamePackModel> gamePackModelList);
	}
	
	
	/**
	 * 得到单个礼包回调
	 */
	public interface RequestGamePackInfoHttpQueryCallback {
		/**
		 * 处理结果
		 */
		void handleGamePackInfoHttpQueryResult(int requestCode,
				String errorMessage, List<GamePackInfo> gamePackInfoList);
	}
	
	/**
	 * 构造函数
	 */
	public GamePackHttpQuery(Context context) {
		super(context);
	}
	
	/**
	 * 网络请求礼包列表
	 */
	public void requestGetActList(String gameid,final RequestGamePackHttpQueryCallback callback) {
		final String url = "https://api.example/toc/recommend/getActList";
		// gameid is added only when StringUtils.isEmpty returns false for it, so without an id
		// only evn_code and v are sent.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("evn_code", "ghome");
		if (!StringUtils.isEmpty(gameid)) {
			params.put("gameid", gameid);
		}
		params.put("v", V);
		/* 请求礼包列表 */
		super.requestByGet(url, 962, params,
				new BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(
							int requestCode, String errorMessage, JSONObject result) {
						// Starts empty, so the callback gets an empty list rather than null when
						// result is null or parsing fails at the first element.
						List<GamePackModel> packetModels = new ArrayList<GamePackModel>(0);

						if (result != null) {
							try { 	
								// One try covers the whole loop, so the first element that fails
								// ends parsing there. getJSONArray, getString and getInt throw
								// JSONException on a missing key or a wrong type. Models added
								// before the failing element stay in the list: a reply whose third
								// entry lacks url delivers the first two.
								JSONArray data  =result.getJSONArray("act_data");	
								for (int i = 0; i < data.length(); i++) {
									JSONObject jsonObj=data.getJSONObject(i);
									GamePackModel packModel =new GamePackModel();						 
									 packModel.setAct_desc(jsonObj.getString("act_desc"));
									 packModel.setAid(jsonObj.getString("aid"));
									 packModel.setName(jsonObj.getString("name"));
									 packModel.setGameid(jsonObj.getString("gameid"));
									 packModel.setBeginTime(jsonObj.getString("beginTime"));
									 packModel.setEndTime(jsonObj.getString("endTime"));
									 packModel.setUrl(jsonObj.getString("url"));									 							 
									 packModel.setAct_time_status(jsonObj.getString("act_time_status"));
									 // package_data and its three int counts are read after the
									 // string fields, and a missing one throws like any other key.
									 JSONObject jsonPack=jsonObj
											.getJSONObject("package_data");
									 if(jsonPack!=null){									
									 packModel.setSurplus_package_count(jsonPack.getInt("surplus_package_count"));
									 packModel.setUser_package_send_num(jsonPack.getInt("user_package_send_num"));
									 packModel.setTotal_package_count(jsonPack.getInt("total_package_count"));
									 }      
									 // Added only after every field of the element has been read,
									 // so a partly filled model never reaches the list.
									 packetModels.add(packModel);
								}
								
							} catch (JSONException e) {
								Log.e(TAG, "parse json[" + result + "] exception: ", e);
							}
						}
						/* 实现回调 */
						if (callback != null) {
							// Called even when the request failed, so the caller must check
							// requestCode and errorMessage rather than rely on the list being
							// empty.
							callback.handleGamePackHttpQueryResult(requestCode,
									errorMessage, packetModels);
						}
					}

				});
	}
	/**
	 * 网络请求单个游戏礼包详情
	 */
	public void requestBackageList(String gameid,
			final RequestGamePackInfoHttpQueryCallback callback) {
		final String url = "https://api.example/toc/recommend/evn/getPackageDetail";
		final Map<String, String> params = new HashMap<String, String>();
		params.put("evn_code", "ghome");
		if (!StringUtils.isEmpty(gameid)) {
			params.put("gameid", gameid);
		}
		params.put("v", V);
		/* 请求单个礼包列表 */
		super.requestByGetWithJsonArrayData(url, 962, params,
				new BaseJsonArrayHttpQueryCallback() {
					@Override
					public void handleBaseJsonArrayHttpQueryResult(
							int requestCode, String errorMessage,
							JSONArray result) {
						// Stays empty when result is null, and the callback below still runs with
						// it.
						List<GamePackInfo> packInfoList = new ArrayList<GamePackInfo>(
								0);
						if (result != null) {
							for (int i = 0; i < result.length(); i++) {
								GamePackInfo packInfo = new GamePackInfo();
								// Each element has its own try, so a bad element is skipped and
								// the loop goes on. Catching Exception also covers a non-object
								// element: optJSONObject yields null for it, and the next call
								// throws NullPointerException.
								try {
									JSONObject js = result.optJSONObject(i);
									if (js.getString("packeage_name") != null) {
										packInfo.setPackageName(js
												.getString("packeage_name"));
									}
									JSONObject data = js
											.getJSONObject("package_data");
									if (data.getString("activity_url") != null) {
										packInfo.setActivityUrl(data
												.getString("activity_url"));
									}
									if (data.getString("account_type") != null) {
										packInfo.setAccountType(data
												.getString("account_type"));
									}
									// Each package_details entry must be an object with a name
									// string, and the names keep the array's order.
									JSONArray d = data
											.getJSONArray("package_details");
									List<String> list = new ArrayList<String>();
									for (int j = 0; j < d.length(); j++) {
										list.add(d.optJSONObject(j).getString(
												"name"));
									}
									packInfo.setPackageDetail(list);
									JSONArray s = data
											.getJSONArray("usage_method");
									// usage_method is copied into an array of the same length, one
									// string per index.
									String[] str = new String[s.length()];
									for (int k = 0; k < s.length(); k++) {
										str[k] = s.getString(k);
									}
									packInfo.setUsageMethod(str);
									// Reached only when every lookup above succeeded, so partly
									// parsed packs are never added.
									packInfoList.add(packInfo);
								} catch (Exception e) {
									Log.e(TAG, "parse json[" + result
											+ "] exception: ", e);
								}
							}
						}

						if (callback != null) {
							callback.handleGamePackInfoHttpQueryResult(
									requestCode, errorMessage, packInfoList);
						}
					}
				});
	}
}
