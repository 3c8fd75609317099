/*
 * Shared constants: two package names, integer codes for messages and requests, payment-type keys,
 * a switch key and small flag values. It holds no state or behaviour, so callers must compare
 * against these names and not against raw values.
 */
package com.quararex.whq.android.util;

/**
 * 应用程序主要数据
 *
 */
public class HostInfo {
	
	/**
	 * Fixed package names kept as constants so callers can refer to them by name.
	 */
	public static final String PackageName 		= "com.mirovik.sdaccountkey";
	public static final String WolfPackageName  = "com.nornetia.wolfclient";
	
	/**
	 * The message codes run from 1 to 25 and then jump to 28; a new code should not reuse any
	 * value already in this group.
	 */
	public static final int LOGIN_MESSAGE_SEND_CODE 		= 1;
	public static final int SCAN_RESULT_CODE_SEND_CODE		= 2;
	public static final int TCP_CONNECT_STATE_SEND_CODE	= 3;	
	public static final int MESSAGE_SEND_CODE					= 4;
	public static final int WeixinPay				= 5;
	public static final int DOWNLOAD_SEND_CODE		= 6;
	public static final int MESSAGE_SOUND_ON				= 7;
	public static final int MESSAGE_SHAKE_ON				= 8;
	public static final int MESSAGE_LOGIN_DIALOG_ON		= 9;
	public static final int EXIT_SEND_CODE					= 10;
	public static final int GGUANJIA_PV_LOG				= 11;
	public static final int MOBILE_PAY_AD_CODE			= 12;
	public static final int WeixinPayResult					= 13;
	public static final int MESSAGE_GAME_PUSH_TYPE			= 14;
	public static final int MESSAGE_GAME_PUSH_LOG_STATUS		= 15;
	public static final int MOBILE_PAY_AD_LIST				= 16;
	public static final int SCAN_LOGIN_SOURCE_INFO			= 17;
	public static final int SCAN_LOGIN_SOURCE_INFO_RESULT	= 18;
	public static final int CHECK_AUTH_STATUS						= 19;
	public static final int CHECK_AUTH_STATUS_RESULT			= 20;
	public static final int CHECK_AUTH_SINGLE_STATUS				= 21;
	public static final int CHECK_AUTH_SINGLE_STATUS_RESULT	= 22;
	public static final int CHECK_FOR_STATUS							= 23;
	public static final int CHECK_FOR_STATUS_RESULT				= 24;
	public static final int CHECK_FOR_JDPAY_RESULT_STATUS			= 25;
	public static final int REQUEST_STATUS_BAR_HEIGHT_CODE	= 28;
	
	/**
	 * Each payment-type key has the same text as its constant's name.
	 */
	public static final String PAY_TYPE_WEIXIN					= "PAY_TYPE_WEIXIN";
	public static final String PAY_TYPE_ALIPAY								= "PAY_TYPE_ALIPAY";
	public static final String PAY_TYPE_ALIPAY_HUABEI					= "PAY_TYPE_ALIPAY_HUABEI";
	public static final String PAY_TYPE_JDPAY								= "PAY_TYPE_JDPAY";
	
	public static final String AuthLoginSwitch						= "AuthLoginSwitch";
	
	/**
	 * The values 1 and 2 are reused by the bind, game-kick and ad-type groups, so a value alone
	 * does not tell which group it belongs to.
	 */
	public static final int BIND_ACCOUNT		= 0x1;
	public static final int UNBIND_ACCOUNT	= 0x2;
	
	public static final int GAME_KICK_PUSH		= 0x1;
	public static final int GAME_KICK_LOG			= 0x2;
	
	public static final int AD_TYPE_LIST = 0x1;
	public static final int AD_TYPE_PAY_SUCESS = 0x2;
	
	
	
}
