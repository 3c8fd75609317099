/*
 * Defines the result codes carried by HttpResult: 0 for success and negative values for each way a
 * request can fail. MAP_ERROR_CODE supplies the message text for each code. HttpClientUtil uses
 * that text as resp when it rejects a request before sending it.
 */
package com.quararex.whq.android.util.http;

import android.util.SparseArray;

/**
 * HTTP 请求的错误码及其提示文字
 */
public class HttpErrorCodeConstant {

	/** 成功 */
	public static final int SUCCESS = 0;
	/** 没有可用网络 */
	public static final int NETWORK_UNAVAILABLE = -1001;
	/** 连接或读取超时 */
	public static final int TIMEOUT = -1002;
	/** 服务器返回非 200 的 HTTP 状态 */
	public static final int SERVER_RESPONSE_ERROR = -1003;
	/** 请求失败（连接失败、读写出错等） */
	public static final int REQUEST_FAILED = -1004;
	/** 飞行模式已打开 */
	public static final int AIRPLANE_MODE_ON = -1006;
	/** 参数错误（如 context 或 url 为空） */
	public static final int PARAM_ERROR = -2001;

	/**
	 * Filled once in the static block below; get returns null for any code not put there.
	 */
	public static final SparseArray<String> MAP_ERROR_CODE = new SparseArray<String>();

	static {
		MAP_ERROR_CODE.put(SUCCESS, "成功");
		MAP_ERROR_CODE.put(NETWORK_UNAVAILABLE, "网络不可用，请检查网络设置");
		MAP_ERROR_CODE.put(TIMEOUT, "网络连接超时，请稍后重试");
		MAP_ERROR_CODE.put(SERVER_RESPONSE_ERROR, "服务器繁忙，请稍后重试");
		MAP_ERROR_CODE.put(REQUEST_FAILED, "网络请求失败，请稍后重试");
		MAP_ERROR_CODE.put(AIRPLANE_MODE_ON, "当前处于飞行模式，请关闭后重试");
		MAP_ERROR_CODE.put(PARAM_ERROR, "参数错误");
	}
}
