/*
 * Fetches the login-entry promotion list with a parameterless GET and caches it as a map keyed by
 * appid in login_promotion_setting.cache. The anonymous callback turns each data element into a
 * LoginPromotion. When return_code is 0, the map is written over the cache file. The caller gets
 * either the server's code and message or a JSON error code.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.model.LoginPromotion;
import com.quararex.whq.android.util.cache.CacheFile;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginPromotionHttpQuery extends BaseHttpQuery {

	private static final String TAG = "LoginPromotionHttpQuery";

	public LoginPromotionHttpQuery(Context ctx) {
		super(ctx);
	}

	/**
	 * 小包登录入口接口参数
	 * @param callback
	 */
	public void request(final SimpleHttpQueryCallback callback) {
		// A null callback means no request is sent.
		if(callback==null)
			return;

		Map<String,String> params = new HashMap<String, String>(0);

		super.requestByGetWithoutHeaderReponseJson("https://api.service.example/sndaApp/activity/loginJump", params, new BaseHttpQuery.BaseHttpQueryCallback() {

			@Override
			public void handleBaseHttpQueryResult(int code, String msg, JSONObject response) {
				if(code != 0){
					callback.handleSimpleHttpQueryResult(code, msg);
					return ;
				}

				// A null response, a missing field or a non-array data value throws and is
				// reported as AK_BASE_ERR_JSON. The cache is written only after every entry has
				// parsed.
				try{
					int retcode = response.getInt("return_code");
					String returnMsg = response.getString("return_message");
					if(retcode == 0){
						JSONArray jsonArray = response.getJSONArray("data");

						Map<String,LoginPromotion> data = new HashMap<String, LoginPromotion>(0);
						for(int i=0;i<jsonArray.length();i++) {
							JSONObject jsonData = jsonArray.getJSONObject(i);
							LoginPromotion item = new LoginPromotion();
							item.setAppid(jsonData.optString("appid"));
							item.setButtonText(jsonData.optString("buttonText"));
							item.setJumpUrl(jsonData.optString("jumpUrl"));
							item.setAccountType(jsonData.optInt("accountType"));
							item.setWebTitle(jsonData.optString("webTitle"));
							// Entries that share an appid overwrite earlier ones, so the last one
							// in the array wins; a missing appid becomes the empty-string key.
							data.put(item.getAppid(),item);
						}
						CacheFile.saveObject(mCtx, (java.io.Serializable) data, "login_promotion_setting.cache");
					}
					// Also called for a nonzero return_code, which passes the server code and
					// message through and leaves the cache as it was.
					callback.handleSimpleHttpQueryResult(retcode, returnMsg);
				}catch(Exception e){
					Log.e(TAG, "parse json [" + response + "] exception: ", e);
					callback.handleSimpleHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
							ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON));
				}
			}
		});
	}
}
