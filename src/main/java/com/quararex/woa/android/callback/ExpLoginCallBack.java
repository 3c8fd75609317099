package com.quararex.woa.android.callback;

/**
 * 体验登录结果回调
 */
public interface ExpLoginCallBack {
	/**
	 * @param errCode 0为成功
	 * @param errMessage 结果文字
	 * @param sessionId 成功时的会话id，失败为null
	 */
	void callBack(int errCode, String errMessage, String sessionId);
}
