/*
 * Asks an update-check endpoint whether a newer app version exists and turns the JSON reply into a
 * ChkAppUpdateResult for a ChkAppUpdateCallBack. The request carries a phone value from
 * AkTokenGenerater and the caller's source tag. The reply also carries the server time, from which
 * the device-to-server clock offset is stored through AkCommonUtils. Each response invokes the
 * callback once, and result stays false on a non-zero retCode or on a parse failure.
 */
package com.mirovik.box.business.http.txz.upgrade;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.activity.update.ChkAppUpdateResult;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.login.AkTokenGenerater;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUpgradeHttpQuery extends BaseTxzHttpQuery {
	
	private static final String TAG = "CheckUpgradeHttpQuery";

	public CheckUpgradeHttpQuery(Context context) {
		super(context);
	}
	
	/**
	 * 升级检测结果回调
	 */
	public interface ChkAppUpdateCallBack {
		
		public void handleChkAppUpdateResult(final ChkAppUpdateResult info);
	}

	/**
	 * 检测是否需要升级
	 * @param importFrom 跳转来源
	 */
	public void requestCheckCanUpgrade(final String importFrom,
			final ChkAppUpdateCallBack callback) {
		
		Map<String, String> queryParams = new HashMap<String, String>(0);
		queryParams.put("Phone", AkTokenGenerater.getDesPhone());
		queryParams.put("from", importFrom);
		
		super.requestByGet("https://service.example/fk/app/check_update", 947, queryParams, 
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int retCode,
					String errMsg, JSONObject resultJson) {
				
				ChkAppUpdateResult result = new ChkAppUpdateResult();
				// result starts as false and becomes true only after every required field has
				// parsed. If an exception is thrown inside the try, result stays false, but fields
				// set before the failure remain on the object.
				result.setResult(false);
				if(retCode != 0) {
					callback.handleChkAppUpdateResult(result);
					return;
				}
				try {
					int iUpdateType = resultJson.getInt("UpdateFlag");
					//服务器时间，毫秒
					long curTime = Long.parseLong(resultJson.getString("CurTime")) * 1000;
					long distance = System.currentTimeMillis() - curTime;
					AkCommonUtils.setDistanceTime(distance);
					// setType receives retCode, which is always 0 at this point.
					result.setType(retCode);
					result.setiUpdateType(iUpdateType);
					// An UpdateFlag of 0 skips all update fields. Any other value reads the notes,
					// version and URLs with getString, which throws on a missing key and so leaves
					// result false.
					if(iUpdateType != 0) {
						String title = resultJson.isNull("title") ? "更新提示" : resultJson.getString("title");
						result.setTitle(title);
						//更新提示
						String note = "";
						String updateNote2 = resultJson.getString("UpdateNote2");
						// A decode failure is caught here, so note stays empty and the check can
						// still succeed.
						try {
							note = URLDecoder.decode(updateNote2, "UTF-8");
						} catch (Exception e) {
							Log.e(TAG, "UrlDecoder(" + updateNote2 + ") exception :" ,e);
						}
						result.setUpdateNote(note);
						result.setVersion(resultJson.getString("NewVersion"));
						result.setUrl(resultJson.getString("NewVersionURL"));
						result.setAnnounceUrl(resultJson.getString("AnnouceWebUrl"));
					}
					result.setResult(true);
				} catch(Exception e) {
					Log.e(TAG,"parse json [" + resultJson + "] exception", e);
				}
				callback.handleChkAppUpdateResult(result);
			}
		});
	}
}
