/*
 * Reads values about the app's own package through PackageManager. Each method catches any
 * exception and logs it with LogUtil.e, so callers get a fallback value instead of a throw.
 */
package com.quararex.woa.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 获取package相关信息的工具类
 * 
 */
public class PackageInfoUtil {

	public static String getMetaData(Context ctx, String key){
    	// Returns null when the key is absent or when the lookup fails. If the manifest has no
    	// meta-data bundle, metaData.get throws and the catch also yields null. Non-string values
    	// come back in their toString form.
    	String o = null;
    	try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			Object value = metaData.get(key);
			if(value!=null){
				o = value.toString();
			}
		} catch (Exception e) {
			LogUtil.e("E", "e", e);
		}
		return o;
	}
	
	/**
    *
    * @param ctx
    * @return 获取应用的版本号，如果发生异常，返回0
    */
   public static String getVersionCode(Context ctx){
   	String versionCode =  "0";
   	try {
			// The int versionCode becomes a String by concatenation, e.g. 12 becomes "12".
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode + "";
		} catch (Exception e) {
			LogUtil.e("E", "e", e);
		}
   	return versionCode;
   }
   
   /**
   *
   * @param ctx
   * @return 获取应用的版本名，如果发生异常，返回0
   */
  public static String getVersionName(Context ctx){
  	String versionCode =  "0";
  	try {
			// If the package declares no versionName, this returns null rather than the "0"
			// fallback.
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtil.e("E", "e", e);
		}
  	return versionCode;
  }
}
