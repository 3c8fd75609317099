/*
 * Reads SIM and network details from TelephonyManager. For the subscriber ID it uses DualSimAgent
 * instead when a card slot 0 or 1 is stored and the device supports dual SIM. Each getter catches
 * any exception, logs it and returns null or false, so callers must handle null. The country-code
 * lookup maps the SIM's ISO code through ConfigVar.countryCodeList and caches the result in a
 * static field, which setCountryCode can overwrite. The China checks compare the ISO code with
 * "cn" or operator strings with the prefix 460.
 */
package com.quararex.woa.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.quararex.woa.android.business.config.ConfigVar;
import com.quararex.woa.util.StringUtils;
import com.quararex.youni.dualsim.DualSimAgent;

/**
 * 提供sim卡相关信息的工具类
 */
public class SimUtil {
	
	private static final String TAG = "SimUtil"; 
	
	/**
	 * 判断sim卡可用性
	 * @param ctx 上下文
	 * @return true:有效的sim卡 false:无效的sim卡
	 */
	public static boolean isSimCardValid(Context ctx){
    	boolean valid = false;
    	try {
    		TelephonyManager mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    		//sim卡处于就绪状态表示有效
    		if(mTelephonyMgr != null && mTelephonyMgr.getSimState() == TelephonyManager.SIM_STATE_READY){
    			valid = true;
    		}
			} catch (Exception e) {
				LogUtil.e(TAG, "获取sim卡状态出错: ", e);
			}
    	return valid;
    }
	
    /**
     * 获取sim卡串号，唯一
     * @param ctx 上下文
     * @return sim卡串号，获取不到返回null
     */
    public static String getSimCard(Context ctx){
    	String simCard = null;
    	try {
    		int selectCars = -1;
			try {
				// The slot comes from the stored key_selected_card value; a null or non-numeric
				// value leaves -1.
				selectCars = Integer.parseInt(StorageUtil.getData(ctx,
						"key_selected_card", true));
			} catch (Exception e) {
			}
    		
			DualSimAgent mDualSimAgent = null;
			// Only slots 0 and 1 create a DualSimAgent; any other value falls back to the default
			// TelephonyManager.
			if (selectCars >= 0
					&& selectCars <= 1) {
				mDualSimAgent = new DualSimAgent(ctx.getApplicationContext());
			}
			if (mDualSimAgent != null
					&& mDualSimAgent.isSupportedDualSim()) {
				simCard = mDualSimAgent.getSubscriberId(selectCars);
			} else {
	    		TelephonyManager mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	    		// On the single-SIM path the default SIM's subscriber ID is returned. A null
	    		// TelephonyManager raises an exception that is caught, so the method returns null.
	    		simCard = mTelephonyMgr.getSubscriberId();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "获取sim卡出错: ", e);
		}
    	return simCard;
    }
    
    /**
     * 获取sim卡唯一识别码
     * @param ctx 上下文
     * @return sim卡唯一识别码，获取不到返回null
     */
    public static String getSimSerialNumber(Context ctx){
    	String simSn = null;
    	try {
    		TelephonyManager mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    		simSn = mTelephonyMgr.getSimSerialNumber();
		} catch (Exception e) {
			LogUtil.e(TAG, "获取sim卡出错: ", e);
		}
    	return simSn;
    }
    
    /**
     * 获取sim卡所属国别
     * @param ctx 上下文
     * @return sim卡所属国别，获取不到返回null，是iso编码
     */
    public static String getSimCountryIso(Context ctx){
    	String country = null;
    	try {
    		TelephonyManager mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    		country = mTelephonyMgr.getSimCountryIso();
		} catch (Exception e) {
			LogUtil.e(TAG, "获取sim卡所属国家出错: ", e);
		}
    	return country;
    }
/**
 * 依据国家ISO3166-1标准去国家取国家代码码保存
 */
    private static String countryCode = null; 
    
    /**
     * 获取sim卡所属国家代码
     * @return 国家代码
     */
    public static String getSimCountryCode(Context ctx){
    	String ret = null;
    	// Once a lookup succeeds, the cached value is returned without reading the SIM again. A
    	// lookup that finds nothing leaves the cache null, so the next call tries again.
    	if(countryCode == null){
    		String iso = SimUtil.getSimCountryIso(ctx);
			if (StringUtils.isNotBlank(iso)) {
				for (int i = 0; i < ConfigVar.countryCodeList.length; i++) {
					if (iso
							.equals(ConfigVar.countryCodeList[i][3])) {
						countryCode = ConfigVar.countryCodeList[i][1];
						break;
					}
				}
			}
    	}
    	ret = countryCode;
    	return ret;
    }
    /**
     * 设置sim卡所属的国家代码
     * @param code 国家代码
     */
    public static void setCountryCode(String code){
    	// Overwrites the cache; passing null makes the next getSimCountryCode look the value up
    	// again.
    	countryCode = code;
    }
    
    /**
     * 返回SIM卡是否属于中国的，非加密算法，只判断ISO码
     * @param ctx 上下文
     * @return true:属于中国 false:不属于中国
     */
    public static boolean simCountryIsCn(Context ctx) {
		String iso = getSimCountryIso(ctx);
		// Requires an exact lower-case match, so "CN" returns false.
		if (iso != null && "cn".equals(iso))
			return true;
		return false;
	}
    
    /**
     * 获取SIM卡运营商代码
     * @param ctx 上下文
     * @return sim卡运营商代码
     */
    public static String getSimOperator(Context ctx){
    	String operator = null;
    	try {
    		TelephonyManager mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    		if(mTelephonyMgr != null){
    			operator = mTelephonyMgr.getSimOperator();
    		}
		} catch (Exception e) {
			LogUtil.e(TAG, "获取sim卡所属运营商出错: ", e);
		}
    	return operator;
    }
    
    /**
     * 返回运营商信息是否在中国的，非加密算法，只判断operator码
     * @param ctx 上下文
     * @return true:是中国运营商 false:不是中国运营商
     */
    public static boolean simOperatorIsInCn(Context ctx) {
		String operator = getSimOperator(ctx);
		// The operator string starts with the country's MCC, so "46001" returns true. A null
		// operator, including one returned after an error, gives false.
		if (operator != null && operator.startsWith("460"))
			return true;
		return false;
	}
    
    /**
     * 获取网络运营商代码
     * @param ctx 上下文
     * @return 网络运营商代码
     */
    public static String getNetworkOperator(Context ctx){
    	String net = null;
    	try {
    		TelephonyManager mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        	net = mTelephonyMgr.getNetworkOperator();
		} catch (Exception e) {
			LogUtil.e(TAG, "获取网络运营商出错: ", e);
		}
    	return net;
    }
    
    /**
     * 返回网络信息是否在中国的，非加密算法，只判断operator码
     * @param ctx 上下文
     * @return true:是中国网络 false:不是中国网络
     */
    public static boolean networkOperatorIsInCn(Context ctx) {
		String net = getNetworkOperator(ctx);
		// Unlike simOperatorIsInCn, a null or blank network operator counts as China, so a phone
		// with no network returns true.
		if (net == null || StringUtils.isBlank(net) || net.startsWith("460"))
			return true;
		return false;
	}
    
    /**
     * 获取手机号码，可能为空
     * @param ctx 上下文
     * @return 手机号码
     */
    public static String getMobileNum(Context ctx){
    	String num = null;
    	try {
    		TelephonyManager mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    		num = mTelephonyMgr.getLine1Number();
    		// A missing number becomes an empty string, so null is returned only after an
    		// exception.
    		if(num == null){
    			num = "";
    		}
		} catch (Exception e) {
			LogUtil.e(TAG, "从TelephonyManager中获取手机号码出错: ", e);
		}
    	return num;
    }
}
