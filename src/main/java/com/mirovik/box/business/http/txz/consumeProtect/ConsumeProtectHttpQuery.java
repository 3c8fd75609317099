/*
 * Wraps the server's consumption-protection operations, each sent as a GET whose "method"
 * parameter names the operation, plus an account ID and a game ID where needed. Reads that return
 * collections use the JSON-array request helper and build typed lists. Single reads and the write
 * operations use the JSON-object helper. Account objects are parsed by one private helper, which
 * both the account list and the account detail call. Write operations report only the error code
 * and message. Every callback may be null.
 */
package com.mirovik.box.business.http.txz.consumeProtect;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.model.consumeProtect.AccountConsumeProtectInfo;
import com.mirovik.box.business.model.consumeProtect.ConsumeGameInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeProtectHttpQuery extends BaseTxzHttpQuery {
	private static final String TAG = ConsumeProtectHttpQuery.class.getSimpleName();

	/**
	 * 构造方法.
	 * 
	 * @param context 上下文
	 */
	public ConsumeProtectHttpQuery(Context context) {
		super(context);
	}

	/**
	 * 请求服务端获取消费保护的账号列表.
	 * 
	 * @param callback 参数为List<AccountConsumeProtectInfo>的回调接口，用于返回服务端数据
	 */
	public void requestGetAccountList(final BaseHttpQuery.BaseListHttpQueryCallback<AccountConsumeProtectInfo> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_bs_consumeProtect.getAccountList");
		super.requestByGetWithJsonArrayData("https://keys.example/apipool", 940, params, new BaseHttpQuery.BaseJsonArrayHttpQueryCallback() {
			@Override
			public void handleBaseJsonArrayHttpQueryResult(int serverErrorCode, String serverErrorMsg, JSONArray content) {
				// The list starts empty and always reaches the callback, even for a nonzero error
				// code. If content is null, content.length() throws, the exception is caught, and
				// the caller gets an empty list.
				List<AccountConsumeProtectInfo> results = new ArrayList<AccountConsumeProtectInfo>(0);
				try {
					for (int i = 0; i < content.length(); i++) {
						JSONObject json = content.optJSONObject(i);
						AccountConsumeProtectInfo info = parseOneAccountConsumeProtectInfoJson(json);
						// optJSONObject returns null for elements that are not objects, and the
						// helper then returns null, so those elements are skipped. An object that
						// fails partway is still added, because the helper logs the error and
						// returns the half-filled info.
						if (info != null) {
							results.add(info);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "parse json[" + content + "] exception: ", e);
				}

				if (callback != null) {
					callback.handleBaseListHttpQueryResult(serverErrorCode, serverErrorMsg, results);
				}
			}
		});
	}

	/**
	 * 根据账号ID获取账号的消费保护详情，包括受保护的游戏列表.
	 * 
	 * @param sndaId 账号ID.
	 * @param callback 参数为AccountConsumeProtectInfo的回调接口，用于返回服务端数据
	 */
	public void requestGetAccountDetail(String sndaId, final BaseHttpQuery.BaseObjectHttpQueryCallback<AccountConsumeProtectInfo> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_bs_consumeProtect.getAccountDetail");
		params.put("sndaId", sndaId);
		super.requestByGet("https://keys.example/apipool", 940, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int serverErrorCode, String serverErrorMsg, JSONObject content) {
				// The result is null only when content is null. It may be partly filled if a field
				// is missing. Either way it is handed over regardless of the error code.
				AccountConsumeProtectInfo result = parseOneAccountConsumeProtectInfoJson(content);
				if (callback != null) {
					callback.handleBaseObjectHttpQueryResult(serverErrorCode, serverErrorMsg, result);
				}
			}
		});
	}

	/**
	 * 获取账号的游戏列表及各游戏的消费保护状态.
	 * 
	 * @param sndaId 账号ID.
	 * @param callback List<ConsumeGameInfo>的回调接口，用于返回服务端数据
	 */
	public void requestGetGameList(String sndaId, final BaseHttpQuery.BaseListHttpQueryCallback<ConsumeGameInfo> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_bs_consumeProtect.getGameList");
		params.put("sndaId", sndaId);
		super.requestByGetWithJsonArrayData("https://keys.example/apipool", 940, params, new BaseHttpQuery.BaseJsonArrayHttpQueryCallback() {
			@Override
			public void handleBaseJsonArrayHttpQueryResult(int serverErrorCode, String serverErrorMsg, JSONArray content) {
				List<ConsumeGameInfo> results = new ArrayList<ConsumeGameInfo>(0);
				try {
					// Unlike the account list, parsing here is inline, so the first bad element
					// ends the loop. For example, with three games where the second lacks
					// gameName, the list holds only the first. A non-object element gives a null
					// json and throws as well.
					for (int i = 0; i < content.length(); i++) {
						JSONObject json = content.optJSONObject(i);
						ConsumeGameInfo info = new ConsumeGameInfo();
						info.setGameId(json.getString("gameId"));
						info.setGameName(json.getString("gameName"));
						info.setConsumeProtectStatus(json.getInt("consumeProtectStatus"));
						results.add(info);
					}
				} catch (Exception e) {
					Log.e(TAG, "parse json[" + content + "] exception: ", e);
				}

				if (callback != null) {
					callback.handleBaseListHttpQueryResult(serverErrorCode, serverErrorMsg, results);
				}
			}
		});
	}

	/**
	 * 清除该账号下所有受消费保护的游戏ID.
	 * 
	 * @param accountId 账号ID.
	 * @param callback 参数为空的回调接口，用于获取服务端数据
	 */
	public void requestClearAccountGameList(String accountId, final BaseHttpQuery.SimpleHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_bs_consumeProtect.clearAccountGameList");
		// The account ID goes out under the same "sndaId" parameter that the read methods use.
		params.put("sndaId", accountId);
		super.requestByGet("https://keys.example/apipool", 940, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int serverErrorCode, String serverErrorMsg, JSONObject content) {
				// The response body is ignored; only the code and message reach the caller.
				if (callback != null) {
					callback.handleSimpleHttpQueryResult(serverErrorCode, serverErrorMsg);
				}
			}
		});
	}

	/**
	 * 给一个账号增加一个受消费保护的游戏ID.
	 * 
	 * @param accountId 账号ID.
	 * @param gameId 游戏ID.
	 * @param callback 参数为空的回调接口，用于获取服务端数据
	 */
	public void requestAddAccountGameId(String accountId, String gameId, final BaseHttpQuery.SimpleHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_bs_consumeProtect.addAccountGameId");
		params.put("sndaId", accountId);
		params.put("gameId", gameId);
		super.requestByGet("https://keys.example/apipool", 940, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int serverErrorCode, String serverErrorMsg, JSONObject content) {
				if (callback != null) {
					callback.handleSimpleHttpQueryResult(serverErrorCode, serverErrorMsg);
				}
			}
		});
	}

	/**
	 * 删除一个账号下的一个受消费保护的游戏ID.
	 * 
	 * @param accountId 账号ID.
	 * @param gameId 游戏ID.
	 * @param callback 参数为空的回调接口，用于获取服务端数据
	 */
	public void requestDelAccountGameId(String accountId, String gameId, final BaseHttpQuery.SimpleHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_bs_consumeProtect.delAccountGameId");
		params.put("sndaId", accountId);
		params.put("gameId", gameId);
		super.requestByGet("https://keys.example/apipool", 940, params, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int serverErrorCode, String serverErrorMsg, JSONObject content) {
				if (callback != null) {
					callback.handleSimpleHttpQueryResult(serverErrorCode, serverErrorMsg);
				}
			}
		});
	}

	/**
	 * 解析获取到的账号消费保护数据，包括受保护的游戏列表
	 * 
	 * @param json 账号数据，为null时返回null
	 * @return 解析出的账号信息
	 */
	private AccountConsumeProtectInfo parseOneAccountConsumeProtectInfoJson(JSONObject json) {
		// Returns null only for null input; any non-null json yields an info object, filled as far
		// as parsing got.
		AccountConsumeProtectInfo info = null;
		if (json != null) {
			info = new AccountConsumeProtectInfo();
			// Fields are set in order, and the first failure stops the rest. A missing
			// displayName, for instance, leaves sndaId set but the status and the games unset.
			try {
				info.setSndaId(json.getString("sndaId"));
				info.setDisplayName(json.getString("displayName"));
				info.setConsumeProtectStatus(json.getInt("consumeProtectStatus"));
				// An absent or JSON-null consumeGameList skips the loop instead of throwing.
				if (!json.isNull("consumeGameList")) {
					JSONArray consumeGameArray = json.getJSONArray("consumeGameList");
					int len = consumeGameArray.length();
					for (int j = 0; j < len; j++) {
						JSONObject gameJson = consumeGameArray.getJSONObject(j);
						ConsumeGameInfo gameInfo = new ConsumeGameInfo();
						gameInfo.setGameId(gameJson.getString("gameId"));
						gameInfo.setGameName(gameJson.getString("gameName"));
						// Games are appended to the list object that getConsumeGameList returns,
						// so that list must already exist when parsing starts.
						info.getConsumeGameList().add(gameInfo);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "parse json[" + json + "] exception: ", e);
			}
		}
		return info;
	}
}
