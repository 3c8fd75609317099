/*
 * Describes one media item (video or image) attached to a game. parseListObj builds it from JSON,
 * reading six keys in a fixed order and keeping whatever it set before any failure. Getters return
 * stored values, except getThumbnailImages, which falls back to the media URL when no thumbnail
 * was given.
 */
package com.mirovik.box.business.model.recommend;

import android.util.Log;

import com.quararex.whq.android.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMedia {
	/**
	 * The tag is the text "RecommendModel", not this class's name, so parse errors from this class
	 * appear in logs under that tag.
	 */
	private static final String TAG = "RecommendModel";

	/**
	 * 媒体的实体类，代表着某个游戏有多个媒体（视屏和图片）
	 * 
	 */
	// 媒体的名称
	private String media_name = "";
	// 媒体的地址
	private String url = "";
	// 媒体的类型--视屏或者图片
	private String type = "";
	// 媒体的缩略图
	private String thumbnailImages = "";
	//是否支持横屏播放，false为不支持，true为支持；
	private boolean landscape = false; 
	//操作系统类型：0安卓游戏，1ios游戏，2pc游戏
	private String os_type = "";

	public String getOs_type() {
		return os_type;
	}

	public void setOs_type(String os_type) {
		this.os_type = os_type;
	}

	public String getMedia_name() {
		return media_name;
	}

	public void setMedia_name(String media_name) {
		this.media_name = media_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Falls back to url when StringUtil.isBlank reports thumbnailImages blank. For example,
	 * thumbnail "" with url "v.mp4" returns "v.mp4". toString still prints the raw, possibly empty
	 * field.
	 */
	public String getThumbnailImages() {
		if (StringUtil.isBlank(thumbnailImages)) {
			return url;
		}
		return thumbnailImages;
	}

	public void setThumbnailImages(String thumbnailImages) {
		this.thumbnailImages = thumbnailImages;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	/**
	 * Keys are read in order: media_name, url, type, thumbnail_images, os_type, support_landscape.
	 * A missing key throws JSONException at that step, which is logged, and later fields keep
	 * their defaults. Only JSONException is caught, so a null json is not handled here.
	 */
	public static RecommendMedia parseListObj(JSONObject json) {
		RecommendMedia model = new RecommendMedia();
		try {
			model.setMedia_name(json.getString("media_name"));
			model.setUrl(json.getString("url"));
			model.setType(json.getString("type"));
			model.setThumbnailImages(json.getString("thumbnail_images"));
			model.setOs_type(json.getString("os_type"));
			// Only the exact string "yes" turns landscape on. Values such as "Yes", "true" or "1"
			// leave it false.
			if ("yes".equals(json.getString("support_landscape"))){
				model.setLandscape(true);
			}else {
				model.setLandscape(false);
			}
		} catch (JSONException e) {
			Log.e(TAG, "parse json[" + json + "] exception: ", e);
		}
		return model;
	}

	@Override
	public String toString() {
		return "RecommendMedia{" +
			"media_name='" + media_name + '\'' +
			", url='" + url + '\'' +
			", type='" + type + '\'' +
			", thumbnailImages='" + thumbnailImages + '\'' +
			", landscape=" + landscape +
			", os_type='" + os_type + '\'' +
			'}';
	}
}
