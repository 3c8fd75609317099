/*
 * Holds one activity's URL and name. The `parse` method builds an instance from JSON and always
 * returns an object, even when the JSON is incomplete or missing.
 */
package com.mirovik.box.business.model.recommend;

import android.util.Log;

import org.json.JSONObject;

/**
 * 推荐游戏活动的实体类
 * @ClassName:HotActInfo
 *
 */
public class HotActInfo {
    private static final String TAG = HotActInfo.class.getSimpleName();
	private String activity_url =""; //活动位置
	private String activity_name =""; //活动名称
	
	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public String getActivity_url() {
		return activity_url;
	}

	@Override
	public String toString() {
		// Log output labels the URL value as activity_id, so look for that key when reading logs.
		return "HotActInfo{" +
			"activity_id='" + activity_url + '\'' +
			", activity_name='" + activity_name + '\'' +
			'}';
	}

	/**
	 * Reads activity_url, then activity_name. A missing key throws at that step, is logged, and
	 * leaves the later field at "". For example, JSON without activity_url leaves both fields
	 * empty. A null json is handled the same way, because any Exception is caught.
	 */
	public static HotActInfo parse(JSONObject json) {
		HotActInfo info = new HotActInfo();
		try {
			info.setActivity_url(json.getString("activity_url"));
			info.setActivity_name(json.getString("activity_name"));
		} catch (Exception e) {
			Log.e(TAG, "parse json[" + json + "] exception: ", e);
		}
		return info;
	}
}
