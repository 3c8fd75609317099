/*
 * Holds only string constants, the key names and fixed values for messages, grouped by the
 * comments above them. Each is a compile-time constant, so Java copies its value into every class
 * that uses it. Changing a value therefore means recompiling those classes too.
 */
package com.quararex.woa.analyze;

/**
 * 分析agent的消息字段名及取值
 */
public class Def {
	// 消息类型
	public static final String str_type = "type";
	public static final String str_update = "update";
	public static final String str_error = "error";
	public static final String str_event = "event";
	public static final String str_web_event = "web_event";
	public static final String str_launch = "launch";
	public static final String str_terminate = "terminate";
	public static final String str_page = "page";

	// 消息体字段
	public static final String str_body = "body";
	public static final String str_session_id = "session_id";
	public static final String str_time = "time";
	public static final String str_event_id = "event_id";
	public static final String str_label = "label";
	public static final String str_duration = "duration";
	public static final String str_acc = "acc";
	public static final String str_page_id = "page_id";
	public static final String str_context = "context";

	// 消息头缓存
	public static final String str_header = "header";
	public static final String str_header_update_timestamp = "header_update_timestamp";

	// 消息头字段
	public static final String str_device_id = "device_id";
	public static final String str_device_model = "device_model";
	public static final String str_SimNumber = "SimNumber";
	/**
	 * The constant's name and its value differ here: the value has no underscore, so search for
	 * "Line1Number" when tracing this key.
	 */
	public static final String str_Line1_Number = "Line1Number";
	public static final String str_SPID = "SPID";
	public static final String str_ProductID = "ProductID";
	public static final String str_SDAccount = "SDAccount";
	public static final String str_apptype = "apptype";
	public static final String str_SDOVer = "SDOVer";
	public static final String str_channel = "channel";
	public static final String str_app_version = "app_version";
	public static final String str_mac = "mac";
	public static final String str_sdk_type = "sdk_type";
	public static final String str_Android = "Android";
	public static final String str_sdk_version = "sdk_version";
	public static final String str_os_version = "os_version";
	public static final String str_country = "country";
	public static final String str_language = "language";
	public static final String str_timezone = "timezone";
	public static final String str_resolution = "resolution";
	public static final String str_access = "access";
	public static final String str_wifi_ip = "wifi_ip";
	public static final String str_carrier = "carrier";
	public static final String str_lat = "lat";
	public static final String str_lng = "lng";
	public static final String str_CPUName = "CPUName";
	public static final String str_Orient = "Orient";
	public static final String str_cid = "cid";
	public static final String str_lac = "lac";
	public static final String str_mcc = "mcc";
	public static final String str_mnc = "mnc";
	/**
	 * The last header key. str_Unknown below is a value rather than a key.
	 */
	public static final String str_simCountryIso = "simCountryIso";

	/** 网络接入方式未知 */
	public static final String str_Unknown = "Unknown";
}
