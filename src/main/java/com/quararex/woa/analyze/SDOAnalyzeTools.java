/*
 * Public static facade over SDOAnalyzeAgent. The setters write fields of the agent's shared
 * message header and its URL statics. The lifecycle, event and flush methods pass their arguments
 * straight through to the agent. Header fields can be set from explicit arguments or from manifest
 * meta-data, and for each field the last call wins. Only reportAnalyzeData keeps state of its own:
 * its first call in the process also flushes.
 */
package com.quararex.woa.analyze;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * SDOAnalyzeTools为开放SDK接口
 * 裁剪SDOAnalyzeAgent接口，提供对外调用接口
 */
public class SDOAnalyzeTools {

	// 以下常量是meta-data在AndroidManifest.xml中的key
	private static final String META_SP_ID = "AnalyzeAgent_SpId";            // 分析agent中报表库中sp_id字段的属性值
	private static final String META_APP_ID = "AnalyzeAgent_AppId";          // 分析agent中对应的app_id		
	private static final String META_CHANNEL_ID = "AnalyzeAgent_ChannelId";  // 分析agent中对应的channel_id
	private static final String META_APP_TYPE = "AnalyzeAgent_AppType";      // 分析agent中对应的app_type
	/**
	 * A single manifest value sets both the log URL and the update URL through
	 * setAppLogUrlAddress.
	 */
	private static final String META_URL = "AnalyzeAgent_Url";      // 分析agent中的上报url地址，可直接配置到mainfest文件中
	
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private SDOAnalyzeTools() {
	}

	/**
	 * 设置分析系统的产品ID
	 * @param prodId
	 */
	public static void setProductID(String prodId) {
		SDOAnalyzeAgent.getMessageHeader().setProdId(prodId);
	}

	/**
	 * 设置当前系统的统一的账户名
	 * 
	 * @param sndaId
	 *            统一的账户名
	 */
	public static void setAccount(String sndaId) {
		SDOAnalyzeAgent.getMessageHeader().setSndaId(sndaId);
	}

	/**设置SPID对应的spid值*/
	public static void setSPID(String spId) {
		SDOAnalyzeAgent.getMessageHeader().setSpId(spId);
	}

	/**设置ChannelId*/
	public static void setChannelId(String channelId) {
		SDOAnalyzeAgent.getMessageHeader().setChannelId(channelId);
	}
	
	/**设置AppType*/
	public static void setAppType(String appType) {
		SDOAnalyzeAgent.getMessageHeader().setAppType(appType);
	}

	/** 指定日志上传URL，同时用作更新URL */
	public static void setAppLogUrlAddress(String url) {
		// Both statics receive the same value, so log upload and update requests go to one
		// address.
		SDOAnalyzeAgent.APPLOG_URL = url;
		SDOAnalyzeAgent.UPDATE_URL = url;
	}

	/**
	 * 初始话分析相关参数
	 * @param spId 分析agent中报表库中sp_id字段的属性值
	 * @param appId 在分析agent中对应的app_id值		
	 * @param channelId 在分析agent中对应的channel_id值
	 * @param appType 在分析agent中对应的app_type值
	 * @param sndaId 统一的账户名
	 * @param logUrl 统一的日志上传url地址
	 */
	public static void initAnalyzeParameters(String spId, String appId, String channelId, String appType, String sndaId, String logUrl) {
		// appId is stored as the header's prodId, the same field that setProductID writes.
		SDOAnalyzeAgent.getMessageHeader().setProdId(appId);
		SDOAnalyzeAgent.getMessageHeader().setSndaId(sndaId);
		SDOAnalyzeAgent.getMessageHeader().setSpId(spId);
		SDOAnalyzeAgent.getMessageHeader().setChannelId(channelId);
		SDOAnalyzeAgent.getMessageHeader().setAppType(appType);
		// The URL is applied after the header fields, via the same setter used for manifest
		// configuration.
		setAppLogUrlAddress(logUrl);
	}

	/**
	 * 初始话分析相关参数
	 * @param spId 分析agent中报表库中sp_id字段的属性值
	 * @param appId 在分析agent中对应的app_id值		
	 * @param channelId 在分析agent中对应的channel_id值
	 * @param appType 在分析agent中对应的app_type值
	 */
	public static void initAnalyzeParameters(String spId, String appId, String channelId, String appType) {
		// Unlike the six-argument form, this leaves the account name and both URLs unchanged.
		SDOAnalyzeAgent.getMessageHeader().setProdId(appId);
		SDOAnalyzeAgent.getMessageHeader().setSpId(spId);
		SDOAnalyzeAgent.getMessageHeader().setChannelId(channelId);
		SDOAnalyzeAgent.getMessageHeader().setAppType(appType);
	}
	
	/** 从AndroidManifest.xml的meta-data中读取分析相关参数 */
	public static void initAnalyzeParameters(final Context context) {
		// Any exception, including a missing meta-data bundle, is swallowed, and fields not yet
		// set stay unchanged.
		try {
			PackageManager pm = context.getPackageManager();
			// GET_META_DATA is required, or metaData would not be filled in.
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			if (appInfo != null) {
				// Each key is optional; only keys present in the manifest overwrite their header
				// field.
				if (appInfo.metaData.get(META_SP_ID) != null) {
					SDOAnalyzeAgent.getMessageHeader().setSpId(appInfo.metaData.get(META_SP_ID).toString());
				}
				if (appInfo.metaData.get(META_APP_ID) != null) {
					SDOAnalyzeAgent.getMessageHeader().setProdId(appInfo.metaData.get(META_APP_ID).toString());
				}
				if (appInfo.metaData.get(META_CHANNEL_ID) != null) {
					SDOAnalyzeAgent.getMessageHeader().setChannelId(appInfo.metaData.get(META_CHANNEL_ID).toString());
				}
				if (appInfo.metaData.get(META_APP_TYPE) != null) {
					SDOAnalyzeAgent.getMessageHeader().setAppType(appInfo.metaData.get(META_APP_TYPE).toString());
				}
				if (appInfo.metaData.get(META_URL) != null) {
					setAppLogUrlAddress(appInfo.metaData.get(META_URL).toString());
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 设置日志上传策略
	 * 
	 * @param nPolicy
	 *            ( 0, 实时上报，1, 启动时批量上报，2, 退出时批量上报，3. 1与2的结合，4.推送模式上报)
	 */
	public static void setReportPolicy(int nPolicy) {
		// Accepted values are the ReportPolicy constants, 0 to 4.
		SDOAnalyzeAgent.setReportPolicy(nPolicy);
	}

	// 此函数已经不需要在现有代码中添加
	public static void onCreate(Context context) {
	}

	// 此函数已经不需要在现有代码中添加
	public static void getGPUInfo(GL10 gl) {

	}

	public static void onResume(Context context) {
		SDOAnalyzeAgent.onResume(context);
	}

	public static void onPause(Context context) {
		SDOAnalyzeAgent.onPause(context);
	}

	public static void onDestroy(Context context) {
		SDOAnalyzeAgent.onDestroy(context);
	}
	
	/** 上报事件，首次调用时立即上传 */
	public static void reportAnalyzeData(Context context, String eventId, String eventMsg) {
		SDOAnalyzeAgent.onEvent(context, eventId, eventMsg);
		// The flag is static, so only the first call in the process flushes at once; later calls
		// only forward the event.
		if (bFirstLogFlush) {
			bFirstLogFlush = false;
			SDOAnalyzeAgent.flush(context);
		}
	}
	
	// 立即上报
	public static void flush(Context context) {
		// Forces an upload now, whatever the report policy.
		SDOAnalyzeAgent.flush(context);
	}

	/**
	 * 统计事件ID为 event_id 的发生次数
	 * 
	 * @param context
	 *            应用程序的ApplicationContext, 如果没有继承 Application, 使用Activity的Context
	 * @param event_id
	 *            事件ID
	 */
	public static void onEvent(Context context, String event_id) {
		SDOAnalyzeAgent.onEvent(context, event_id);
	}

	/**
	 * 统计事件ID为 event_id 的事件，附带一个整数值
	 * 
	 * @param context
	 *            应用程序的ApplicationContext, 如果没有继承 Application, 使用Activity的Context
	 * @param event_id
	 * @param duration
	 */
	public static void onEvent(Context context, String event_id, int duration) {
		// The int is forwarded unchanged to the agent as the event's value.
		SDOAnalyzeAgent.onEvent(context, event_id, duration);
	}

	/**
	 * 统计事件ID为 event_id 的事件带标签为 label 的发生次数
	 * 
	 * @param event_id
	 * @param label
	 */
	public static void onEvent(Context context, String event_id, String label) {
		SDOAnalyzeAgent.onEvent(context, event_id, label);
	}

	/**
	 * 
	 * @param eventId
	 * @param label
	 * @param duration
	 */
	public static void onEvent(Context context, String eventId, String label,
			int duration) {
		SDOAnalyzeAgent.onEvent(context, eventId, label, duration);
	}

	/**
	 * 统计Web事件
	 * 
	 * @param eventId
	 */
	public static void onWebEvent(String eventId) {
		SDOAnalyzeAgent.onWebEvent(eventId);
	}

	/**
	 * 统计Web事件，参数accumulation 统计此事件的次数
	 */
	public static void onWebEvent(String eventId, int accumulation) {
		// accumulation is passed to the agent as the count for this event.
		SDOAnalyzeAgent.onWebEvent(eventId, accumulation);
	}

	/**
	 * 统计Web事件，使用参数label 区分事件目标
	 * 
	 * @param eventId
	 * @param label
	 */
	public static void onWebEvent(String eventId, String label) {
		SDOAnalyzeAgent.onWebEvent(eventId, label);
	}

	/**
	 * 统计Web事件，使用参数label 区分事件目标，参数accumulation 统计此事件的次数
	 * 
	 * @param eventId
	 * @param label
	 * @param accumulation
	 */
	public static void onWebEvent(String eventId, String label, int accumulation) {
		SDOAnalyzeAgent.onWebEvent(eventId, label, accumulation);
	}

	/**
	 * 上报错误日志
	 * 
	 * @param context
	 *            应用程序的ApplicationContext, 如果没有继承 Application, 使用Activity的Context
	 */
	public static void onError(Context context) {
		// Takes only a context; what is reported is decided by the agent.
		SDOAnalyzeAgent.onError(context);
	}

	/**
	 * 记录进入页面，参数：page_id，页面名称
	 */
	public static void enterPage(Context context, String page_id) {
		// page_id is forwarded as the page name.
		SDOAnalyzeAgent.enterPage(context, page_id);
	}
	
	/**
	 * 是否尚未进行首次立即上报
	 */
	private static boolean bFirstLogFlush = true;
}
