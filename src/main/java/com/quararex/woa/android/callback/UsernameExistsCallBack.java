package com.quararex.woa.android.callback;

/**
 * 账号是否存在查询结果回调
 */
public interface UsernameExistsCallBack {
	/**
	 * @param errCode 0为查询成功
	 * @param errMessage 结果文字
	 * @param username 查询的账号
	 * @param exists 账号是否已存在
	 * @param extParamOut 扩展返回参数
	 */
	void callBack(int errCode, String errMessage, String username, boolean exists, String extParamOut);
}
