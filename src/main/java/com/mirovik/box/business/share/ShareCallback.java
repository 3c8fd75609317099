package com.mirovik.box.business.share;

/**
 * 分享结果回调接口
 * 
 */
public interface ShareCallback {

	/**
	 * 处理返回数据
	 * 
	 * @param type         分享类型
	 * @param result       是否成功
	 * 
	 */
	public void handleShareResult(int type, String result);
}
