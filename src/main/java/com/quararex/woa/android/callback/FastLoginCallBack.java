package com.quararex.woa.android.callback;

/**
 * 快速登录结果回调
 */
public interface FastLoginCallBack {
	/**
	 * @param errCode 0为成功
	 * @param errMessage 结果文字
	 * @param uuid 短信登录的uuid
	 * @param sessionId 成功时的会话id
	 */
	void callBack(int errCode, String errMessage, String uuid, String sessionId);
}
