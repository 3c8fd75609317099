/*
 * Wraps the child-account endpoints of one phone. Most calls only package parameters and hand the
 * answer back through requestPassThrough. The list query and unbind also keep two local copies of
 * the list in step: a serialized ArrayList in the cache file and the raw text in a preference.
 * Binding is a chain keyed by the verifysessionid from mergeChildAccount, which changeStaticPwd,
 * sendMsm, sendCode and mergeChildAccountCommit all carry. Every password parameter is encrypted
 * with AkTokenGenerater before it is sent.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.util.cache.CacheFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 多账号管理: the child (passport) accounts bound to this phone. It reads the list, binds an account
 * (begin, change password, SMS send and check, commit), unbinds one and resets a child account's
 * static password. Every request carries ticket type 938 (ES_MULTIACCOUNT_SERVICE).
 */
public class AkMuiltAccountHttpQuery extends BaseTxzHttpQuery {

	private static final String TAG = AkMuiltAccountHttpQuery.class.getSimpleName();

	/**
	 * Used by every request here except registerAccount, which names its own ticket type.
	 */
	private static final int TICKET_TYPE = 938;

	/**
	 * Cache file of the child account list, read back by TXZAccountBaseActivity and others.
	 */
	private static final String ACCOUNT_LIST_CACHE = "account_list.cache";

	/**
	 * Preference holding the list as "sndaId:displayAccount:pt,..." (the login reply's SndaIdList
	 * format), read by the splash screen.
	 */
	private static final String QUERY_INFO_STUB = "ak_query_info_stub";

	public AkMuiltAccountHttpQuery(Context context) {
		super(context);
	}

	/**
	 * 获取子账号列表. On success data.SndaIdList ("sndaId:displayAccount:pt,...", "" or "NULL" when
	 * there is none) is stored in the preference and the account list cache, and the callback gets
	 * the parsed list. On failure the stored list is kept and the callback gets an empty list.
	 *
	 * @param callback 回调, may be null
	 */
	public void requestGetChildAccoutsList(final BaseListHttpQueryCallback<AkChildInfo> callback) {
		super.requestByGet("https://api.example/fk/yaoshi/queryaccountlist", TICKET_TYPE, null,
				new BaseJsonObjectHttpQueryCallback() {

					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						// Empty rather than null on failure, so callers can iterate without a null
						// check.
						ArrayList<AkChildInfo> accounts = new ArrayList<AkChildInfo>(0);
						if (code == 0) {
							try {
								String stub = json.getString("SndaIdList");
								// The literal NULL means no accounts and becomes empty before
								// parsing and storing, so the stored text never holds it.
								if ("NULL".equals(stub)) {
									stub = "";
								}
								accounts = parseSndaIdList(stub);
								// Both stores are replaced with the fresh list, so accounts no
								// longer on the server also leave the cache.
								PreferenceUtil.setStringValue(QUERY_INFO_STUB, stub, AkApplication.getApplication());
								// saveObject stores this ArrayList; removeStoredAccount reads it
								// back with an unchecked cast to a List of AkChildInfo.
								CacheFile.saveObject(AkApplication.getApplication(), accounts, ACCOUNT_LIST_CACHE);
							} catch (Exception e) {
								Log.e(TAG, "parse json[" + json + "] exception: ", e);
								code = ErrorCodeConstants.AK_BASE_ERR_JSON;
								msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(code);
							}
						}
						if (callback != null) {
							callback.handleBaseListHttpQueryResult(code, msg, accounts);
						}
					}
				});
	}

	/**
	 * 为本手机注册一个新的通行证账号 (ticket type 946, ES_APP_REGISTER_SERVICE). The answer is passed
	 * through; -16027057 means the phone already has a registered account.
	 */
	public void registerAccount(final BaseJsonObjectHttpQueryCallback callback) {
		// Uses ticket type 946 instead of TICKET_TYPE, which is why it does not go through
		// requestPassThrough.
		super.requestByGet("https://api.example/fk/yaoshi/Register", 946, null,
				new BaseJsonObjectHttpQueryCallback() {

					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						if (callback != null) {
							callback.handleBaseJsonObjectHttpQueryResult(code, msg, json);
						}
					}
				});
	}

	/**
	 * 开始绑定子账号 with the session of the passport login. The answer carries verifysessionid
	 * (URL-encoded), needchagepwd, needsendsms and oldphone, and is passed through unchanged.
	 *
	 * @param woaSession 通行证登录的session
	 * @param sndaId     通行证号, or null to let the server take it from the session
	 */
	public void mergeChildAccount(String woaSession, String sndaId, final BaseJsonObjectHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("woasession", woaSession);
		// Omitted, not sent blank, when null.
		if (sndaId != null) {
			params.put("sndaid", sndaId);
		}
		requestPassThrough("https://api.example/fk/yaoshi/multiaccount/bindbegin", params, callback);
	}

	/**
	 * 绑定过程中修改静态密码. The new password is sent encrypted with the login key.
	 */
	public void changeStaticPwd(String verifySession, String newPwd, final BaseJsonObjectHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("verifysessionid", verifySession);
		// Only the encrypted form of the new password is put into the parameters.
		params.put("newpwd", AkTokenGenerater.encryptByDynamicKey(newPwd));
		requestPassThrough("https://api.example/fk/yaoshi/multiaccount/changepwd", params, callback);
	}

	/**
	 * 向账号原绑定手机发送验证码
	 */
	public void sendMsm(String verifySession, final BaseJsonObjectHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("verifysessionid", verifySession);
		requestPassThrough("https://api.example/fk/yaoshi/multiaccount/sendsms", params, callback);
	}

	/**
	 * 校验短信验证码
	 */
	public void sendCode(String verifySession, String smsCode, final BaseJsonObjectHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("verifysessionid", verifySession);
		params.put("smscode", smsCode);
		requestPassThrough("https://api.example/fk/yaoshi/multiaccount/verifysmscode", params, callback);
	}

	/**
	 * 提交绑定. The answer carries SubSndaId, SubDisplayAccount and SubPt of the bound account.
	 */
	public void mergeChildAccountCommit(String verifySession, final BaseJsonObjectHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("verifysessionid", verifySession);
		requestPassThrough("https://api.example/fk/yaoshi/multiaccount/bindcommit", params, callback);
	}

	/**
	 * 解绑子账号, giving it a new account name (or null to keep it) and a new static password, so
	 * that it can still be used without this phone. On success the account is also removed from
	 * the stored list.
	 */
	public void unBindChildAccount(final String sndaId, String newName, String newPwd,
			final BaseJsonObjectHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sndaid", sndaId);
		if (newName != null) {
			params.put("newname", newName);
		}
		// newname may be absent, but newpwd is always sent, encrypted.
		params.put("newpwd", AkTokenGenerater.encryptByDynamicKey(newPwd));
		super.requestByGet("https://api.example/fk/yaoshi/multiaccount/unbindacnt", TICKET_TYPE, params,
				new BaseJsonObjectHttpQueryCallback() {

					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						if (code == 0) {
							// The local removal happens only after the server confirms and before
							// the callback, so a screen refreshed from the callback already sees
							// the shorter list.
							removeStoredAccount(sndaId);
						}
						if (callback != null) {
							callback.handleBaseJsonObjectHttpQueryResult(code, msg, json);
						}
					}
				});
	}

	/**
	 * 重置子账号的静态密码. The new password is sent encrypted with the login key.
	 */
	public void changeSubAccountKey(String newPwd, String sndaId, final BaseJsonObjectHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sndaid", sndaId);
		params.put("newpwd", AkTokenGenerater.encryptByDynamicKey(newPwd));
		requestPassThrough("https://api.example/fk/yaoshi/resetpwd", params, callback);
	}

	/**
	 * Sends the request and hands code, message and data to the callback as they come.
	 */
	private void requestPassThrough(String url, Map<String, String> params, final BaseJsonObjectHttpQueryCallback callback) {
		// Wraps the caller's callback so that a null one is allowed; nothing is parsed or stored.
		super.requestByGet(url, TICKET_TYPE, params, new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
				if (callback != null) {
					callback.handleBaseJsonObjectHttpQueryResult(code, msg, json);
				}
			}
		});
	}

	/**
	 * "a:b:c,,d:e" gives two accounts: (sndaId a, displayName b, nickName c) and (d, e). Entries
	 * without a display name are skipped.
	 */
	private static ArrayList<AkChildInfo> parseSndaIdList(String stub) {
		ArrayList<AkChildInfo> accounts = new ArrayList<AkChildInfo>(0);
		if (stub == null) {
			return accounts;
		}
		// An empty stub splits into one empty entry with fewer than two fields, so both "" and the
		// normalized NULL give an empty list.
		for (String entry : stub.split(",")) {
			// split drops trailing empty strings, so "a:b:" yields two fields and an empty nick
			// name; fields past the third are ignored.
			String[] fields = entry.split(":");
			// Only the field count and an empty sndaId are checked here.
			if (fields.length < 2 || fields[0].length() == 0) {
				continue;
			}
			AkChildInfo info = new AkChildInfo();
			info.setSndaId(fields[0]);
			info.setDisplayName(fields[1]);
			info.setNickName(fields.length > 2 ? fields[2] : "");
			accounts.add(info);
		}
		return accounts;
	}

	/**
	 * Drops one account from the cached list and from the preference string.
	 */
	@SuppressWarnings("unchecked")
	private static void removeStoredAccount(String sndaId) {
		Context ctx = AkApplication.getApplication();
		List<AkChildInfo> cached = null;
		try {
			// A missing or unreadable cache is logged and treated as absent, and then only the
			// preference is updated.
			cached = (List<AkChildInfo>) CacheFile.readObject(ctx, ACCOUNT_LIST_CACHE);
		} catch (Exception e) {
			Log.e(TAG, "read account list cache exception: ", e);
		}
		if (cached != null) {
			ArrayList<AkChildInfo> kept = new ArrayList<AkChildInfo>(cached.size());
			for (AkChildInfo info : cached) {
				// Null entries are dropped while filtering, and the rest keep their order.
				if (info != null && !sndaId.equals(info.getSndaId())) {
					kept.add(info);
				}
			}
			// Saved as a new ArrayList, so the stored type matches what requestGetChildAccoutsList
			// writes.
			CacheFile.saveObject(ctx, kept, ACCOUNT_LIST_CACHE);
		}

		// A null result means no preference yet, and then nothing is written.
		String stub = PreferenceUtil.getStringValue(QUERY_INFO_STUB, null, ctx);
		if (stub != null) {
			StringBuilder sb = new StringBuilder();
			for (String entry : stub.split(",")) {
				// Matching on the sndaId plus a colon removes only that account: removing 12
				// leaves "123:x:y" alone. Empty entries are dropped along the way.
				if (entry.length() == 0 || entry.startsWith(sndaId + ":")) {
					continue;
				}
				// Each kept entry gets a trailing comma, so removing 1 from "1:a:b,2:c:d" leaves
				// "2:c:d,". parseSndaIdList still reads that, since split drops the trailing empty
				// piece.
				sb.append(entry).append(",");
			}
			// Written even when nothing matched; a list emptied by the removal is stored as "".
			PreferenceUtil.setStringValue(QUERY_INFO_STUB, sb.toString(), ctx);
		}
	}
}
