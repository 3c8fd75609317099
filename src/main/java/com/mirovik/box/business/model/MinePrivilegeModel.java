/*
 * Holds the display data for one activity or banner entry, filled from a server JSONObject by one
 * of two static factories and then read through getters. parseBanner reads the short banner shape
 * and sends its "url" and "url_type" keys into the activity detail URL and activity open type.
 * parse reads the full activity shape, including start and end times, focus count and app launch
 * fields. getTimeInfo and getFocus_count derive display text from the parsed state instead of
 * returning raw fields.
 */
package com.mirovik.box.business.model;

import android.util.Log;

import com.quararex.whq.android.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MinePrivilegeModel {

	private static final String TAG = MinePrivilegeModel.class.getSimpleName();

	// 活动链接打开方式
	/**
	 * 内置webview
	 */
	public static final int ACT_TYPE_WEBVIEW = 1;
	/**
	 * 第三方App
	 */
	public static final int ACT_TYPE_APP = 2;
	/**
	 * OS自带浏览器
	 */
	public static final int ACT_TYPE_OS_BROWSE = 3;
	/**
	 * webview 单点
	 */
	public static final int ACT_TYPE_WEBVIEW_BY_SNDA = 4;
	/**
	 * app 单点
	 */
	public static final int ACT_TYPE_APP_BY_SNDA = 5;
	/**
	 * os 单点
	 */
	public static final int ACT_TYPE_OS_BROWSE_BY_SNDA = 6;

	// 游戏ID
	private int gameid;
	// 活动ID
	private int activity_id;
	// 活动标题
	private String activity_title;
	// 活动内容
	private String activity_content;
	// 活动图片
	private String activity_img;
	// 活动详情url
	private String activity_detail_url;
	// 活动开始时间
	private Date activity_start_time;
	// 活动结束时间
	private Date activity_end_time;
	// 活动时间范围
	private String activity_time_range;
	// 活动链接打开方式
	private int activity_url_type = 1;
	// 关注人数
	private String focus_count;

	// 系统类型
	private String os_type;

	// 活动banner图片字段
	private String img;
	
	/**
	 * These String fields start as "", so their getters return "" rather than null until set.
	 * pack_name, app_entrance and app_id have no default and stay null unless a parser or setter
	 * fills them.
	 */
	private String state = "";
	
	private String url = "";
	private String title = "";
	/**
	 * Neither factory writes this field, so it stays 1 unless setUrl_type is called.
	 */
	private int url_type = 1;
	private String schema_info = "";
	private String appstore_url = "";
	private String pack_name;
	private String app_entrance;
	private String app_id;
	private String server_time = "";
	// 下载地址
	private String pack_download_url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUrl_type() {
		return url_type;
	}

	public void setUrl_type(int url_type) {
		this.url_type = url_type;
	}

	public String getSchema_info() {
		return schema_info;
	}

	public void setSchema_info(String schema_info) {
		this.schema_info = schema_info;
	}

	public String getAppstore_url() {
		return appstore_url;
	}

	public void setAppstore_url(String appstore_url) {
		this.appstore_url = appstore_url;
	}

	public String getServer_time() {
		return server_time;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
	
	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	/**
	 * optInt gives 0 and optString gives "" for an absent key, so a missing field becomes zero or
	 * empty rather than null. Any exception, including the one from a null json, is only logged,
	 * and the model is still returned, so this never returns null.
	 */
	public static MinePrivilegeModel parseBanner(JSONObject json) {
		MinePrivilegeModel model = new MinePrivilegeModel();

		try {

			model.setGameid(json.optInt("gameid"));

			model.setImg(json.optString("img"));
			// The banner's "url" key lands in activity_detail_url, so a banner's link is read with
			// getActivity_detail_url, not getUrl.
			model.setActivity_detail_url(json.optString("url"));
			// An absent url_type gives 0 here, which replaces the field's default of 1.
			model.setActivity_url_type(json.optInt("url_type"));
			model.setApp_entrance(json.optString("app_entrance"));
			model.setPack_name(json.optString("pack_name"));
			model.setPack_download_url(json.optString("pack_download_url"));

		} catch (Exception e) {
			Log.e(TAG, "parse json[" + json + "] exception: ", e);
		}

		return model;
	}

	/**
	 * The setters run in order inside one try, so the first exception skips every later setter.
	 * Those fields keep their defaults, and the model is still returned.
	 */
	public static MinePrivilegeModel parse(JSONObject json) {

		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads calling parse.
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		MinePrivilegeModel model = new MinePrivilegeModel();

		try {

			model.setGameid(json.optInt("gameid"));

			model.setActivity_id(json.optInt("activity_id"));
			model.setActivity_title(json.optString("activity_title"));
			model.setActivity_content(json.optString("activity_content"));
			model.setActivity_img(json.optString("activity_img"));
			model.setActivity_detail_url(json.optString("activity_detail_url"));
			// A missing start time gives "", and parsing "" with this pattern throws
			// ParseException. The catch then skips the end time, focus count, app fields, url and
			// server_time below.
			model.setActivity_start_time(dfs.parse(json.optString("activity_start_time")));
			model.setActivity_end_time(dfs.parse(json.optString("activity_end_time")));
			model.setActivity_time_range(json.optString("activity_time_range"));
			model.setActivity_url_type(json.optInt("activity_url_type"));
			model.setFocus_count(json.optString("focus_count"));
			model.setApp_entrance(json.optString("app_entrance"));
			model.setPack_name(json.optString("pack_name"));
			model.setPack_download_url(json.optString("pack_download_url"));
			
			model.setApp_id(json.optString("app_id"));
			model.setUrl(json.optString("url"));
			model.setSchema_info(json.optString("schema_info"));
			// The JSON key read here is "appstore", not "appstore_url".
			model.setAppstore_url(json.optString("appstore"));
			model.setServer_time(json.optString("server_time"));
			
		} catch (Exception e) {
			Log.e(TAG, "parse json[" + json + "] exception: ", e);
		}

		return model;
	}

	public int getGameid() {
		return gameid;
	}

	public void setGameid(int gameid) {
		this.gameid = gameid;
	}

	public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

	public String getActivity_content() {
		return activity_content;
	}

	public void setActivity_content(String activity_content) {
		this.activity_content = activity_content;
	}

	public String getActivity_img() {
		return activity_img;
	}

	public void setActivity_img(String activity_img) {
		this.activity_img = activity_img;
	}

	public String getActivity_detail_url() {
		return activity_detail_url;
	}

	public void setActivity_detail_url(String activity_detail_url) {
		this.activity_detail_url = activity_detail_url;
	}

	public Date getActivity_start_time() {
		return activity_start_time;
	}

	public void setActivity_start_time(Date activity_start_time) {
		this.activity_start_time = activity_start_time;
	}

	public Date getActivity_end_time() {
		return activity_end_time;
	}

	public void setActivity_end_time(Date activity_end_time) {
		this.activity_end_time = activity_end_time;
	}

	public String getActivity_time_range() {
		return activity_time_range;
	}

	public void setActivity_time_range(String activity_time_range) {
		this.activity_time_range = activity_time_range;
	}

	public int getActivity_url_type() {
		return activity_url_type;
	}

	public void setActivity_url_type(int activity_url_type) {
		this.activity_url_type = activity_url_type;
	}

	/**
	 * Blank text and the text "false" both show as "0". optString turns a JSON boolean false into
	 * "false", so that case also maps to zero. Any other text is returned unchanged.
	 */
	public String getFocus_count() {
		if (StringUtil.isBlank(focus_count) || focus_count.equals("false")) {
			return "0";
		}
		return focus_count;
	}

	public void setFocus_count(String focus_count) {
		this.focus_count = focus_count;
	}

	public String getOs_type() {
		return os_type;
	}

	public void setOs_type(String os_type) {
		this.os_type = os_type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
	
	public String getPack_name() {
		return pack_name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setPack_name(String pack_name){
		this.pack_name = pack_name;
	}

	public String getPack_download_url() {
		return pack_download_url;
	}

	public void setPack_download_url(String pack_download_url) {
		this.pack_download_url = pack_download_url;
	}

	/**
	 * Gives remaining whole days plus 天后 while now is strictly between start and end, and 已结束 once
	 * end is before now or when start equals end. It gives 未知 when either date is null or the
	 * activity has not started yet. Example: started yesterday and ending in 36 hours gives "1天后".
	 */
	public String getTimeInfo() {
		if (this.activity_start_time != null && this.activity_end_time != null) {
			Date nowDate = new Date();
			if (this.activity_start_time.before(nowDate) && this.activity_end_time.after(nowDate)) {
				// Under a day left truncates to 0 and gives "0天后".
				int days = this.getDays(nowDate, this.activity_end_time);
				return days + "天后";
			} else if (this.activity_end_time.before(nowDate)) {
				return "已结束";
			} else if (this.activity_start_time.equals(this.activity_end_time)) {
				return "已结束";
			}
		}
		return "未知";
	}
	
	private int getDays(Date start, Date end) {
		// Divides the millisecond gap by 86,400,000 and truncates toward zero. Example: 36 hours
		// is 129,600,000 ms, giving 1. The product fits in int, and the long quotient is cast
		// afterwards.
		return (int) ((end.getTime() - start.getTime()) / (1000 * 3600 * 24));
	}

	public String getApp_entrance() {
		return app_entrance;
	}

	public void setApp_entrance(String app_entrance) {
		this.app_entrance = app_entrance;
	}
}
