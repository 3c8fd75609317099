package com.quararex.woa.android.callback;

/**
 * 手机(短信)登录结果回调
 */
public interface MobileLoginCallBack {
	/**
	 * @param errCode 0为成功
	 * @param errMessage 结果文字
	 * @param sessionId 成功时的会话id，失败为null
	 */
	void callBack(int errCode, String errMessage, String sessionId);
}
