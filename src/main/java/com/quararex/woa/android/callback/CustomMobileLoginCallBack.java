package com.quararex.woa.android.callback;

/**
 * 指定手机号登录(下行短信验证码)结果回调
 */
public interface CustomMobileLoginCallBack {
	/**
	 * @param errCode 0为成功，-10801102表示需要输入短信验证码(此时uuid有值)
	 * @param errMessage 结果文字
	 * @param uuid 本次登录的uuid，输入验证码时使用
	 * @param sessionId 成功时的会话id
	 */
	void callBack(int errCode, String errMessage, String uuid, String sessionId);
}
