/*
 * Requests the balance list for an sndaId and turns each array entry into a ProprietaryInfo with
 * nested ProprietaryItemInfo entries. queryGetSndaBalanceList sends the id and a method name
 * through the base-class array GET. Its callback maps entries with parseGameJson, which calls the
 * static parse for each balanceList element. A nonzero code gives the caller a null list, while
 * parse errors are logged and yield a partial list.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.activity.mine.ProprietaryInfo;
import com.mirovik.box.activity.mine.ProprietaryItemInfo;
import com.mirovik.box.business.http.BaseHttpQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineProprietaryHttpQuery extends BaseTxzHttpQuery {

	private static final String TAG = "MineProprietaryHttpQuery";

	private static final String OS = "1";
	private static final String V = "2.0";
	
	public MineProprietaryHttpQuery(Context ctx) {
		super(ctx);
	}

	/**
	 * 查询专属客户端的余额列表，并汇总返回
	 * 
	 * @param sndaId
	 * @param callBack
	 */
	public void queryGetSndaBalanceList(long sndaId, final BaseListHttpQueryCallback<ProprietaryInfo> callBack) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("sndaId", "" + sndaId);
		params.put("method", "txz_bs_mixed.account.getSndaBalanceList");
		super.requestByGetWithJsonArrayData("https://api.service.example/apipool",
				962, params, new BaseHttpQuery.BaseJsonArrayHttpQueryCallback() {
					@Override
					public void handleBaseJsonArrayHttpQueryResult(
							int code, String msg, JSONArray jsonArrayData) {
						// An error code gives the caller null, not a list; success with no entries
						// gives an empty list.
						if (code != 0) {
							if (callBack != null) {
								callBack.handleBaseListHttpQueryResult(code, msg, null);
							}
							return;
						}

						List<ProprietaryInfo> data = new ArrayList<ProprietaryInfo>(0);
						try {
							JSONObject item;
							// A null array throws and is caught, so the caller gets code 0 with an
							// empty list.
							for (int i = 0; i < jsonArrayData.length(); i++) {
								item = jsonArrayData.optJSONObject(i);
								ProprietaryInfo game = parseGameJson(item);
								if (game != null) {
									data.add(game);
								}
							}

						} catch (Exception e) {
							Log.e(TAG, "parse json[" + jsonArrayData + "] exception: ", e);
						}

						if (callBack != null) {
							callBack.handleBaseListHttpQueryResult(code, msg, data);
						}
					}
				});
	}

	private ProprietaryInfo parseGameJson(JSONObject item) {
		
		ProprietaryInfo data = new ProprietaryInfo();
		try {
			data.setAppId(item.optString("appId"));
			data.setAppName(item.optString("appName"));
			data.setAppIcon(item.optString("appIcon"));
			data.setBalanceUnit(item.optString("balanceUnit"));
			data.setBalanceDesc(item.optString("balanceDesc"));
			data.setBalanceTransfer(item.optString("balanceTransfer"));
			data.setBalance(item.optString("balance"));

			// A missing balanceList still sets an empty list. A JSONException inside the loop
			// skips setBalanceList, while the fields set above it are kept.
			List<ProprietaryItemInfo> lst = new ArrayList<ProprietaryItemInfo>();
			JSONArray balanceList = item.optJSONArray("balanceList");
			
			if(balanceList != null){
				for(int i = 0 ; i < balanceList.length() ; i++){
					lst.add(parse(balanceList.getJSONObject(i)));
				}
			}
			
			data.setBalanceList(lst);
			
		} catch (JSONException e) {
			Log.e(TAG, "parse json exception:", e);
		}

		return data;
	}

	public static ProprietaryItemInfo parse(JSONObject data) {

		ProprietaryItemInfo info = new ProprietaryItemInfo();
		try {
			// getString throws when a key is missing; the trace is printed and the item is
			// returned with only the fields set before the failure.
			info.setBalanceUnit(data.getString("balanceUnit"));
			info.setBalance(data.getString("balance"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
