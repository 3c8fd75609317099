/*
 * Turns a navigation command string into a function signature and a map of decoded parameters,
 * then checks that signature against two fixed allow sets: one for app-side navigation and one for
 * web view calls. The string constructor does all the parsing once. Later reads go through
 * getFuncSign and getParamsMap, and the two chk methods answer by exact set lookup. Both sets are
 * static, filled once in the static initializer and shared by every instance.
 */
package com.mirovik.box.business.model;

import android.util.Log;

import com.quararex.whq.android.util.StringUtil;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * 小秘书前端跳转对象
 * 支持在界面上点击后，操作app的功能
 * 格式：functionSign?param1=value1&param2=value2....
 * 
 *  例如：
 *  用户点击打开支付宝支付
 *  ghome_alipay_pay?alipay_pay_url=urlenc(http://..........)&others=urlenc(others)
 * </pre>
 * 
 */
public class NavigationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String TAG = NavigationModel.class.getSimpleName();

	/**
	 * Signatures are matched by exact, case-sensitive equality against the text before '?', so
	 * changing a value here changes which incoming commands are accepted.
	 */
	public static final String FUNC_SIGN_openDetailUrl = "ghome_openDetailUrl";
	public static final String FUNC_SIGN_openPage_dianquanbao = "ghome_openPage_dianquanbao";

	public static final String FUNC_SIGN_closePage = "ghome_closePage";
	public static final String FUNC_SIGN_refreshPage = "ghome_refreshPage";
	public static final String FUNC_SIGN_chgPageTitle = "ghome_chgPageTitle";
	public static final String FUNC_SIGN_getPhoneTicket = "ghome_getPhoneTicket";
	public static final String FUNC_SIGN_getSndaAccountTicket = "ghome_getSndaAccountTicket";
	public static final String FUNC_SIGN_selectOneSndaAccount = "ghome_selectOneSndaAccount";
	public static final String FUNC_SIGN_getAppVersion = "ghome_getAppVersion";
	public static final String FUNC_SIGN_popAppHint = "ghome_popAppHint";
	public static final String FUNC_SIGN_openPage_rechargeDianquan = "ghome_openPage_rechargeDianquan";
	public static final String FUNC_SIGN_openPage_transferDianquan = "ghome_openPage_transferDianquan";
	public static final String FUNC_SIGN_openPage_oneSndaAccountDetail = "ghome_openPage_oneSndaAccountDetail";
	public static final String FUNC_SIGN_openPage_gAskHome = "ghome_openPage_gAskHome";
	public static final String FUNC_SIGN_selectPhoneNumberFromContacts = "ghome_selectPhoneNumberFromContacts";
	public static final String FUNC_SIGN_alipay_pay = "ghome_alipay_pay";
	public static final String FUNC_SIGN_openUrlByOsBrowser = "ghome_openUrlByOsBrowser";
	public static final String FUNC_SIGN_getMobileDeviceInfo = "ghome_getMobileDeviceInfo";
	public static final String FUNC_SIGN_getPhoneUserInfo = "ghome_getPhoneUserInfo";
	public static final String FUNC_SIGN_openPage_sendSms = "ghome_openPage_sendSms";
	public static final String FUNC_SIGN_openPage_callPhone = "ghome_openPage_callPhone";

	public static final String FUNC_SIGN_shareInit = "ghome_share_initInfo";
	public static final String FUNC_SIGN_shareOpenMenu = "ghome_share_openMenu";
	public static final String FUNC_SIGN_share_hideShareBtn = "ghome_share_hideShareBtn";
	public static final String FUNC_SIGN_share_openMenuWithCallback = "ghome_share_openMenuWithCallback";
	
	public static final String FUNC_SIGN_kick_kickGamePlayer = "ghome_kick_kickGamePlayer";
	
	public static final String FUNC_SIGN_confirm_showButton = "ghome_confirm_showButton";
	public static final String FUNC_SIGN_confirm_hideButton = "ghome_confirm_hideButton";
	
	public static final String FUNC_SIGN_confirm_showGesturePwd = "ghome_confirm_showGesturePwd";
	//支付页面
	public static final String FUNC_SIGN_showPayOrderResult = "ghome_showPayOrderResult";
	//应用助手
	public static final String FUNC_SIGN_app_chkInstalled = "ghome_app_chkInstalled";
	public static final String FUNC_SIGN_app_openApp= "ghome_app_openApp";
	//增加桌面快捷方式
	public static final String FUNC_SIGN_shortcutAdd= "ghome_shortcut_add";
	public static final String FUNC_SIGN_shortcutInitInfo= "ghome_shortcut_initInfo";
	
	/**
	 * 打开反馈页面
	 */
	public static final String FUNC_SIGN_openPage_feedback = "ghome_openPage_feedback";
	/**
	 * 获取剪贴板内容
	 */
	public static final String FUNC_SIGN_getStringFromClipboard = "ghome_getStringFromClipboard";
	
	/**
	 * 设置字符串到剪贴板
	 */
	public static final String FUNC_SIGN_setStringToClipboard = "ghome_setStringToClipboard";

	/**
	 * 功能统一命名空间标记
	 */
	private static final String NAVIGATION_INTENT_PARAM_VALUE_PREFIX = "ghome_";

	/**
	 * Every signature in the app set also appears in the web view set, and every FUNC_SIGN
	 * constant is in the web view set. A command valid for the app is therefore also valid for a
	 * web view.
	 */
	private static final Set<String> SET_ALL_APP_FUNC_SIGN = new HashSet<String>(0);
	private static final Set<String> SET_ALL_WEB_VIEW_FUNC_SIGN = new HashSet<String>(0);
	static {
		SET_ALL_APP_FUNC_SIGN.add(FUNC_SIGN_openDetailUrl);
		SET_ALL_APP_FUNC_SIGN.add(FUNC_SIGN_openPage_dianquanbao);
		SET_ALL_APP_FUNC_SIGN.add(FUNC_SIGN_openPage_rechargeDianquan);
		SET_ALL_APP_FUNC_SIGN.add(FUNC_SIGN_openPage_transferDianquan);
		SET_ALL_APP_FUNC_SIGN.add(FUNC_SIGN_openPage_oneSndaAccountDetail);
		SET_ALL_APP_FUNC_SIGN.add(FUNC_SIGN_openPage_gAskHome);
		SET_ALL_APP_FUNC_SIGN.add(FUNC_SIGN_openUrlByOsBrowser);
		SET_ALL_APP_FUNC_SIGN.add(FUNC_SIGN_openPage_sendSms);
		SET_ALL_APP_FUNC_SIGN.add(FUNC_SIGN_shareInit);
		SET_ALL_APP_FUNC_SIGN.add(FUNC_SIGN_shareOpenMenu);

		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_openDetailUrl);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_closePage);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_refreshPage);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_getPhoneTicket);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_getSndaAccountTicket);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_selectOneSndaAccount);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_getAppVersion);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_popAppHint);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_openPage_dianquanbao);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_openPage_rechargeDianquan);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_openPage_transferDianquan);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_openPage_oneSndaAccountDetail);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_openPage_gAskHome);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_selectPhoneNumberFromContacts);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_chgPageTitle);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_getMobileDeviceInfo);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_openUrlByOsBrowser);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_getPhoneUserInfo);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_openPage_sendSms);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_shareInit);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_shareOpenMenu);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_share_hideShareBtn);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_openPage_callPhone);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_share_openMenuWithCallback);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_kick_kickGamePlayer);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_alipay_pay);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_confirm_showButton);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_confirm_hideButton);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_confirm_showGesturePwd);
		
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_app_chkInstalled);
		
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_app_openApp);

		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_shortcutInitInfo);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_shortcutAdd);
		
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_openPage_feedback);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_getStringFromClipboard);
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_setStringToClipboard);
		//支付页面
		SET_ALL_WEB_VIEW_FUNC_SIGN.add(FUNC_SIGN_showPayOrderResult);
	}

	/**
	 * 跳转指令名
	 */
	private String funcSign = "";

	/**
	 * 跳转指令参数（已URL解码）
	 */
	private final Map<String, String> paramsMap = new HashMap<String, String>(0);

	public NavigationModel() {
	}

	/**
	 * A null or blank string leaves funcSign as "" and the map empty. A string with two or more
	 * '?' also yields nothing, because the split gives more than two parts. Example:
	 * "ghome_closePage?a=1&b=x%20y" gives funcSign "ghome_closePage" and the map {a=1, b=x y}.
	 */
	public NavigationModel(String navigationString) {
		if (StringUtil.isBlank(navigationString))
			return;

		// String.split drops trailing empty parts, so "sig?" splits to one element and returns
		// with no parameters.
		String[] arrFuncSignAndParam = navigationString.split("\\?");
		if ((arrFuncSignAndParam != null) && (arrFuncSignAndParam.length <= 2)) {
			funcSign = arrFuncSignAndParam[0];
			if (arrFuncSignAndParam.length == 1)
				return;

			String paramString = arrFuncSignAndParam[1];
			if (paramString == null)
				return;

			String[] arrParams = paramString.split("\\&");
			if (arrParams != null) {
				for (int i = 0, len = arrParams.length; i < len; i++) {
					if (StringUtil.isBlank(arrParams[i]))
						continue;

					// A pair needs exactly one '=' and a non-blank key: "a=" splits to one part
					// and "a=b=c" to three, so both are dropped. An '=' inside a value must
					// therefore be percent-encoded. Keys are stored as written, not decoded.
					String[] arrOneParam = arrParams[i].split("\\=");
					if ((arrOneParam != null) && (arrOneParam.length == 2) && !StringUtil.isBlank(arrOneParam[0])) {
						String pValue = arrOneParam[1];
						try {
							// UTF-8 decoding also turns '+' into a space. On a malformed escape
							// such as a lone '%', the exception is logged and the raw value is
							// stored instead.
							pValue = URLDecoder.decode(pValue, "UTF-8");
						} catch (Exception e) {
							Log.e(TAG, "URLDecoder.decode(" + pValue + ") exception: ", e);
						}
						// A repeated key overwrites the earlier value, so the last occurrence
						// wins.
						paramsMap.put(arrOneParam[0], pValue);
					}
				}
			}
		}
	}

	public String getFuncSign() {
		return funcSign;
	}

	/**
	 * Changing the signature after construction changes what the chk methods report but leaves the
	 * parsed parameters as they were.
	 */
	public void setFuncSign(String funcSign) {
		this.funcSign = funcSign;
	}

	/**
	 * Returns the model's own map, not a copy, so any change the caller makes is seen by later
	 * readers of this model.
	 */
	public Map<String, String> getParamsMap() {
		return paramsMap;
	}

	/**
	 * True only when funcSign is in the app set; the empty default never matches.
	 */
	public boolean chkIsValidAppNavigation() {
		return SET_ALL_APP_FUNC_SIGN.contains(funcSign);
	}

	/**
	 * Accepts a wider set than chkIsValidAppNavigation. A signature not listed in the static block
	 * returns false even if it starts with ghome_.
	 */
	public boolean chkIsValidWebViewNavigation() {
		return SET_ALL_WEB_VIEW_FUNC_SIGN.contains(funcSign);
	}
}
