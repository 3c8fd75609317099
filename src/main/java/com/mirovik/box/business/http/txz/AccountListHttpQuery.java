/*
 * Wraps account-list HTTP calls: it builds query parameters, issues GET requests through the
 * inherited requestByGet helpers, parses each JSON reply into AkChildInfo objects and hands the
 * outcome to the caller's callback. The three fetchers (dianquan list, security scores, lock
 * switches) share one pattern. Each starts with an empty list and fills it only when the reply
 * code is 0, swaps in a JSON error code if parsing throws, and saves the list to the same
 * "account_list.cache" file when the query covers all accounts. The "all" variants also publish
 * summaries into static TmpCacheUtil fields before calling back. The per-lock switch methods all
 * funnel into one setter request.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.TmpCacheUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.cache.CacheFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountListHttpQuery extends BaseTxzHttpQuery {

	private static final String TAG = AccountListHttpQuery.class.getSimpleName();

	/**
	 * Sent as the lockFilter parameter only when no account list is given; the single-account
	 * switch methods pass this value, but because their list is never empty, lockFilter is sent as
	 * "0" regardless.
	 */
	public static final int PARAM_LOCK_FILTER_ALL_SWITCH = 0;
	/**
	 * Used by requestSwitchAllAccountLoginAndDianquanLock, which sends a null list so that this
	 * value actually reaches the server as lockFilter.
	 */
	public static final int PARAM_LOCK_FILTER_LOGIN_DIANQUAN_SWITCH = 5;

	public AccountListHttpQuery(Context context) {
		super(context);
	}

	/***
	 * 获取所有帐号的列表和点券信息
	 * @param callback
	 */
	public void requestGetAllAccountListWithDianquan(final BaseListHttpQueryCallback<AkChildInfo> callback) {
		Map<String, String> params = new HashMap<String, String>(0);
		final String orderType = "-1";
		final String infoType = "0";
		final String versionId = "0";
		final String sndaAppName = "0";
		// The order parameter is the four values joined with commas, here "-1,0,0,0".
		params.put("order", orderType + "," + infoType + "," + versionId + "," + sndaAppName);
		final String cloudCard = "9";
		final String nick = "7";
		final String bindWechat = "12";
		final String txzSecurityStatus = "15";
		// The options string names the fields to return; the reply objects are keyed by these same
		// strings, which is why the parsing below reads subJson by cloudCard, nick and bindWechat.
		// txzSecurityStatus is requested but not read.
		params.put("options", cloudCard + "," + nick + "," + bindWechat + "," + txzSecurityStatus);

		Log.e("requestByGet", "Gcoin+ requestGetAllAccountListWithDianquan start");
		requestByGet("https://api.example/fk/batchquery", 937, params,
				new BaseJsonObjectHttpQueryCallback() {
					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						// sub starts empty and is always delivered, so a failed request yields an
						// empty list rather than null.
						List<AkChildInfo> sub = new ArrayList<AkChildInfo>(0);
						if (code == 0) {
							try {
								// ValueBody holds the array as a string, so it is parsed a second
								// time into a JSONArray.
								JSONArray list = new JSONArray(json.getString("ValueBody"));
								int len = list.length();
								for (int i = 0; i < len; i++) {
									JSONObject subJson = list.getJSONObject(i);
									AkChildInfo cInfo = new AkChildInfo();
									// getInt and getString throw when a key is missing, which
									// aborts the whole loop into the catch below.
									int dianquan = subJson.getInt(cloudCard);
									String sndaId = subJson.getString("sndaid");
									cInfo.setDianquan(dianquan);
									cInfo.setSndaId(sndaId);
									int bindWechatStatus = subJson.getInt(bindWechat);
									// A nonzero value under the bindWechat key sets the dianquan
									// lock status to 0; a zero leaves whatever AkChildInfo starts
									// with.
									if (bindWechatStatus != 0) {
										cInfo.setDianquanLockStatus(0);
									}
                                    cInfo.setDisplayName(subJson.getString(nick));
									sub.add(cInfo);
								}
								// Reached only when every element parsed, so the cache file is
								// replaced with the complete list.
								CacheFile.saveObject(mCtx, (java.io.Serializable) sub, "account_list.cache");
							} catch (Exception e) {
								// On any parse failure the code and message are replaced, but sub
								// still holds the entries added before the failure and is passed
								// on as is.
								code = ErrorCodeConstants.AK_BASE_ERR_JSON;
								msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(code);
							}
						}
						if (callback != null) {
							callback.handleBaseListHttpQueryResult(code, msg, sub);
						}
					}
				});

	}

	/***
	 * 获取安全分，只能获取单个
	 * @param sndaId
	 * @param callback
	 */
	public void requestGetOneAccountScoreInfo(String sndaId, final BaseObjectHttpQueryCallback<AkChildInfo> callback) {
		// The delegate is called with one ID; only the first returned entry is kept, cInfo stays
		// null when the list is null or empty, and the code and message are forwarded unchanged.
		requestGetAccountScoreList(sndaId, new BaseListHttpQueryCallback<AkChildInfo>() {

			@Override
			public void handleBaseListHttpQueryResult(int code, String msg, List<AkChildInfo> list) {
				AkChildInfo cInfo = null;
				if (list != null && !list.isEmpty()) {
					cInfo = list.get(0);
				}
				if (callback != null) {
					callback.handleBaseObjectHttpQueryResult(code, msg, cInfo);
				}
			}
		});
	}

	/***
	 * 获取所有帐号的安全分
	 * @param callback
	 */
	public void requestGetAllAccountScoreList(final BaseListHttpQueryCallback<AkChildInfo> callback) {
		// An empty account ID queries every account and, in requestGetAccountScoreList, also
		// refreshes the cache file.
		requestGetAccountScoreList("", new BaseListHttpQueryCallback<AkChildInfo>() {

			@Override
			public void handleBaseListHttpQueryResult(int code, String msg, List<AkChildInfo> list) {
				if (code == 0) {
					// The summary is the lowest score below 100, so it stays 100 for an empty list
					// or when no score is under 100; for scores 80, 95 and 120 it becomes 80.
					int minScore = 100;
					if (list != null) {
						for (AkChildInfo cInfo : list) {
							if (cInfo == null || cInfo.getSecurityScore() >= minScore) {
								continue;
							}
							minScore = cInfo.getSecurityScore();
						}
					}
					// The static score is updated only on success; on failure it keeps its
					// previous value.
					TmpCacheUtil.SECURITY_SCORE = minScore;
				}
				if (callback != null) {
					callback.handleBaseListHttpQueryResult(code, msg, list);
				}
			}
		});
	}

	/***
	 * 获取安全分
	 * @param sndaId
	 * @param callback
	 */
	private void requestGetAccountScoreList(String sndaId, final BaseListHttpQueryCallback<AkChildInfo> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_mix.gradeAccount");
		// accountList carries the single ID, or an empty string to ask for all accounts.
		params.put("accountList", sndaId);

		requestByGet("https://api.example/apipool", 959, params,
				new BaseJsonObjectHttpQueryCallback() {

					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						List<AkChildInfo> sub = new ArrayList<AkChildInfo>(0);
						if (code == 0) {
							try {
								JSONArray list = json.getJSONArray("score");
								// The opt getters fill missing fields with "" or 0, so only a
								// missing "score" array or a non-object element sends control to
								// the catch.
								for (int i = 0; i < list.length(); i++) {
									JSONObject subJson = list.getJSONObject(i);
									AkChildInfo cInfo = new AkChildInfo();
									cInfo.setSndaId(subJson.optString("sndaId"));
									cInfo.setDisplayName(subJson.optString("displayName"));
									cInfo.setSecurityScore(subJson.optInt("score"));
									cInfo.setDianquan(subJson.optInt("balance"));
									cInfo.setNickName(subJson.optString("nickName"));
									sub.add(cInfo);
								}
								// Only a full-list query overwrites the shared cache; a
								// single-account lookup leaves it untouched.
								if (StringUtil.isBlank(sndaId)) {
									CacheFile.saveObject(mCtx, (java.io.Serializable) sub, "account_list.cache");
								}
							} catch (Exception e) {
								code = ErrorCodeConstants.AK_BASE_ERR_JSON;
								msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(code);
							}
						}
						if (callback != null) {
							callback.handleBaseListHttpQueryResult(code, msg, sub);
						}
					}

				});
	}

	/***
	 * 获取单个帐号的锁定信息，只能针对单个查询
	 * @param sndaId 帐号ID
	 * @param callback
	 */
	public void requestGetOneAccountLockInfo(String sndaId, final BaseObjectHttpQueryCallback<AkChildInfo> callback) {
		// Same first-entry-or-null reduction as the score lookup; the protectedDays value from the
		// reply is dropped.
		requestGetAccountLockList(sndaId, new AccountLockListHttpQueryCallback() {

			@Override
			public void handleAccountLockListHttpQueryResult(int code, String msg, List<AkChildInfo> list, int days) {
				AkChildInfo cInfo = null;
				if (list != null && !list.isEmpty()) {
					cInfo = list.get(0);
				}
				if (callback != null) {
					callback.handleBaseObjectHttpQueryResult(code, msg, cInfo);
				}
			}
		});
	}

	/***
	 * 获取所有帐号的锁定信息
	 * @param callback
	 */
	public void requestGetAllAccountLockList(final AccountLockListHttpQueryCallback callback) {
		requestGetAccountLockList("", new AccountLockListHttpQueryCallback() {

			@Override
			public void handleAccountLockListHttpQueryResult(int code, String msg, List<AkChildInfo> list, int days) {
				// Both flags start true, so an empty or null list reports all locks open and all
				// unlocked at the same time.
				if (code == 0){
					boolean isAllLoginLockOpen = true; //是否所有帐号的登录锁和点券锁都处于开启状态
					boolean isAllLoginAndDianquanUnlock = true; //是否所有帐号的登录锁和点券锁处于关闭状态
					if (list != null) {
						isAllLoginLockOpen = true;
						for (AkChildInfo cInfo : list) {
							if (cInfo == null) {
								continue;
							}
							// Any entry without both the login lock and the dianquan lock at 1
							// clears the all-open flag; for entries (1,1) and (1,0) it ends false.
							if (cInfo.getLoginLockStatus() != 1
									|| cInfo.getDianquanLockStatus() != 1) {
								isAllLoginLockOpen = false;
							}
							// Any entry with either lock at 1 clears the all-unlocked flag; with
							// (1,1) and (1,0) it is also false, so both flags can be false
							// together. Null entries are skipped by both checks.
							if (cInfo.getLoginLockStatus() == 1
									|| cInfo.getDianquanLockStatus() == 1) {
								isAllLoginAndDianquanUnlock = false;
							}
						}
					}
					TmpCacheUtil.SECURITY_LOCKED = isAllLoginLockOpen;
					// days comes from the reply's protectedDay field and is 0 when that field is
					// absent.
					TmpCacheUtil.SECURITY_DAYS = days;
					TmpCacheUtil.ALL_ACCOUNT_LOGIN_AND_DIANQUAN_UNLOCK = isAllLoginAndDianquanUnlock;
				}
				if (callback != null) {
					callback.handleAccountLockListHttpQueryResult(code, msg, list, days);
				}
			}

		});
	}

	/***
	 * 获取帐号的锁定状态
	 * @param sndaId 帐号ID，为空时查询全部
	 * @param callback
	 */
	private void requestGetAccountLockList(String sndaId, final AccountLockListHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_mix.getAccountSwitch");
		params.put("accountList", sndaId);

		requestByGet("https://api.example/apipool", 959, params,
				new BaseJsonObjectHttpQueryCallback() {

					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						// days and sub keep their defaults (0 and an empty list) when the code is
						// nonzero.
						int days = 0;
						List<AkChildInfo> sub = new ArrayList<AkChildInfo>(0);
						if (code == 0) {
							try {
								days = json.optInt("protectedDay");
								JSONArray list = json.getJSONArray("accountLock");
								for (int i = 0; i < list.length(); i++) {
									JSONObject subJson = list.getJSONObject(i);
									AkChildInfo cInfo = new AkChildInfo();
									cInfo.setSndaId(subJson.optString("sndaId"));
									cInfo.setDisplayName(subJson.optString("displayName"));
									cInfo.setNickName(subJson.optString("nickName"));
									// getJSONArray throws if an account has no "lock" array,
									// failing the whole parse.
									JSONArray typeList = subJson.getJSONArray("lock");
									for (int j = 0; j < typeList.length(); j++) {
										JSONObject typeJson = typeList.getJSONObject(j);
										int type = typeJson.optInt("lockType");
										int flag = typeJson.optInt("flag");
										// 1: 登录锁, 2: 静态密码锁, 3: 点券锁
										switch (type) {
										case 1:
											cInfo.setLoginLockStatus(flag);
											break;
										case 2:
											cInfo.setStaticPwdLockStatus(flag);
											break;
										case 3:
											cInfo.setDianquanLockStatus(flag);
											break;
										default:
											break;
										}
									}
									sub.add(cInfo);
								}
								if (StringUtil.isBlank(sndaId)) {
									CacheFile.saveObject(mCtx, (java.io.Serializable) sub, "account_list.cache");
								}
							} catch (Exception e) {
								code = ErrorCodeConstants.AK_BASE_ERR_JSON;
								msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(code);
							}
						}
						if (callback != null) {
							callback.handleAccountLockListHttpQueryResult(code, msg, sub, days);
						}
					}
				});
	}

	/***
	 * 单个帐号的登录锁开启或关闭
	 * @param sndaId 帐号ID
	 * @param isOpen true为开启，false为关闭
	 * @param callback
	 */
	public void requestSwitchOneAccountLoginLock(String sndaId, boolean isOpen,
			final SimpleHttpQueryCallback callback) {
		// The lock statuses set here are not the account's real state: they tell
		// requestSwitchAccountListLockStatus which types to change.
		List<AkChildInfo> list = new ArrayList<AkChildInfo>(0);
		AkChildInfo cInfo = new AkChildInfo();
		cInfo.setSndaId(sndaId);
		// All three statuses are first set equal to the target state so that they produce no
		// change.
		if (isOpen) {
			cInfo.setLoginLockStatus(1);
			cInfo.setStaticPwdLockStatus(1);
			cInfo.setDianquanLockStatus(1);
		} else {
			cInfo.setLoginLockStatus(0);
			cInfo.setStaticPwdLockStatus(0);
			cInfo.setDianquanLockStatus(0);
		}
		// Only the login lock is then set to the opposite of the target, so it alone differs from
		// toStatus; with isOpen true, toStatus is 1, login is 0 and lockType becomes [1].
		if (isOpen) {
			cInfo.setLoginLockStatus(0);
		} else {
			cInfo.setLoginLockStatus(1);
		}
		list.add(cInfo);
		requestSwitchAccountListLockStatus(isOpen, list, PARAM_LOCK_FILTER_ALL_SWITCH, callback);
	}

	/***
	 * 单个帐号的静态密码锁开启或关闭
	 * @param sndaId 帐号ID
	 * @param isOpen true为开启，false为关闭
	 * @param callback
	 */
	public void requestSwitchOneAccountStaticPwdLock(String sndaId, boolean isOpen,
			final SimpleHttpQueryCallback callback) {
		List<AkChildInfo> list = new ArrayList<AkChildInfo>(0);
		AkChildInfo cInfo = new AkChildInfo();
		cInfo.setSndaId(sndaId);
		if (isOpen) {
			cInfo.setLoginLockStatus(1);
			cInfo.setStaticPwdLockStatus(1);
			cInfo.setDianquanLockStatus(1);
		} else {
			cInfo.setLoginLockStatus(0);
			cInfo.setStaticPwdLockStatus(0);
			cInfo.setDianquanLockStatus(0);
		}
		// Only the static password lock is inverted, so lockType becomes [2].
		if (isOpen) {
			cInfo.setStaticPwdLockStatus(0);
		} else {
			cInfo.setStaticPwdLockStatus(1);
		}
		list.add(cInfo);
		requestSwitchAccountListLockStatus(isOpen, list, PARAM_LOCK_FILTER_ALL_SWITCH, callback);
	}

	/***
	 * 单个帐号的点券锁开启或关闭
	 * @param sndaId 帐号ID
	 * @param isOpen true为开启，false为关闭
	 * @param callback
	 */
	public void requestSwitchOneAccountDianquanLock(String sndaId, boolean isOpen,
			final SimpleHttpQueryCallback callback) {
		List<AkChildInfo> list = new ArrayList<AkChildInfo>(0);
		AkChildInfo cInfo = new AkChildInfo();
		cInfo.setSndaId(sndaId);
		if (isOpen) {
			cInfo.setLoginLockStatus(1);
			cInfo.setStaticPwdLockStatus(1);
			cInfo.setDianquanLockStatus(1);
		} else {
			cInfo.setLoginLockStatus(0);
			cInfo.setStaticPwdLockStatus(0);
			cInfo.setDianquanLockStatus(0);
		}
		// Only the dianquan lock is inverted, so lockType becomes [3].
		if (isOpen) {
			cInfo.setDianquanLockStatus(0);
		} else {
			cInfo.setDianquanLockStatus(1);
		}
		list.add(cInfo);
		requestSwitchAccountListLockStatus(isOpen, list, PARAM_LOCK_FILTER_ALL_SWITCH, callback);
	}

	/***
	 * 所有帐号的登录锁和点券锁同时开启或关闭
	 * @param isOpen true为开启，false为关闭
	 * @param callback
	 */
	public void requestSwitchAllAccountLoginAndDianquanLock(boolean isOpen, final SimpleHttpQueryCallback callback) {
		// A null list makes the setter send an empty lockList and lockFilter 5, leaving account
		// selection to the server.
		requestSwitchAccountListLockStatus(isOpen, null, PARAM_LOCK_FILTER_LOGIN_DIANQUAN_SWITCH, callback);
	}

	/***
	 * 切换帐号的锁定状态，若accountList为空，则按lockFilter切换全部帐号
	 * @param isOpen
	 * @param accountList 切换锁定状态的帐号列表
	 * @param lockFilter 切换锁定状态的方式，只有accountList为空，才有效
	 * @param callback
	 */
	public void requestSwitchAccountListLockStatus(boolean isOpen, List<AkChildInfo> accountList, int lockFilter,
			final SimpleHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_mix.setAccountSwitch");
		final int toStatus;
		if (isOpen) {
			params.put("flag", "1");
			toStatus = 1;
		} else {
			params.put("flag", "0");
			toStatus = 0;
		}
		// With a non-empty list, each non-null account becomes {sndaId, lockType}, where lockType
		// lists every lock type whose status differs from toStatus; an account that already
		// matches the target sends an empty lockType array.
		if (accountList != null && !accountList.isEmpty()) {
			JSONArray jArray = new JSONArray();
			try {
				for (AkChildInfo cInfo : accountList) {
					if (cInfo != null) {
						JSONObject json = new JSONObject();
						json.put("sndaId", cInfo.getSndaId());
						JSONArray typeArray = new JSONArray();
						if (cInfo.getLoginLockStatus() != toStatus) {
							typeArray.put(1);
						}
						if (cInfo.getStaticPwdLockStatus() != toStatus) {
							typeArray.put(2);
						}
						if (cInfo.getDianquanLockStatus() != toStatus) {
							typeArray.put(3);
						}
						json.put("lockType", typeArray);
						jArray.put(json);
					}
				}
			} catch (Exception e) {
				// A failure here is only logged; whatever part of the array was built is still
				// sent.
				Log.e(TAG, "create param: lockList exception: ", e);
			}
			params.put("lockList", jArray.toString());
			params.put("lockFilter", "0");
		} else {
			params.put("lockList", "");
			// lockFilter is honoured only on this branch; with an account list it is forced to
			// "0".
			params.put("lockFilter", "" + lockFilter);
		}

		// The reply array is discarded; the caller sees only the code and message.
		super.requestByGetWithJsonArrayData("https://api.example/apipool", 959, params,
				new BaseJsonArrayHttpQueryCallback() {
					@Override
					public void handleBaseJsonArrayHttpQueryResult(int code, String msg, JSONArray data) {
						if (callback != null) {
							callback.handleSimpleHttpQueryResult(code, msg);
						}
					}
				});
	}

	/***
	 * 获取普号的第三方帐号列表
	 * @param callback
	 */
	public void requestThirdAccounts(BaseJsonObjectHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "txz_bs_mixed.account.thirdAccountList");
		params.put("phone", AkTokenGenerater.getDesPhone());

		// The caller's callback is passed straight through, so it receives the raw JSON reply
		// unparsed.
		requestByGet("https://api.example/apipool", 959, params, callback);
	}

	/***
	 * 帐号锁定状态查询回调
	 */
	public interface AccountLockListHttpQueryCallback {

		/**
		 * 帐号锁定列表查询结果回调
		 *
		 * @param resultCode
		 *            查询结果代码
		 * @param resultMsg
		 *            查询结果描述
		 * @param list
		 *            帐号列表
		 * @param protectedDays
		 *            安全保护天数
		 */
		public void handleAccountLockListHttpQueryResult(int resultCode, String resultMsg, List<AkChildInfo> list,
				int protectedDays);
	}
}
