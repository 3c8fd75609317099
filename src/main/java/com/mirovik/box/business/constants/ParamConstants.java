/*
 * Names the string keys used to pass values between components, the integer flags stored under
 * some of those keys, and the request and message codes used to match results and handler
 * messages. Every member is a static final constant with a literal initializer, so the Java
 * compiler copies the values into the code that uses them. An edited value therefore reaches that
 * code only after it is recompiled.
 */
package com.mirovik.box.business.constants;

public class ParamConstants {

	/**
	 * Signature permission of the app's own broadcasts: only apps signed like this one send or
	 * receive them.
	 */
	public static final String PERMISSION_BROADCAST = "com.mirovik.box.permission.BROADCAST";

	/**
	 * 扫一扫中 跳转web页面 相关配置
	 */
	public static final String   PARAM_NAME_FROM            = "from";
	public static final String   PARAM_NAME_DIALOG_TITLE    = "close_dlg_title";
	public static final String   PARAM_NAME_DIALOG_CONTENT  = "close_dlg_content";
	public static final String   PARAM_NAME_CLOSE_NEED_DIALOG  = "flag_need_dlg";
	/**
	 * Flag values 0, 1 and 2 for the close-behaviour group above. Zero is also the default of an
	 * unset int, so an int read with default 0 equals PLUGIN_CLOSE_NOT_NEED_DIALOG_FLAG.
	 */
	public static final int   PLUGIN_CLOSE_NOT_NEED_DIALOG_FLAG  = 0;
	public static final int   PLUGIN_CLOSE_NEED_DIALOG_FLAG  = 1;
	public static final int   PLUGIN_CLOSE_BUTTON  = 2;
	public static final String   PARAM_NAME_BUTTON_TYPE  = "flag_button_type";
	public static final String   PARAM_NAME_APP_ID          = "appId";
	/**
	 * 签名信息
	 */
	public static final String   PARAM_NAME_APP_SIGN        = "appSign";
	public static final String   PARAM_NAME_APP_PACKAGE_NAME   = "packageName";

	/**
	 * Key names are matched by exact text, so these strings must stay identical on the sending and
	 * receiving side.
	 */
	public static final String PARAM_NAME_NAVIGATION_MODEL = "navigationModel";
	public static final String PARAM_NAME_NAVIGATION_STRING = "protocolStr";

	public static final String PARAM_NAME_LOGIN_PROMOTION = "loginPromotion";

	public static final String PARAM_NAME_START_ACTIVITY_FOR_RESULT = "startAcvitityForResult";

	/**
	 * 插件配置
	 */
	public static final String PARAM_NAME_PLUGIN_PACKAGE_NAME   = "plugin_package_name";
	public static final String PARAM_NAME_PLUGIN_NAME   = "plugin_name";

	/**
	 * 插件加载相关参数
	 */
	public static final String PARAM_NAME_PLUGIN_DEVICEID   = "plugin_deviceid";
	public static final String PARAM_NAME_PLUGIN_SIGN = "plugin_app_sign";
	public static final String PARAM_NAME_PLUGIN_PID = "plugin_pid";
	public static final String PARAM_NAME_PLUGIN_URL = "plugin_url";
	public static final String PARAM_NAME_PLUGIN_ACCOUNT_TYPE = "plugin_account_type";


	public static final String   PARAM_OPEN_TYPE    = "open_type";
	/**
	 * Open-mode values declared with PARAM_OPEN_TYPE; the three are distinct, 0, 1 and 2.
	 */
	public static final int   WEBVIEW_BORWSER_OPEN = 0;
	public static final int   SYSTEM_BORWSER_OPEN = 1;
	public static final int   APP_OPEN_TYPE = 2;

	/**
	 * 消费保护相关配置
	 */
	public static final String CONSUME_PROTECT_ACCOUNT = "account";
	/**
	 * The CONSUME_PROTECT_ and GAME_LOCK_ keys use the same three strings, "account", "sndaId" and
	 * "status". One bundle or JSON object carrying both groups would therefore keep only one value
	 * per shared key.
	 */
	public static final String CONSUME_PROTECT_SNDAID = "sndaId";
	public static final String CONSUME_PROTECT_STATUS = "status";

	/**
	 * 游戏锁相关配置信息
	 */
	public static final String GAME_LOCK_STATUS = "status";
	public static final String GAME_LOCK_ACCOUNT = "account";
	public static final String GAME_LOCK_SNDAID = "sndaId";
	public static final String GAME_LOCK_INFO = "game_info";

	/**
	 * 二维码扫描信息
	 */
	public static final String PARAM_MSG_TYPE = "msgtype";
	public static final String PARAM_MSG_STR = "msgstr";
	public static final String PARAM_MSG_CONTENT = "msgcontent";
	public static final String PARAM_MSG_GAME = "msggame";

	public static final String PARAM_NAME_ACCOUNT_TYPE   = "accountType";
	public static final String PARAM_NAME_DEVICEID       = "deviceId";
	public static final String PARAM_NAME_ERROE_CODE       = "errorCode";
	/**
	 * Account type values 0, 1 and 2; code that reads a missing account type with default 0 gets
	 * ACCOUNT_TYPE_OLD.
	 */
	public static final int    ACCOUNT_TYPE_OLD          = 0;
	public static final int    ACCOUNT_TYPE_SNDA         = 1;
	public static final int    ACCOUNT_TYPE_MOBILE       = 2;
	public static final String PARAM_NAME_MSG_CONTENT     = "msgContent";
	public static final String PARAM_NAME_GASK_ARTICLE     = "gaskArticle";
	public static final String PARAM_NAME_GASK_ARTICLE_IMAGE_PATH     = "gaskArticleImagePath";
	public static final String PARAM_NAME_MSG_NAME     = "md";
	public static final String PARAM_NAME_GET_PHONE_TICKET_RESPONSE_RECEIVER_ACTION = "responseReceiverAction";
	public static final String PARAM_NAME_MAX_SELECT_COUNT   = "maxSelectCount";

	/**
	 * Activity request codes are all distinct (1004 to 1009, 1688, 30007 to 30010), so a result
	 * handler can pick the caller by code alone. New codes must stay distinct too, and every
	 * current one is below 65536, keeping it within 16 bits.
	 */
	public static final int REQUEST_OPEN_APP = 1688;
	public static final int REQUEST_CODE_PHOTO = 1004;
	public static final int REQUEST_CODE_CAMERA = 1005;
	public static final int REQUEST_CODE_CROP = 1006;
	public static final int REQUEST_CODE_BAND_ACCOUNT_LOGIN = 1008;
	/**
	 * Numbered 1007 though declared after 1008; declaration order carries no meaning here.
	 */
	public static final int REQUEST_CODE_SEND_SMS_CALLBACK = 1007;
	public static final int REQUEST_CODE_GET_TICKET_SEND_SMS_CALLBACK = 1009;
	/**
	 * Handler message codes 100 and 30004 to 30006 share a numeric range with request codes 30007
	 * to 30010 but do not overlap them, so one switch could handle both without clashes.
	 */
	public static final int   HANDLE_MSG_SHOW_GESTURE_PWD        = 100;
	public static final int   HANDLE_MSG_GET_SNDA_ACCOUNT_TICKET   = 30004;
	public static final int   HANDLE_MSG_SMS_MT_LOGIN   = 30005;
	public static final int   HANDLE_MSG_SELECT_COUNTRY   = 30006;
	public static final int REQUEST_CODE_TICKET = 30007;
	public static final int REQUEST_CODE_GET_TICKET_1 = 30008;
	public static final int REQUEST_CODE_OPEN_URL_BY_OS_BROWSER = 30009;
	public static final int REQUEST_CODE_GET_TICKET_2 = 30010;
}
