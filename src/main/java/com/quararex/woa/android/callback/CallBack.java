package com.quararex.woa.android.callback;

/**
 * 通用结果回调
 */
public interface CallBack {
	/**
	 * @param errCode 0为成功
	 * @param errMessage 结果文字
	 */
	void callBack(int errCode, String errMessage);
}
