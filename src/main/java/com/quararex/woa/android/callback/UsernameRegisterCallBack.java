package com.quararex.woa.android.callback;

/**
 * 个性化账号注册结果回调
 */
public interface UsernameRegisterCallBack {
	/**
	 * @param errCode 0为注册成功
	 * @param errMessage 结果文字
	 * @param username 注册的账号
	 * @param extParamOut 扩展返回参数
	 */
	void callBack(int errCode, String errMessage, String username, String extParamOut);
}
