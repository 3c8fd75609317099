package com.quararex.woa.util.httpclient;

/**
 * 联网结果：code为0表示HTTP 200并拿到了响应内容，其它为SDK错误码；resp为响应内容或错误信息
 */
public class HttpResult {

	private int code;

	private String resp;

	public HttpResult(int code) {
		this.code = code;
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

	public boolean checkCode() {
		return code == 0;
	}

	@Override
	public String toString() {
		return "code=" + code + ",resp=" + resp;
	}
}
