/*
 * Holds one login record of an account: when and how it logged in, from which app, area, server,
 * IP and city, and whether it was read, handled, kicked off or flagged as a remote login. Raw int
 * codes are stored as set and turned into booleans by predicates that compare them with the
 * private constants. loginTime is formatted for display in three ways, each giving "" when no time
 * is set. The class is a Serializable value holder with no other logic.
 */
package com.mirovik.box.business.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 账户登录记录
 */
public class AccountLoginLog implements Serializable {

	/**
	 * Starts as "" rather than null.
	 */
	private String type = ""; // 数据类型

	/**
	 * Boxed Integer, so it stays null until set; callers that unbox it need a null check first.
	 */
	private Integer interceptCount; // 异地登录拦截次数

	/**
	 * Fixed so serialized records keep matching this class after compatible edits.
	 */
	private static final long serialVersionUID = -2974588685518186708L;

	private static final String TAG = AccountLoginLog.class.getSimpleName();

	/**
	 * Compared with remoteLogin in isRemoteLogin; any other value, including the default 0, means
	 * not remote.
	 */
	private static final int REMOTE_LOGIN_TRUE = 1;// 远程登录

	private static final int LOGIN_RESULT_CODE_REMOTE_LOGIN_EXCEPTION = -1000;// 检测异地登录后台异常

	private static final int READ_STATUS_UNREAD = 0;// 记录未读
	private static final int READ_STATUS_READED = 1;// 记录已读

	/**
	 * Values for processStatus; new records start at PROCESS_STATUS_UNPROCESSED.
	 */
	public static final int PROCESS_STATUS_UNPROCESSED = 0;// 异地登录未处理
	public static final int PROCESS_STATUS_SELF_LOGIN_BUT_CITY_ERROR = 1;// 自己登录的，报异地
	public static final int PROCESS_STATUS_SELF_LOGIN_AND_CITY_CORRECT = 2;// 确定是自己登录或者异地登录但是自己处理完成

	/**
	 * Values for loginType; the field defaults to 0, which matches none of them.
	 */
	public static final int LOGIN_TYPE_STATIC_PWD = 101;// 静态密码登录
	public static final int LOGIN_TYPE_INPUT_PWD = 102;// 输密码登录
	public static final int LOGIN_TYPE_QR = 103;// 二维码登录
	public static final int LOGIN_TYPE_KEY_LOGIN = 104; // 密钥登录
	public static final int LOGIN_TYPE_SAFEGUARD_LOGIN = 105;// 安保登录

	public static final int LOGIN_TYPE_AUTH_LOGIN = 106;// 第三方身份验证登录

	public static final int LOGIN_TYPE_SMS_LOGIN = 108;// 短信登录

	public static final int LOGIN_TYPE_AUTO_LOGIN = 109; // 免登录
	public static final int LOGIN_TYPE_WECHAT_MINI_LOGIN = 110;// 微信小游戏

	private String oid = ""; // 异地登录记录唯一标示
	/**
	 * Null until set; the display methods return "" in that case.
	 */
	private Date loginTime = null;
	private int loginType = 0;// 登录方式
	private int loginResultCode = 0;// 登录结果码

	private String accountName = "";
	private int appId = 0; // 应用id
	private String ip = "";
	private String appName = "";
	private int areaId = 0;
	private int serverId = 0;
	private String loginCity = "";
	private String loginCityCode = "";// 登录地区编码
	/**
	 * Only READ_STATUS_READED counts as read in isReaded; any other value reads as unread.
	 */
	private int readStatus = READ_STATUS_UNREAD; // 是否已读
	private int processStatus = PROCESS_STATUS_UNPROCESSED; // 处理状态
	private String sndaid = "";
	private int kickoff = 0;// 是否被踢掉线
	private long timestamp = 0;
	private int section;
	private int position;
	/**
	 * Default 0, so isRemoteLogin stays false until this is set to 1.
	 */
	private int remoteLogin;// 是否异地登录,1为异地登录

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getInterceptCount() {
		return interceptCount;
	}

	public void setInterceptCount(Integer interceptCount) {
		this.interceptCount = interceptCount;
	}

	public String getSndaid() {
		return sndaid;
	}

	public void setSndaid(String sndaid) {
		this.sndaid = sndaid;
	}

	public boolean isReaded() {
		return (readStatus == READ_STATUS_READED);
	}

	/**
	 * Takes the raw status; it is read back only through isReaded.
	 */
	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public int getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(int processStatus) {
		this.processStatus = processStatus;
	}

	public boolean isRemoteLogin() {
		return (remoteLogin == REMOTE_LOGIN_TRUE);
	}

	public void setRemoteLogin(int remoteLogin) {
		this.remoteLogin = remoteLogin;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getLoginCity() {
		return loginCity;
	}

	public void setLoginCity(String loginCity) {
		this.loginCity = loginCity;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getLoginResultCode() {
		return loginResultCode;
	}

	public void setLoginResultCode(int loginResultCode) {
		this.loginResultCode = loginResultCode;
	}

	/**
	 * True only for -1000, the code for a failed remote-login check on the server side.
	 */
	public boolean isRemoteLoginException() {
		return (loginResultCode == LOGIN_RESULT_CODE_REMOTE_LOGIN_EXCEPTION);
	}

	public String getLoginCityCode() {
		return loginCityCode;
	}

	public void setLoginCityCode(String loginCityCode) {
		this.loginCityCode = loginCityCode;
	}

	public String getLoginTimeDisplayTime() {
		if (loginTime == null) {
			return "";
		} else {
			// A new SimpleDateFormat per call, since that class is not thread-safe; it uses the
			// default time zone, so a login at 09:05 shows "09:05".
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			return sdf.format(loginTime);
		}
	}

	public String getFullTime() {
		if (loginTime == null) {
			return "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return sdf.format(loginTime);
		}
	}

	public String getLoginTimeDisplayDay() {
		if (loginTime == null) {
			return "";
		} else {
			// Both dates use the same pattern, so equal strings mean the same calendar day in the
			// default time zone, and "今天" replaces the date.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date today = new Date();
			String day = sdf.format(loginTime);
			if (sdf.format(today).equals(day)) {
				return "今天";
			} else {
				return day;
			}
		}
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getKickoff() {
		return kickoff;
	}

	public void setKickoff(int kickoff) {
		this.kickoff = kickoff;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

}
