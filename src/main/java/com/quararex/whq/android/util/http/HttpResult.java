/*
 * Pairs a result code with its text. Both fields are private with no setters, so an instance does
 * not change after construction.
 */
package com.quararex.whq.android.util.http;

/**
 * 一次 HTTP 请求的结果：code 为 0 表示服务器正常返回（HTTP 200），resp 为返回的文本；
 * 其他 code 见 HttpErrorCodeConstant，resp 为错误说明。
 */
public class HttpResult {

	private int code;

	private String resp;

	public HttpResult(int code) {
		this(code, null);
	}

	public HttpResult(int code, String resp) {
		this.code = code;
		this.resp = resp;
	}

	public int getCode() {
		return code;
	}

	public String getResp() {
		return resp;
	}

	/**
	 * 请求是否成功（code 为 0）
	 */
	public boolean checkCode() {
		// Only code 0 counts as success, so a non-200 reply has code -1003 even though the server
		// answered.
		return code == HttpErrorCodeConstant.SUCCESS;
	}

	@Override
	public String toString() {
		return "HttpResult{code=" + code + ", resp=" + resp + "}";
	}
}
