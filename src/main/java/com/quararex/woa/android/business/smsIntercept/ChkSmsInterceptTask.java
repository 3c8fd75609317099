package com.quararex.woa.android.business.smsIntercept;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.business.VarControlTools;
import com.quararex.woa.android.callback.ChkSmsInterceptCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 判断用户当前的设备、设备操作系统版本以及已经安转的软件是否支持短信拦截
 * 
 */
public class ChkSmsInterceptTask extends AsyncTask<String, String, String> {
	public static final String TAG = "ChkSmsInterceptTask";
	/** 配置文件下载超时时间 **/
	private static final long LOAD_CONFIG_TIMEOUT_MILLISECOND = 3000;
	/** 回调接口 **/
	private ChkSmsInterceptCallback callback = null;
	/** 上下文环境 **/
	private Context ctx = null;
	private int resultCode = 0;
	/** 系统自带的短信软件是否支持短信拦截 **/
	private boolean osInterceptSms = false;
	/** 支持拦截短信的应用软件列表 **/
	private Map<String, String> interceptSmsAppMap = new LinkedHashMap<String, String>(0);
	/** 返回的扩展参数 **/
	private String extParamOut = "";
	
	/**
	 * @param callback 回调接口
	 * @param ctx 上下文
	 */
	public ChkSmsInterceptTask(ChkSmsInterceptCallback callback, Context ctx) {
		this.callback = callback;
		this.ctx = ctx;
	}
	
	/** 检查当前设备及已安装的应用是否支持短信拦截 **/
	@Override
	protected String doInBackground(String... params) {
		// Without a callback there is nobody to report to, so no work is done.
		if (callback == null)
			return null;
			
		if (ctx == null) {
			this.resultCode = -10801023;
			return null;
		}
			
		// 判断配置文件是否已经下载成功
		switch (VarControlTools.getLoadConfStatus()) {
			case 0: // 配置文件未加载
				this.resultCode = -10801099;
				return null;
				
			case 10: // 配置文件加载中
				// Set before waiting so that any exit other than seeing status 100 reports
				// "timeout" to the callback.
				extParamOut = "timeout";
				// 等候，直到配置文件加载成功或等候超时
				long startTime = System.currentTimeMillis();
				long endTime = System.currentTimeMillis();
				
				// Polls every 100 ms for about 3000 ms. Reaching status 100 clears the "timeout"
				// marker and stops waiting. Any other status keeps waiting until time runs out,
				// and the check then goes on with whatever data is stored.
				while ((endTime - startTime) <= LOAD_CONFIG_TIMEOUT_MILLISECOND) {
					try {
						// An interrupt is ignored, so it never shortens the wait.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// do noting
					}
					
					// 配置文件已经下载创建成功
					if (VarControlTools.getLoadConfStatus() == VarControlTools.LOAD_CONFIG_STATUS_COMPLETE) {
						extParamOut = "";
						break;
					}
					
					endTime = System.currentTimeMillis();
				}
				
				break;
		}
		
		// 获取短信拦截的设备信息
		List<SmsInterceptDeviceModel> interceptDeviceList = SmsInterceptDeviceUtil.getAllRecords(ctx);
		// Stored rows fully replace the built-in defaults. The defaults are used only when the
		// table yields nothing.
		if (interceptDeviceList == null || interceptDeviceList.isEmpty()) {
			interceptDeviceList = DefaultSmsInterceptData.DEFAULT_SMS_INTERCEPT_DEVICE_LIST;
		}
		
		// 获取当前的设备信息
		String device = Build.MODEL; // 设备型号
		String osVersion = Build.VERSION.RELEASE; // 系统版本
		
		// 检查是否支持自带短信应用的短信拦截功能
		for (SmsInterceptDeviceModel smsInterceptDeviceModel : interceptDeviceList) {
			// The model must equal Build.MODEL exactly. The first rule whose version pattern
			// matches wins.
			if (device.equals(smsInterceptDeviceModel.getDevice())) {
				
				// 版本号匹配，或通配符匹配
				Pattern p = Pattern.compile(createVersionRegex(smsInterceptDeviceModel.getOsVersion()));
				Matcher m = p.matcher(osVersion);
				if (m.matches()) {
					osInterceptSms = true;
					break;
				}
				
			}
		}
		
		// 获取短信拦截的应用信息
		List<SmsInterceptAppModel> interceptAppList = SmsInterceptAppUtil.getAllRecords(ctx);
		if (interceptAppList == null || interceptAppList.isEmpty()) {
			interceptAppList = DefaultSmsInterceptData.DEFAULT_SMS_INTERCEPT_APP_LIST;
		}
		
		// 获取当前已安装的应用软件
		List<SmsInterceptAppModel> allInstalledAppList = getAllInstalledAppList(ctx);
		
		// 检查是否支持第三方短信应用的短信拦截功能
		for (SmsInterceptAppModel oneInstallApp : allInstalledAppList) {
			for (SmsInterceptAppModel interceptAppModel : interceptAppList) {
				if (interceptAppModel.getAppPackage() != null && 
						interceptAppModel.getAppPackage().equals(oneInstallApp.getAppPackage())) {
					
					// 版本号匹配，或通配符匹配
					Pattern p = Pattern.compile(createVersionRegex(interceptAppModel.getAppVersion()));
					Matcher m = p.matcher(oneInstallApp.getAppVersion());
					if (m.matches()) {
						// The LinkedHashMap keeps installed-package order. Each package is added
						// at most once because the inner loop stops at its first matching rule.
						interceptSmsAppMap.put(oneInstallApp.getAppPackage(), oneInstallApp.getAppName());
						break;
					}
					
				}
			}
		}
		
		// 正常返回
		this.resultCode = 0;
		return null;
	}
	
	/**
	 * 在doInBackground(String[])方法后执行并在ui线程中执行回调
	 *     
	 * @param result
	 */
	@Override
	protected void onPostExecute(String result) {
		if (callback != null)
			callback.callBack(resultCode, OpenAPI.getStatusText(resultCode), osInterceptSms, interceptSmsAppMap, extParamOut);
	}
	
	/**
	 * 创建版本号匹配的正则表达式
	 * @param version 版本号，可以使用通配符
	 * @return 返回创建后的正则表达式
	 */
	private String createVersionRegex(String version) {
		if (version == null)
			return "";
		
		// Dots must be escaped before "*" becomes ".*", or the new dot would be escaped too. For
		// example, "4.0.*" becomes "4\.0\..*", which matches "4.0.4" but not "4.1". A null version
		// yields "", which matches only an empty string.
		return version.replaceAll("\\.", "\\\\.").replaceAll("\\*", ".*");
	}
	
	/**
	 * 获取已经安装的所有应用
	 * @param ctx 上下文
	 * @return 返回已经安装的所有应用
	 */
	private List<SmsInterceptAppModel> getAllInstalledAppList(Context ctx) {
		List<SmsInterceptAppModel> retList = new ArrayList<SmsInterceptAppModel>(0);
		
		PackageManager pm = ctx.getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		
		for (PackageInfo pi : packs) {
		    String appName = pi.applicationInfo.loadLabel(pm).toString();
		    String packageName = pi.applicationInfo.packageName;
		    
		    retList.add(new SmsInterceptAppModel(packageName, appName, pi.versionName));
		}
		
		return retList;
	}
}
