/*
 * Reports each step of a login flow to a self-check endpoint, but only while LogUtil.showLog is
 * on. init(Context) stores the context and device ID. The public send keeps the last non-empty
 * interface name and starts a new login session when opt is "init": a new contextId, req reset to
 * 1 and the password flag cleared. It then packs the name/value pairs into JSON and passes it to a
 * new thread. The private send builds a URL-encoded form body and posts it through HttpClientUtil.
 * An init opt must come first, and init(Context) must have run, or nothing is posted.
 */
package com.quararex.woa.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.quararex.woa.android.business.var.InitVar;
import com.quararex.woa.util.StringUtils;
import com.quararex.woa.util.httpclient.HttpClientTools;
import com.quararex.woa.util.httpclient.HttpClientUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AutoTestSender {
	
	private static final String TAG = "AutoTestSender";
	
	/** 自动化测试sdk的上下文contex */
	private static Context ctx;
	/** 设备号 */
	private static String imei;
	
	/** 自动登录接口名 */
	public static String INTERFACE_AUTOLOGIN = "autoLogin";
	/** 手机自动登录接口名 */
	public static String INTERFACE_MOBILEAUTOLOGIN = "mobileAutoLogin";
	/** 手机登录接口名 */
	public static String INTERFACE_MOBILELOGIN = "mobileLogin";
	/** 获取手机sessionid接口名 */
	public static String INTERFACE_GETMOBILESESSION = "getMobileSessionId";
	/** 新汇川登录接口名 */
	public static String INTERFACE_EXPLOGIN = "expLogin";
	/** 定制的短信登录接口名 */
	public static String INTERFACE_CUSTOMMOBILELOGIN = "customMobileLogin";
	/** 验证码登录接口名 */
	public static String INTERFACE_VALIDATECODELOGIN = "validateCodeLogin";
	/** 密码登录接口名 */
	public static String INTERFACE_PWDLOGIN = "pwdLogin";
	/** 一卡通登录接口名 */
	public static String INTERFACE_ECARDLOGIN = "eCardLogin";
	/** eKey登录接口名 */
	public static String INTERFACE_EKEYLOGIN = "eKeyLogin";
	/** 汇川验证码登录接口名 */
	public static String INTERFACE_PTVERIFYCODELOGIN = "ptVerifyCodeLogin";
    /** 快捷登录接口名 */
	public static String INTERFACE_FASTLOGIN = "fastLogin";
	/** 没有接口名 */
	public static String INTERFACE_NULL = null;
	/** 登录入口 */
	public static String OPT_INIT = "init";
	/** 请求接口 */
	public static String OPT_CALLBACK = "callback";
	/** 反馈接口 */
	public static String OPT_FEEDBACK = "loginFeedBack";
	/** 服务端登录码 */
	public static String VALUE_CODE = "code";
	/** 登录ok值 */
	public static String VALUE_LOGINOK = "loginOk";
	/** 客户端登录结果码 */
	public static String VALUE_RESULTCODE = "resultCode";
	/** token */
	public static String VALUE_TOKEN = "token";
	
	/** 上一个接口名 */
	private static String lastInterfaceName = "";
	/** 请求序列 */
	private static int req = 1;
	/** 每登录一次一个变量 */
	private static String contextId = "";
	/** 是否走密码自动登录 */
	private static boolean isPwdAutoLogin = false;
	
	/**
	 * 设置走密码自动登录
	 */
	public static void setPwdAutoLogin() {
		// Cleared only by the next send with opt "init". While it is set, a successful autoLogin
		// loginFeedBack gets a placeholder token.
		isPwdAutoLogin = true;
	}
	
	/**
	 * 初始化
	 * 会给静态变量赋值
	 */
	public static void init(Context ctx) {
		// With logging off, ctx and imei stay null, so the private send never posts.
		if (LogUtil.showLog) {
			AutoTestSender.ctx = ctx;
			try {
				TelephonyManager phoneMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		        if (phoneMgr != null) {
					// Exceptions from getDeviceId, such as a missing phone-state permission, are
					// caught below and leave imei unset.
					imei = phoneMgr.getDeviceId();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "e", e);
			}
		}
	}
	
	/**
	 * 发送
	 * @param interfaceName 接口名称 折中的方案
	 * @param opt 情况
	 */
	public static void send(String interfaceName, String opt, boolean needUI, String[] names, Object[] values) {
		if (LogUtil.showLog) {
			// A null or empty name, as with INTERFACE_NULL, reuses the previous name, so later
			// callbacks are reported under the last named interface.
			if (interfaceName != null && !"".equals(interfaceName)) {
				lastInterfaceName = interfaceName;
			}
			// Copied to a final local so the background thread posts the name in effect now, even
			// if lastInterfaceName changes before it runs.
			final String postInterfaceName = lastInterfaceName;
			if (OPT_INIT.equals(opt)) {
				contextId = UuidUtil.generateUUID();
				req = 1;
				isPwdAutoLogin = false;
			}
			try {
				final JSONObject json = new JSONObject();
				// If the arrays are null or differ in length, no pairs are added and an empty JSON
				// object is still sent.
				if (names != null && values != null && names.length == values.length) {
					for (int i = 0; i < names.length; i++) {
						json.put(names[i], values[i]);
					}
				}
				// A missing resultCode yields -1, so only a resultCode that reads as 0 counts as
				// success and gets the token placeholders.
				if (json.optInt(VALUE_RESULTCODE, -1) == 0) {
					if (INTERFACE_AUTOLOGIN.equals(postInterfaceName)
							&& OPT_FEEDBACK.equals(opt)
							&& isPwdAutoLogin) {
						//这里不是java自动走的autoLogin 而是pwd自动走的密码自动登录成功了
						//autoLogin loginFeedBack ok没有token
						json.put(VALUE_TOKEN, "pwd autologin 没有token");
					}
					if ((INTERFACE_PWDLOGIN.equals(postInterfaceName)
							|| INTERFACE_ECARDLOGIN.equals(postInterfaceName)
							|| INTERFACE_EKEYLOGIN.equals(postInterfaceName))
							&& OPT_FEEDBACK.equals(opt)) {
						//pwdLogin loginFeedBack ok 没有token
						json.put(VALUE_TOKEN, "pwdlogin 没有token");
					}
				}
				//这里新建一个线程去做发送
				new Thread(new Runnable() {
					// Each call gets its own thread, so the order in which posts reach the server
					// is not tied to call order.
					public void run() {
						send(postInterfaceName, opt, needUI, json);
					}
				}).start();
			} catch (Exception e) {
				LogUtil.e(TAG, "e", e);
			}
		}
	}
	
	/**
	 * 发送
	 * @param json 接口响应
	 */
	private static void send(String interfaceName, String opName, boolean needUI, JSONObject json) {
		// While contextId is blank, as before the first init opt, the event is only logged and req
		// does not advance.
		if (StringUtils.isBlank(contextId)) {
			LogUtil.v(TAG, interfaceName + " " + opName + " " + json.toString() + " 没有contextid");
		} else {
			//应用ID
			String appId = InitVar.getAppId();
			//客户端版本号
			String clientVersion = "2.5.1";
			//客户端平台名称
			String endpointOS = "android";
			//发送时间
			String sendTime = System.currentTimeMillis() + "";
			//接口名称
			String name = interfaceName;
			//是否需要UI化
			String strNeedUI = (needUI ? 1 : 0) + "";
			//操作名称(init/callback/…….)
			String opname = opName;
			//序列号从1开始累加
			String reqId = (req ++) + "";
			//接口响应json字符串
			String body = json.toString();
			
			//请求路径 /selfchk/send.shtm
			//参数如下
			//应用ID appId
			//设备号 imei
			//序列号从1开始累加 reqId=1，reqId=2，reqId=3
			//是否需要UI化 needUI=0|1
			//客户端版本号 clientVersion
			//客户端平台名称 endpointOS
			//发送时间 sendTime 毫秒
			//此次登陆ID contextId=uuid
			//接口名称 name=接口名称
			//操作名称(init/callback/…….) opName=init|callback|……
			//接口响应json字符串 body
			String path = CfgConstant.URL_CONTEXT + "/selfchk/send.shtm";
			
			// reqId was taken with a post-increment, so after an init opt the first posted record
			// carries 1, the next 2, and so on.
			StringBuffer sb = new StringBuffer();
			sb.append("appId=").append(encode(appId)).append("&");
			sb.append("imei=").append(encode(imei)).append("&");
			sb.append("reqId=").append(encode(reqId)).append("&");
			sb.append("needUI=").append(encode(strNeedUI)).append("&");
			sb.append("clientVersion=").append(encode(clientVersion)).append("&");
			sb.append("endpointOS=").append(encode(endpointOS)).append("&");
			sb.append("sendTime=").append(encode(sendTime)).append("&");
			sb.append("contextId=").append(encode(contextId)).append("&");
			sb.append("name=").append(encode(name)).append("&");
			sb.append("opName=").append(encode(opname)).append("&");
			// Body is appended last so the form string ends without a trailing "&".
			sb.append("body=").append(encode(body));
			LogUtil.v(TAG, sb.toString() + " " + json.toString());
			// 得到服务器地址和头部host
			String[] hostAndPort = HttpClientUtil.getUrlAndHeadHost(ctx);
			// Posting needs both a resolved host and a stored context; if either is missing, the
			// record is dropped.
			if (hostAndPort == null) {
				LogUtil.w(TAG, "registerUser host == null");
			} else {
				if (ctx != null) {
					HttpClientUtil.callServer(ctx, hostAndPort[0], hostAndPort[1],
							path, sb.toString(), HttpClientTools.encoding);
				}
			}
		}
	}
	
	/**
	 * uri编码
	 */
	private static String encode(String param) {
		// Null or empty values become "", so an unset imei is sent as "imei=".
		if (param != null && !"".equals(param)) {
			return URLEncoder.encode(param);
		}
		return "";
	}
	
}
