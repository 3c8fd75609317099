/*
 * Collects numeric result codes for HTTP, network, JSON, login, share and verification outcomes,
 * and builds two lookups from them when the class is first initialized. SET_APP_TICKET_INVALID
 * gathers the private verification codes so that one returned code can be tested against the whole
 * group with a single contains call. MAP_ERROR_CODE_DESCRIPTION gives Chinese text for a handful
 * of base codes. Both collections are filled by static blocks that copy field values at load time,
 * so later writes to the non-final public ints change neither collection.
 */
package com.mirovik.box.business.constants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ErrorCodeConstants {
	/**
	 * The base codes here are positive (1001 to 1011), AK_SUCCESS is the only zero, and every
	 * AK_SERVER_ code below is negative.
	 */
	public static int        AK_BASE_ERR_HTTP            = 1001;
	/**
	 * Private, so outside code meets the value 1002 only as a key in MAP_ERROR_CODE_DESCRIPTION.
	 */
	private static int       AK_BASE_ERR_HTTP_END        = 1002;
	public static int        AK_BASE_ERR_NET             = 1005;
	public static int        AK_BASE_ERR_JSON            = 1006;
	public static int        AK_BASE_ERR_HTTP_RESPONSE_NULL = 1011;
	public static final int  AK_SUCCESS                          = 0;
	public static final int  WOA_AUTOLOGIN_ERR                   = -10801005;
	public static final int  AK_SERVER_ERR_CAPTCHA               = -10220288;
	public static int        AK_WOA_SMSSEND_CODE     = -10801102;
	public static int        AK_CLIENT_ERR_SHARE_SUCCESS          = 2050;
	public static int        AK_CLIENT_ERR_SHARE_FAILED           = 2051;
	public static int        AK_CLIENT_ERR_SHARE_CANCELED         = 2052;
	public static int        AK_SERVER_ERR_GESTURE = -14000013;
	public static int AK_OPENAPI_UI_UNKNOWN = 2030;
	public static int AK_LOGIN_WOA_ERR_VERIFY_CODE_INPUT = 2019;

	public static int PLUGIN_LOGIN_CANCEL = 9000;
	/**
	 * Kept beside code 9000 rather than in MAP_ERROR_CODE_DESCRIPTION, so a map lookup of 9000
	 * returns null.
	 */
	public static String PLUGIN_LOGIN_CANCEL_DESC = "用户取消";

	public static int AK_LOGINKEY_ERR_PWD_SIMPLE = 2023;

	/**
	 * These private codes are read only by the SET_APP_TICKET_INVALID initializer, so adding a
	 * code to the group means declaring it here and adding it there.
	 */
	private static int       AK_SERVER_ERR_VERIFY_TICKET = -16027002;
	private static int       AK_SERVER_ERR_VERIFY_FIRST_DECRYPT = -16027004;
	private static int       AK_SERVER_ERR_VERIFY_MEMCAHE_1 = -16027005;
	private static int       AK_SERVER_ERR_VERIFY_MEMCAHE_2 = -16027006;
	private static int       AK_SERVER_ERR_VERIFY_MEMCAHE_3 = -16027007;
	private static int       AK_SERVER_ERR_VERIFY_MEMCAHE_4 = -16027012;
	private static int       AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_1 = -16027008;
	private static int       AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_2 = -16027013;
	private static int       AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_3 = -16027014;
	private static int       AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_4 = -16027015;
	private static int       AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_5 = -16027016;
	private static int       AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_6 = -16027017;
	private static int       AK_SERVER_ERR_VERIFY_SECOND_INVALID_PHONE_NUM = -16027019;
	private static int       AK_SERVER_ERR_VERIFY_MEM_FAILURE = -16027011;
	private static int       AK_SERVER_ERR_VERIFY_MSGCENTER_1 = -19027229;
	private static int       AK_SERVER_ERR_VERIFY_MSGCENTER_2 = -16027506;
	public static int        AK_CLIENT_ERR_LOGIN_MOBILE_NOT_EQUAL = 2040;

	/**
	 * Holds 16 distinct codes. For example, contains(-16027005) is true, while a code not added
	 * below, such as -16027003, gives false.
	 */
	public static final Set<Integer> SET_APP_TICKET_INVALID = new HashSet<Integer>(0);
	static{
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_TICKET);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_FIRST_DECRYPT);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MEMCAHE_1);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MEMCAHE_2);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MEMCAHE_3);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MEMCAHE_4);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_1);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_2);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_3);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_4);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_5);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_6);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MEM_FAILURE);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MSGCENTER_1);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MSGCENTER_2);
		SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_INVALID_PHONE_NUM);
	}

	/**
	 * Only the seven keys put below are present; any other code, such as 2050, makes get return
	 * null, so callers must supply their own fallback text.
	 */
	public static final Map<Integer, String> MAP_ERROR_CODE_DESCRIPTION = new HashMap<Integer, String>(0);
	static{
		MAP_ERROR_CODE_DESCRIPTION.put(AK_SUCCESS, "成功");
		MAP_ERROR_CODE_DESCRIPTION.put(AK_BASE_ERR_HTTP, "http网络超时");
		MAP_ERROR_CODE_DESCRIPTION.put(AK_BASE_ERR_HTTP_END, "http网络超时重连失败");
		MAP_ERROR_CODE_DESCRIPTION.put(AK_BASE_ERR_NET, "网络不通");
		MAP_ERROR_CODE_DESCRIPTION.put(AK_BASE_ERR_JSON, "Json串解析失败");
		MAP_ERROR_CODE_DESCRIPTION.put(AK_BASE_ERR_HTTP_RESPONSE_NULL, "http请求无响应");
		// ERR_CODE_PARAM_CONTEXT_IS_NULL is declared further down, but as a static final int with
		// a constant initializer its value -2001 is inlined here. If it were not a constant, it
		// would still read 0 at this point and overwrite the AK_SUCCESS entry.
		MAP_ERROR_CODE_DESCRIPTION.put(ErrorCodeConstants.ERR_CODE_PARAM_CONTEXT_IS_NULL, "参数context为空");
	}
	public static final int  ERR_CODE_LOGIN_INVALID = 3001;
	public static final int  ERR_CODE_PARAM_CONTEXT_IS_NULL = -2001;

	/**
	 * Shares the value 3001 with ERR_CODE_LOGIN_INVALID, so a received 3001 cannot tell the two
	 * apart.
	 */
	public static int AK_BASE_ERR_HTTP_XCODE = 3001;
}
