/*
 * Holds static settings for the library: app, channel and product IDs, version code and name,
 * area, original app ID, secure level and the log switches. The getters that take a context read a
 * value lazily from package info or manifest meta-data and cache it in a static field. The getters
 * without arguments only return that cache. Setters overwrite the cache directly, so a value set
 * before the first read wins over the manifest.
 */
package com.quararex.woa.android.business.var;

import android.content.Context;
import android.os.Environment;

import com.quararex.woa.android.util.LogUtil;
import com.quararex.woa.android.util.PackageInfoUtil;
import com.quararex.woa.util.StringUtils;

import java.io.File;

public class InitVar {

	/**用于获取应用appId的key名称*/
	private static final String META_DATA_APPID = "woa_key_appid";
	/**用于获取渠道号的key名称*/
	private static final String META_DATA_CHANNELID = "woa_key_channelid";
	/**用于获取产品号的key名称*/
	private static final String META_DATA_PRODUCTID = "woa_key_productid";
	/**用于获取是否显示LOG的key名称, 有值且不为0则显示，其它不显示*/
	private static final String META_DATA_SHOWLOG = "woa_key_showlog";
	
	/**用户设置的应用appId*/
	private static String appId = null;
	
	/**版本号*/
	private static String versionCode;
	/**版本名*/
	private static String versionName;

	/**用于保存渠道号*/
	private static String channelId = null;
	/**用于保存产品号*/
	private static String productId = null;
	
	public static String getVersionCode(Context context) {
		// A blank lookup result is stored, but it is read again on every call until the lookup
		// returns something non-blank.
		if (StringUtils.isBlank(versionCode)) {
			versionCode = PackageInfoUtil.getVersionCode(context);
		}
		return versionCode;
	}
	
	public static String getVersionCode() {
		// Returns null until getVersionCode(Context) has run once, since nothing else fills this
		// field.
		return versionCode;
	}
	
	public static String getVersionName(Context context) {
		if (StringUtils.isBlank(versionName)) {
			versionName = PackageInfoUtil.getVersionName(context);
		}
		return versionName;
	}
	
	public static String getVersionName() {
		return versionName;
	}

	/**
	 * 获取设置的应用appId<br>
	 * @param context 上下文
	 * @return 应用appId
	 */
	public static String getAppId(Context context) {
		
		if (StringUtils.isBlank(appId)) {
			appId = PackageInfoUtil.getMetaData(context, META_DATA_APPID);
		}
		
		return appId;
	}

	/**
	 * 获取用户设置的应用appId<br>
	 * @return 应用appId
	 */
	public static String getAppId() {
		return appId;
	}
	
	/**
	 * 设置应用appId<br>
	 */
	public static void setAppId(String appId) {
		InitVar.appId = appId;
	}
	
	/**
	 * 设置渠道号<br>
	 * 如果渠道号有多处设置，以此为准.
	 * @param newChannelId 新的渠道号, 可为空
	 */
	public static void setChannelId(String newChannelId) {
		// Setting null or a blank string makes the next getChannelId(Context) read the manifest
		// again.
		InitVar.channelId = newChannelId;
	}

	/**
	 * 设置产品号<br>
	 * 如果产品号有多处设置，以此为准.
	 * @param newProductId 新的产品号, 可为空
	 */
	public static void setProductId(String newProductId) {
		InitVar.productId = newProductId;
	}

	/**
	 * 获取渠道号<br>
	 * @param context Activity实例
	 * @return 返回获取的渠道号(可为 null)
	 */
	public static String getChannelId(Context context) {
		
	    if (StringUtils.isBlank(channelId)) {		
			channelId = PackageInfoUtil.getMetaData(context, META_DATA_CHANNELID);
		}

		return channelId;
	}

	/**
	 * 获取产品号<br>
	 * @param context Activity实例
	 * @return 返回获取的产品号(可为 null)
	 */
	public static String getProductId(Context context) {
		
	    if (StringUtils.isBlank(productId)) {
		    productId = PackageInfoUtil.getMetaData(context, META_DATA_PRODUCTID);
		}

		return productId;
	}

	/**地区号*/
	private static String areaId = "1";
	/**用于保存用户调用时所用的AppId*/
	private static String oriAppId = null;
	
	public static void setAreaId(String newAreaId) {
		areaId = newAreaId;
	}
	
	public static String getAreaId() {
		return areaId;
	}
	
	/**
	 * 根据AndroidManifest.xml里设置的值及外部存储上的标志目录决定是否显示LOG
	 * @param context Activity实例
	 */
	public static void setShowLog(Context context) { 
		String showLog = PackageInfoUtil.getMetaData(context, META_DATA_SHOWLOG);
		// Any present value other than the exact string 0 turns logging on. For example, 1 or
		// false enables it, while 0 or a missing key leaves it off.
		LogUtil.showLog = (null != showLog) && !"0".equals(showLog);

		if (!LogUtil.showLog && null != Environment.getExternalStorageDirectory()) {
			String logFileName = Environment.getExternalStorageDirectory().
					getAbsolutePath() + File.separator + "snda" + File.separator + "woa2show.log";
			File file = new File(logFileName);
			// Only a directory at that path enables logging; a plain file with the same name
			// leaves it off.
			LogUtil.showLog = file.isDirectory();
		}
		
		if (!LogUtil.showLog && null != Environment.getExternalStorageDirectory()) {
			String logFileName = Environment.getExternalStorageDirectory().
					getAbsolutePath() + File.separator + "snda" + File.separator + "woa2show.err";
			File file = new File(logFileName);
			// This check runs only when logging is still off after the two earlier checks, so
			// showErr is left untouched when showLog is on.
			LogUtil.showErr = file.isDirectory();
		}

		// Calling getAppId(Context) here also fills the appId cache from the manifest if it is
		// still blank.
		LogUtil.e("Init", "应用appId: " + getAppId(context) + " WOA版本: 2.5.1");
	}
	
	/**
	 * 设置原始的APPID
	 * @param appid AppId
	 */
	public static void setOriAppId(String appid) {
		oriAppId = appid;
	}
	
	/**
	 * 获取原始的APPID
	 * @return AppId
	 */
	public static String getOriAppId() {
		return oriAppId;
	}

	/**加密等级*/
	private static int secureLevel = 0;
	
	public static int getSecureLevel() {
		return secureLevel;
	}
	
	public static void setSecureLevel(int level) {
		secureLevel = level;
	}
}
