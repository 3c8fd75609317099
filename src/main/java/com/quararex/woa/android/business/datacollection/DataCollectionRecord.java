package com.quararex.woa.android.business.datacollection;

import android.content.Context;

import com.quararex.woa.android.business.mobilelogin.Guid;
import com.quararex.woa.android.business.var.InitVar;
import com.quararex.woa.android.util.DeviceUtil;
import com.quararex.woa.android.util.MobileNetworkUtil;
import com.quararex.woa.android.util.StorageUtil;
import com.quararex.woa.util.CollectionUtil;
import com.quararex.woa.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据收集记录，用于将数据收集的记录统一成上传数据的格式： typeSign|时间戳|appId|来源|actionId|
 * actionBeginTime|status|actionConsumeTime|actionCount|sessionId|guid|mobile|
 * sndaId|pwdLoginGuid|imsi|ssn|netType|subTimes|sdk版本|jobEndTime|存储位置|
 * 请求接口错误信息|uuid|uniqueId|客户端版本
 * 
 */
public class DataCollectionRecord {
	/**
	 * 记录分割符
	 */
	private static final String ITEM_SPLIT = "|";
	private static final String PER_CONSUME_TIME_SPLIT = ",";

	/**
	 * 请求来源是Sdk
	 */
	private static final String ORIG_SIGN = "0";

	// 值 代表的bean及操作为
	/** App打开 */
	public static final int TABLE_SIGN_APP_OPEN = 10;

	/** 下载App */
	public static final int TABLE_SIGN_DOWNLOAD_APP = 11;

	/** 调用App */
	public static final int TABLE_SIGN_CALL_APP = 12;

	/** 分享状态 */
	public static final int TABLE_SIGN_SHARE_STATUS = 13;

	/** 自动快速登录 */
	public static final int TABLE_SIGN_FAST_LOGIN = 15;

	/** 上传短信操作 */
	public static final int TABLE_SIGN_MOBILE_LOGIN_UPSMS = 30;

	/** 自动登录的时候使用获取到短信的情况登录 */
	public static final int TABLE_SIGN_MOBILE_LOGIN_AUTOLOGIN = 33;

	/** 触发服务器向手机下发短信操作 */
	public static final int TABLE_SIGN_MOBILE_LOGIN_DOWNSMS = 35;

	/** 自动登录 */
	public static final int TABLE_SIGN_AUTO_LOGIN = 40;
	/** 自动登录(使用存储的密码直接登录) */
	public static final int TABLE_SIGN_AUTO_PWD_LOGIN = 402;

	public static final int TABLE_SIGN_AUTO_MOBILE_LOGIN = 401;

	/** 自动执行登录流程记录 */
	public static final int TABLE_SIGN_AUTO_EXP_LOGIN = 43;

	/** 获取当前手机号对应账号sessionId */
	public static final int TABLE_SIGN_GET_MOBILE_SESSION = 39;

	/** 绑定手机 */
	public static final int TABLE_SIGN_EXP_BIND_MOBILE = 63;

	/** 使用密码登录操作 */
	public static final int TABLE_SIGN_PWD_LOGIN = 50;

	/** 自动使用已有的登录账号密码、手机短信登录账号 */
	public static final int TABLE_SIGN_EXP_LOGIN = 45;

	/** 更改密码 */
	public static final int TABLE_SIGN_CHG_PWD = 73;

	/** 完成修改密码操作 */
	public static final int TABLE_SIGN_RESET_PWD = 70;

	/** 清楚登录信息操作 */
	public static final int TABLE_SIGN_CLEAR_LOGIN_DATA = 65;

	/** 没有sim卡登录操作 */
	public static final int TABLE_SIGN_NO_SIM_CARD_LOGIN = 60;

	/** 关联用户手机 */
	public static final int TABLE_SIGN_RELATE_USER_MOBILE = 80;

	/** 绑定账号操作 */
	public static final int TABLE_SIGN_BIND_ACCOUNT = 85;

	/** 获取设备id */
	public static final int TABLE_SIGN_GET_DEVICE_ID = 90;

	/** 完成注册操作 */
	public static final int TABLE_SIGN_USERNAME_REGISTER = 91;

	/** 用户名是否存在 */
	public static final int TABLE_SIGN_USERNAME_EXISTS = 92;

	public static final String ACT_SDK_CALLBACK = "0";
	public static final String ACT_SDK_FEEDBACK = "199";

	public static final int TABLE_SIGN_SET_FCM = 95;

	private int typeSign = 0;
	private String uniqueId;
	private String actionId;
	private long beginTime = 0;
	private long consumeTime = 0;
	private int actionCount;
	private String appId;
	private String sessionId;
	private String guid;
	private String pwdLoginGuid;
	private String simCard;
	private String ssn;
	private String networkType;
	private int status;
	private List<Long> perConsumeTimeList = new ArrayList<Long>(0);
	private static long sdkServerDiffTime = 0;
	private String resp;
	private String uuid;
	private String localMobile;
	private String sndaId;

	/**
	 * 更新数据收集的服务器时间差 在从服务器获取公共参数时，需及时更新此时间差
	 * 
	 * @param serverTime
	 *            服务器时间
	 */
	public static void refreshSdkServerDiffTime(long serverTime) {
		sdkServerDiffTime = serverTime - System.currentTimeMillis();
	}

	/**
	 * 生成带uuid的记录
	 * 
	 * @param ctx
	 *            上下文
	 * @param typeSign
	 *            类型值
	 * @param actionId
	 *            事件描述
	 * @param beginTime
	 *            开始时间
	 * @param status
	 *            事件最终结果
	 * @param consumeTime
	 *            操作执行总时间
	 * @param uuid
	 *            uuid
	 * @return
	 */
	public static DataCollectionRecord getUuidDc(Context ctx, int typeSign,
			String actionId, long beginTime, int status, long consumeTime,
			String uuid) {
		return new DataCollectionRecord(ctx, typeSign, actionId, beginTime,
				status, consumeTime, 1, null, null, null, null, null, uuid);
	}

	/**
	 * @param ctx
	 *            上下文
	 * @param typeSign
	 *            类型值
	 * @param actionId
	 *            事件描述
	 * @param beginTime
	 *            开始时间
	 * @param status
	 *            事件最终结果
	 * @param consumeTime
	 *            操作执行总时间
	 */
	public DataCollectionRecord(Context ctx, int typeSign, String actionId,
			long beginTime, int status, long consumeTime) {
		this(ctx, typeSign, actionId, beginTime, status, consumeTime, 1,
				new ArrayList<Long>(0));
	}

	public DataCollectionRecord(Context ctx, int typeSign, String actionId,
			long beginTime, int status, long consumeTime, String httpMsg) {
		this(ctx, typeSign, actionId, beginTime, status, consumeTime, 1,
				new ArrayList<Long>(0), null, null, null, httpMsg, null);
	}

	public DataCollectionRecord(Context ctx, int typeSign, String actionId,
			long beginTime, int status, long consumeTime, int actionCount) {
		this(ctx, typeSign, actionId, beginTime, status, consumeTime,
				actionCount, new ArrayList<Long>(0));
	}

	public DataCollectionRecord(Context ctx, int typeSign, String actionId,
			long beginTime, int status, long consumeTime, int actionCount,
			String sessionId) {
		this(ctx, typeSign, actionId, beginTime, status, consumeTime,
				actionCount, new ArrayList<Long>(0), null, sessionId, null);
	}

	public DataCollectionRecord(Context ctx, int typeSign, String actionId,
			long beginTime, int status, long consumeTime, int actionCount,
			String pwdLoginGuid, String sessionId, String sndaId) {
		this(ctx, typeSign, actionId, beginTime, status, consumeTime,
				actionCount, new ArrayList<Long>(0), pwdLoginGuid, sessionId,
				sndaId);
	}

	public DataCollectionRecord(Context ctx, int typeSign, String actionId,
			long beginTime, int status, long consumeTime, int actionCount,
			List<Long> perConsumeTimeList) {
		this(ctx, typeSign, actionId, beginTime, status, consumeTime,
				actionCount, new ArrayList<Long>(0), null, null, null);
	}

	public DataCollectionRecord(Context ctx, int typeSign, String actionId,
			long beginTime, int status, long consumeTime, int actionCount,
			List<Long> perConsumeTimeList, String httpMsg) {
		this(ctx, typeSign, actionId, beginTime, status, consumeTime,
				actionCount, new ArrayList<Long>(0), null, null, null, httpMsg,
				null);
	}

	public DataCollectionRecord(Context ctx, int typeSign, String actionId,
			long beginTime, int status, long consumeTime, int actionCount,
			List<Long> perConsumeTimeList, String pwdLoginGuid,
			String sessionId, String sndaId) {
		this(ctx, typeSign, actionId, beginTime, status, consumeTime,
				actionCount, new ArrayList<Long>(0), pwdLoginGuid, sessionId,
				sndaId, null, null);
	}

	public DataCollectionRecord(Context ctx, int typeSign, String actionId,
			long beginTime, int status, long consumeTime, int actionCount,
			List<Long> perConsumeTimeList, String pwdLoginGuid,
			String sessionId, String sndaId, String resp, String uuid) {
		this(ctx, typeSign, actionId, beginTime, status, consumeTime,
				actionCount, new ArrayList<Long>(0), pwdLoginGuid, sessionId,
				sndaId, resp, uuid, null);
	}

	public DataCollectionRecord(Context ctx, int typeSign, String actionId,
			long beginTime, int status, long consumeTime, int actionCount,
			List<Long> perConsumeTimeList, String pwdLoginGuid,
			String sessionId, String sndaId, String resp, String uuid,
			String localMobile) {
		this.typeSign = typeSign;
		this.actionId = actionId;
		this.beginTime = beginTime;
		this.status = status;
		this.consumeTime = consumeTime;
		this.actionCount = actionCount;
		Guid g = StorageUtil.getGuid();
		if (g != null) {
			this.guid = g.getGuid();
		}
		this.pwdLoginGuid = pwdLoginGuid;
		this.appId = InitVar.getAppId(ctx);
		this.sessionId = sessionId;
		if (localMobile == null) {
			this.localMobile = StorageUtil.getLocalMobileOriginal(ctx);
		} else {
			this.localMobile = localMobile;
		}
		this.sndaId = sndaId;
		this.simCard = StorageUtil.getData(ctx, "imsi");
		this.ssn = StorageUtil.getSsn(ctx);
		this.networkType = "";
		if (ctx != null) {
			this.networkType = MobileNetworkUtil.getNetworkType(ctx);
			if (StringUtils.isBlank(this.networkType)
					&& MobileNetworkUtil.isAirplaneModeOn(ctx)) {
				this.networkType = "airplane-mode";
			}
		}
		this.perConsumeTimeList = perConsumeTimeList;
		this.resp = resp;
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("");
		sb.append(this.typeSign);
		sb.append(ITEM_SPLIT);
		// 使用当前时间加上时间差,得到相对于服务器的当前时间
		sb.append(System.currentTimeMillis() + sdkServerDiffTime);
		sb.append(ITEM_SPLIT);
		if (this.appId != null) {
			sb.append(this.appId);
		}
		sb.append(ITEM_SPLIT);
		sb.append(ORIG_SIGN);
		sb.append(ITEM_SPLIT);
		if (this.actionId != null) {
			sb.append(this.actionId);
		}
		sb.append(ITEM_SPLIT);
		sb.append(this.beginTime);
		sb.append(ITEM_SPLIT);
		sb.append(this.status);
		sb.append(ITEM_SPLIT);
		sb.append(this.consumeTime);
		sb.append(ITEM_SPLIT);
		sb.append(this.actionCount);
		sb.append(ITEM_SPLIT);
		if (this.sessionId != null) {
			sb.append(this.sessionId);
		}
		sb.append(ITEM_SPLIT);
		if (this.guid != null) {
			sb.append(this.guid);
		}
		sb.append(ITEM_SPLIT);
		if (this.localMobile != null) {
			sb.append(this.localMobile);
		}
		sb.append(ITEM_SPLIT);
		if (this.sndaId != null) {
			sb.append(this.sndaId);
		}
		sb.append(ITEM_SPLIT);
		if (this.pwdLoginGuid != null) {
			sb.append(this.pwdLoginGuid);
		}
		sb.append(ITEM_SPLIT);
		if (this.simCard != null) {
			sb.append(this.simCard);
		}
		sb.append(ITEM_SPLIT);
		if (this.ssn != null) {
			sb.append(this.ssn);
		}
		sb.append(ITEM_SPLIT);
		if (this.networkType != null) {
			sb.append(this.networkType);
		}
		sb.append(ITEM_SPLIT);
		if (perConsumeTimeList != null) {
			String perConsumeTimeStr = CollectionUtil.convertList2String(
					perConsumeTimeList, PER_CONSUME_TIME_SPLIT);
			sb.append(perConsumeTimeStr);
		}
		sb.append(ITEM_SPLIT);
		sb.append("2.5.1");
		sb.append(ITEM_SPLIT);
		// 使用的是相对于本机的时间
		sb.append((this.beginTime + this.consumeTime));
		sb.append(ITEM_SPLIT);
		sb.append(StorageUtil.getSaveToSD() && DeviceUtil.isSdCardRW() ? "sd"
				: "app");
		sb.append(ITEM_SPLIT);
		if (!StringUtils.isBlank(resp)) {
			resp = resp.replaceAll("\\|", "_");
			sb.append(resp.length() <= 200 ? resp : resp.substring(0, 200));
		}
		sb.append(ITEM_SPLIT);
		if (!StringUtils.isBlank(uuid)) {
			sb.append(uuid);
		}
		sb.append(ITEM_SPLIT);
		sb.append(uniqueId);
		sb.append(ITEM_SPLIT);
		sb.append(InitVar.getVersionName() + "." + InitVar.getVersionCode());
		return sb.toString();
	}

	public int getTypeSign() {
		return typeSign;
	}

	public void setTypeSign(int typeSign) {
		this.typeSign = typeSign;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public long getConsumeTime() {
		return consumeTime;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
}
