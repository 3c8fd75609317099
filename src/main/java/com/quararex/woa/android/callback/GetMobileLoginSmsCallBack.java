package com.quararex.woa.android.callback;

/**
 * 获取手机登录短信内容的回调，由调用方自行发送短信
 */
public interface GetMobileLoginSmsCallBack {
	/**
	 * @param errCode 0为成功
	 * @param errMessage 结果文字
	 * @param uuid 本次登录的uuid
	 * @param smsContent 短信内容
	 * @param targetNumber 短信的目标号码
	 */
	void callBack(int errCode, String errMessage, String uuid, String smsContent, String targetNumber);
}
