/*
 * Requests recommended-game data over HTTP GET and turns the JSON replies into RecommendInfo,
 * RecommendTopicInfo and RecommendMedia objects for caller callbacks. Each public request method
 * builds a parameter map that always carries os and v. It passes that map, with an anonymous
 * callback, to the base class's requestByGet or requestByGetWithJsonArrayData. That callback runs
 * a private parser for each element. Every parser catches its own exceptions and returns the
 * partly filled object, so a malformed element gives an object with unset or blank fields rather
 * than ending the list. Every request forwards requestCode and errorMessage unchanged, and skips
 * the caller's callback only when it is null.
 */
package com.mirovik.box.business.http.txz.recommend;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.StringUtils;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.model.recommend.HotActInfo;
import com.mirovik.box.business.model.recommend.RecommendInfo;
import com.mirovik.box.business.model.recommend.RecommendMedia;
import com.mirovik.box.business.model.recommend.RecommendTopicInfo;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendHttpQuery extends BaseTxzHttpQuery {
	/**
	 * Sent as the os parameter by every request in this class, always alongside v.
	 */
	private static final String OS = "1";
	private static final String V = "2.0";
	
	// log日志
	private static final String TAG = "RecommendHttpQuery";

	
	/**
	 * 得到推荐游戏详情回调
	 */
	public interface RequestRecommendDetailHttpQueryCallback {
		/**
		 * 处理结果
		 */
		void handleRequestRecommendDetailHttpQueryResult(int requestCode, String errorMessage,
				RecommendInfo recommendInfo);
	}
	/**
	 * 
	 * 得到推荐游戏媒体截图、简介
	 */
	public interface RequestRecommendDetailMediasHttpQueryCallback {
		/**
		 * 处理结果
		 */
		void handleRequestRecommendDetailMediasHttpQueryResult(int requestCode, String errorMessage,
				List<RecommendMedia> topicMedias);
	}
	
	
	/**
	 * 构造函数
	 */
	public RecommendHttpQuery(Context context) {
		super(context);
	}
	
	/**
	 * 网络请求首页推荐游戏
	 */
	public void requestGetGames(final BaseListHttpQueryCallback<RecommendInfo> callback) {
		// Passes empty strings for gameType and flag. The overload tests both with
		// StringUtils.isEmpty before adding them, so these parameters are left out whenever that
		// check holds.
		requestGetGames("", "", callback);
	}
	
	/**
	 * 网络请求首页推荐游戏
	 * 
	 * @param gameType 游戏类型，可为空
	 * @param flag 行为标识，可为空
	 * @param callback
	 */
	public void requestGetGames(String gameType, String flag, final BaseListHttpQueryCallback<RecommendInfo> callback) {
		final String url = "https://api.example/toc/recommend/game/getGames";
		
		final Map<String, String> params = new HashMap<String, String>();
		params.put("os", OS);
		params.put("v", V);
		if (!StringUtils.isEmpty(flag)) {
			params.put("flag", flag);
		}
		if (!StringUtils.isEmpty(gameType)) {
			params.put("game_type", gameType);
		}
		
		/* 请求游戏列表 */
		super.requestByGetWithJsonArrayData(url, 962, params, new BaseJsonArrayHttpQueryCallback() {
			@Override
			public void handleBaseJsonArrayHttpQueryResult(int requestCode, String errorMessage,
					JSONArray result) {
				// Filled in place, so if an element throws, the elements parsed before it are
				// still delivered.
				List<RecommendInfo> recommendGameInfos = new ArrayList<RecommendInfo>(0);

				try {
					// A null result makes result.length() throw NullPointerException, which the
					// catch below takes, and the caller gets an empty list. Since parseGameJson
					// catches its own errors, bad fields inside one element do not end this loop.
					for (int i = 0; i < result.length(); i++) {
						JSONObject obj = result.optJSONObject(i);
						RecommendInfo recommendObj = parseGameJson(obj);
						if (recommendObj != null) {
							recommendGameInfos.add(recommendObj);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "parse json[" + result + "] exception: ", e);
				}
				
				/* 实现回调 */
				if (callback != null) {
					callback.handleBaseListHttpQueryResult(requestCode, errorMessage, recommendGameInfos);
				}
			}
		});
	}
	
	
	/**
	 * 获取游戏详情
	 * 
	 * @param gameid
	 * @param callback
	 */
	public void requestGetGameDetail(String gameid, final RequestRecommendDetailHttpQueryCallback callback) {
		final String url = "https://api.example/toc/recommend/game/getGameDetail";
		
		final Map<String, String> params = new HashMap<String, String>();
		// gameid is added without the emptiness check that the list requests use, so whatever the
		// caller passes goes into the map.
		params.put("gameid", gameid);
		params.put("os", OS);
		params.put("v", V);
		
		/* 请求游戏详情 */
		super.requestByGet(url, 962, params, new BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int requestCode, String errorMessage,
					JSONObject result) {
				// parseDetailJson catches its own exceptions and returns an object. The caller
				// therefore receives a RecommendInfo, not null, even when result is null; its
				// fields are then left unset.
				RecommendInfo recommendDetailInfo = null;
				try {
					recommendDetailInfo = parseDetailJson(result);
				} catch (Exception e) {
					Log.e(TAG, "parse json[" + result + "] exception: ", e);
				}
				
				if (callback != null) {
					callback.handleRequestRecommendDetailHttpQueryResult(requestCode, errorMessage, recommendDetailInfo);
				}
			}
		});
	}
	
	/**
	 * Reads hot_act_info first, using getJSONObject, which throws when the key is missing or is
	 * not an object. The catch then returns the object with none of the other fields set:
	 * {"game_name":"X"} without hot_act_info yields a RecommendInfo whose game_name was never set.
	 * Every later field uses optString or optInt, so a missing key gives "" or 0 instead of an
	 * error.
	 */
	private RecommendInfo parseDetailJson(JSONObject data) {
		RecommendInfo obj = new RecommendInfo();
		try {
			JSONObject detailJson = data;
			
			HotActInfo hotActInfo = new HotActInfo();
			JSONObject hotActInfoJson = detailJson.getJSONObject("hot_act_info");
			hotActInfo.setActivity_name(hotActInfoJson.optString("activity_name"));
			hotActInfo.setActivity_url(hotActInfoJson.optString("activity_url"));
			obj.setHot_act_info(hotActInfo);
			
			obj.setGame_bg_img(detailJson.optString("game_bg_img"));
			obj.setGame_type(detailJson.optString("game_type"));
			obj.setArea_url(detailJson.optString("area_url"));
			obj.setFocus_state(detailJson.optInt("focus_state"));
			obj.setDownload_count(detailJson.optString("download_count"));
			obj.setGame_name(detailJson.optString("game_name"));
			obj.setGameid(detailJson.optString("gameid"));
			obj.setFocus_count(detailJson.optString("focus_count"));
			obj.setVersion(detailJson.optString("version"));
			obj.setOs_type(detailJson.optString("os_type"));
			obj.setDownload_name(detailJson.optString("download_name"));
			obj.setShare_url(detailJson.optString("share_url"));
			obj.setDownload_url(detailJson.optString("download_url"));
			obj.setTopic_id(detailJson.optString("topic_id"));
			obj.setGame_logo(detailJson.optString("game_logo"));
			obj.setTopic_no(detailJson.optString("topic_no"));
			obj.setLabel(detailJson.optString("label"));
			obj.setIn_version(detailJson.optString("in_version"));
			obj.setIntro(detailJson.optString("intro"));
			obj.setSize(detailJson.optString("size"));
			obj.setContent(detailJson.optString("content"));
			obj.setFlag(detailJson.optString("flag"));
			obj.setDeveloper(detailJson.optString("developer"));
			obj.setApp_id(detailJson.optString("app_id"));
			obj.setTopic_pic(detailJson.optString("topic_pic"));
			
		} catch (Exception e) {
			Log.e(TAG, "parse json[" + data + "] exception: ", e);
		}

		return obj;
		
	}
	
	/**
	 * 网络请求专题详情游戏,可为空
	 */
	public void requestGetTopicInfo(String topicId, final BaseListHttpQueryCallback<RecommendTopicInfo> callback) {
		// Delegates with an empty flag, which the overload leaves out after its
		// StringUtils.isEmpty check.
		requestGetTopicInfo(topicId, "", callback);
	}
	
	public void requestGetTopicInfo(String topicId, String flag, final BaseListHttpQueryCallback<RecommendTopicInfo> callback) {
		final String url = "https://api.example/toc/recommend/game/getTopicInfo";
		
		final Map<String, String> params = new HashMap<String, String>();
		params.put("os", OS);
		params.put("v", V);
		if (!StringUtils.isEmpty(topicId)) {
			params.put("topic_id", topicId);
		}
		if (!StringUtils.isEmpty(flag)) {
			params.put("flag", flag);
		}
		
		/* 请求专题详情游戏 */
		super.requestByGetWithJsonArrayData(url, 962, params, new BaseJsonArrayHttpQueryCallback() {
			@Override
			public void handleBaseJsonArrayHttpQueryResult(int requestCode, String errorMessage,
					JSONArray result) {
				List<RecommendTopicInfo> topicInfos = new ArrayList<RecommendTopicInfo>(0);

				try {
					// As in requestGetGames, a null result ends in the catch and an empty list.
					// parseTopicInfoJson handles its own errors, so each element still produces an
					// object.
					for (int i = 0; i < result.length(); i++) {
						JSONObject obj = result.optJSONObject(i);
						RecommendTopicInfo topicInfo = parseTopicInfoJson(obj);
						if (topicInfo != null) {
							topicInfos.add(topicInfo);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "parse json[" + result + "] exception: ", e);
				}
				
				/* 实现回调 */
				if (callback != null) {
					callback.handleBaseListHttpQueryResult(requestCode, errorMessage, topicInfos);
				}
			}
		});
	}
	
	/**
	 * A topic_list that is missing or JSON null sets the list to null, not to an empty list, so
	 * code using the topic list must allow null. Each topic_list element goes through
	 * parseTopicJson and is added whatever comes back, so a non-object element becomes a
	 * RecommendInfo with nothing set. If data itself is null, the first optString throws, the
	 * catch logs it, and a RecommendTopicInfo with no fields set is returned.
	 */
	public RecommendTopicInfo parseTopicInfoJson(JSONObject data) {
		RecommendTopicInfo topicInfo = new RecommendTopicInfo();
		
		try {
			JSONObject json = data;
			
			topicInfo.setTopic_id(json.optString("topic_id"));
			topicInfo.setTopic_name(json.optString("topic_name"));
			topicInfo.setFlag(json.optString("flag"));
			topicInfo.setOs_type(json.optString("os_type"));
			topicInfo.setTopic_name_en(json.optString("topic_name_en"));
			List<RecommendInfo> list = new ArrayList<RecommendInfo>();
			if (json.isNull("topic_list")) {
				topicInfo.setTopic_list(null);
			} else {
				JSONArray array = null;
				array = json.getJSONArray("topic_list");
				for (int i = 0; i < array.length(); i++) {
					list.add(parseTopicJson(array.optJSONObject(i)));
				}
				topicInfo.setTopic_list(list);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "parse json[" + data + "] exception: ", e);
		}
		return topicInfo;
	}
	
	/**
	 * Game fields are copied with optString, so missing keys become empty strings. hot_act_info is
	 * read with getJSONObject, which throws when it is absent. The catch then leaves focus_count
	 * unset, because that line comes after the failing one.
	 */
	private RecommendInfo parseTopicJson(JSONObject currentJson) {
		
		RecommendInfo recommendInfo = new RecommendInfo();
		try {
			recommendInfo.setGameid(currentJson.optString("gameid"));
			recommendInfo.setGame_name(currentJson.optString("game_name"));
			recommendInfo.setDownload_name(currentJson.optString("download_name"));
			recommendInfo.setDownload_url(currentJson.optString("download_url"));
			recommendInfo.setDownload_count(currentJson.optString("download_count"));
			recommendInfo.setSize(currentJson.optString("size"));
			recommendInfo.setVersion(currentJson.optString("version"));
			recommendInfo.setIntro(currentJson.optString("intro"));
			recommendInfo.setDeveloper(currentJson.optString("developer"));
			recommendInfo.setGame_logo(currentJson.optString("game_logo"));
			recommendInfo.setContent(currentJson.optString("content"));
			recommendInfo.setShare_url(currentJson.optString("share_url"));
			recommendInfo.setGame_img(currentJson.optString("game_img"));
			recommendInfo.setTopic_pic(currentJson.optString("topic_pic"));
			recommendInfo.setRecommend_no(currentJson.optString("recommend_no"));
			recommendInfo.setIn_version(currentJson.optString("in_version"));
			recommendInfo.setApp_id(currentJson.optString("app_id"));
			recommendInfo.setGame_type(currentJson.optString("game_type"));
			recommendInfo.setLabel(currentJson.optString("label"));
			recommendInfo.setTopic_id(currentJson.optString("topic_id"));
			recommendInfo.setTopic_no(currentJson.optString("topic_no"));
			recommendInfo.setFlag(currentJson.optString("flag"));
			
			recommendInfo.setHot_act_info(HotActInfo.parse(currentJson.getJSONObject("hot_act_info")));
			recommendInfo.setFocus_count(currentJson.optString("focus_count"));
			
		} catch (Exception e) {
			Log.e(TAG, "parse json[" + currentJson + "] exception: ", e);
		}
		
		return recommendInfo;
	}
	
	
	/**
	 * 网络请求游戏工具
	 */
	public void requestGetGameTool(String gameid, String toolId, final BaseListHttpQueryCallback<RecommendInfo> callback) {
		final String url = "https://api.example/toc/recommend/game/getGameTool";
		
		final Map<String, String> params = new HashMap<String, String>();
		// gameid and tool_id are added only when StringUtil.isNotBlank accepts them. number and
		// cache are always sent with the fixed values below.
		if (StringUtil.isNotBlank(gameid)) {
			params.put("gameid", gameid);
		}
		if (StringUtil.isNotBlank(toolId)) {
			params.put("tool_id", toolId);
		}
		params.put("os", OS);
		params.put("v", V);
		params.put("number", "all");
		params.put("cache", "0");
		
		/* 请求游戏工具列表 */
		super.requestByGetWithJsonArrayData(url, 962, params, new BaseJsonArrayHttpQueryCallback() {
			@Override
			public void handleBaseJsonArrayHttpQueryResult(int requestCode, String errorMessage,
					JSONArray result) {
				// Elements go through parseGameToolJson, which reads only optString fields and so
				// fails only on a non-object element. Even that element yields a RecommendInfo
				// with nothing set, and it is added to the list.
				List<RecommendInfo> topicInfos = new ArrayList<RecommendInfo>(0);

				try {
					for (int i = 0; i < result.length(); i++) {
						JSONObject obj = result.optJSONObject(i);
						RecommendInfo topicInfo = parseGameToolJson(obj);
						if (topicInfo != null) {
							topicInfos.add(topicInfo);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "parse json[" + result + "] exception: ", e);
				}
				
				/* 实现回调 */
				if (callback != null) {
					callback.handleBaseListHttpQueryResult(requestCode, errorMessage, topicInfos);
				}
			}
		});
	}
	
	
	/**
	 * 
	 * 网络请求推荐游戏截图、简介
	 * @param gameid 游戏id
	 * @param callback
	 */
	public void requestGetGameMedias(String gameid, final RequestRecommendDetailMediasHttpQueryCallback callback) {
		final String url = "https://api.example/toc/recommend/game/getGameMedias";
		
		final Map<String, String> params = new HashMap<String, String>();
		params.put("os", OS);
		params.put("v", V);
		// gameid is sent without the blank check that requestGetGameTool applies.
		params.put("gameid", gameid);

		/* 请求推荐游戏截图、简介 */
		super.requestByGetWithJsonArrayData(url, 962, params, new BaseJsonArrayHttpQueryCallback() {
			@Override
			public void handleBaseJsonArrayHttpQueryResult(int requestCode, String errorMessage,
					JSONArray result) {
				
				List<RecommendMedia> topicMedias = new ArrayList<RecommendMedia>(0);
				
				// Parsing runs only for requestCode 0. Any other code delivers an empty list with
				// the given errorMessage, even if result holds data.
				if(requestCode == 0){
					try {
						for (int i = 0; i < result.length(); i++) {
							// Entries for which RecommendMedia.parseListObj returns null are left
							// out of the list.
							RecommendMedia topicMedia = RecommendMedia.parseListObj(result.optJSONObject(i));
							if (topicMedia != null) {
								topicMedias.add(topicMedia);
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "parse json[" + result + "] exception: ", e);
					}
				}
				
				/* 实现回调 */
				if (callback != null) {
					callback.handleRequestRecommendDetailMediasHttpQueryResult(requestCode, errorMessage, topicMedias);
				}
			}
		});
	}
	
	
	/**
	 * Branches on the type field. "game" fills the game fields, "ad" fills the image and link
	 * fields, and any other value, including a missing one, sets only type ("" when absent). For
	 * example, {"type":"ad","img":"a.png"} gives type "ad", img "a.png", and "" for url, title and
	 * the other ad fields. In the game branch a missing hot_act_info throws from getJSONObject,
	 * and the catch leaves focus_count unset.
	 */
	private RecommendInfo parseGameJson(JSONObject data) {
		RecommendInfo obj = new RecommendInfo();
		try {
			JSONObject currentJson = data;
			obj.setType(currentJson.optString("type"));
			if ("game".equals(currentJson.optString("type"))) {
				obj.setGameid(currentJson.optString("gameid"));
				obj.setGame_name(currentJson.optString("game_name"));
				obj.setDownload_name(currentJson.optString("download_name"));
				obj.setDownload_url(currentJson.optString("download_url"));
				obj.setDownload_count(currentJson.optString("download_count"));
				obj.setSize(currentJson.optString("size"));
				obj.setVersion(currentJson.optString("version"));
				obj.setIntro(currentJson.optString("intro"));
				obj.setDeveloper(currentJson.optString("developer"));
				obj.setGame_logo(currentJson.optString("game_logo"));
				obj.setContent(currentJson.optString("content"));
				obj.setShare_url(currentJson.optString("share_url"));
				obj.setGame_img(currentJson.optString("game_img"));
				obj.setTopic_pic(currentJson.optString("topic_pic"));
				obj.setRecommend_no(currentJson.optString("recommend_no"));
				obj.setIn_version(currentJson.optString("in_version"));
				obj.setApp_id(currentJson.optString("app_id"));
				obj.setGame_type(currentJson.optString("game_type"));
				obj.setLabel(currentJson.optString("label"));
				obj.setTopic_id(currentJson.optString("topic_id"));
				obj.setTopic_no(currentJson.optString("topic_no"));
				obj.setFlag(currentJson.optString("flag"));

				obj.setHot_act_info(HotActInfo.parse(currentJson.getJSONObject("hot_act_info")));
				obj.setFocus_count(currentJson.optString("focus_count"));
			} else if ("ad".equals(currentJson.optString("type"))) {
				obj.setImg(currentJson.optString("img"));
				obj.setUrl(currentJson.optString("url"));
				obj.setUrl_type(currentJson.optString("url_type"));
				obj.setActivity_url_type(currentJson.optString("activity_url_type"));
				obj.setTitle(currentJson.optString("title"));
				obj.setApp_entrance(currentJson.optString("app_entrance"));
				obj.setSchema_info(currentJson.optString("schema_info"));
				obj.setAppstore_url(currentJson.optString("appstore_url"));
				obj.setPack_name(currentJson.optString("pack_name"));

			}
		} catch (Exception e) {
			Log.e(TAG, "parse json[" + data + "] exception: ", e);
		}

		return obj;
		
	}
	
	/**
	 * Every field uses optString, so missing keys become empty strings. Only a null data throws,
	 * and the object is then returned with nothing set.
	 */
	private RecommendInfo parseGameToolJson(JSONObject data) {
		RecommendInfo topicInfo = new RecommendInfo();
		
		try {
			JSONObject json = data;
			
			topicInfo.setGame_logo(json.optString("game_logo"));
			topicInfo.setDownload_package_name(json.optString("download_package_name"));
			topicInfo.setGame_img(json.optString("game_img"));
			topicInfo.setLabel(json.optString("label"));
			topicInfo.setDownload_url(json.optString("download_url"));
			topicInfo.setDownload_count(json.optString("download_count"));
			topicInfo.setTool_id(json.optString("tool_id"));
			topicInfo.setGameid(json.optString("gameid"));
			topicInfo.setIntro(json.optString("intro"));
			topicInfo.setFocus_count(json.optString("focus_count"));
			topicInfo.setContent(json.optString("content"));
			topicInfo.setTool_name(json.optString("tool_name"));
			topicInfo.setFlag(json.optString("flag"));
			topicInfo.setDownload_name(json.optString("download_name"));
			topicInfo.setVersion(json.optString("version"));
			topicInfo.setDeveloper(json.optString("developer"));
			topicInfo.setSize(json.optString("size"));
			topicInfo.setApp_id(json.optString("app_id"));
			topicInfo.setEntry_url(json.optString("entry_url"));
			topicInfo.setAccount_type(json.optString("account_type"));
			
		} catch (Exception e) {
			Log.e(TAG, "parse json[" + data + "] exception: ", e);
		}
		return topicInfo;
	}
}
