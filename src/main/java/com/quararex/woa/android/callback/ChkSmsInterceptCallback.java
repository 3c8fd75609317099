package com.quararex.woa.android.callback;

import java.util.Map;

/**
 * 短信拦截检查结果回调
 */
public interface ChkSmsInterceptCallback {
	/**
	 * @param errCode 0为成功
	 * @param errMessage 结果文字
	 * @param osInterceptSms 系统自带的短信应用是否会拦截短信
	 * @param interceptSmsAppMap 会拦截短信的已安装应用(包名 -> 应用名)
	 * @param extParamOut 扩展返回参数，配置加载超时为"timeout"
	 */
	void callBack(int errCode, String errMessage, boolean osInterceptSms, Map<String, String> interceptSmsAppMap,
			String extParamOut);
}
