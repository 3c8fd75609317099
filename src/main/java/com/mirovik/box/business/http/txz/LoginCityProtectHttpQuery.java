/*
 * Wraps the login-city protection service. Each public request builds a parameter map whose
 * "method" entry names a remote operation and sends it as an HTTP GET through the inherited
 * requestByGet or requestByGetWithJsonArrayData. The JSON reply is turned into
 * AccountLoginCityProtectInfo or LoginCityInfo objects before the caller's callback runs. Parsing
 * errors are logged and swallowed, so callbacks still fire with whatever was built, often empty
 * lists or partly filled objects. Write requests forward only the code and message, and
 * parseOneAccountLoginCityProtectInfoJson is shared by the list and detail requests.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.model.loginCityProtect.AccountLoginCityProtectInfo;
import com.mirovik.box.business.model.loginCityProtect.LoginCityInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保护账户Http服务类
 */
@SuppressWarnings("ALL")
public class LoginCityProtectHttpQuery extends BaseTxzHttpQuery {


	private static final String TAG = LoginCityProtectHttpQuery.class.getSimpleName();





	public LoginCityProtectHttpQuery(Context context) {
		super(context);
	}

	/**
	 * 获取账号列表
	 * @param callback
	 */
	public void requestGetAccountList(final BaseListHttpQueryCallback<AccountLoginCityProtectInfo> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "txz_bs_loginCityProtect.getAccountList");
		super.requestByGetWithJsonArrayData("https://api.example/apipool", 940, params,
				new BaseHttpQuery.BaseJsonArrayHttpQueryCallback() {
					@Override
					public void handleBaseJsonArrayHttpQueryResult(int code, String msg, JSONArray ja) {
						List<AccountLoginCityProtectInfo> list = new ArrayList<AccountLoginCityProtectInfo>(0);
						// The array is parsed only when code is 0; any other code yields an empty
						// list alongside the server's msg.
						if (code == 0) {
							try {
								// An exception here, such as a null ja with code 0, ends the loop,
								// and items added before it are still delivered.
								for(int i = 0; i < ja.length(); i++) {
									// optJSONObject returns null for non-object elements, and the
									// parser returns null for null input, so those entries are
									// skipped rather than added.
									JSONObject obj = ja.optJSONObject(i);
									AccountLoginCityProtectInfo info = parseOneAccountLoginCityProtectInfoJson(obj);
									if (info != null) {
										list.add(info);
									}
								}
							} catch (Exception e) {
								Log.e(TAG, "parse json[" + ja + "] exception: ", e);
							}
						}
						if (callback != null) {
							callback.handleBaseListHttpQueryResult(code, msg, list);
						}
					}
				});
	}

	/**
	 * 获取某个账号的详细信息
	 * @param sndaId
	 * @param callback
	 */
	public void requestGetAccountDetail(String sndaId, final BaseObjectHttpQueryCallback<AccountLoginCityProtectInfo> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "txz_bs_loginCityProtect.getAccountDetail");
		params.put("sndaId", sndaId);
		super.requestByGet("https://api.example/apipool", 940, params,
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject obj) {
						// Parsed regardless of code. A null obj gives a null info, while missing
						// keys give an info filled only up to the first missing field.
						AccountLoginCityProtectInfo info = parseOneAccountLoginCityProtectInfoJson(obj);
						if (callback != null) {
							callback.handleBaseObjectHttpQueryResult(code, msg, info);
						}
					}
				});
	}

	/**
	 * 获取账号的最近登录城市列表和所有城市列表
	 * @param sndaId
	 * @param callback
	 */
	public void requestGetAccountCityList(String sndaId, final GetAccountCityListHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "txz_bs_loginCityProtect.getAccountCityList");
		params.put("sndaId", sndaId);
		super.requestByGet("https://api.example/apipool", 940, params,
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject obj) {
						List<LoginCityInfo> recentLoginedCityList = new ArrayList<>(0);
						List<LoginCityInfo> allCityList = new ArrayList<>(0);
						// A null obj makes isNull throw inside this try, so both lists come back
						// empty and the callback is still called.
						try {
							if(!obj.isNull("recentLoginedCityList")){
								JSONArray ArrayJson =  obj.getJSONArray("recentLoginedCityList");
								int len = ArrayJson.length();
								for(int i=0; i<len; i++){
									JSONObject lociInfoObj = ArrayJson.getJSONObject(i);
									LoginCityInfo cityInfo = new LoginCityInfo();
									// Recent cities use lenient getters: a missing text field
									// becomes "unknown" and a missing status or allowUnknownIp
									// becomes 0, so one sparse entry does not stop the loop.
									cityInfo.setCityCode(lociInfoObj.optString("cityCode", "unknown"));
									cityInfo.setCityName(lociInfoObj.optString("cityName", "unknown"));
									cityInfo.setProvinceName(lociInfoObj.optString("provinceName", "unknown"));
									cityInfo.setCountryCode(lociInfoObj.optString("countryCode", "unknown"));
									cityInfo.setCountryName(lociInfoObj.optString("countryName", "unknown"));
									cityInfo.setProtectStatus(lociInfoObj.optInt("loginCityProtectStatus", 0));
									cityInfo.setAllowUnknownIp(lociInfoObj.optInt("allowUnknownIp", 0));
									recentLoginedCityList.add(cityInfo);
								}
							}
							if(!obj.isNull("allCityList")){
								JSONArray ArrayJson = obj.getJSONArray("allCityList");
								int len = ArrayJson.length();
								for(int i=0; i<len; i++){
									JSONObject lociInfoObj = ArrayJson.getJSONObject(i);
									LoginCityInfo cityInfo = new LoginCityInfo();
									// All-city entries use strict getters. The first missing or
									// mistyped field throws, ending this loop and leaving
									// allCityList with only the entries before it, while
									// recentLoginedCityList is already complete.
									cityInfo.setCityCode(lociInfoObj.getString("cityCode"));
									cityInfo.setCityName(lociInfoObj.getString("cityName"));
									cityInfo.setProvinceName(lociInfoObj.getString("provinceName"));
									cityInfo.setCountryCode(lociInfoObj.getString("countryCode"));
									cityInfo.setCountryName(lociInfoObj.getString("countryName"));
									cityInfo.setProtectStatus(lociInfoObj.getInt("loginCityProtectStatus"));
									cityInfo.setAllowUnknownIp(lociInfoObj.getInt("allowUnknownIp"));
									allCityList.add(cityInfo);
								}
							}
						} catch (Exception e) {
							Log.e(TAG, "parse json[" + obj + "] exception: ", e);
						}
						if (callback != null) {
							callback.handleGetAccountCityListHttpQueryResult(code, msg, recentLoginedCityList, allCityList);
						}
					}
				});
	}

	/**
	 * 从本地Assets目录下得到城市列表json文件字符串
	 * @return
	 */
	private String getCityListFromLocalAssets() {
		// Returns the empty string when the asset cannot be opened or read.
		String cityList = "";
		InputStream is = null;
		try {
			is= mCtx.getAssets().open("citylist.txt");
			// The buffer is sized from available() and filled by one read call, and the bytes are
			// decoded with the platform default charset.
			int size = is.available();
			byte[] jsonBytes = new byte[size];
			is.read(jsonBytes);
			cityList = new String(jsonBytes);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing happens in finally so the stream is released even when reading fails; a
			// close error is only printed.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cityList;
	}

	/**
	 * 设置某个账号的保护状态和是否允许未知IP
	 * @param sndaId	账号
	 * @param protectStatus	宝箱变更的保护状态
	 * @param allowUnknownIp	是否允许未知IP
	 * @param callback
	 */
	public void requestSetAccountProtectStatus(String sndaId, int protectStatus, int allowUnknownIp, final BaseHttpQuery.SimpleHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "txz_bs_loginCityProtect.setAccountProtectStatus");
		params.put("sndaId", sndaId);
		// Ints are sent as decimal strings, so protectStatus 1 becomes "1".
		params.put("protectStatus", protectStatus + "");
		params.put("allowUnknownIp", allowUnknownIp + "");
		super.requestByGet("https://api.example/apipool", 940, params,
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject obj) {
						if (callback != null) {
							callback.handleSimpleHttpQueryResult(code, msg);
						}
					}
				});
	}

	/**
	 * 设置账号城市列表
	 * @param sndaId
	 * @param cityCodes	城市代码列表
	 * @param callback
	 */
	public void requestSetAccountLoginCityList(String sndaId, String cityCodes, final BaseHttpQuery.SimpleHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "txz_bs_loginCityProtect.setAccountLoginCityList");
		params.put("sndaId", sndaId);
		// cityCodes is passed on as one string unchanged, so combining several codes is up to the
		// caller.
		params.put("cityCodes", cityCodes);
		super.requestByGet("https://api.example/apipool", 940, params,
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject obj) {
						if (callback != null) {
							callback.handleSimpleHttpQueryResult(code, msg);
						}
					}
				});
	}
	
	/**
	 * 直接给账号添加一个保护城市
	 * @param sndaId
	 * @param cityCode
	 * @param callback
	 */
	public void requestAddAccountLoginCity(String sndaId, 
										   String cityCode, 
										   final BaseHttpQuery.SimpleHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "txz_bs_loginCityProtect.addAccountLoginCity");
		params.put("sndaId", sndaId);
		params.put("cityCode", cityCode);
		super.requestByGet("https://api.example/apipool", 940, params,
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject obj) {
						if (callback != null) {
							callback.handleSimpleHttpQueryResult(code, msg);
						}
					}
				});
	}

	/**
	 * 解析AccountLoginCityProtectInfo json串
	 * @param obj
	 * @return
	 */
	private AccountLoginCityProtectInfo parseOneAccountLoginCityProtectInfoJson(JSONObject obj) {
		// Returns null only for null input; otherwise a new object is returned even if parsing
		// stops early.
		AccountLoginCityProtectInfo info = null;
		if (obj != null) {
			info = new AccountLoginCityProtectInfo();
			try {
				// Fields are read in this order with strict getters. A missing sndaId leaves
				// everything unset, while a missing allowUnknownIp keeps the three fields before
				// it.
				info.setSndaId(obj.getString("sndaId"));
				info.setDisplayName(obj.getString("displayName"));
				info.setLoginCityProtectStatus(obj.getInt("loginCityProtectStatus"));
				info.setAllowUnknownIp(obj.getInt("allowUnknownIp"));
				// A null or absent permitLoginCityList leaves the permit list untouched. Each city
				// that is present adds only its code and name to the list returned by
				// getPermitLoginCityList.
				if(!obj.isNull("permitLoginCityList")){
					JSONArray ArrayJson = obj.getJSONArray("permitLoginCityList");
					int len = ArrayJson.length();
					for(int i=0; i<len; i++){
						JSONObject lociInfoObj = ArrayJson.getJSONObject(i);
						LoginCityInfo cityInfo = new LoginCityInfo();
						cityInfo.setCityCode(lociInfoObj.getString("cityCode"));
						cityInfo.setCityName(lociInfoObj.getString("cityName"));
						info.getPermitLoginCityList().add(cityInfo);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "parse json[" + obj + "] exception: ", e);
			}
		}
		return info;
	}

	/**
	 * 获取账号城市列表回调接口
	 *
	 */
	public interface GetAccountCityListHttpQueryCallback {

		/**
		 * 回调
		 * @param code
		 * @param msg
		 * @param recentLoginedCityList 最近登录城市信息
		 * @param allCityList	所有城市信息
		 */
		void handleGetAccountCityListHttpQueryResult(int code, 
				  							   		 String msg, 
				  							   		 List<LoginCityInfo> recentLoginedCityList, 
				  							   		 List<LoginCityInfo> allCityList);
	}
	
	/**
	 * Saves a city for an IP address under an account; as with the other write requests, only code
	 * and msg reach the callback.
	 */
	public void requestSaveIpCity(String sndaId,String ipAddress, String cityCode,
								  final BaseHttpQuery.SimpleHttpQueryCallback callBack){
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_bs_loginCityProtect.saveIpCity");
		params.put("sndaId", sndaId);
		params.put("cityCode", cityCode);
		params.put("ipAddress", ipAddress);
		super.requestByGet("https://api.example/apipool", 965, params, new BaseJsonObjectHttpQueryCallback() {
			
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
				if (callBack != null) {
					callBack.handleSimpleHttpQueryResult(code, msg);
				}
				
			}
		});
	}

}
