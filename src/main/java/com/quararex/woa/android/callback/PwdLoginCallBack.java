package com.quararex.woa.android.callback;

/**
 * 通行证账号密码登录结果回调
 */
public interface PwdLoginCallBack {
	/**
	 * 登录结束(成功、失败或取消)
	 */
	void callBack(int errCode, String errMessage, String sessionId);

	/**
	 * 需要输入安全卡，eCardContent为要输入的各位置
	 */
	void eCardCallBack(int errCode, String errMessage, String guid, String[] eCardContent);

	/**
	 * 需要输入密宝动态密码，eKeyContent为挑战码或位置串
	 */
	void eKeyCallBack(int errCode, String errMessage, String guid, String eKeyContent);

	/**
	 * 需要输入图片验证码，verifyCodeContent为验证码图片地址
	 */
	void verifyCodeCallBack(int errCode, String errMessage, String guid, String verifyCodeContent);
}
